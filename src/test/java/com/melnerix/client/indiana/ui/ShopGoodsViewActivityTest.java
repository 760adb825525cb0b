package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ShopTestCase;

import org.junit.Test;

public class ShopGoodsViewActivityTest extends ShopTestCase {

	@Test
	public void showsTheRoundItsProgressAndTheLastWinner() throws Exception {
		// goods 1: round 3 sells (6 of 10 entries left), round 2 was won by 小明 with 10000001
		ShopGoodsViewActivity a = openDetail("1", "3", "【第3期】华为 Mate 60 手机");
		String shown = texts(a.getWindow().getDecorView());
		assertTrue(shown, shown.contains("10人次\n") && shown.contains("6人次\n"));
		assertEquals(40, ((ProgressBar) a.findViewById(R.id.show_goods_content_lay1_pgsBar)).getProgress());
		assertTrue(shown, shown.contains("小明") && shown.contains("幸运号码：10000001"));
	}
}
