package com.melnerix.client.indiana.apps;

import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类 (标签页需要 support 包的 Fragment)
 */
public class BaseActivity extends FragmentActivity {
}
