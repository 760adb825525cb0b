/*
 * Pages the won rounds of user 1 from the stub server's Store. Two tests sell rounds of goods 8
 * under the store's lock before loading, then pull for further pages and check the rows and
 * counts. One test breaks the lucky call and checks that Apps.Page stays on 1.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ServerTestCase;
import com.melnerix.client.indiana.apps.Apps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


import stubserver.Store;

public class WinningRecordActivityTest extends ServerTestCase {

	@Test
	public void theRoundsIWonPaged() throws Exception {
		login(1);
		// 7 wins in the seed; buying out 4 rounds of goods 8 wins them too
		synchronized (server.store) {
			Store.User me = server.store.user(1);
			// Each pass sells 6 entries of the current round to user 1, one second apart, which
			// gives 7 plus 4, or 11, wins in all.
			for (int i = 0; i < 4; i++) {
				server.store.sell(server.store.goods(8).current(), me, 6, System.currentTimeMillis() + i * 1000, "127.0.0.1");
			}
		}
		WinningRecordActivity a = Robolectric.buildActivity(WinningRecordActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.content_view);
		// Page 1 holds 10 of the 11 wins, and the newest one, the fourth round just sold, comes
		// first with all six codes.
		waitFor("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10 && list.getChildCount() > 0);
		String first = texts(list.getChildAt(0));
		assertTrue(first, first.contains("【第4期】罗技无线鼠标") && first.contains("自己")
				&& first.contains("10000001 10000002 10000003 10000004 10000005 10000006"));

		pull(a, false);
		// The second page adds the one win left, 11 in all, and the first row stays the same.
		waitFor("page 2 added", () -> list.getAdapter().getCount() == 11);
		assertTrue(texts(list.getChildAt(0)).contains("【第4期】罗技无线鼠标"));
		pull(a, false);
		// A third pull finds nothing, the toast says so, and the count stays at 11.
		waitFor("the end", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, list.getAdapter().getCount());
	}

	@Test
	public void aFailedLoadIsToldAndTheSamePageAskedAgain() throws Exception {
		login(1);
		WinningRecordActivity a = Robolectric.buildActivity(WinningRecordActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.content_view);
		// With no sales added, only the 7 seeded wins come back.
		waitFor("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
		breakCall("user/mylucky");
		pull(a, false);
		waitForFailure();
		assertEquals(1, Apps.Page);
	}

	@Test
	public void aPageLoadedAfterLoggingInStartsTheList() throws Exception {
		WinningRecordActivity a = Robolectric.buildActivity(WinningRecordActivity.class).setup().get();
		// Without a login the screen loads nothing and shows this toast at once.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		login(1);
		synchronized (server.store) {
			for (int i = 0; i < 4; i++) {
				server.store.sell(server.store.goods(8).current(), server.store.user(1), 6, System.currentTimeMillis() + i * 1000, "127.0.0.1");
			}
		}
		final ListView list = (ListView) a.findViewById(R.id.content_view);
		pull(a, false);
		// The pull after logging in gets the page holding the single row past the first 10 of the
		// 11 wins, and the list starts with it.
		waitFor("page 2", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
	}
}
