/*
 * Opens the detail screen of goods 1, relabels its detail button and checks that the tap starts
 * MySunListActivity. For this goods the list shows its empty message, and the top-left control
 * finishes the screen.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ShopTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MySunListActivityTest extends ShopTestCase {

	@Test
	public void opensFromTheDetailButtonWhenItIsNotLabelledAsTheDetailPage() throws Exception {
		// the button's label decides: "图文详情" (as laid out) opens the web page, any other the sun list
		Button b = (Button) openDetail("1", "3", "【第3期】华为 Mate 60 手机").findViewById(R.id.show_goods_content_lay3_btn_sai_list);
		b.setText("晒单分享");
		b.performClick();
		Intent it = started(MySunListActivity.class);
		MySunListActivity a = Robolectric.buildActivity(MySunListActivity.class, it).setup().get();
		// 暂无晒单 shows the goods has no shared posts in the stub store.
		waitForText(a, "暂无晒单");
		a.findViewById(R.id.rl_top_left).performClick();
		assertTrue(a.isFinishing());
	}
}
