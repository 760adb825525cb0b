package com.melnerix.client.indiana;

import android.app.Activity;
import android.os.Looper;

import com.melnerix.client.indiana.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app: runs MainActivity under Robolectric (its host here) against the running server
 * stand-in, and prints what the first screen shows. See the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the main looper for 3 s, so replies arriving from network threads are delivered and
		// the first screen fills.
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("---- " + main.getClass().getSimpleName() + " ----");
		// Prints only visible, non-empty TextViews.
		System.out.println(ServerTestCase.texts(main.getWindow().getDecorView()));
	}
}
