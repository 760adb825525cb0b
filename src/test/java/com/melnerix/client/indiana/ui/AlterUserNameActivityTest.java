/*
 * Checks that saving a new nickname while the user/edituser call is broken ends in the failure
 * report that waitForFailure waits for.
 */
package com.melnerix.client.indiana.ui;


import android.widget.EditText;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AlterUserNameActivityTest extends ServerTestCase {

	@Test
	public void aFailedSaveClosesTheDialogAndSaysSo() throws Exception {
		login(1);
		AlterUserNameActivity e = Robolectric.buildActivity(AlterUserNameActivity.class).setup().get();
		((EditText) e.findViewById(R.id.alter_username_content_lay1_username_edit)).setText("新昵称");
		breakCall("user/edituser");
		e.findViewById(R.id.alter_username_content_lay1_username_btn_save).performClick();
		waitForFailure();
	}
}
