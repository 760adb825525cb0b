/*
 * Checks that the wish pay screen copes with a failed pay call and with an HTML page where data
 * was expected. Each case ends with a message, and the HTML case also ends with the progress
 * dialog closed. The screen is built straight from an intent with an order number and an amount,
 * without a login.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Reply;

public class WishHelpTaPayActivityTest extends ServerTestCase {

	@Test
	public void aFailedOrUnreadablePayReplyClosesTheDialogAndSaysSo() throws Exception {
		WishHelpTaPayActivity pay = Robolectric.buildActivity(WishHelpTaPayActivity.class,
				new Intent().putExtra("wish_num", "W1").putExtra("wish_money", "5")).setup().get();
		breakCall("wish/pay");
		pay.findViewById(R.id.wish_help_ta_pay_content_submit).performClick();
		waitForFailure();

		// The same call now answers with a page instead of the expected data.
		server.route("wish/pay", r -> Reply.html("<html><body>维护中</body></html>"));
		pay.findViewById(R.id.wish_help_ta_pay_content_submit).performClick();
		waitFor("the unreadable reply", () -> "数据错误，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		// The loading dialog must be closed even when the reply cannot be read.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
