/*
 * Follows a donation from the wish wall. The first row's help button opens the help screen for
 * wish 12. Submitting that screen creates an order whose number and amount go to the pay screen,
 * where both pay buttons come back unpaid. A fresh detail of the wish afterwards still shows no
 * one joined. The second test breaks the donate call and checks that the failure is shown.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WishHelpTaActivityTest extends ServerTestCase {

	@Test
	public void donateToAWishAndPayWhichTheSdksAnswerUnpaid() throws Exception {
		login(1);
		WishWallActivity wall = Robolectric.buildActivity(WishWallActivity.class).setup().get();
		final ListView list = (ListView) wall.findViewById(R.id.content_view);
		waitFor("wall", () -> list.getChildCount() > 0);
		list.getChildAt(0).findViewById(R.id.item_wish_wall_lay3_btn_help).performClick(); // wish 12, 5 yuan
		Intent it = shadowOf(wall.getApplication()).getNextStartedActivity();
		assertEquals("12", it.getStringExtra("wish_id"));

		final WishHelpTaActivity help = Robolectric.buildActivity(WishHelpTaActivity.class, it).setup().get();
		// This part of the form is hidden when the screen opens.
		assertEquals(View.GONE, help.findViewById(R.id.wish_help_ta_content_lay1_rl2).getVisibility());
		// The second radio option is picked and a comment is typed before submitting.
		help.findViewById(R.id.radio2).performClick();
		((EditText) help.findViewById(R.id.wish_help_ta_content_lay1_rl3_comment_edit)).setText("加油");
		help.findViewById(R.id.wish_help_ta_content_submit).performClick();
		// The pay screen starts only after the server answers, so the test peeks at the started
		// intent, which leaves it in place for the next line.
		waitFor("order", () -> shadowOf(help).peekNextStartedActivity() != null);
		Intent order = shadowOf(help).getNextStartedActivity();
		// The order carries the wish's 5 yuan and a number beginning with W.
		assertEquals("5", order.getStringExtra("wish_money"));
		assertTrue(order.getStringExtra("wish_num").startsWith("W"));

		final WishHelpTaPayActivity pay = Robolectric.buildActivity(WishHelpTaPayActivity.class, order).setup().get();
		assertEquals(order.getStringExtra("wish_num"),
				((TextView) pay.findViewById(R.id.wish_help_ta_pay_content_lay1_num)).getText().toString());
		// No option is tapped first, so this submit uses the screen's default.
		pay.findViewById(R.id.wish_help_ta_pay_content_submit).performClick(); // WeChat
		waitFor("WeChat", () -> "请在微信中完成支付".equals(ShadowToast.getTextOfLatestToast()));
		pay.findViewById(R.id.wish_help_ta_pay_content_radio_btn_alipay).performClick();
		pay.findViewById(R.id.wish_help_ta_pay_content_submit).performClick();
		waitFor("Alipay", () -> "订单已取消或支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// Neither answer pays, so the pay screen stays open.
		assertFalse(pay.isFinishing());

		// A fresh detail of wish 12 confirms that no donor was recorded.
		WishViewActivity v = Robolectric.buildActivity(WishViewActivity.class,
				new Intent().putExtra("wish_id", "12")).setup().get();
		waitForText(v, "参与0人完成"); // nothing paid
	}

	@Test
	public void aFailedOrderClosesTheDialogAndSaysSo() throws Exception {
		login(1);
		final WishHelpTaActivity help = Robolectric.buildActivity(WishHelpTaActivity.class,
				new Intent().putExtra("wish_id", "12")).setup().get();
		// With the donate call broken, the submit must end in the shared failure check.
		breakCall("wish/donate");
		help.findViewById(R.id.wish_help_ta_content_submit).performClick();
		waitForFailure();
	}
}
