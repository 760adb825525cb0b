/*
 * Checks that each of the square tab's three tiles responds: two open their screens, read from the
 * next started activity, and the third only shows the 活动即将上线 toast.
 */
package com.melnerix.client.indiana.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ServerTestCase;
import com.melnerix.client.indiana.ui.LiveShowActivity;
import com.melnerix.client.indiana.ui.MainActivity;
import com.melnerix.client.indiana.ui.WishWallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FragmentSquareTest extends ServerTestCase {

	@Test
	public void tilesOpenTheirScreens() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.main_tab_square).performClick();
		// Idling the main looper runs the tab's fragment transaction, so the tile views exist
		// before they are looked up.
		shadowOf(Looper.getMainLooper()).idle();

		a.findViewById(R.id.square_content_live_show).performClick();
		// getNextStartedActivity also removes that intent, so the next check sees only the wish
		// wall's intent.
		assertEquals(LiveShowActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.square_content_wish_wall).performClick();
		assertEquals(WishWallActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.square_content_soon_online).performClick();
		assertEquals("活动即将上线", ShadowToast.getTextOfLatestToast());
	}
}
