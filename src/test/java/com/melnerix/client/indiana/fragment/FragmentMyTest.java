/*
 * Drives MainActivity's 我的 tab under Robolectric against the stub server. It checks which of the
 * two refresh views shows for a logged-out, logged-in or expired user, and what happens to profile
 * replies when the tab or the whole activity is left before they come back. Each test logs in
 * through login(1) when it needs a user. It then opens the tab with openMyTab, so the fragment is
 * attached before its views are looked up.
 */
package com.melnerix.client.indiana.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ServerTestCase;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.ui.LoginActivity;
import com.melnerix.client.indiana.ui.MainActivity;
import com.melnerix.client.indiana.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

public class FragmentMyTest extends ServerTestCase {

	@Test
	public void showsTheProfileOnceLoggedInAndTheLoginViewOtherwise() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity a = openMyTab(c);
		assertEquals(View.VISIBLE, a.findViewById(R.id.refresh_view_never_login).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.refresh_view).getVisibility());

		login(1);
		// login(1) ran after the tab was already showing the logged-out view, so the pause and
		// resume cycle is what brings the profile in here.
		c.pause().resume();
		waitForText(a, "幸运星");
		String shown = texts(a.findViewById(R.id.refresh_view));
		assertTrue(shown, shown.contains("10000001") && shown.contains("1000.00"));
		assertEquals(View.GONE, a.findViewById(R.id.refresh_view_never_login).getVisibility());
		final ImageView photo = (ImageView) a.findViewById(R.id.rl_content_lay1_my_photo);
		// The avatar arrives asynchronously, so the wait polls until the ImageView holds a bitmap
		// whose pixel at (1, 1) equals the expected colour value.
		waitFor("the avatar", () -> {
			Drawable d = photo.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(1, 1) == 0xFFFFB300;
		});
	}

	@Test
	public void anExpiredTokenSendsTheUserToLogIn() throws Exception {
		login(1);
		// The expiry is kept in seconds: the current milliseconds divided by 1000, minus 1, lie
		// one second in the past. The app therefore treats the stored token as expired and shows
		// the toast below.
		SharedPreferencesUtils.setParam(context(), Apps.APP_TOKEN_EXPIRES, String.valueOf(System.currentTimeMillis() / 1000 - 1));
		MainActivity a = openMyTab(Robolectric.buildActivity(MainActivity.class).setup());
		assertEquals("用户登录时间过期，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.refresh_view_never_login).getVisibility());
		a.findViewById(R.id.refresh_view_never_login_btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aTabLeftBeforeItsReplyStillTakesItAndShowsItOnReturn() throws Exception {
		final Store.Token t = login(1);
		// Storing one second less than the server's expiry lets the wait below tell when the
		// profile reply has been handled, because the stored value then changes to t.expires.
		SharedPreferencesUtils.setParam(context(), Apps.APP_TOKEN_EXPIRES, String.valueOf(t.expires - 1));
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.main_tab_my).performClick();
		a.findViewById(R.id.main_tab_home).performClick();	// before the profile reply
		// the reply stores the token's expiry
		waitFor("the profile reply", () -> String.valueOf(t.expires).equals(
				SharedPreferencesUtils.getParam(context(), Apps.APP_TOKEN_EXPIRES, "")));
		a.findViewById(R.id.main_tab_my).performClick();
		waitForText(a, "幸运星");
	}

	@Test
	public void aFailedProfileIsTold() throws Exception {
		login(1);
		breakCall("user/myshow");
		openMyTab(Robolectric.buildActivity(MainActivity.class).setup());
		waitForFailure();
	}

	@Test
	public void aReplyAfterTheAppIsLeftIsDropped() throws Exception {
		login(1);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = openMyTab(c);
		waitForText(a, "幸运星");
		pull(a, true);
		// Pausing, stopping and destroying right after the refresh request leaves its reply to
		// arrive with no activity on screen.
		c.pause().stop().destroy();	// back, before the reply
		waitFor("the reply", () -> {
			final boolean[] inFlight = {false};
			// The filter cancels nothing. It returns false for every queued request and only flags
			// that one exists, so the wait ends once the request queue is empty.
			MyApplication.requestQueue.cancelAll(r -> {
				inFlight[0] = true;
				return false;
			});
			return !inFlight[0];
		});
	}

	/**
	 * Clicks the 我的 tab and idles the main looper, so the fragment transaction and any posted work
	 * run before the caller looks up the tab's views. Returns the same activity for chaining.
	 */
	private MainActivity openMyTab(ActivityController<MainActivity> c) {
		c.get().findViewById(R.id.main_tab_my).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}
}
