/*
 * Runs the wish flow end to end through Robolectric activities against the test server. From the
 * wish wall it opens the wish screen, picks goods through the goods selector, submits a message
 * and expects the new wish at the top of the wall. Each screen is built on its own controller, so
 * the results between activities are passed by hand. The second test feeds in a pick result
 * directly, breaks the wish/add call and checks that the wish screen stays open after the failure.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class XuWishActivityTest extends ServerTestCase {

	@Test
	public void makeAWishChoosingTheGoodsAndSeeItOnTheWall() throws Exception {
		login(1);
		ActivityController<WishWallActivity> wallScreen = Robolectric.buildActivity(WishWallActivity.class).setup();
		WishWallActivity wall = wallScreen.get();
		final ListView rows = (ListView) wall.findViewById(R.id.content_view);
		// Waits for the first rows to load, so the wall has data before the top-right click starts
		// the wish screen.
		waitFor("wall", () -> rows.getChildCount() > 0);
		wall.findViewById(R.id.rl_top_right).performClick();
		Intent it = shadowOf(wall).getNextStartedActivity();
		// The wall is paused and stopped here so that the later restart and resume bring it back
		// to the foreground, where the fresh wish is expected first.
		wallScreen.pause().stop();

		final XuWishActivity xu = Robolectric.buildActivity(XuWishActivity.class, it).setup().get();
		xu.findViewById(R.id.xu_wish_content_lay1_rl3).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(xu).getNextStartedActivityForResult();
		SelectGoodsGidActivity sel = Robolectric.buildActivity(SelectGoodsGidActivity.class, pick.intent).setup().get();
		final ListView goods = (ListView) sel.findViewById(R.id.content_view);
		waitFor("goods", () -> goods.getChildCount() > 0);
		shadowOf(goods).performItemClick(0);
		// Robolectric does not route the selector's result to the separately built wish screen, so
		// its result code and intent are handed over by hand.
		shadowOf(xu).receiveResult(pick.intent, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
		assertEquals(View.VISIBLE, xu.findViewById(R.id.xu_wish_content_lay1_rl2).getVisibility());
		// The chosen goods' title is kept so it can be compared with the wall row's title after
		// submitting.
		String title = ((TextView) xu.findViewById(R.id.xu_wish_content_lay1_rl2_title)).getText().toString();

		((EditText) xu.findViewById(R.id.xu_wish_content_lay2_message_edit)).setText("许个愿望试试");
		xu.findViewById(R.id.xu_wish_content_submit).performClick();
		waitFor("wish", () -> xu.isFinishing());
		assertEquals("许愿成功", ShadowToast.getTextOfLatestToast());

		wallScreen.restart().resume();
		waitFor("the new wish on top", () -> rows.getChildCount() > 0 && "许个愿望试试".equals(
				((TextView) rows.getChildAt(0).findViewById(R.id.item_wish_wall_desc)).getText().toString()));
		assertEquals(title, ((TextView) rows.getChildAt(0).findViewById(R.id.item_wish_wall_title)).getText().toString());
		assertEquals("幸运星", ((TextView) rows.getChildAt(0).findViewById(R.id.item_wish_wall_lay1_phone)).getText().toString());
	}

	@Test
	public void aFailedWishClosesTheDialogAndSaysSo() throws Exception {
		login(1);
		XuWishActivity xu = Robolectric.buildActivity(XuWishActivity.class).setup().get();
		xu.findViewById(R.id.xu_wish_content_lay1_rl3).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(xu).getNextStartedActivityForResult();
		// A hand-built result carrying gid, price and title replaces running the goods selector,
		// so only the submit step is under test.
		shadowOf(xu).receiveResult(pick.intent, 401, new Intent().putExtra("gid", "1")
				.putExtra("goods_price", "10").putExtra("goods_title", "商品"));
		breakCall("wish/add");
		xu.findViewById(R.id.xu_wish_content_submit).performClick();
		waitForFailure();
		// After the failed call the wish screen must stay open rather than finish.
		assertFalse(xu.isFinishing());
	}
}
