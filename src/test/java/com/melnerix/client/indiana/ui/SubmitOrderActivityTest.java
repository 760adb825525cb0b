/*
 * Walks the order and payment flow against the stub server. Each flow starts either from the goods
 * detail popup or from a hand-built order intent, passes through the red packet screen, and ends
 * in paying by balance, Alipay or WeChat. The server's Store is then checked under its lock. The
 * helpers buyNow, openOrder and useRedPacket build each screen from the intent the previous one
 * started and hand red packet results back with receiveResult. useRedPacket also keeps the last
 * offered list in the field offered, which a test reads right after calling it. User 1 starts with
 * a balance of 1000, and goods 5 starts with 35 of 50 entries left.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ShopTestCase;
import com.melnerix.client.indiana.entity.OrderBets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.Reply;
import stubserver.Store;

public class SubmitOrderActivityTest extends ShopTestCase {

	@Test
	public void buyNowWithARedPacketFromTheBalance() throws Exception {
		login(1);
		// goods 5: 50 entries a round, in steps of 5; 15 sold in round 1
		ShopGoodsViewActivity goods = openDetail("5", "1", "【第1期】周大福黄金吊坠");
		// This first pass opens the popup and confirms with the count untouched, and the intent it
		// returns is dropped.
		buyNow(goods, 0);
		// The second pass presses + once, and the intent it returns carries one bet of 10 entries
		// to the order screen.
		Intent it = buyNow(goods, 1);
		@SuppressWarnings("unchecked")
		List<OrderBets> bets = (List<OrderBets>) it.getSerializableExtra("order_bets");
		assertEquals(1, bets.size());
		assertEquals("10", bets.get(0).getNum());

		SubmitOrderActivity order = Robolectric.buildActivity(SubmitOrderActivity.class, it).setup().get();
		String shown = texts(order.getWindow().getDecorView());
		assertTrue(shown, shown.contains("【第1期】周大福黄金吊坠") && shown.contains("10"));
		useRedPacket(order, 0);
		// Red packet row 0 takes 5 off the 10 to pay, leaving 5.0.
		assertEquals("5.0", text(order, R.id.submit_order_content_lay_other_num));

		order.findViewById(R.id.submit_order_content_pay).performClick();
		// Paying from the balance finishes the order screen and starts the pay result screen.
		waitFor("the pay result", () -> order.isFinishing());
		Intent result = shadowOf(order).getNextStartedActivity();
		assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
		// The store is read under its own lock, as every test here does before touching it.
		synchronized (server.store) {
			// 1000 less the 5 left to pay after the packet is 995.
			assertEquals(995, server.store.user(1).amount, 0.001);
			assertTrue(server.store.reds.get(0).used);
			List<Store.Buy> buys = server.store.goods(5).current().buys;
			Store.Buy buy = buys.get(buys.size() - 1);
			assertEquals(1, buy.user.id);
			// 15 entries were sold before this buy, so its ten codes run from 10000016 to
			// 10000025.
			assertEquals(Long.valueOf(10000016), buy.codes().get(0));
			assertEquals(Long.valueOf(10000025), buy.codes().get(9));
			// last is what remains: 50 minus 15 minus 10 is 25.
			assertEquals(25, server.store.goods(5).current().last);
		}

		PayResultActivity paid = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
		assertTrue(texts(paid.getWindow().getDecorView()).contains("支付成功"));
		// The record button starts the record screen, whose first row must be this round with 50
		// needed and 25 left.
		paid.findViewById(R.id.pay_result_content_lay1_btn_look_record).performClick();
		Intent records = shadowOf(paid).getNextStartedActivity();
		final IndianaRecordActivity rec = Robolectric.buildActivity(IndianaRecordActivity.class, records).setup().get();
		waitFor("the records", () -> {
			ListView l = (ListView) rec.findViewById(R.id.content_view);
			return l != null && l.getChildCount() > 0;
		});
		String first = texts(((ListView) rec.findViewById(R.id.content_view)).getChildAt(0));
		assertTrue(first, first.contains("【第1期】周大福黄金吊坠") && first.contains("50") && first.contains("25"));
	}

	@Test
	public void weChatAndAlipayAnswerUnpaidAndNothingIsCredited() throws Exception {
		login(1);
		// openOrder skips the detail popup and builds the order intent for 10 entries of goods 5,
		// round 1, directly.
		final SubmitOrderActivity order = openOrder("5", 10);
		order.findViewById(R.id.submit_order_content_radio_btn_alipay).performClick();
		useRedPacket(order, 0);
		assertEquals("5.0", text(order, R.id.submit_order_content_lay_other_num));
		order.findViewById(R.id.submit_order_content_pay).performClick();
		// Alipay comes back unpaid with this toast, and the screen stays open for another try.
		waitFor("Alipay's answer", () -> "订单已取消或支付失败".equals(ShadowToast.getTextOfLatestToast()));

		// Switching to WeChat keeps the packet chosen above, and placing the order only creates an
		// unpaid order, so no result screen starts.
		order.findViewById(R.id.submit_order_content_radio_btn_weixinpay).performClick();
		order.findViewById(R.id.submit_order_content_pay).performClick();
		waitFor("the WeChat order", () -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(order.isFinishing());
		assertNull(shadowOf(order).getNextStartedActivity());
		synchronized (server.store) {
			// Both attempts left an unpaid order, and neither took money, used the packet or sold
			// entries: the balance is 1000, the packet is unused and 35 entries are left.
			assertEquals(2, server.store.orders.size());
			assertEquals("unpay", server.store.orders.get(0).status);
			assertEquals("unpay", server.store.orders.get(1).status);
			assertEquals(1000, server.store.user(1).amount, 0.001);
			assertFalse(server.store.reds.get(0).used);
			assertEquals(35, server.store.goods(5).current().last);
		}
	}

	@Test
	public void aLowBalanceIsRefusedAndARedPacketIsUsedOnce() throws Exception {
		login(2);
		// User 2 orders 2 entries of goods 8 and is refused for a low balance, and the screen
		// stays open.
		final SubmitOrderActivity poor = openOrder("8", 2);
		poor.findViewById(R.id.submit_order_content_pay).performClick();
		waitFor("the refusal", () -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(poor.isFinishing());

		login(1);
		// User 1 then buys 20 entries with packet row 1, worth 10, and pays 10 from the balance.
		final SubmitOrderActivity first = openOrder("5", 20);
		useRedPacket(first, 1);
		first.findViewById(R.id.submit_order_content_pay).performClick();
		waitFor("the first order", () -> first.isFinishing());
		// the used packet (10) is no longer offered; sent again, as a stale screen would, it is refused
		final SubmitOrderActivity second = openOrder("5", 5);
		// A packet is first picked through the screen, so that offered holds the list now shown
		// and req is a real request to answer.
		Intent req = useRedPacket(second, 0);
		assertFalse(offered, offered.contains("商家赠送红包"));
		// This answer overrides the row just picked with packet 2 and a value of 10.
		shadowOf(second).receiveResult(req, 301, new Intent().putExtra("wallet", "10").putExtra("redid", 2));
		second.findViewById(R.id.submit_order_content_pay).performClick();
		waitFor("the refusal", () -> "红包不可用".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(second.isFinishing());
		synchronized (server.store) {
			// Only the first order went through: 1000 minus 10 is 990, and 35 minus 20 leaves 15.
			assertEquals(990, server.store.user(1).amount, 0.001);
			assertEquals(15, server.store.goods(5).current().last);
		}
	}

	@Test
	public void theBalanceKeepsTheAmountShownAndARedPacketIsTakenOnce() throws Exception {
		login(1);
		final List<String> yu = new CopyOnWriteArrayList<String>();
		// The order call is replaced so that it records the yu field of each request and answers
		// with a failure, so no order goes through and the screen stays open for the next try.
		server.route("orderpay/order", r -> {
			yu.add(r.get("yu"));
			return Reply.fail("已收到");
		});
		SubmitOrderActivity order = openOrder("5", 10);
		// Before each pay, Alipay is picked and then otherpay.
		order.findViewById(R.id.submit_order_content_radio_btn_alipay).performClick();
		order.findViewById(R.id.submit_order_content_radio_btn_otherpay).performClick();
		order.findViewById(R.id.submit_order_content_pay).performClick();
		// With no packet the yu sent is the full 10.
		waitFor("the first order", () -> yu.size() == 1);
		// The same packet picked twice must count only once: 10 less 5 is 5.0, not 0.
		useRedPacket(order, 0);
		useRedPacket(order, 0);
		assertEquals("5.0", text(order, R.id.submit_order_content_lay_other_num));
		order.findViewById(R.id.submit_order_content_radio_btn_weixinpay).performClick();
		order.findViewById(R.id.submit_order_content_radio_btn_otherpay).performClick();
		order.findViewById(R.id.submit_order_content_pay).performClick();
		waitFor("the second order", () -> yu.size() == 2);
		// Each request sends the amount shown at that moment, first without the packet and then
		// with it.
		assertEquals("[10, 5.0]", yu.toString());
	}

	/** 立即购买: in the popup, + `plus` times, then 立即夺宝; the intent of the order screen. */
	private Intent buyNow(ShopGoodsViewActivity goods, int plus) {
		goods.findViewById(R.id.shop_goods_view_lay_bottom_btn_buy).performClick();
		// The popup is not a child of the activity's views, so it is taken from the application's
		// latest popup window.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		for (int i = 0; i < plus; i++) {
			popup.getContentView().findViewById(R.id.popup_select_bets_btn_plus).performClick();
		}
		popup.getContentView().findViewById(R.id.btn_go_duo).performClick();
		// Reading the next started intent also removes it, so each call sees only the order intent
		// it started.
		return shadowOf(goods).getNextStartedActivity();
	}

	/** The order screen for num entries of round 1 of goods gid. */
	private SubmitOrderActivity openOrder(String gid, int num) {
		ArrayList<OrderBets> bets = new ArrayList<OrderBets>();
		// One bet for goods gid, round 1, num entries, with the title 商品 followed by gid.
		bets.add(new OrderBets(gid, "1", String.valueOf(num), "商品" + gid));
		// The total extra is the same count as the bet, as a string.
		Intent it = new Intent().putExtra("order_total_bets", String.valueOf(num)).putExtra("order_bets", bets);
		return Robolectric.buildActivity(SubmitOrderActivity.class, it).setup().get();
	}

	/** What the red packet screen offered last. */
	private String offered;

	/**
	 * 红包抵扣: picks the row of the usable packets in the red packet screen and hands its result
	 * back to the order screen; the request intent.
	 */
	private Intent useRedPacket(SubmitOrderActivity order, int row) throws Exception {
		order.findViewById(R.id.submit_order_content_btn_red_use).performClick();
		Intent req = shadowOf(order).getNextStartedActivity();
		// The red packet screen is built from the intent the order screen started, so it sees the
		// order's extras.
		final MyRedUseActivity red = Robolectric.buildActivity(MyRedUseActivity.class, req).setup().get();
		// The rows come in from the server, so the test waits until the list has drawn at least
		// one.
		waitFor("the red packets", () -> {
			ListView l = (ListView) red.findViewById(R.id.content_view);
			return l != null && l.getChildCount() > 0;
		});
		ListView list = (ListView) red.findViewById(R.id.content_view);
		// This is stored before the click so that callers can check what was offered.
		offered = texts(list);
		shadowOf(list).performItemClick(row);
		// Picking a row must close the red packet screen with its result.
		assertTrue(red.isFinishing());
		// Robolectric does not deliver the result by itself, so its code and intent are passed to
		// the order screen by hand.
		shadowOf(order).receiveResult(req, shadowOf(red).getResultCode(), shadowOf(red).getResultIntent());
		// Callers can answer the same request again with a result of their own.
		return req;
	}

	private static String text(SubmitOrderActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
