package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ServerTestCase;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends ServerTestCase {

	@Test
	public void logInWithThePhoneAndPassword() throws Exception {
		final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.login_content_lay1_rl1_phone)).setText("13800138000");
		((EditText) a.findViewById(R.id.login_content_lay1_rl2_edit_pwd)).setText("123456");
		a.findViewById(R.id.login_content_btn_login).performClick();
		waitFor("login", () -> a.isFinishing());
		String token = SharedPreferencesUtils.getParam(a, Apps.APP_TOKEN, "").toString();
		assertEquals(1, server.store.userByToken(token).id);
	}
}
