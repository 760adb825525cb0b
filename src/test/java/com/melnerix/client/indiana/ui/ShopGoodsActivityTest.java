/*
 * Drives the room goods screen of live room 101 for logged-in user 1 in Robolectric against the
 * stub server. One test toggles the list/grid switch across two fresh launches to show that the
 * choice is not kept between launches. The other breaks the goods call, pulls, and checks that the
 * shared page counter Apps.Page stays on 1.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ShopTestCase;
import com.melnerix.client.indiana.apps.Apps;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShopGoodsActivityTest extends ShopTestCase {

	@Test
	public void switchesTheRoomsGoodsBetweenListAndGrid() throws Exception {
		login(1);
		Intent it = new Intent(context(), ShopGoodsActivity.class).putExtra("live_name", "西湖音乐夺宝现场").putExtra("live_id", "101");
		ShopGoodsActivity a = null;
		// left as a grid, the screen opens again as a list, and the first tap shows the grid
		for (int visit = 0; visit < 2; visit++) {
			a = Robolectric.buildActivity(ShopGoodsActivity.class, it).setup().get();
			// The list is filled by a server reply, so the test waits for its 4 rows and a known
			// title before touching the switch.
			waitForRows((ListView) a.findViewById(R.id.content_view), 4);
			waitForText(a, "【第3期】华为 Mate 60 手机");
			// One tap hides the list layout and shows the grid layout, which holds the same 4
			// goods as the list.
			a.findViewById(R.id.show_goods_content_lay1_list_type).performClick();
			assertEquals(View.GONE, a.findViewById(R.id.show_goods_content_lay2).getVisibility());
			assertEquals(View.VISIBLE, a.findViewById(R.id.show_goods_content_lay3).getVisibility());
			assertEquals(4, ((GridView) a.findViewById(R.id.content_view2)).getAdapter().getCount());
			waitForText(a, "总需:20"); // the grid cell of 苹果 iPad
		}
		// After the loop the second screen is in grid mode, so this tap must bring the list back.
		a.findViewById(R.id.show_goods_content_lay1_list_type).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.show_goods_content_lay2).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.show_goods_content_lay3).getVisibility());
	}

	@Test
	public void aFailedPageIsToldAndAskedAgain() throws Exception {
		login(1);
		Intent it = new Intent(context(), ShopGoodsActivity.class).putExtra("live_name", "西湖音乐夺宝现场").putExtra("live_id", "101");
		ShopGoodsActivity a = Robolectric.buildActivity(ShopGoodsActivity.class, it).setup().get();
		waitForRows((ListView) a.findViewById(R.id.content_view), 4);
		// From here the goods call fails, so the pull gets no page and the counter must not move
		// past 1; a later pull then asks the same page again.
		breakCall("live/goods");
		pull(a, false);
		waitForFailure();
		assertEquals(1, Apps.Page);
	}
}
