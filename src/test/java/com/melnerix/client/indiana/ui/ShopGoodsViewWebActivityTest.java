/*
 * Follows a button on the goods detail screen to the web detail screen. It checks the address
 * loaded into the WebView and that script is off. It then fetches that same address over HTTP from
 * the stub server to check that the HTML shows round 3's counts.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ShopTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ShopGoodsViewWebActivityTest extends ShopTestCase {

	@Test
	public void opensTheGoodsDetailPage() throws Exception {
		openDetail("1", "3", "【第3期】华为 Mate 60 手机").findViewById(R.id.show_goods_content_lay3_btn_sai_list).performClick();
		// The intent started by the button is replayed into a new screen, so its gid extra decides
		// the address loaded.
		Intent it = started(ShopGoodsViewWebActivity.class);
		ShopGoodsViewWebActivity a = Robolectric.buildActivity(ShopGoodsViewWebActivity.class, it).setup().get();
		String url = shadowOf((WebView) a.findViewById(R.id.web)).getLastLoadedUrl();
		assertEquals("http://127.0.0.1:8080/goods/index/detail?gid=1", url);
		// the page is plain HTML: no script runs in it
		assertFalse(((WebView) a.findViewById(R.id.web)).getSettings().getJavaScriptEnabled());
		String page;
		// The address is read again here to get the HTML the server returns for it.
		try (InputStream in = new URL(url).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(page, page.contains("<h3>华为 Mate 60 手机</h3>") && page.contains("第3期：总需10人次，剩余6人次"));
	}
}
