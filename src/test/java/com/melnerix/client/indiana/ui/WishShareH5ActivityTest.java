/*
 * Checks both ways to share a wish. The share button in a wall row opens the H5 share screen on
 * the wish's web page, which is fetched here over HTTP to check its text. The share button on the
 * detail of wish 12 shows a toast and starts the system chooser around a send intent.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WishShareH5ActivityTest extends ServerTestCase {

	@Test
	public void sharePageOfARowAndShareButtonOfTheDetail() throws Exception {
		WishWallActivity wall = Robolectric.buildActivity(WishWallActivity.class).setup().get();
		final ListView list = (ListView) wall.findViewById(R.id.content_view);
		waitFor("wall", () -> list.getChildCount() > 0);
		// The first row is wish 12, so its share screen must load the page with id=12.
		list.getChildAt(0).findViewById(R.id.item_wish_wall_lay1_btn_share).performClick();
		Intent it = shadowOf(wall.getApplication()).getNextStartedActivity();
		assertEquals(WishShareH5Activity.class.getName(), it.getComponent().getClassName());

		WishShareH5Activity a = Robolectric.buildActivity(WishShareH5Activity.class, it).setup().get();
		String url = shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadedUrl();
		assertEquals("http://127.0.0.1:8080/index.php?m=wish&c=index&a=show&id=12", url);
		// The WebView's address is fetched again to read the HTML the server returns for it.
		try (InputStream in = new URL(url).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page, page.contains("小明的心愿：进口坚果礼盒") && page.contains("办公室零食储备。"));
		}

		WishViewActivity v = Robolectric.buildActivity(WishViewActivity.class,
				new Intent().putExtra("wish_id", "12")).setup().get();
		v.findViewById(R.id.wish_view_content_bottom_btn_share).performClick();
		assertEquals("分享", ShadowToast.getTextOfLatestToast());
		// The chooser wraps the send intent in its EXTRA_INTENT extra, so the inner action is read
		// from there.
		Intent chooser = shadowOf(v.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}
}
