/*
 * Tests ShopCartActivity against the stub shop. Goods are added from detail screens or put
 * straight into the cart, and after each step the rows, their count fields and the total bar
 * (共N件商品, 总价) are read back. The first test changes a row's count with +, − and the buy-all
 * button, and deletes a row by long press. The second checks that counts of rows scrolled off
 * screen, and of a cleared field, are kept when the order is passed to SubmitOrderActivity.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ShopTestCase;
import com.melnerix.client.indiana.entity.OrderBets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubserver.Store;

public class ShopCartActivityTest extends ShopTestCase {

	@Test
	public void addFromTheGoodsDetailThenChangeCountsAndDelete() throws Exception {
		login(1);
		ShopGoodsViewActivity mouse = openDetail("8", "1", "【第1期】");
		addToCart(mouse, 8, 1);
		// A second add of goods 8 raises its one server row from amount 1 to 2 rather than adding
		// a row.
		addToCart(mouse, 8, 2);
		addToCart(openDetail("7", "2", "【第2期】"), 7, 1);

		mouse.findViewById(R.id.shop_goods_view_lay_bottom_img_go_shop_cart).performClick();
		Intent cartIntent = shadowOf(mouse).getNextStartedActivity();
		final ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class, cartIntent).setup().get();
		final ListView list = (ListView) cart.findViewById(R.id.content_view);
		waitFor("two cart rows", () -> list.getChildCount() == 2);
		String shown = texts(list);
		assertTrue(shown, shown.contains("第[1]期 罗技无线鼠标") && shown.contains("总需:6 | 剩余:6")
				&& shown.contains("第[2]期 小米运动手环"));
		// the rows show the amounts (2 and 1), and so does the total
		assertEquals("2", count(list, 0));
		// 2 of the mouse plus 1 of the band make a total of 3.
		assertTotal(cart, "共2件商品", "总价:3屌丝币");

		list.getChildAt(0).findViewById(R.id.item_shop_cart_pop_num_addbt).performClick();
		// + raises the count by 2, from 2 to 4, so the total becomes 4 + 1 = 5. − below brings it
		// back to 3.
		assertEquals("4", count(list, 0));
		assertTotal(cart, "共2件商品", "总价:5屌丝币");
		list.getChildAt(0).findViewById(R.id.item_shop_cart_pop_num_subbt).performClick();
		assertTotal(cart, "共2件商品", "总价:3屌丝币");
		list.getChildAt(0).findViewById(R.id.item_shop_cart_bao_all).performClick();
		// Buy-all sets the count to the 6 remaining, so the total becomes 6 + 1 = 7.
		assertEquals("6", count(list, 0));
		assertTotal(cart, "共2件商品", "总价:7屌丝币");

		// long press the second row and confirm: the server row goes, and the line
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("小米运动手环"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until both the store and the list have one row, so the server delete and the
		// screen agree.
		waitFor("the delete", () -> cartRows() == 1 && list.getChildCount() == 1);
		assertTrue(texts(list).contains("罗技无线鼠标"));
		assertTrue(texts(cart.findViewById(R.id.shopcart_content_already_login_lay1)).contains("共1件商品"));

	}

	@Test
	public void countsOfRowsOffScreenAndOfAClearedFieldStay() throws Exception {
		login(1);
		for (int gid = 1; gid <= 8; gid++) {
			putInCart(gid, 1);
		}
		ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
		ListView list = (ListView) cart.findViewById(R.id.content_view);
		waitForRows(list, 8);
		assertTotal(cart, "共8件商品", "总价:8屌丝币");
		// scrolled to the end, the first row shown is not the cart's first
		list.setSelection(7);
		shadowOf(Looper.getMainLooper()).idle();
		int first = list.getFirstVisiblePosition();
		assertTrue(first > 0 && list.getChildCount() < 8);
		((EditText) list.getChildAt(1).findViewById(R.id.item_shop_cart_pop_num_edt)).setText("");
		list.getChildAt(0).findViewById(R.id.item_shop_cart_pop_num_addbt).performClick();
		// + on child 0 raises position first from 1 to 2, and the cleared field still counts its
		// 1, so the total goes from 8 to 9.
		assertTotal(cart, "共8件商品", "总价:9屌丝币");
		// + on the cleared field starts it again from one step
		list.getChildAt(1).findViewById(R.id.item_shop_cart_pop_num_addbt).performClick();
		assertEquals("1", ((EditText) list.getChildAt(1).findViewById(R.id.item_shop_cart_pop_num_edt)).getText().toString());

		cart.findViewById(R.id.shopcart_content_already_login_submit).performClick();
		Intent it = started(SubmitOrderActivity.class);
		// The order carries the 9 entries counted in the total.
		assertEquals("9", it.getStringExtra("order_total_bets"));
		@SuppressWarnings("unchecked")
		List<OrderBets> bets = (List<OrderBets>) it.getSerializableExtra("order_bets");
		assertEquals(8, bets.size());
		// putInCart added gids 1 to 8 in order, so position first holds gid first + 1. It was
		// raised to 2 while child 0, and the next one keeps 1.
		assertEquals(String.valueOf(first + 1), bets.get(first).getGid());
		assertEquals("2", bets.get(first).getNum());
		assertEquals("1", bets.get(first + 1).getNum());
	}

	/** 加入购物车, confirmed; waits until the server's row of the goods holds amount entries. */
	private void addToCart(ShopGoodsViewActivity a, final int gid, final int amount) throws Exception {
		a.findViewById(R.id.shop_goods_view_lay_bottom_btn_add).performClick();
		// Confirms the dialog that appears after the add tap.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("cart row of goods " + gid, () -> {
			synchronized (server.store) {
				for (Store.CartRow c : server.store.carts) {
					// Matching on the exact amount lets a second add wait for the raised count,
					// not the row left by the first add.
					if (c.goods.id == gid && c.amount == amount) {
						return true;
					}
				}
				return false;
			}
		});
	}

	private int cartRows() {
		// The store is read under its lock, as the server thread changes the cart rows.
		synchronized (server.store) {
			return server.store.carts.size();
		}
	}

	private static String count(ListView list, int row) {
		return ((EditText) list.getChildAt(row).findViewById(R.id.item_shop_cart_pop_num_edt)).getText().toString();
	}

	private static void assertTotal(ShopCartActivity cart, String count, String total) {
		View bar = cart.findViewById(R.id.shopcart_content_already_login_lay1);
		String shown = texts(bar);
		assertTrue(shown, shown.contains(count) && shown.contains(total));
	}
}
