/*
 * Hosts the red-packet lists under a two-segment control and replaces the container's fragment on
 * each tap. The launch intent is only logged here.
 */
package com.melnerix.client.indiana.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.apps.BaseActivity;
import com.melnerix.client.indiana.fragment.FragmentRedOld;
import com.melnerix.client.indiana.fragment.FragmentRedUse;
import com.melnerix.client.indiana.views.SegmentControl;

/**
 * 我的红包: 可使用 / 已过期.
 * FragmentRedUse 自己读取本界面的启动 intent (red_use, 1 = 下单时选择红包),
 * 选中后由它 setResult(301, ...) 并关闭本界面, 这里只负责切换.
 * 两个 Fragment 设的 Apps.volleyImgFlag 不同, 所以每次只显示一个 (replace).
 */
public class MyRedUseActivity extends BaseActivity {

	private static final String TAG = "MyRedUseActivity";

	private SegmentControl segBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_red_use);
		initView();
		initData();
	}

	private void initData() {
		// Logs the flag only; the value is 0 when the extra is absent.
		Log.v(TAG, "red_use=" + getIntent().getIntExtra("red_use", 0));
		// 默认显示可使用的红包 (选择红包只能在这一页)
		segBtn.setSelectedIndex(0);
		showTab(0);
	}

	private void initView() {
		segBtn = (SegmentControl) findViewById(R.id.segment_control);
		segBtn.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
			@Override
			public void onSegmentControlClick(int index) {
				showTab(index);
			}
		});
	}

	/**
	 * 0 可使用, 1 已过期
	 */
	private void showTab(int index) {
		Fragment fragment;
		switch (index) {
			case 1:
				// This branch does not reset Apps.Page.
				fragment = new FragmentRedOld();
				break;
			// Index 0, and any index other than 1, ends up here. Apps.Page is reset before the
			// transaction is committed, so the new fragment already sees page 1 when its own
			// lifecycle runs.
			default:
				// FragmentRedUse 按 Apps.Page 判断是否新建列表, 先置为第一页
				Apps.Page = 1;
				fragment = new FragmentRedUse();
				break;
		}
		// replace discards the previous fragment; each tap builds a fresh one.
		getSupportFragmentManager().beginTransaction().replace(R.id.my_red_use_content, fragment).commit();
	}

	public void OnBack(View v) {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
