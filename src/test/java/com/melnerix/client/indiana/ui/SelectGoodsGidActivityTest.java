/*
 * Tests SelectGoodsGidActivity against failing stub routes. When every shop/lists call fails, both
 * the first category and the tapped second one show the server's message. When shop/type fails, a
 * refresh pull and a load-more pull leave Apps.Page at 1 and the screen stays open. Each test
 * waits for the latest dialog to close before checking.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ShopTestCase;
import com.melnerix.client.indiana.apps.Apps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Reply;

public class SelectGoodsGidActivityTest extends ShopTestCase {

	@Test
	public void anEmptyFirstCategoryShowsItsMessageAndAnotherCanBeTapped() throws Exception {
		server.route("shop/lists", r -> Reply.fail("该分类暂无商品"));
		SelectGoodsGidActivity a = Robolectric.buildActivity(SelectGoodsGidActivity.class).setup().get();
		waitForText(a, "该分类暂无商品");
		shadowOf((ListView) a.findViewById(R.id.listView)).performItemClick(1);
		waitFor("the second category", () -> !ShadowDialog.getLatestDialog().isShowing());
		// The second category's failure shows the same message text again.
		waitForText(a, "该分类暂无商品");
	}

	@Test
	public void thePullsWaitForTheCategories() throws Exception {
		server.route("shop/type", r -> Reply.fail("暂无分类"));
		SelectGoodsGidActivity a = Robolectric.buildActivity(SelectGoodsGidActivity.class).setup().get();
		waitFor("the categories", () -> !ShadowDialog.getLatestDialog().isShowing());
		pull(a, true);
		pull(a, false);
		assertEquals(1, Apps.Page);
		assertFalse(a.isFinishing());
	}
}
