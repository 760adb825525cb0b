/*
 * Tests ParticipateRecordActivity, the list of purchases in one round of a goods, against the
 * ShopTestCase stub shop. Extra purchases by user 2 go straight into the store so the round spans
 * two pages, and paging is driven by pullUp on the list and refresh_view. Other cases cover a
 * round with no entries, and a screen opened before login whose first pull after logging in loads
 * a page and whose broken follow-up leaves Apps.Page at 2.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ShopTestCase;
import com.melnerix.client.indiana.apps.Apps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

public class ParticipateRecordActivityTest extends ShopTestCase {

	@Test
	public void listsTheEntriesOfTheRoundPageByPage() throws Exception {
		login(1);
		synchronized (server.store) {
			// 联想笔记本电脑, round 1 holds 5 purchases; 小明 makes 7 more
			Store.Round r = server.store.goods(3).current();
			for (int i = 0; i < 7; i++) {
				// Each sale is one entry, with its time offset by i so that no two of the seven
				// share a timestamp.
				server.store.sell(r, server.store.user(2), 1, System.currentTimeMillis() + i, "10.0.2.7");
			}
		}
		openDetail("3", "1", "【第1期】联想笔记本电脑").findViewById(R.id.show_goods_content_lay3_btn_record).performClick();
		Intent it = started(ParticipateRecordActivity.class);
		ParticipateRecordActivity a = Robolectric.buildActivity(ParticipateRecordActivity.class, it).setup().get();
		ListView list = (ListView) a.findViewById(R.id.content_view);
		// 5 seeded and 7 added make 12 entries: 10 on the first page and 2 on the second.
		waitForRows(list, 10);
		waitForText(a, "参与[1]次");
		// The first row belongs to 小明, one of the purchases just added.
		assertTrue(texts(list).startsWith("小明\n"));
		pullUp(list, a.findViewById(R.id.refresh_view));
		waitForRows(list, 12);
		pullUp(list, a.findViewById(R.id.refresh_view));
		// A third page holds nothing, so the end toast appears and the count stays at 12.
		waitFor("the end", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void aRoundWithoutEntriesShowsTheScreensMessage() throws Exception {
		login(1);
		Intent it = new Intent(context(), ParticipateRecordActivity.class).putExtra("gid", "8").putExtra("vid", "1");
		ParticipateRecordActivity a = Robolectric.buildActivity(ParticipateRecordActivity.class, it).setup().get();
		waitForText(a, "暂无参与记录");
	}

	@Test
	public void aPageAfterLoggingInStartsTheListAndAFailedPageIsAskedAgain() throws Exception {
		Intent it = new Intent(context(), ParticipateRecordActivity.class).putExtra("gid", "3").putExtra("vid", "1");
		ParticipateRecordActivity a = Robolectric.buildActivity(ParticipateRecordActivity.class, it).setup().get();
		// Opened logged out, the screen only toasts and loads no rows.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		login(1);
		synchronized (server.store) {
			Store.Round r = server.store.goods(3).current();
			for (int i = 0; i < 7; i++) {
				server.store.sell(r, server.store.user(2), 1, System.currentTimeMillis() + i, "10.0.2.7");
			}
		}
		ListView list = (ListView) a.findViewById(R.id.content_view);
		pull(a, false);
		waitForRows(list, 2); // page 2 of 12 entries

		breakCall("shop/participate");
		pull(a, false);
		waitForFailure();
		// The failed third-page request leaves the shared counter at the page last loaded.
		assertEquals(2, Apps.Page);
	}
}
