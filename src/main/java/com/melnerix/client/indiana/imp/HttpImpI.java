/*
 * Declares the request-parameter builders, one per server call, each returning a map of form
 * fields keyed by parameter name. All parameters are strings except getHttpLiveLists, which takes
 * its page as an int. HttpDoI is the implementation shown.
 */
package com.melnerix.client.indiana.imp;

import java.util.Map;

/**
 * The interface fixes only method names and parameter lists. Which entries are added, and which
 * are signed, is left to the implementation. In HttpDoI this differs per method: getHttpLogin adds
 * appkey and a signature, while getHttpEditUserName returns just nickname and sex. Parameters are
 * positional, so callers must pass, for example, getHttpWishPay(method, sn) in that order, not in
 * the map's sorted key order.
 */
public interface HttpImpI {
	//Token
	public Map<String, String> getHttpToken(String token);
	//注册
	public Map<String, String> getHttpRegister(String mobile, String password, String code, String jid);
	//登录
	public Map<String, String> getHttpLogin(String mobile, String password, String jid);
	//改名
	public Map<String, String> getHttpEditUserName(String nickname, String sex);
	//新地址
	public Map<String, String> getHttpNewAddress(String submit, String id, String name, String mobile, String city, String area, String address);

	//获取验证码
	public Map<String, String> getHttpVerify(String mobile);
	//直播 城市选定列表
	public Map<String, String> getHttpLiveCity();
	//直播 城市-" 列表
	public Map<String, String> getHttpLiveLists(String city, int page);
	//直播 "-商品 列表
	public Map<String, String> getHttpLiveGoods(String liveid, String page);
	//直播 "-发送直播间密码
	public Map<String, String> getHttpLivePwd(String liveid, String pwd);

	//商品 "-查看商品
	public Map<String, String> getHttpShopGoodsView(String gid, String vid);
	//参与记录
	public Map<String, String> getHttpShopParticipate(String gid, String vid, String page);
	//往期揭晓
	public Map<String, String> getHttpShopPastpublish(String gid, String page);
	//即将公布
	public Map<String, String> getHttpShopReady(String page);
	//二级分类
	public Map<String, String> getHttpShopType(String pid);
	//列表
	public Map<String, String> getHttpShopSubList(String by, String byid, String page, String key, String order);
	//加入购物车
	public Map<String, String> getHttpShopCartAdd(String gid, String vid, String num);

	//广告界面
	public Map<String, String> getHttpAdHome();

	//心愿列表
	public Map<String, String> getHttpWishList(String page);

	//心愿添加
	public Map<String, String> getHttpWishAdd(String gid, String message);

	//心愿查看
	public Map<String, String> getHttpWishShow(String id);

	//心愿捐赠
	public Map<String, String> getHttpWishDonate(String wish_id, String money, String mobile, String name, String token, String message);

	//捐赠记录
	public Map<String, String> getHttpWishLog(String id);

	//心愿项目删除
	public Map<String, String> getHttpWishDel(String id);

	//付款
	public Map<String, String> getHttpWishPay(String method, String sn);

	//广播消息
	public Map<String, String> getHttpAnnoList(String page);
}
