package com.melnerix.client.indiana.apps;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 全局共享的静态状态
 */
public class Apps {

	/** 列表当前页码(各列表共用) */
	public static int Page = 1;

	/** VolleyListAdapter 当前使用的行布局 */
	public static int volleyImgFlag = 0;

	/** 清单支付来源: 1 清单页, 2 购物车页 */
	public static int shopCartPayType = 0;

	/** SharedPreferences 中 token 及其过期时间(unix 秒)的键 */
	public static String APP_TOKEN = "app_token";
	/**
	 * Changing either key string leaves tokens already saved under the old key unread.
	 */
	public static String APP_TOKEN_EXPIRES = "app_token_expires";

	/** 推送 id: 这里没有推送服务, 不能为 null */
	public static String userJpushId = "";

	/** Universal Image Loader 的显示设置 */
	public static DisplayImageOptions options;
}
