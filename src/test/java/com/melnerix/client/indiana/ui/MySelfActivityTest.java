/*
 * Checks the MySelfActivity profile screen for user 1. It waits for the nickname and phone from
 * the stub store, opens AlterUserNameActivity from the nickname row, saves a new nickname and
 * polls the store until it holds the new value. Pausing and resuming the controller must then show
 * the new name. The second test checks that the phone row opens AlterPhoneActivity.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MySelfActivityTest extends ServerTestCase {

	@Test
	public void showsTheProfileAndChangesTheNickname() throws Exception {
		login(1);
		ActivityController<MySelfActivity> c = Robolectric.buildActivity(MySelfActivity.class).setup();
		MySelfActivity a = c.get();
		waitForText(a, "幸运星");
		assertTrue(texts(a.getWindow().getDecorView()).contains("13800138000"));
		a.findViewById(R.id.my_self_content_lay_nickname).performClick();
		AlterUserNameActivity e = Robolectric.buildActivity(AlterUserNameActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		((EditText) e.findViewById(R.id.alter_username_content_lay1_username_edit)).setText("新昵称");
		e.findViewById(R.id.alter_username_content_lay1_username_btn_save).performClick();
		waitFor("the new nickname", () -> {
			synchronized (server.store) {
				// The nickname is read under the store's lock, because the server thread writes it
				// when handling the save.
				return server.store.user(1).nickname.equals("新昵称");
			}
		});
		// The new name reaches the screen only through this pause and resume, so the profile has
		// to be fetched again on resume.
		c.pause().resume();
		waitForText(a, "新昵称");
	}

	@Test
	public void opensThePhoneScreen() throws Exception {
		login(1);
		MySelfActivity a = Robolectric.buildActivity(MySelfActivity.class).setup().get();
		a.findViewById(R.id.my_self_content_lay_mobile).performClick();
		AlterPhoneActivity p = Robolectric.buildActivity(AlterPhoneActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertTrue(texts(p.getWindow().getDecorView()).contains("修改手机号"));
	}
}
