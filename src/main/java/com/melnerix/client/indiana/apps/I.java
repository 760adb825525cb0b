/*
 * Holds server addresses as static strings. Each module base is HOST plus a module path, while
 * each endpoint constant carries only a path segment. The bases are computed once, when the class
 * is initialised, so later changes to HOST do not alter them. HOST must stay declared above the
 * bases, because static fields initialise in textual order and a base read before HOST is set
 * would begin with "null".
 */
package com.melnerix.client.indiana.apps;

/**
 * 服务器接口地址. 所有地址都由一个主机设置 HOST 拼出.
 */
public class I {

	/** 服务器主机(本机的服务端替身) */
	public static String HOST = "http://127.0.0.1:8080/";

	public static String appkey = "indiana";

	//用户模块
	public static String URLModuleUser = HOST + "user/";
	/**
	 * A full address is the module base plus this segment; for example, URLModuleUser + URLLogin
	 * ends in user/login.
	 */
	public static String URLCode = "code";
	public static String URLRegister = "register";
	public static String URLLogin = "login";
	public static String URLToken = "token";
	public static String URLMyShow = "myshow";
	public static String URLEditUser = "edituser";
	public static String URLAddress = "address";
	public static String URLRecharge = "recharge";
	public static String URLRechargeLog = "rechargelog";
	public static String URLIndianaLog = "indianalog";
	public static String URLMyLucky = "mylucky";
	/**
	 * This segment and URLCart end with a question mark, so a query string can follow directly;
	 * the other segments carry none.
	 */
	public static String URLMyRed = "myred?";
	public static String URLMyLuckyNumber = "myluckynumber";

	//购物车模块
	public static String URLModuleCart = HOST + "cart/";
	public static String URLCart = "lists?";
	public static String URLCartAdd = "add";
	public static String URLCartDel = "del";

	//订单支付模块
	public static String URLModuleOrderPay = HOST + "orderpay/";
	public static String URLOrder = "order";

	//商品模块
	public static String URLModuleShop = HOST + "shop/";
	public static String URLShopShow = "show";
	public static String URLShopParticipate = "participate";
	public static String URLShopPastPublish = "pastpublish";
	public static String URLShopReady = "ready";
	public static String URLType = "type";
	/**
	 * The same segment "lists" appears under several modules; its base decides the address, for
	 * example shop/lists versus live/lists.
	 */
	public static String URLShopLists = "lists";
	public static String URLShopCalc = "calc";

	//首页广告模块
	public static String URLModuleAdHome = HOST + "adhome/";
	public static String URLAdHome = "index";

	//直播模块
	public static String URLModuleLive = HOST + "live/";
	public static String URLLiveCity = "city";
	public static String URLLiveLists = "lists";
	public static String URLLivePwd = "pwd";
	public static String URLLiveGoods = "goods";

	//心愿模块
	public static String URLModuleWish = HOST + "wish/";
	public static String URLWishList = "lists";
	public static String URLWishADD = "add";
	public static String URLWishShow = "show";
	public static String URLWishDonate = "donate";
	public static String URLWishLog = "log";
	public static String URLWishDel = "del";
	public static String URLWishPay = "pay";

	//公告模块
	public static String URLModuleAnno = HOST + "anno/";
	public static String URLAnnoList = "lists";

	//消息模块
	public static String URLModuleMsg = HOST + "msg/";
	public static String URLMsgType = "type";
	public static String URLMsgList = "lists";
}
