/*
 * Checks the goods detail screen in two cases. With a real detail it shows round 3's totals, the
 * progress bar and the previous round's winner. With a failed detail the buy and add buttons do
 * nothing. openDetail, from the shared test case, opens the screen for a goods id, a round and a
 * title it waits for.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ProgressBar;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ShopTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Reply;

public class ShopGoodsViewActivityTest extends ShopTestCase {

	@Test
	public void showsTheRoundItsProgressAndTheLastWinner() throws Exception {
		// goods 1: round 3 sells (6 of 10 entries left), round 2 was won by 小明 with 10000001
		ShopGoodsViewActivity a = openDetail("1", "3", "【第3期】华为 Mate 60 手机");
		String shown = texts(a.getWindow().getDecorView());
		assertTrue(shown, shown.contains("10人次\n") && shown.contains("6人次\n"));
		// Progress counts what is sold: 10 entries minus 6 left is 4, and 4 of 10 is 40.
		assertEquals(40, ((ProgressBar) a.findViewById(R.id.show_goods_content_lay1_pgsBar)).getProgress());
		assertTrue(shown, shown.contains("小明") && shown.contains("幸运号码：10000001"));
	}

	@Test
	public void buyAndAddWaitForTheDetails() throws Exception {
		// The detail call answers with a failure message, so the screen never gets goods data to
		// buy from.
		server.route("shop/show", r -> Reply.fail("商品不存在"));
		Intent it = new Intent(context(), ShopGoodsViewActivity.class).putExtra("gid", "1").putExtra("vid", "3");
		ShopGoodsViewActivity a = Robolectric.buildActivity(ShopGoodsViewActivity.class, it).setup().get();
		waitFor("the reply", () -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.shop_goods_view_lay_bottom_btn_buy).performClick();
		a.findViewById(R.id.shop_goods_view_lay_bottom_btn_add).performClick();
		// Neither button may open the entry popup while the detail is missing, and the only dialog
		// shown is the loading one.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertEquals(1, ShadowDialog.getShownDialogs().size()); // the progress dialog alone
	}
}
