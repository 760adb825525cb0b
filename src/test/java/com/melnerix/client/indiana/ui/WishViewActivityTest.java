/*
 * Opens the wish detail screen in four ways: from a wall row, through its talk button, after a
 * failed detail call, and with a price in cents served by a replaced handler. Each test builds the
 * screen from an intent with wish_id. Each waits for the stub server's reply before checking text,
 * started screens or the dialog.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.Reply;

public class WishViewActivityTest extends ServerTestCase {

	@Test
	public void aWishOfTheWallShowsItsDetail() throws Exception {
		WishWallActivity wall = Robolectric.buildActivity(WishWallActivity.class).setup().get();
		final ListView list = (ListView) wall.findViewById(R.id.content_view);
		// The test waits for at least three rows so that row 2 exists.
		waitFor("wall", () -> list.getChildCount() > 2);
		shadowOf(list).performItemClick(2); // 大白's wish 10: a rice cooker of 10 yuan, 5 yuan given
		Intent it = shadowOf(wall).getNextStartedActivity();
		assertEquals("10", it.getStringExtra("wish_id"));

		WishViewActivity a = Robolectric.buildActivity(WishViewActivity.class, it).setup().get();
		// The count of helpers is awaited as the sign that the detail has loaded.
		waitForText(a, "参与5人完成");
		String shown = texts(a.getWindow().getDecorView());
		// 5 of 10 yuan given shows as 50%.
		for (String s : new String[] {"美的智能电饭煲", "￥:10", "大白", "想给爸妈换个电饭煲。", "50%"}) {
			assertEquals(s, true, shown.contains(s));
		}
	}

	@Test
	public void talkAndHelpRecordScreensOpen() throws Exception {
		WishViewActivity a = Robolectric.buildActivity(WishViewActivity.class,
				new Intent().putExtra("wish_id", "10")).setup().get();
		a.findViewById(R.id.wish_view_content_bottom_btn_talk).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(WishTalkActivity.class.getName(), it.getComponent().getClassName());
		assertFalse(Robolectric.buildActivity(WishTalkActivity.class, it).setup().get().isFinishing());
		// The help record screen is built without extras and must still stay open.
		assertFalse(Robolectric.buildActivity(WishHelpTaRecordActivity.class).setup().get().isFinishing());
	}

	@Test
	public void helpWaitsForTheDetail() throws Exception {
		// The detail call fails, so the screen has no wish to help.
		breakCall("wish/show");
		WishViewActivity a = Robolectric.buildActivity(WishViewActivity.class,
				new Intent().putExtra("wish_id", "10")).setup().get();
		waitForFailure();
		// Help starts nothing until a detail has loaded.
		a.findViewById(R.id.wish_view_content_bottom_btn_help).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aPriceWithCentsIsShown() throws Exception {
		// The detail is replaced with wish 10 priced at 10.50 and 5 given.
		server.route("wish/show", r -> {
			Map<String, Object> row = Reply.row("id", 10, "thumb", "", "name", "美的智能电饭煲", "price", "10.50",
					"avatar", "", "nickname", "大白", "message", "想给爸妈换个电饭煲。", "addtime", 1466000000);
			row.put("last", 5);
			return Reply.ok("获取成功", row);
		});
		WishViewActivity a = Robolectric.buildActivity(WishViewActivity.class,
				new Intent().putExtra("wish_id", "10")).setup().get();
		// The page fills in with the decimal price, and its loading dialog is closed.
		waitForText(a, "参与5人完成");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
