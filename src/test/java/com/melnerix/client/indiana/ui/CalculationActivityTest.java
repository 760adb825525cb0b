/*
 * Checks the screen that explains how a round's lucky number is computed: 10000001 plus the sum of
 * the purchase times, modulo the round's share count, taken from the round before. openCalc
 * reaches the screen the way a user does, through the goods detail's 计算 button. It builds the
 * activity from the intent that button started.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ShopTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;

public class CalculationActivityTest extends ShopTestCase {

	private CalculationActivity openCalc(String gid, String vid, String title) throws Exception {
		openDetail(gid, vid, title).findViewById(R.id.show_goods_content_lay2_jisuan).performClick();
		Intent it = started(CalculationActivity.class);
		return Robolectric.buildActivity(CalculationActivity.class, it).setup().get();
	}

	@Test
	public void showsHowTheLuckyNumberBesideTheButtonIsComputed() throws Exception {
		long sum;
		synchronized (server.store) {
			// The sum is read under the store's lock because the server thread uses the same
			// store.
			sum = server.store.goods(1).rounds.get(0).sum;
		}
		// drawn round 2 (10000001) shows round 1's draw in its 上期揭晓 box
		CalculationActivity a = openCalc("1", "2", "【第2期】华为 Mate 60 手机");
		// The expected line holds only because sum % 10 is 5 for round 1's 10 shares: 10000001 + 5
		// = 10000006.
		waitForText(a, "10000001 + " + sum + " % 10 = 10000006");
		assertTrue(texts(a.getWindow().getDecorView()).contains("【第1期】华为 Mate 60 手机"));
		assertEquals(String.valueOf(sum), ((TextView) a.findViewById(R.id.calculation_content_sum)).getText().toString());
		assertEquals("10", ((TextView) a.findViewById(R.id.calculation_content_count)).getText().toString());
	}

	@Test
	public void theDrawPicksTheHolderOfTheComputedCode() throws Exception {
		long t = 1733900000000L;
		synchronized (server.store) {
			// 罗技无线鼠标 needs 6: 小明 takes 10000001-10000002, 阿花 10000003-10000006
			Store.Round r = server.store.goods(8).current();
			server.store.sell(r, server.store.user(2), 2, t, "10.0.2.9");
			server.store.sell(r, server.store.user(3), 4, t + 1, "10.0.3.9");
		}
		// (2t + 4(t+1)) % 6 = 4: the code 10000005 is 阿花's
		ShopGoodsViewActivity next = openDetail("8", "2", "【第2期】罗技无线鼠标");
		String shown = texts(next.getWindow().getDecorView());
		assertTrue(shown, shown.contains("阿花") && shown.contains("4人次") && shown.contains("幸运号码：10000005"));

		// the new round, still selling, explains the draw before it
		CalculationActivity a = openCalc("8", "2", "【第2期】罗技无线鼠标");
		// 6t + 4 is 2t + 4(t + 1) written out, with each share's purchase time counted once, and
		// (6t + 4) % 6 = 4.
		waitForText(a, "10000001 + " + (6 * t + 4) + " % 6 = 10000005");
		a = openCalc("8", "1", "【第1期】罗技无线鼠标");
		waitForText(a, "暂无上期揭晓");
	}
}
