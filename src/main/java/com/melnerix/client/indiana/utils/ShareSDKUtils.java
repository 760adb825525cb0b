/*
 * Opens the system share chooser with a fixed text.
 */
package com.melnerix.client.indiana.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 分享: 这里没有分享 SDK, 用系统自带的分享选择器
 */
public class ShareSDKUtils {

	public static void showShare(Context context, String platformToShare, boolean showContentEdit) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, "一元夺宝: 快来帮我实现心愿吧!");
		Intent chooser = Intent.createChooser(send, "分享到");
		// Needed because context may not be an Activity; starting an activity from a non-Activity
		// context without this flag throws.
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
