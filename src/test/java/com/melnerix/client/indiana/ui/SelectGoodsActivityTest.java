/*
 * Tests SelectGoodsActivity, whose listView holds the goods categories and whose content_view
 * lists the chosen category's goods page by page. It pages the first category to its end, switches
 * category and opens a goods, and reloads from page 1 after PastPublishActivity used the shared
 * counter. It also checks failures: after a broken shop/type call, neither pull moves Apps.Page; a
 * broken shop/lists page leaves it at 1; and an empty category shows its message.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ShopTestCase;
import com.melnerix.client.indiana.apps.Apps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Reply;

public class SelectGoodsActivityTest extends ShopTestCase {

	@Test
	public void browsesTheCategoriesAndTheirGoodsPageByPage() throws Exception {
		SelectGoodsActivity a = Robolectric.buildActivity(SelectGoodsActivity.class).setup().get();
		ListView types = (ListView) a.findViewById(R.id.listView);
		ListView goods = (ListView) a.findViewById(R.id.content_view);
		// 手机数码 is chosen first: 11 goods, 10 a page
		waitForRows(goods, 10);
		// The stub shop holds 5 categories.
		assertEquals(5, types.getAdapter().getCount());
		waitForText(a, "【第3期】华为 Mate 60 手机");
		pullUp(goods, a.findViewById(R.id.refresh_view));
		waitForRows(goods, 11);
		pullUp(goods, a.findViewById(R.id.refresh_view));
		// A third pull finds nothing more: Apps.Page stays at 2 and the 11 rows remain.
		waitFor("the end", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, Apps.Page);
		assertEquals(11, goods.getAdapter().getCount());

		shadowOf(types).performItemClick(1); // 电脑办公
		waitForRows(goods, 2);
		waitForText(a, "【第1期】联想笔记本电脑");
		// Total need 30 with 18 still needed means 12 entries are already taken in this round.
		assertTrue(texts(goods).contains("总需:30|还需18"));
		shadowOf(goods).performItemClick(0);
		Intent it = started(ShopGoodsViewActivity.class);
		// The goods and round ids go to the detail screen as strings.
		assertEquals("3", it.getStringExtra("gid"));
		assertEquals("1", it.getStringExtra("vid"));
	}

	@Test
	public void reloadsItsGoodsOnReturnFromAnotherListScreen() throws Exception {
		ActivityController<SelectGoodsActivity> c = Robolectric.buildActivity(SelectGoodsActivity.class).setup();
		ListView goods = (ListView) c.get().findViewById(R.id.content_view);
		waitForRows(goods, 10);
		pullUp(goods, c.get().findViewById(R.id.refresh_view));
		waitForRows(goods, 11);
		// the past draws of a goods take over the shared page counter and row layout
		login(1);
		c.pause().stop();
		PastPublishActivity p = Robolectric.buildActivity(PastPublishActivity.class, new Intent().putExtra("gid", "6")).setup().get();
		waitForText(p, "第12期");
		c.restart().start().resume();
		// Back on this screen the list is reloaded from page 1: 10 rows again, then 11 after one
		// pull, not a continuation from the other list's page.
		waitForRows(goods, 10);
		waitForText(c.get(), "【第3期】华为 Mate 60 手机");
		pullUp(goods, c.get().findViewById(R.id.refresh_view));
		waitForRows(goods, 11);
	}

	@Test
	public void aFailedCategoryCallIsToldAndThePullsWait() throws Exception {
		breakCall("shop/type");
		SelectGoodsActivity a = Robolectric.buildActivity(SelectGoodsActivity.class).setup().get();
		waitForFailure();
		pull(a, true);
		pull(a, false);
		// Goods paging waits for the categories, so neither pull moves the counter from 1.
		assertEquals(1, Apps.Page);
	}

	@Test
	public void aFailedPageIsToldAndAskedAgain() throws Exception {
		SelectGoodsActivity a = Robolectric.buildActivity(SelectGoodsActivity.class).setup().get();
		ListView goods = (ListView) a.findViewById(R.id.content_view);
		waitForRows(goods, 10);
		breakCall("shop/lists");
		pullUp(goods, a.findViewById(R.id.refresh_view));
		waitForFailure();
		// The failed page-2 request leaves the counter at 1.
		assertEquals(1, Apps.Page);
	}

	@Test
	public void anEmptyFirstCategoryShowsItsMessage() throws Exception {
		// Every goods request fails with this message, so each category reads as empty.
		server.route("shop/lists", r -> Reply.fail("该分类暂无商品"));
		SelectGoodsActivity a = Robolectric.buildActivity(SelectGoodsActivity.class).setup().get();
		waitForText(a, "该分类暂无商品");
		shadowOf((ListView) a.findViewById(R.id.listView)).performItemClick(1);
		waitFor("the second category", () -> !ShadowDialog.getLatestDialog().isShowing());
		// After the second category loads, the message view is still shown.
		assertEquals(View.VISIBLE, a.findViewById(R.id.select_goods_content_msg_txt).getVisibility());
	}
}
