package com.melnerix.client.indiana;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.melnerix.client.indiana.ui.ShopGoodsViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Helpers of the shop tests: the goods detail screen, the started screens and the pull-up. */
public abstract class ShopTestCase extends ServerTestCase {

	/** Opens the goods detail of round vid of goods gid and waits for its title. */
	protected ShopGoodsViewActivity openDetail(String gid, String vid, String title) throws Exception {
		Intent it = new Intent(context(), ShopGoodsViewActivity.class).putExtra("gid", gid).putExtra("vid", vid);
		ShopGoodsViewActivity a = Robolectric.buildActivity(ShopGoodsViewActivity.class, it).setup().get();
		waitForText(a, title);
		return a;
	}

	/** The screen the app started last, checked to be of the class. */
	protected Intent started(Class<?> screen) {
		Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Each call takes the next started screen, in the order they were started.
		assertEquals(screen.getName(), it.getComponent().getClassName());
		return it;
	}

	/** Waits until the list holds n rows. */
	protected void waitForRows(final ListView list, final int n) throws Exception {
		waitFor(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == n);
	}

	/** Scrolls the list to its end and drags the pull layout up past it (load more). */
	protected void pullUp(ListView list, View ptrl) throws Exception {
		// the last pull ends a second later (MyListener), then the list goes to its end
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Selecting the last row means the list can no longer scroll down, which lets a pull up
		// start.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float x = ptrl.getWidth() / 2f;
		ptrl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
		// A 50 px move straight up starts the pull when it exceeds the touch slop; the offset then
		// counts from y 350.
		ptrl.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 350, 0));
		// The offset becomes (50 - 350) / 2 = -150 px, past the 60 dp threshold at any density up
		// to 2.5.
		ptrl.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 50, 0));
		ptrl.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, 50, 0));
	}
}
