/*
 * Opens the main screen against the test server and checks the home page: both plate titles
 * appear, the slideshow holds three ads, and the first ad's picture loads. Then the top-left and
 * top-right buttons must open goods selection and the message screen.
 */
package com.melnerix.client.indiana.fragment;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ShopTestCase;
import com.melnerix.client.indiana.ui.MainActivity;
import com.melnerix.client.indiana.ui.MyAnnounceMsgActivity;
import com.melnerix.client.indiana.ui.SelectGoodsActivity;
import com.melnerix.client.indiana.views.SlideShowView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FragmentHomeTest extends ShopTestCase {

	@Test
	public void showsTheAdsAndPlatesAndOpensGoodsAndMessages() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForText(a, "限时夺宝");
		waitForText(a, "新品上架");
		final SlideShowView slides = (SlideShowView) a.findViewById(R.id.home_pages);
		assertEquals(3, slides.getChildCount());
		waitFor("the first ad's picture", () -> {
			Drawable d = ((ImageView) slides.getChildAt(0)).getDrawable();
			// Checks one pixel of the loaded bitmap against a fixed colour, so the wait ends only
			// once that exact picture is shown.
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(1, 1) == 0xFFFF7043;
		});

		a.findViewById(R.id.rl_top_left).performClick();
		started(SelectGoodsActivity.class);
		a.findViewById(R.id.rl_top_right).performClick();
		started(MyAnnounceMsgActivity.class);
	}
}
