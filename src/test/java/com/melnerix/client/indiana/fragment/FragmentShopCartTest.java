/*
 * Checks the cart tab of MainActivity against the stub server. It covers rows and totals for items
 * put in the cart beforehand, the add button's step per goods, reloading when the user returns to
 * the tab, and the order handed to SubmitOrderActivity. The 总价 total is the sum of the row counts.
 * The checkout intent carries that sum and one OrderBets per row, in list order.
 */
package com.melnerix.client.indiana.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ServerTestCase;
import com.melnerix.client.indiana.entity.OrderBets;
import com.melnerix.client.indiana.ui.MainActivity;
import com.melnerix.client.indiana.ui.SubmitOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class FragmentShopCartTest extends ServerTestCase {

	@Test
	public void theCartTabListsChangesAndChecksOut() throws Exception {
		login(1);
		// Goods 5 goes in with 5 and goods 8 with 2, so the first total is 5 + 2 = 7.
		putInCart(5, 5);
		putInCart(8, 2);
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.main_tab_shop_cart).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) a.findViewById(R.id.content_view);
		// Waiting on child views rather than the adapter makes sure both rows are laid out before
		// their buttons are clicked.
		waitFor("two cart rows", () -> list.getChildCount() == 2);
		String shown = texts(a.findViewById(R.id.shopcart_content_already_login));
		assertTrue(shown, shown.contains("周大福黄金吊坠") && shown.contains("罗技无线鼠标")
				&& shown.contains("共2件商品") && shown.contains("总价:7屌丝币"));

		// goods 5 goes up in steps of 5
		list.getChildAt(0).findViewById(R.id.item_shop_cart_pop_num_addbt).performClick();
		assertTrue(texts(list).contains("10"));
		assertTrue(texts(a.findViewById(R.id.shopcart_content_already_login_lay1)).contains("总价:12屌丝币"));

		// another tab and back: the cart loads again, with the server's amounts
		a.findViewById(R.id.main_tab_home).performClick();
		a.findViewById(R.id.main_tab_shop_cart).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list2 = (ListView) a.findViewById(R.id.content_view);
		waitFor("the cart again", () -> list2.getChildCount() == 2);
		// Goods 5 is back at the server's 5, not the 10 set before leaving the tab. This second
		// row, goods 8, goes from 2 to 4.
		list2.getChildAt(1).findViewById(R.id.item_shop_cart_pop_num_addbt).performClick();

		a.findViewById(R.id.shopcart_content_already_login_submit).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(SubmitOrderActivity.class.getName(), it.getComponent().getClassName());
		// 9 = 5 for goods 5 + 4 for goods 8, and the two bets come in the same order as the rows.
		assertEquals("9", it.getStringExtra("order_total_bets"));
		@SuppressWarnings("unchecked")
		List<OrderBets> bets = (List<OrderBets>) it.getSerializableExtra("order_bets");
		assertEquals(2, bets.size());
		assertEquals("5", bets.get(0).getGid());
		assertEquals("5", bets.get(0).getNum());
		assertEquals("4", bets.get(1).getNum());
	}

	@Test
	public void aLongCartCountsEveryRow() throws Exception {
		login(1);
		// Eight goods at one each make a list longer than the screen, so some rows are never laid
		// out as views.
		for (int gid = 1; gid <= 8; gid++) {
			putInCart(gid, 1);
		}
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.main_tab_shop_cart).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) a.findViewById(R.id.content_view);
		waitFor("the cart", () -> list.getAdapter() != null && list.getAdapter().getCount() == 8 && list.getChildCount() > 0);
		assertTrue(list.getChildCount() < 8);	// not all rows on the screen
		list.getChildAt(0).findViewById(R.id.item_shop_cart_pop_num_addbt).performClick();
		// 9 = 2 for the first row + 1 for each of the other seven, including the rows that are off
		// screen.
		assertTrue(texts(a.findViewById(R.id.shopcart_content_already_login_lay1)).contains("总价:9屌丝币"));
		// a field emptied for typing keeps its count
		((EditText) list.getChildAt(1).findViewById(R.id.item_shop_cart_pop_num_edt)).setText("");
		list.getChildAt(0).findViewById(R.id.item_shop_cart_pop_num_addbt).performClick();
		// 10 = 3 + 7 × 1, so the emptied second row still counts as 1.
		assertTrue(texts(a.findViewById(R.id.shopcart_content_already_login_lay1)).contains("总价:10屌丝币"));

		a.findViewById(R.id.shopcart_content_already_login_submit).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals("10", it.getStringExtra("order_total_bets"));
		@SuppressWarnings("unchecked")
		List<OrderBets> bets = (List<OrderBets>) it.getSerializableExtra("order_bets");
		assertEquals(8, bets.size());
		// Row 0 reached 3 after two clicks, while the last row, never on screen, keeps its 1.
		assertEquals("3", bets.get(0).getNum());
		assertEquals("1", bets.get(7).getNum());
	}

	@Test
	public void aFailedLoadIsTold() throws Exception {
		login(1);
		breakCall("cart/lists");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.main_tab_shop_cart).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitForFailure();
	}
}
