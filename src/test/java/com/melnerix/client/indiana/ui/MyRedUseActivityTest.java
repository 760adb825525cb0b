/*
 * Tests the red-packet screen MyRedUseActivity against the stub server's store. addReds seeds
 * extra packets, pull pages through the list, the children of segment_control switch tabs, and a
 * broken user/myred route records which page each request asks for. Every check goes through
 * waitForRows, which needs an exact adapter count, so each expected number follows from the seeded
 * packets plus those added here.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.Store;

public class MyRedUseActivityTest extends ServerTestCase {

	@Test
	public void usableAndExpiredFromTheMyTab() throws Exception {
		login(1);
		// 2 usable packets in the seed, and 10 more
		addReds(10);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_my).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.rl_content_lay3_btn_red).performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		final MyRedUseActivity a = Robolectric.buildActivity(MyRedUseActivity.class, it).setup().get();
		// 2 seeded and 10 added make 12 usable packets, and the first page shows 10 of them. The
		// pull below brings the count to 12.
		waitForRows(a, 10);
		String first = texts(list(a).getChildAt(0));
		assertTrue(first, first.contains("新人红包") && first.contains("5") && first.contains("(全场通用)"));
		assertTrue(texts(list(a).getChildAt(1)).contains("商家赠送红包"));
		pull(a, false);
		waitForRows(a, 12);
		assertTrue(texts(list(a).getChildAt(0)).contains("新人红包"));
		// browsing: a tap chooses nothing
		shadowOf(list(a)).performItemClick(0);
		// A tap on a row leaves the screen open, so nothing is chosen and returned.
		assertFalse(a.isFinishing());

		((ViewGroup) a.findViewById(R.id.segment_control)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Child 1 of segment_control is the 已过期 tab. Its list holds 2 packets and none of the
		// 商家赠送红包 kind.
		waitForRows(a, 2);
		String old = texts(list(a));
		assertTrue(old, old.contains("新人红包") && old.contains("充值红包") && old.contains("20"));
		assertEquals(-1, old.indexOf("商家赠送红包"));
	}

	@Test
	public void aPullOrATabBeforeTheFirstPageArrives() throws Exception {
		login(1);
		addReds(10);
		MyRedUseActivity a = Robolectric.buildActivity(MyRedUseActivity.class).setup().get();
		waitForRows(a, 10);
		// 已过期 and at once 可使用 again, pulled up before its page 1 is in: 已过期 drops its reply
		((ViewGroup) a.findViewById(R.id.segment_control)).getChildAt(1).performClick();
		((ViewGroup) a.findViewById(R.id.segment_control)).getChildAt(0).performClick();
		// Applies the fragment changes from both tab clicks before the pull, so the pull acts on
		// the tab that is showing.
		a.getSupportFragmentManager().executePendingTransactions();
		pull(a, false);
		// 12 rows show that page 2 of the usable list came in, even though the 已过期 reply was
		// dropped.
		waitForRows(a, 12);
	}

	@Test
	public void aFailedLoadIsToldAndItsPageAskedAgain() throws Exception {
		login(1);
		MyRedUseActivity a = Robolectric.buildActivity(MyRedUseActivity.class).setup().get();
		waitForRows(a, 2);
		// A list that can be read while the route handler below is still appending to it.
		final List<Integer> asked = new CopyOnWriteArrayList<Integer>();
		server.route("user/myred", r -> {
			asked.add(r.page());
			throw new IllegalStateException("broken by the test");
		});
		// Each round clears the recorded toasts, then pulls and waits for that pull's failure.
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			pull(a, false);
			waitForFailure();
		}
		// Both failed pulls asked for page 2. Page 1 was already loaded, and a failure does not
		// advance the page, so the second pull repeats the request.
		assertEquals(Arrays.asList(2, 2), asked);

		ShadowToast.reset();
		((ViewGroup) a.findViewById(R.id.segment_control)).getChildAt(1).performClick();
		// With the route still broken, loading the other tab must fail as well.
		shadowOf(Looper.getMainLooper()).idle();
		waitForFailure();
	}

	/** n more usable packets of user 1. */
	private void addReds(int n) {
		// Writes go under the store's lock, as every other access to server.store in these tests
		// does.
		synchronized (server.store) {
			for (int i = 0; i < n; i++) {
				Store.Red h = new Store.Red();
				h.id = 10 + i;
				h.uid = 1;
				h.value = 1;
				h.title = "签到红包";
				// end is 86400 after Store.now(), so it lies in the future and the packet counts
				// as usable rather than expired.
				h.end = Store.now() + 86400;
				server.store.reds.add(h);
			}
		}
	}

	private static ListView list(MyRedUseActivity a) {
		return (ListView) a.findViewById(R.id.content_view);
	}

	private void waitForRows(final MyRedUseActivity a, final int n) throws Exception {
		// The getChildCount check makes sure the rows are laid out before texts reads them from
		// child views.
		waitFor(n + " rows", () -> list(a) != null && list(a).getAdapter() != null
				&& list(a).getAdapter().getCount() == n && list(a).getChildCount() > 0);
	}
}
