/*
 * Posts the app's login and token parameter maps straight to the stub server over a plain
 * HttpURLConnection, outside the app's request queue. It then reads the state and msg fields of
 * each reply. Last, it shows that MySelfActivity reports a token the server refuses even while the
 * app's own stored expiry has not passed.
 */
package com.melnerix.client.indiana.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melnerix.client.indiana.ServerTestCase;
import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.ui.MySelfActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import stubserver.Store;

/** The server's rules under the account calls, sent with the app's own parameter maps. */
public class HttpDoITest extends ServerTestCase {

	@Test
	public void theServerRefusesAWrongSignatureAndAnUnknownOrExpiredToken() throws Exception {
		HttpDoI hd = new HttpDoI();
		Map<String, String> m = hd.getHttpLogin("13800138000", "123456", "");
		assertEquals(1, post(I.URLLogin, m).getInt("state"));
		// The map was built and signed by getHttpLogin, so changing a value afterwards leaves the
		// signature covering the old password. The server answers 签名错误.
		m.put("password", "1234567");	// no longer the signed value
		assertEquals("签名错误", post(I.URLLogin, m).getString("msg"));

		Store.Token t = login(1);
		assertEquals(1, post(I.URLToken, hd.getHttpToken(t.token)).getInt("state"));
		// Appending a digit gives a token the store does not hold.
		assertEquals("token失效，请重新登录", post(I.URLToken, hd.getHttpToken(t.token + "0")).getString("msg"));
		// The store is shared with the server's thread, so the token's expiry is changed under the
		// store's lock.
		synchronized (server.store) {
			t.expires = Store.now() - 1;
		}
		assertEquals("token失效，请重新登录", post(I.URLToken, hd.getHttpToken(t.token)).getString("msg"));
		// the app's stored expiry still lies ahead: the server itself refuses the token
		MySelfActivity a = Robolectric.buildActivity(MySelfActivity.class).setup().get();
		waitFor("refusal", () -> "token失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(texts(a.getWindow().getDecorView()).contains("幸运星"));
	}

	/**
	 * Builds a body of key=value pairs joined by &, in the map's iteration order, with each value
	 * URL-encoded as UTF-8 and the keys left as they are. It sends the body to the given call
	 * under the user module and parses the whole reply as one JSON object.
	 */
	private static JSONObject post(String call, Map<String, String> form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : form.entrySet()) {
			body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(I.URLModuleUser + call).openConnection();
		// Asking for output makes HttpURLConnection send the request as a POST.
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}
}
