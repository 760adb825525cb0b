package com.melnerix.client.indiana.imp;

import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.utils.StrMd5;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps no per-request state, so one instance can build maps for any number of calls. Each method
 * allocates its own HashMap and hands it to the caller, so changing a returned map never affects a
 * later call.
 */
public class HttpDoI implements HttpImpI {

	/**
	 * Sets the order of key names inside every signature. For the all-lowercase keys used here,
	 * the English Collator gives plain alphabetical order, with a shorter key placed before any
	 * key it prefixes ("by" before "byid"). Changing the locale or the comparator changes the
	 * order in which values are joined, and with it every signature.
	 */
	Comparator<Object> cmp=Collator.getInstance(java.util.Locale.ENGLISH);

	/**
	 * Signs the token together with appkey. Sorted, the keys are appkey then token, so the hashed
	 * text is the appkey value followed directly by the token value.
	 */
	@Override
	public Map<String, String> getHttpToken(String token) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("token", token);
		map.put("appkey", I.appkey);

		// The array names the keys that take part in the signature. Sorting it fixes the join
		// order regardless of the order of the puts above, and the HashMap's own iteration order
		// is never used.
		String strs[]={"appkey","token"};
		Arrays.sort(strs,cmp);
		// Only values are joined, with no separator and without the key names. A null argument is
		// stored as null, and string concatenation turns it into the text "null", so it is hashed
		// rather than rejected.
		String sign=StrMd5.md5(StrMd5.md5(map.get(strs[0])+map.get(strs[1])));

		// Output only: it shows the URL constants, the sorted key names and the signature, and
		// leaves the returned map untouched.
		System.out.println("map="+I.URLModuleUser+I.URLToken+"\nhash="+strs[0]+strs[1]+"\nssss="+sign);

		// The signature is put into the map after hashing, so it never covers itself.
		map.put("signature",sign);
		return map;
	}

	/**
	 * Keys sort to appkey, code, jid, mobile, password. The hash input is therefore those five
	 * values in that order, not the order of the parameters.
	 */
	@Override
	public Map<String, String> getHttpRegister(String mobile, String password, String code, String jid) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("appkey", I.appkey);
		map.put("mobile", mobile);
		map.put("password",password);
		map.put("code", code);
		map.put("jid",  jid);
		String strs[]={"appkey","mobile","password","code","jid"};
		Arrays.sort(strs,cmp);
		String sign=StrMd5.md5(StrMd5.md5(map.get(strs[0])+map.get(strs[1])+
		map.get(strs[2])+map.get(strs[3])+map.get(strs[4])));

		System.out.println("map="+I.URLModuleUser+I.URLRegister+"\nhash="+strs[0]+
		strs[1]+strs[2]+strs[3]+strs[4]+"\nssss="+sign);

		map.put("signature",sign);
		return map;
	}

	/**
	 * Follows the same pattern as registration but without code. Keys sort to appkey, jid, mobile,
	 * password.
	 */
	@Override
	public Map<String, String> getHttpLogin(String mobile, String password, String jid) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("appkey", I.appkey);
		map.put("mobile", mobile);
		map.put("password",password);
		map.put("jid",  jid);
		String strs[]={"appkey","mobile","password","jid"};
		Arrays.sort(strs,cmp);
		String sign=StrMd5.md5(StrMd5.md5(map.get(strs[0])+map.get(strs[1])+
		map.get(strs[2])+map.get(strs[3])));

		System.out.println("map="+I.URLModuleUser+I.URLLogin+"\nhash="+strs[0]+
		strs[1]+strs[2]+strs[3]+"\nssss="+sign);

		map.put("signature",sign);
		return map;
	}

	/**
	 * Returns only nickname and sex, with no appkey and no signature.
	 */
	@Override
	public Map<String, String> getHttpEditUserName(String nickname, String sex) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("nickname", nickname);
		map.put("sex", sex);
		return map;
	}

	/**
	 * Puts appkey and the seven address fields but signs nothing. Here strs is never sorted and
	 * serves only the printed line, which lists the values and key names in declared order.
	 */
	@Override
	public Map<String, String> getHttpNewAddress(String submit, String id, String name, String mobile, String city, String area, String address) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("appkey", I.appkey);
		map.put("submit", submit);
		map.put("id", id);
		map.put("name", name);
		map.put("mobile", mobile);
		map.put("city", city);
		map.put("area", area);
		map.put("address", address);

		String strs[]={"appkey","submit","id","name","mobile","city","area","address"};

		System.out.println("map="+I.URLModuleCart+I.URLCartAdd+"!!!!!!!!"  +map.get(strs[0])+
		map.get(strs[1])+map.get(strs[2])+map.get(strs[3])+map.get(strs[4])+
		map.get(strs[5])+map.get(strs[6])+map.get(strs[7])+"\nhash="+strs[0]+
		strs[1]+strs[2]+strs[3]+strs[4]+strs[5]+strs[6]+strs[7]);

		return map;
	}

	@Override
	public Map<String, String> getHttpVerify(String mobile) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("mobile", mobile);
		map.put("appkey", I.appkey);

		// Keys sort to appkey then mobile. The printed line here also includes both raw values.
		String strs[]={"appkey","mobile"};
		Arrays.sort(strs,cmp);
		String sign=StrMd5.md5(StrMd5.md5(map.get(strs[0])+map.get(strs[1])));

		System.out.println("map="+I.URLModuleUser+I.URLCode+"!!!!!!!!"  +map.get(strs[0])+map.get(strs[1])+"\nhash="+strs[0]+strs[1]+"\nssss="+sign);

		map.put("signature",sign);
		return map;
	}

	@Override
	public Map<String, String> getHttpLiveCity() {
		Map<String,String> map = new HashMap<String,String>();
		map.put("appkey", I.appkey);

		// Sorting a one-element array leaves it unchanged, so the signature is StrMd5.md5 applied
		// twice to the appkey value alone.
		String strs[]={"appkey"};
		Arrays.sort(strs,cmp);
		String sign=StrMd5.md5(StrMd5.md5(map.get(strs[0])));
		System.out.println("map="+I.URLModuleLive+I.URLLiveCity+"\t"+map.get(strs[0])+"\nhash="+strs[0]+"\nssss="+sign);

		map.put("signature",sign);
		return map;
	}

	@Override
	public Map<String, String> getHttpLiveLists(String city, int page) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("city", city);
		// The int page is stored as its decimal text, so 3 becomes "3" before it is stored and
		// hashed. Keys sort to appkey, city, page.
		map.put("page", String.valueOf(page));
		map.put("appkey", I.appkey);
		String strs[]={"appkey","city","page"};
		Arrays.sort(strs,cmp);
		String sign=StrMd5.md5(StrMd5.md5(map.get(strs[0])+map.get(strs[1])+map.get(strs[2])));
		System.out.println("map="+I.URLModuleLive+I.URLLiveLists+"!!!!!!!!"  +map.get(strs[0])+map.get(strs[1])+map.get(strs[2])+"\nhash="+strs[0]+strs[1]+strs[2]+"\nssss="+sign);

		map.put("signature",sign);
		return map;
	}

	@Override
	public Map<String, String> getHttpLiveGoods(String liveid, String page) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("appkey", I.appkey);
		map.put("liveid", liveid);
		map.put("page", page);
		// Keys sort to appkey, liveid, page, which here matches the declared order.
		String strs[]={"appkey","liveid","page"};
		Arrays.sort(strs,cmp);
		String sign=StrMd5.md5(StrMd5.md5(map.get(strs[0])+map.get(strs[1])+map.get(strs[2])));

		System.out.println("map="+I.URLModuleLive+I.URLLiveGoods+"!!!!!!!!"  +map.get(strs[0])+
		map.get(strs[1])+map.get(strs[2])+"\nhash="+strs[0]+strs[1]+strs[2]+"\nssss="+sign);

		map.put("signature",sign);
		return map;
	}

	/**
	 * Returns liveid and pwd only; neither appkey nor a signature is added.
	 */
	@Override
	public Map<String, String> getHttpLivePwd(String liveid, String pwd) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("liveid", liveid);
		map.put("pwd", pwd);
		return map;
	}

	@Override
	public Map<String, String> getHttpShopGoodsView(String gid, String vid) {
		Map<String,String> map = new HashMap<String,String>();

		map.put("appkey", I.appkey);
		map.put("gid", gid);
		map.put("vid", vid);

		String strs[]={"appkey","gid","vid"};
		Arrays.sort(strs,cmp);
		String sign = StrMd5.md5(StrMd5.md5(map.get(strs[0])+map.get(strs[1])+map.get(strs[2])));

		System.out.println("map="+I.URLModuleShop+I.URLShopShow+"!!!!!!!!"  +map.get(strs[0])+
		map.get(strs[1])+map.get(strs[2])+"\nhash="+strs[0]+strs[1]+strs[2]+"\nssss="+sign);

		map.put("signature",sign);
		return map;
	}

	@Override
	public Map<String, String> getHttpShopParticipate(String gid, String vid, String page) {
		Map<String,String> map = new HashMap<String,String>();

		map.put("appkey", I.appkey);
		map.put("gid",    gid);
		map.put("vid",    vid);
		map.put("page",   page);

		// Sorted order is appkey, gid, page, vid. Page is therefore hashed before vid, even though
		// it is put after it.
		String strs[]={"appkey","gid","vid","page"};
		Arrays.sort(strs,cmp);
		String sign = StrMd5.md5(StrMd5.md5(map.get(strs[0])+map.get(strs[1])+map.get(strs[2])+map.get(strs[3])));

		System.out.println("map="+I.URLModuleShop+I.URLShopShow+"!!!!!!!!"  +map.get(strs[0])+
		map.get(strs[1])+map.get(strs[2])+map.get(strs[3])+"\nhash="+strs[0]+strs[1]+strs[2]+strs[3]+"\nssss="+sign);

		map.put("signature",sign);
		return map;
	}

	@Override
	public Map<String, String> getHttpShopPastpublish(String gid, String page) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("appkey", I.appkey);
		map.put("gid", gid);
		map.put("page", page);
		// Keys sort to appkey, gid, page.
		String strs[]={"appkey","gid","page"};
		Arrays.sort(strs,cmp);
		String sign = StrMd5.md5(StrMd5.md5(map.get(strs[0])+map.get(strs[1])+map.get(strs[2])));

		System.out.println("map="+I.URLModuleShop+I.URLShopPastPublish+"!!!!!!!!"  +map.get(strs[0])+
		map.get(strs[1])+map.get(strs[2])+"\nhash="+strs[0]+strs[1]+strs[2]+"\nssss="+sign);

		map.put("signature",sign);
		return map;
	}

	@Override
	public Map<String, String> getHttpShopReady(String page) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("page", page);
		map.put("appkey", I.appkey);

		String strs[]={"appkey","page"};
		Arrays.sort(strs,cmp);
		String sign = StrMd5.md5(StrMd5.md5(map.get(strs[0])+map.get(strs[1])));

		System.out.println("map="+I.URLModuleShop+I.URLShopReady+"!!!!!!!!"  +map.get(strs[0])+
		map.get(strs[1])+"\nhash="+strs[0]+strs[1]+"\nssss="+sign);

		map.put("signature",sign);
		return map;
	}

	@Override
	public Map<String, String> getHttpShopType(String pid) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("pid", pid);
		map.put("appkey", I.appkey);

		// Keys sort to appkey then pid.
		String strs[]={"appkey","pid"};
		Arrays.sort(strs,cmp);
		String sign = StrMd5.md5(StrMd5.md5(map.get(strs[0])+map.get(strs[1])));

		System.out.println("map="+I.URLModuleShop+I.URLType+"!!!!!!!!"  +map.get(strs[0])+
		map.get(strs[1])+"\nhash="+strs[0]+strs[1]+"\nssss="+sign);

		map.put("signature",sign);
		return map;
	}

	@Override
	public Map<String, String> getHttpShopSubList(String by, String byid, String page, String key, String order) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("by"   , by);
		map.put("byid" , byid);
		map.put("page" , page);
		map.put("key"  , key);
		map.put("order", order);

		map.put("appkey", I.appkey);

		// Seven names are sorted, but only six are hashed and printed. The order becomes appkey,
		// by, byid, key, order, page, self, and indices 0 to 5 cover every value put in the map,
		// leaving the last slot, self, out of the hash.
		String strs[] = { "appkey", "by", "byid", "page", "key", "order", "self" };
		Arrays.sort(strs,cmp);
		String sign = StrMd5.md5(StrMd5.md5(map.get(strs[0]) + map.get(strs[1]) + map.get(strs[2]) + map.get(strs[3]) + map.get(strs[4]) + map.get(strs[5])));

		System.out.println("map="+I.URLModuleShop+I.URLShopLists+"!!!!!!!!" +
		map.get(strs[0])+map.get(strs[1])+map.get(strs[2])+map.get(strs[3])+
		map.get(strs[4])+map.get(strs[5])+"\nhash="+strs[0]+strs[1]+strs[2]+strs[3]+strs[4]+strs[5]+"\nssss="+sign);

		map.put("signature",sign);
		return map;
	}

	/**
	 * Carries appkey plus gid, vid and num, but adds no signature and prints nothing.
	 */
	@Override
	public Map<String, String> getHttpShopCartAdd(String gid, String vid, String num) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("appkey", I.appkey);
		map.put("gid", gid);
		map.put("vid", vid);
		map.put("num", num);
		return map;
	}

	@Override
	public Map<String, String> getHttpAdHome() {
		Map<String,String> map = new HashMap<String,String>();
		map.put("appkey", I.appkey);
		// As in getHttpLiveCity, the signature is the doubled hash of the appkey value alone.
		String[] strs = { "appkey" };
		Arrays.sort(strs, cmp);
		String sign = StrMd5.md5(StrMd5.md5(map.get(strs[0])));
		System.out.println("map=" + I.URLModuleAdHome + I.URLAdHome + "\t" + map.get(strs[0]) + "\nhash=" + strs[0] + "\nssss=" + sign);
		map.put("signature", sign);
		return map;
	}

	@Override
	public Map<String, String> getHttpWishList(String page) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("page", page);
		map.put("appkey", I.appkey);
		String[] strs = { "appkey", "page" };
		Arrays.sort(strs, cmp);
		String sign = StrMd5.md5(StrMd5.md5(map.get(strs[0]) + map.get(strs[1])));
		System.out.println("map=" + I.URLModuleWish + I.URLWishList + "!!!!!!!!" + map.get(strs[0]) + map.get(strs[1])+ "\nhash=" + strs[0] + strs[1] + "\nssss=" + sign);
		map.put("signature", sign);
		return map;
	}

	/**
	 * Returns gid and message only, unsigned and without appkey.
	 */
	@Override
	public Map<String, String> getHttpWishAdd(String gid, String message) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("gid", gid);
		map.put("message", message);
		return map;
	}

	@Override
	public Map<String, String> getHttpWishShow(String id) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("id", id);
		map.put("appkey", I.appkey);
		String[] strs = { "appkey", "id" };
		Arrays.sort(strs, cmp);
		String sign = StrMd5.md5(StrMd5.md5(map.get(strs[0]) + map.get(strs[1])));
		System.out.println("map=" + I.URLModuleWish + I.URLWishShow + "!!!!!!!!" + map.get(strs[0]) + map.get(strs[1])+ "\nhash=" + strs[0] + strs[1] + "\nssss=" + sign);
		map.put("signature", sign);
		return map;
	}

	@Override
	public Map<String, String> getHttpWishDonate(String wish_id, String money, String mobile, String name, String token, String message) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("wish_id", wish_id);
		map.put("money", money);
		map.put("mobile", mobile);
		map.put("name", name);
		map.put("token", token);
		map.put("message", message);
		map.put("appkey", I.appkey);
		// The seven keys sort to appkey, message, mobile, money, name, token, wish_id. Mobile
		// precedes money because b comes before n, and all seven values are hashed in that order.
		String[] strs={"appkey","wish_id","money","mobile","name","token","message"};
		Arrays.sort(strs, cmp);
		String sign = StrMd5.md5(StrMd5.md5(map.get(strs[0]) + map.get(strs[1])+ map.get(strs[2]) + map.get(strs[3])+ map.get(strs[4]) + map.get(strs[5])+ map.get(strs[6])));
		// Unlike most signed methods, this printed line omits the raw values and shows only the
		// key names and the signature.
		System.out.println("map=" + I.URLModuleWish + I.URLWishDonate + "\nhash=" + strs[0] + strs[1]+ strs[2] + strs[3]+ strs[4] + strs[5]+ strs[6] + "\nssss=" + sign);
		map.put("signature", sign);
		return map;
	}

	@Override
	public Map<String, String> getHttpWishLog(String id) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("id", id);
		map.put("appkey", I.appkey);
		String[] strs = { "appkey", "id" };
		Arrays.sort(strs, cmp);
		String sign = StrMd5.md5(StrMd5.md5(map.get(strs[0]) + map.get(strs[1])));
		System.out.println("map=" + I.URLModuleWish + I.URLWishLog + "!!!!!!!!" + map.get(strs[0]) + map.get(strs[1])+ "\nhash=" + strs[0] + strs[1] + "\nssss=" + sign);
		map.put("signature", sign);
		return map;
	}

	@Override
	public Map<String, String> getHttpWishDel(String id) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("id", id);
		map.put("appkey", I.appkey);
		String[] strs = { "appkey", "id" };
		Arrays.sort(strs, cmp);
		String sign = StrMd5.md5(StrMd5.md5(map.get(strs[0]) + map.get(strs[1])));
		System.out.println("map=" + I.URLModuleWish + I.URLWishDel + "!!!!!!!!" + map.get(strs[0]) + map.get(strs[1])+ "\nhash=" + strs[0] + strs[1] + "\nssss=" + sign);
		map.put("signature", sign);
		return map;
	}

	@Override
	public Map<String, String> getHttpWishPay(String method, String sn) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("sn", sn);
		map.put("method", method);
		map.put("appkey", I.appkey);
		// Sorted to appkey, method, sn, so method is hashed before sn, although sn is put into the
		// map first.
		String[] strs = { "appkey", "sn", "method" };
		Arrays.sort(strs, cmp);
		String sign = StrMd5.md5(StrMd5.md5(map.get(strs[0]) + map.get(strs[1])+ map.get(strs[2])));
		System.out.println("map=" + I.URLModuleWish + I.URLWishPay + "!!!!!!!!" + map.get(strs[0]) + map.get(strs[1])+ map.get(strs[2])+ "\nhash=" + strs[0] + strs[1]+ strs[2] + "\nssss=" + sign);
		map.put("signature", sign);
		return map;
	}

	/**
	 * Same two-key pattern as getHttpWishList: appkey, then page.
	 */
	@Override
	public Map<String, String> getHttpAnnoList(String page) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("page", page);
		map.put("appkey", I.appkey);
		String[] strs = { "appkey", "page"};
		Arrays.sort(strs, cmp);
		String sign = StrMd5.md5(StrMd5.md5(map.get(strs[0]) + map.get(strs[1])));
		System.out.println("map=" + I.URLModuleAnno + I.URLAnnoList + "!!!!!!!!" + map.get(strs[0]) + map.get(strs[1])+ "\nhash=" + strs[0] + strs[1] + "\nssss=" + sign);
		map.put("signature", sign);
		return map;
	}

}
