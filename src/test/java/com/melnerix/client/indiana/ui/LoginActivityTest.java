/*
 * Checks logging in and registering on LoginActivity against the stub server. The app turns down a
 * malformed phone before any request is sent. The server refuses a wrong password or SMS code, and
 * the activity stays open. Success finishes the activity and stores a token in the preferences
 * that the server maps to the right user.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.EditText;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ServerTestCase;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTestCase {

	@Test
	public void logInWithThePhoneAndPassword() throws Exception {
		final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		set(a, R.id.login_content_lay1_rl1_phone, "1380013800");
		set(a, R.id.login_content_lay1_rl2_edit_pwd, "654321");
		a.findViewById(R.id.login_content_btn_login).performClick();
		// A 10-digit phone fails the app's own check, so the toast is already there with no wait.
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		set(a, R.id.login_content_lay1_rl1_phone, "13800138000");
		a.findViewById(R.id.login_content_btn_login).performClick();
		waitFor("refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		set(a, R.id.login_content_lay1_rl2_edit_pwd, "123456");
		a.findViewById(R.id.login_content_btn_login).performClick();
		// Success shows as the activity finishing, and the stored token must then belong to user
		// 1.
		waitFor("login", () -> a.isFinishing());
		assertEquals(1, server.store.userByToken(token()).id);
	}

	@Test
	public void registerWithTheSmsCode() throws Exception {
		final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((ViewGroup) a.findViewById(R.id.segment_control)).getChildAt(0).performClick();	// 注册
		set(a, R.id.register_content_lay1_rl1_edit_phone, "13900139000");
		a.findViewById(R.id.register_content_lay1_rl1_btn_verify).performClick();
		// The code exists only once the server has handled the request, so the test waits for it
		// to appear in the store.
		waitFor("the SMS code", () -> code() != null);
		set(a, R.id.register_content_lay1_rl3_edit_pwd, "abc123");
		set(a, R.id.register_content_lay1_rl4_edit_two_pwd, "abc123");
		set(a, R.id.register_content_lay1_rl2_edit_verify, code() + "0");
		a.findViewById(R.id.register_content_btn_register).performClick();
		waitFor("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		set(a, R.id.register_content_lay1_rl2_edit_verify, code());
		a.findViewById(R.id.register_content_btn_register).performClick();
		waitFor("register", () -> a.isFinishing());
		assertEquals("13900139000", server.store.userByToken(token()).mobile);
	}

	private String code() {
		// The server thread writes smsCodes, so they are read under the store's lock.
		synchronized (server.store) {
			return server.store.smsCodes.get("13900139000");
		}
	}

	private String token() {
		// Reads the token the app stored after logging in or registering, or an empty string if
		// there is none.
		return SharedPreferencesUtils.getParam(context(), Apps.APP_TOKEN, "").toString();
	}

	private static void set(LoginActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
