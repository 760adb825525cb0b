/*
 * Checks the logged-in user's round history in its three segments (全部, 进行中, 已揭晓), each paged ten
 * rows at a time. It also covers the list of the user's own codes per round, switching segments
 * before a page arrives, and failed loads in every segment. The helpers look the content_view list
 * up again on each call. They wait until its adapter holds exactly the expected count and at least
 * one row is laid out.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ServerTestCase;
import com.melnerix.client.indiana.apps.Apps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


public class IndianaRecordActivityTest extends ServerTestCase {

	@Test
	public void allInProgressAndDrawnPaged() throws Exception {
		login(1);
		IndianaRecordActivity a = Robolectric.buildActivity(IndianaRecordActivity.class).setup().get();
		// 全部: 15 rounds, 10 a page
		waitForRows(a, 10);
		assertTrue(texts(list(a).getChildAt(0)).contains("【第13期】进口坚果礼盒"));
		// Page 2 brings the last 5 of the 15 rounds, and the third pull finds no more.
		pull(a, false);
		waitForRows(a, 15);
		pull(a, false);
		waitFor("the end", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(15, list(a).getAdapter().getCount());

		// 进行中: 4 rounds, each with its total and what is left
		tab(a, 1);
		waitForRows(a, 4);
		String shown = texts(list(a).getChildAt(0));
		assertTrue(shown, shown.contains("【第13期】进口坚果礼盒") && shown.contains("剩余:") && shown.contains("3"));

		// 已揭晓: 11 rounds, with the winner and the lucky number
		tab(a, 2);
		waitForRows(a, 10);
		shown = texts(list(a).getChildAt(0));
		assertTrue(shown, shown.contains("【第12期】进口坚果礼盒") && shown.contains("幸运星") && shown.contains("10000005"));
		// 已揭晓 has 11 rounds, so its second page adds a single row.
		pull(a, false);
		waitForRows(a, 11);
	}

	@Test
	public void theLuckyNumbersOfMyRounds() throws Exception {
		login(1);
		IndianaRecordActivity a = Robolectric.buildActivity(IndianaRecordActivity.class).setup().get();
		waitForRows(a, 10);
		// The click goes on the row's lay2 part, which starts MyLuckyNumberActivity.
		list(a).getChildAt(0).findViewById(R.id.item_indiana_record_lay2).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(MyLuckyNumberActivity.class.getName(), it.getComponent().getClassName());
		final MyLuckyNumberActivity lucky = Robolectric.buildActivity(MyLuckyNumberActivity.class, it).setup().get();
		waitForText(lucky, "【第12期】进口坚果礼盒");
		String shown = texts(lucky.getWindow().getDecorView());
		// An in-progress round lists one code. A drawn round also gives its lucky number, which
		// here is one of the user's two codes.
		assertTrue(shown, shown.contains("【第13期】进口坚果礼盒\n本期参与1人次，进行中\n我的号码：10000001"));
		assertTrue(shown, shown.contains("本期参与2人次，已揭晓，幸运号码：10000005\n我的号码：10000004 10000005"));
		// all 15 rounds, not a page of 10
		assertEquals(15, ((ListView) lucky.findViewById(R.id.lucky_number_content_list)).getAdapter().getCount());
	}

	@Test
	public void aPullOrATabBeforeTheFirstPageArrives() throws Exception {
		login(1);
		IndianaRecordActivity a = Robolectric.buildActivity(IndianaRecordActivity.class).setup().get();
		waitForRows(a, 10);
		// 进行中 and at once 已揭晓, pulled up before its page 1 is in: 进行中 drops its reply
		((ViewGroup) a.findViewById(R.id.segment_control)).getChildAt(1).performClick();
		((ViewGroup) a.findViewById(R.id.segment_control)).getChildAt(2).performClick();
		a.getSupportFragmentManager().executePendingTransactions();
		// The pull lands on 已揭晓 before its first page. Ending at exactly 11 rows shows that both
		// of its pages arrived and that 进行中's four rounds were not added.
		pull(a, false);
		waitForRows(a, 11);
		// 全部 likewise
		((ViewGroup) a.findViewById(R.id.segment_control)).getChildAt(0).performClick();
		a.getSupportFragmentManager().executePendingTransactions();
		pull(a, false);
		waitForRows(a, 15);
	}

	@Test
	public void aFailedLoadIsToldAndItsPageAskedAgain() throws Exception {
		login(1);
		IndianaRecordActivity a = Robolectric.buildActivity(IndianaRecordActivity.class).setup().get();
		waitForRows(a, 10);
		breakCall("user/indianalog");
		pull(a, false);
		waitForFailure();
		// The failed page leaves Apps.Page at 1, so the next pull asks for page 2 again.
		assertEquals(1, Apps.Page);
		for (int i = 1; i <= 2; i++) {	// 进行中, 已揭晓
			// Clearing the toasts before each tab keeps the earlier failure's toast from standing
			// in for this tab's failure.
			ShadowToast.reset();
			tab(a, i);
			waitForFailure();
		}
	}

	private static ListView list(IndianaRecordActivity a) {
		return (ListView) a.findViewById(R.id.content_view);
	}

	private void waitForRows(final IndianaRecordActivity a, final int n) throws Exception {
		// Requiring a laid-out child as well as the count keeps getChildAt(0) in the callers from
		// returning null.
		waitFor(n + " rows", () -> list(a) != null && list(a).getAdapter() != null
				&& list(a).getAdapter().getCount() == n && list(a).getChildCount() > 0);
	}

	private static void tab(IndianaRecordActivity a, int index) {
		((ViewGroup) a.findViewById(R.id.segment_control)).getChildAt(index).performClick();
		// Idling runs the segment's fragment change before the caller waits on the list.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
