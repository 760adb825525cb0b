/*
 * Checks MainActivity's newest tab against the shop data from ShopTestCase. It covers the list of
 * drawn rounds paged ten at a time, a row click opening the goods page, a pull before the first
 * page arrives, and a failed page that leaves the page counter where it was.
 */
package com.melnerix.client.indiana.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ShopTestCase;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.ui.MainActivity;
import com.melnerix.client.indiana.ui.ShopGoodsViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FragmentNewestTest extends ShopTestCase {

	@Test
	public void listsTheDrawsWithTheirCountdownPageByPage() throws Exception {
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.main_tab_newest).performClick();
		// The tab's layout is in place once its message text view exists, so the list is looked up
		// only after that.
		waitFor("the newest tab", () -> a.findViewById(R.id.newest_content_msg_txt) != null);
		ListView list = (ListView) a.findViewById(R.id.content_view);
		// 17 rounds are drawn, the newest first; a round is drawn as it sells out
		waitForRows(list, 10);
		String rows = texts(list);
		assertTrue(rows, rows.startsWith("【第12期】进口坚果礼盒\n总需 ￥5\n距离开奖还剩:0秒\n【第2期】华为 Mate 60 手机\n"));
		// Row 1 is round 2 of goods 1, so the detail screen gets gid 1 and vid 2.
		shadowOf(list).performItemClick(1);
		Intent it = started(ShopGoodsViewActivity.class);
		assertEquals("1", it.getStringExtra("gid"));
		assertEquals("2", it.getStringExtra("vid"));

		// With 17 rounds, the second page adds the last 7 rows. A third pull finds nothing more,
		// which the app reports with the 没有更多了 toast.
		pullUp(list, a.findViewById(R.id.refresh_view));
		waitForRows(list, 17);
		pullUp(list, a.findViewById(R.id.refresh_view));
		waitFor("the end", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aPullBeforeTheFirstPageArrives() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.main_tab_newest).performClick();
		a.getSupportFragmentManager().executePendingTransactions();
		// The pull comes before the first reply, yet the list still ends with all 17 rows from
		// both pages.
		pull(a, false);	// before page 1 is in
		waitForRows((ListView) a.findViewById(R.id.content_view), 17);
	}

	@Test
	public void aFailedPageIsToldAndAskedAgain() throws Exception {
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.main_tab_newest).performClick();
		waitFor("the newest tab", () -> a.findViewById(R.id.newest_content_msg_txt) != null);
		ListView list = (ListView) a.findViewById(R.id.content_view);
		waitForRows(list, 10);
		breakCall("shop/ready");
		pullUp(list, a.findViewById(R.id.refresh_view));
		waitForFailure();
		// The failed second page leaves Apps.Page at 1, so the next pull up asks for page 2 again.
		assertEquals(1, Apps.Page);
	}
}
