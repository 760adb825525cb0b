/*
 * Opens the help and support screen from the My tab of the main screen for logged-in user 1. It
 * checks the screen's title text and that the top left button closes it.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SupportHelpActivityTest extends ServerTestCase {

	@Test
	public void opensFromTheMyTab() throws Exception {
		login(1);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.main_tab_my).performClick();
		// The My tab fills in after a load, so its text is awaited before the help row is tapped.
		waitForText(a, "幸运星");
		a.findViewById(R.id.rl_content_lay3_btn_help).performClick();
		SupportHelpActivity h = Robolectric.buildActivity(SupportHelpActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertTrue(texts(h.getWindow().getDecorView()).contains("帮助与客服"));
		h.findViewById(R.id.rl_top_left).performClick();
		assertTrue(h.isFinishing());
	}
}
