/*
 * Checks the live show room list. It covers rooms for the starting city, switching city through a
 * picker dialog, and entering a room through its password dialog to land on that room's goods. It
 * also covers paging the rooms and a page pulled after a failed first load. breakCall hands back
 * the handler it replaced, and the test puts that handler back with server.route before pulling
 * again.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ServerTestCase;
import com.melnerix.client.indiana.apps.Apps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Server;

public class LiveShowActivityTest extends ServerTestCase {

	@Test
	public void enterARoomOfAnotherCityWithItsPassword() throws Exception {
		login(1);
		Apps.Page = 2; // left by another list: the screen starts again from page 1
		final LiveShowActivity a = Robolectric.buildActivity(LiveShowActivity.class).setup().get();
		waitForText(a, "西湖音乐夺宝现场");
		assertTrue(texts(a.getWindow().getDecorView()).contains("钱江新城夺宝夜"));

		a.findViewById(R.id.rl_top_right).performClick();
		// A progress dialog is shown while the cities load, so the wait ends once the latest
		// dialog is the picker instead.
		waitFor("city picker", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("上海", picker.getItems()[1].toString());
		picker.clickOnItem(1);
		waitForText(a, "外滩直播现场");
		assertFalse(texts(a.getWindow().getDecorView()).contains("西湖音乐夺宝现场"));
		assertEquals("上海", ((TextView) a.findViewById(R.id.rl_top_right)).getText().toString());

		ListView list = (ListView) a.findViewById(R.id.content_view);
		enterPassword(a, list, "1234"); // 杭州 101's password
		waitFor("refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused password starts no activity.
		assertNull(shadowOf(a).getNextStartedActivity());

		enterPassword(a, list, "2468");
		// The room opens only after the server accepts the password. The wait uses peek, which
		// leaves the intent in place for getNextStartedActivity.
		waitFor("room", () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent goods = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopGoodsActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("201", goods.getStringExtra("live_id"));
		ShopGoodsActivity s = Robolectric.buildActivity(ShopGoodsActivity.class, goods).setup().get();
		waitForText(s, "小米运动手环");
		assertTrue(texts(s.getWindow().getDecorView()).contains("外滩直播现场"));
	}

	@Test
	public void pullsTheNextPageOfRoomsAndRefreshesFromTheFirst() throws Exception {
		// 杭州 has 12 rooms
		pullPages(Robolectric.buildActivity(LiveShowActivity.class).setup().get(), 10, 12);
	}

	@Test
	public void aPageAfterAFailedFirstStartsTheList() throws Exception {
		Server.Handler lists = breakCall("live/lists");
		LiveShowActivity a = Robolectric.buildActivity(LiveShowActivity.class).setup().get();
		waitForFailure();
		server.route("live/lists", lists);
		final ListView list = (ListView) a.findViewById(R.id.content_view);
		pull(a, false);
		// Page 1 never arrived, so the list starts with page 2, which holds the last 2 of 杭州's 12
		// rooms.
		waitFor("page 2", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
	}

	/**
	 * Clicks the first room, types into the dialog whose content view is the EditText, and
	 * confirms with the positive button.
	 */
	private static void enterPassword(LiveShowActivity a, ListView list, String pwd) {
		shadowOf(list).performItemClick(0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(pwd);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}
}
