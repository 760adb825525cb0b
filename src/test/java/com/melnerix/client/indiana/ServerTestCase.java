package com.melnerix.client.indiana;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.utils.SharedPreferencesUtils;
import com.melnerix.client.indiana.views.PullToRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.Server;
import stubserver.Store;

/** Starts the server stand-in on the app's host for each test, and waits for Volley's replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

	protected Server server;

	@Before
	public void startServer() throws Exception {
		// No kept-alive connections, so none outlives the server that is stopped after each test.
		System.setProperty("http.keepAlive", "false");
		server = Server.start(8080);
		// Static fields outlive a test; resetting them makes each test start from page 1 and the
		// same flags.
		Apps.Page = 1;
		Apps.volleyImgFlag = 0;
		Apps.shopCartPayType = 0;
	}

	@After
	public void stopServer() {
		// Stops Volley's threads before the server goes away.
		MyApplication.requestQueue.stop();
		server.stop();
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs the seeded user in, as the login screen stores it. */
	protected Store.Token login(int userId) {
		Store.Token t;
		// The server's request threads use the store too, so change it only under its lock.
		synchronized (server.store) {
			t = server.store.issueToken(server.store.user(userId));
		}
		SharedPreferencesUtils.setParam(context(), Apps.APP_TOKEN, t.token);
		SharedPreferencesUtils.setParam(context(), Apps.APP_TOKEN_EXPIRES, String.valueOf(t.expires));
		return t;
	}

	/** A cart row of user 1 of amount entries of the current round of goods gid. */
	protected void putInCart(int gid, int amount) {
		synchronized (server.store) {
			Store.CartRow c = new Store.CartRow();
			// Takes a new row id from the store's sequence; the row is for the goods' current
			// round.
			c.id = ++server.store.cartSeq;
			c.user = server.store.user(1);
			c.goods = server.store.goods(gid);
			c.vid = c.goods.current().vid;
			c.amount = amount;
			server.store.carts.add(c);
		}
	}

	/** From now on the server answers the call (a path such as "user/mylucky") with an HTTP 500, as a failing server or network does; gives back its handler, for server.route to put back. */
	protected Server.Handler breakCall(String path) {
		return server.route(path, r -> {
			throw new IllegalStateException("broken by the test");
		});
	}

	/** Waits until the screen tells of a failed call, and checks that its progress dialog is gone. */
	protected void waitForFailure() throws Exception {
		waitFor("the network error", () -> "网络错误，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		// Expects the screen to have shown a dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Runs the main looper until the condition holds (Volley delivers its replies there). */
	protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// Gives up after 10 s. Between checks, the sleep lets the server and Volley threads work.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** Waits until the screen shows the text. */
	protected void waitForText(final Activity activity, final String text) throws Exception {
		waitFor("\"" + text + "\"", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(activity.getWindow().getDecorView()).contains(text);
			}
		});
	}

	/** Pulls the screen's refresh_view down (refresh) or up past the end (load more), as its pull layout reports it. */
	protected static void pull(Activity a, boolean down) throws Exception {
		PullToRefreshLayout p = (PullToRefreshLayout) a.findViewById(R.id.refresh_view);
		// Calls the screen's listener directly instead of dragging. The layout stays in INIT, so
		// its refreshFinish and loadmoreFinish calls do nothing.
		Field f = PullToRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		PullToRefreshLayout.OnRefreshListener l = (PullToRefreshLayout.OnRefreshListener) f.get(p);
		if (down) {
			l.onRefresh(p);
		} else {
			l.onLoadMore(p);
		}
	}

	/** Pulls up for the next page (first rows, then all), then down for page 1 afresh (first rows again). */
	protected void pullPages(Activity a, final int first, final int all) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.content_view);
		// The adapter can still be null before the first reply.
		waitFor(first + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == first);
		pull(a, false);
		waitFor(all + " rows", () -> list.getAdapter().getCount() == all);
		pull(a, true);
		waitFor(first + " rows again", () -> list.getAdapter().getCount() == first);
	}

	/** The texts of all shown TextViews below the view, one a line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A hidden view hides its whole subtree, so only the shown slide of a slideshow counts.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts add no line.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}
}
