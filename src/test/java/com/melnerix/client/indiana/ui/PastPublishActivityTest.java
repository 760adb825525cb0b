/*
 * Tests PastPublishActivity, the list of drawn rounds of goods 6. The screen is reached from the
 * detail screen's past-draws button or opened directly with a gid. The 12 drawn rounds fill a
 * first page of 10 and a second of 2, and one more pullUp gives the 没有更多了 toast while Apps.Page
 * stays at 2. A screen opened before login toasts 请先登录; its pull after login loads page 2, and
 * breaking shop/pastpublish leaves the page where it was.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ShopTestCase;
import com.melnerix.client.indiana.apps.Apps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PastPublishActivityTest extends ShopTestCase {

	@Test
	public void listsTheDrawsOfTheGoodsPageByPage() throws Exception {
		login(1);
		// 进口坚果礼盒 has had 12 rounds drawn, the newest first
		openDetail("6", "13", "【第13期】进口坚果礼盒").findViewById(R.id.show_goods_content_lay3_btn_old_award).performClick();
		Intent it = started(PastPublishActivity.class);
		PastPublishActivity a = Robolectric.buildActivity(PastPublishActivity.class, it).setup().get();
		ListView list = (ListView) a.findViewById(R.id.content_view);
		waitForRows(list, 10);
		// Round 12 is the newest drawn round, because round 13 is still the current one.
		waitForText(a, "第12期");
		waitForText(a, "10000005"); // its lucky number
		waitForText(a, "幸运星"); // its winner
		pullUp(list, a.findViewById(R.id.refresh_view));
		waitForRows(list, 12);
		pullUp(list, a.findViewById(R.id.refresh_view));
		waitFor("the end", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, Apps.Page);
	}

	@Test
	public void aPageAfterLoggingInStartsTheListAndAFailedPageIsAskedAgain() throws Exception {
		Intent it = new Intent(context(), PastPublishActivity.class).putExtra("gid", "6");
		PastPublishActivity a = Robolectric.buildActivity(PastPublishActivity.class, it).setup().get();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		login(1);
		ListView list = (ListView) a.findViewById(R.id.content_view);
		pull(a, false);
		waitForRows(list, 2); // page 2 of 12 draws

		breakCall("shop/pastpublish");
		pull(a, false);
		waitForFailure();
		assertEquals(2, Apps.Page);
	}
}
