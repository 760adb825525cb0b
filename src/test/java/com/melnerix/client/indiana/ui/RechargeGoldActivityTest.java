/*
 * Checks the RechargeGoldActivity recharge button against the stub server. Paying by Alipay and
 * then by WeChat each creates a recharge record. Both records stay unpaid and user 1's balance
 * does not change. In a second test a broken user/recharge route must end in the base class's
 * failure check.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

public class RechargeGoldActivityTest extends ServerTestCase {

	@Test
	public void alipayAndWeChatAnswerUnpaidAndNothingIsCredited() throws Exception {
		login(1);
		RechargeGoldActivity a = Robolectric.buildActivity(RechargeGoldActivity.class).setup().get();
		a.findViewById(R.id.recharge_gold_lay1_ra_type_ra2).performClick();
		a.findViewById(R.id.recharge_gold_btn_recharge).performClick();
		waitFor("Alipay's answer", () -> "订单已取消或支付失败".equals(ShadowToast.getTextOfLatestToast()));

		a.findViewById(R.id.submit_order_content_radio_button_ra2).performClick();
		a.findViewById(R.id.recharge_gold_btn_recharge).performClick();
		waitFor("the WeChat recharge", () -> {
			synchronized (server.store) {
				// 2 seeded records plus the 2 made here give 4, so indexes 2 and 3 are the Alipay
				// and WeChat records.
				return server.store.recharges.size() == 4;
			}
		});
		synchronized (server.store) {
			Store.Recharge ali = server.store.recharges.get(2), wx = server.store.recharges.get(3);
			assertEquals(2, ali.payId);
			// No amount is tapped, so 50 is the amount the screen starts with.
			assertEquals(50, ali.money, 0.001);
			assertEquals("unpay", ali.status);
			assertEquals(1, wx.payId);
			assertEquals("unpay", wx.status);
			// Neither order was paid, so user 1's balance stays at its seeded 1000.
			assertEquals(1000, server.store.user(1).amount, 0.001);
		}
	}

	@Test
	public void aFailedRechargeClosesTheDialogAndSaysSo() throws Exception {
		login(1);
		RechargeGoldActivity a = Robolectric.buildActivity(RechargeGoldActivity.class).setup().get();
		breakCall("user/recharge");
		a.findViewById(R.id.recharge_gold_btn_recharge).performClick();
		waitForFailure();
	}
}
