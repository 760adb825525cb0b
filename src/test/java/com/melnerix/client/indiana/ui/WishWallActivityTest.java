/*
 * Pages the wish wall from the stub server, where 12 wishes come as 10 and then 2, newest first.
 * The tests pull for more with pull(a, false) and check the adapter count and the shared page
 * counter Apps.Page. They break the list call with breakCall and route the handler it returns
 * again so that later loads succeed.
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

import stubserver.Server;

public class WishWallActivityTest extends ServerTestCase {

	@Test
	public void wallIsPagedNewestFirst() throws Exception {
		WishWallActivity a = Robolectric.buildActivity(WishWallActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.content_view);
		waitFor("page 1", () -> list.getAdapter() != null && list.getChildCount() > 0);
		assertEquals(10, list.getAdapter().getCount());
		String shown = texts(list);
		assertTrue(shown, shown.contains("办公室零食储备。") && shown.contains("小明") && shown.contains("进口坚果礼盒"));

		pull(a, false);
		// Page 2 adds the last 2 rows, 12 in all.
		waitFor("page 2", () -> list.getAdapter().getCount() == 12);
		pull(a, false);
		waitFor("the end", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, list.getAdapter().getCount());
		// The empty third page leaves the counter on 2.
		assertEquals(2, Apps.Page);
	}

	@Test
	public void aFailedLoadMoreAsksTheSamePageAgain() throws Exception {
		WishWallActivity a = Robolectric.buildActivity(WishWallActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.content_view);
		waitFor("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		// From here the list call fails, and its earlier handler is kept so it can be restored.
		Server.Handler lists = breakCall("wish/lists");
		pull(a, false);
		waitForFailure();
		// A failed page does not advance the counter, so the pull after the restore asks for page
		// 2 again.
		assertEquals(1, Apps.Page);
		server.route("wish/lists", lists);
		pull(a, false);
		waitFor("page 2", () -> list.getAdapter().getCount() == 12);
	}

	@Test
	public void aLoadMoreAfterAFailedFirstPageShowsItsRows() throws Exception {
		// The list call fails before the screen first loads, so page 1 never arrives.
		Server.Handler lists = breakCall("wish/lists");
		WishWallActivity a = Robolectric.buildActivity(WishWallActivity.class).setup().get();
		waitForFailure();
		server.route("wish/lists", lists);
		pull(a, false);
		final ListView list = (ListView) a.findViewById(R.id.content_view);
		// Only page 2's 2 rows show, since page 1 failed.
		waitFor("page 2", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
	}
}
