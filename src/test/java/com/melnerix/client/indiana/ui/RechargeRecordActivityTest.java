/*
 * Tests RechargeRecordActivity, user 1's recharge history, using records added to the stub store
 * by recharge(id). It reaches the screen from the My tab after another list left Apps.Page at 3,
 * and pages through 13 records with pullPages. It checks that the screen loads once a login
 * finishes after it sent the user to LoginActivity. It also checks that page 2 shows after a
 * failed first page.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ServerTestCase;
import com.melnerix.client.indiana.apps.Apps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.Server;

import stubserver.Store;

public class RechargeRecordActivityTest extends ServerTestCase {

	@Test
	public void theRechargesFromTheMyTab() throws Exception {
		login(1);
		synchronized (server.store) {
			// One record with id 3 joins the 2 seeded ones, making 3.
			recharge(3);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_my).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.rl_content_lay3_btn_recharge).performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		// another list left the shared page further on
		Apps.Page = 3;
		RechargeRecordActivity a = Robolectric.buildActivity(RechargeRecordActivity.class, it).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.content_view);
		// All three rows appear, so the screen starts again from page 1 rather than the leftover
		// 3.
		waitFor("the records", () -> list.getChildCount() == 3);
		// Row 0 is the unpaid Alipay record of 20 added here and shows its creation time. Row 1 is
		// a paid WeChat record and shows its payment time.
		String unpaid = texts(list.getChildAt(0)), paid = texts(list.getChildAt(1));
		assertTrue(unpaid, unpaid.contains("支付宝充值") && unpaid.contains("￥20.00") && unpaid.contains("创建时间:"));
		assertTrue(paid, paid.contains("微信充值") && paid.contains("￥500.00") && paid.contains("支付时间:"));
	}

	@Test
	public void pullsTheNextPageAndRefreshesFromTheFirst() throws Exception {
		login(1);
		synchronized (server.store) {
			// 2 seeded and 11 more
			for (int id = 3; id <= 13; id++) {
				recharge(id);
			}
		}
		// 2 seeded and 11 added make 13 records: a first page of 10, then 3 more.
		pullPages(Robolectric.buildActivity(RechargeRecordActivity.class).setup().get(), 10, 13);
	}

	/** An unpaid Alipay recharge of 20 by user 1. */
	private void recharge(int id) {
		Store.Recharge c = new Store.Recharge();
		c.id = id;
		c.uid = 1;
		c.payId = 2;
		c.money = 20;
		c.addtime = Store.now();
		server.store.recharges.add(c);
	}

	@Test
	public void loadsOnReturnFromTheLoginItOpened() throws Exception {
		ActivityController<RechargeRecordActivity> c = Robolectric.buildActivity(RechargeRecordActivity.class).setup();
		RechargeRecordActivity a = c.get();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Coming back without a login must not open LoginActivity again, which the null
		// next-started check below confirms.
		c.pause().stop().restart().resume(); // back without logging in
		assertNull(shadowOf(a).getNextStartedActivity());
		c.pause().stop();
		login(1);
		// After the login, the resume loads the 2 seeded records.
		c.restart().resume();
		final ListView list = (ListView) a.findViewById(R.id.content_view);
		waitFor("the records", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
	}

	@Test
	public void aLoadMoreAfterAFailedFirstPageShowsItsRows() throws Exception {
		login(1);
		synchronized (server.store) {
			for (int id = 3; id <= 13; id++) {
				recharge(id);
			}
		}
		// breakCall returns the handler it replaced, which is put back after the failure.
		Server.Handler log = breakCall("user/rechargelog");
		RechargeRecordActivity a = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
		waitForFailure();
		server.route("user/rechargelog", log);
		pull(a, false);
		final ListView list = (ListView) a.findViewById(R.id.content_view);
		// 3 rows are the second page's share of 13. The pull after the failed first load asked for
		// page 2, and page 1 was not fetched again.
		waitFor("page 2", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
	}
}
