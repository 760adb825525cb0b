/*
 * Checks the announcement and message screen. It covers 11 announcements paged ten at a time and
 * one of them opened in AnnoViewActivity. It also covers the logged-in user's message types in a
 * second segment, with one type's messages shown in MyMsgViewActivity. The last tests cover failed
 * first pages, failed later pages and failed type loads. Apps.Page is checked after the end and
 * after a failed page, to see that neither moves it past the last page received.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ServerTestCase;
import com.melnerix.client.indiana.apps.Apps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.Server;

public class MyAnnounceMsgActivityTest extends ServerTestCase {

	@Test
	public void announcementsPagedAndOneAnnouncementsPage() throws Exception {
		MyAnnounceMsgActivity a = Robolectric.buildActivity(MyAnnounceMsgActivity.class).setup().get();
		final ListView annos = (ListView) a.findViewById(R.id.content_view);
		waitFor("page 1", () -> annos.getChildCount() > 0);
		assertEquals(10, annos.getAdapter().getCount());
		assertTrue(texts(annos).contains("年末狂欢"));
		pull(a, false);
		waitFor("page 2", () -> annos.getAdapter().getCount() == 11);
		pull(a, false);
		waitFor("the end", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		// The end reply leaves Apps.Page at 2, the last page that held rows.
		assertEquals(2, Apps.Page);

		shadowOf(annos).performItemClick(0);
		Intent it = shadowOf(a).getNextStartedActivity();
		AnnoViewActivity v = Robolectric.buildActivity(AnnoViewActivity.class, it).setup().get();
		String url = shadowOf((WebView) v.findViewById(R.id.web)).getLastLoadedUrl();
		// The announcement page is loaded with JavaScript turned off.
		assertFalse(((WebView) v.findViewById(R.id.web)).getSettings().getJavaScriptEnabled());
		assertEquals("http://127.0.0.1:8080/index.php?m=announce&c=index&a=show&aid=11", url);
		// The test fetches the same URL from the stub server itself, to confirm the page behind
		// the row is that announcement's.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("年末狂欢季，热门商品限时上架"));
		}
	}

	@Test
	public void messageTypesAndTheMessagesOfOneType() throws Exception {
		login(1);
		MyAnnounceMsgActivity a = Robolectric.buildActivity(MyAnnounceMsgActivity.class).setup().get();
		final ListView annos = (ListView) a.findViewById(R.id.content_view);
		final ListView types = (ListView) a.findViewById(R.id.anno_msg_content_msg_list);
		waitFor("announcements", () -> annos.getChildCount() > 0);
		pull(a, false);
		waitFor("page 2", () -> annos.getAdapter().getCount() == 11);

		ViewGroup segments = (ViewGroup) a.findViewById(R.id.segment_control);
		segments.getChildAt(0).performClick(); // 消息, while the announcements are on page 2
		waitFor("types", () -> types.getChildCount() == 3);
		segments.getChildAt(1).performClick();
		pull(a, true);
		// After the switch, a refresh goes back to 10 rows and the next pull gives 11 again.
		// Loading the types therefore did not disturb the announcements' paging.
		waitFor("page 1 again", () -> annos.getAdapter().getCount() == 10);
		pull(a, false);
		waitFor("page 2 again", () -> annos.getAdapter().getCount() == 11);
		assertEquals(3, types.getAdapter().getCount());

		segments.getChildAt(0).performClick();
		shadowOf(types).performItemClick(0);
		Intent it = shadowOf(a).getNextStartedActivity();
		// The first type's alias goes to MyMsgViewActivity, which titles itself 系统消息 from it.
		assertEquals("system", it.getStringExtra("msg_alias"));
		MyMsgViewActivity m = Robolectric.buildActivity(MyMsgViewActivity.class, it).setup().get();
		final ListView msgs = (ListView) m.findViewById(R.id.content_view);
		waitFor("messages", () -> msgs.getChildCount() > 0);
		assertEquals("系统消息", ((TextView) m.findViewById(R.id.top_title)).getText().toString());
		assertEquals(10, msgs.getAdapter().getCount());
		assertTrue(texts(msgs).contains("年末狂欢"));
		pull(m, false);
		waitFor("page 2", () -> msgs.getAdapter().getCount() == 11);
	}

	@Test
	public void aPageAfterAFailedFirstStartsTheListAndAFailedPageIsAskedAgain() throws Exception {
		Server.Handler lists = breakCall("anno/lists");
		MyAnnounceMsgActivity a = Robolectric.buildActivity(MyAnnounceMsgActivity.class).setup().get();
		waitForFailure();
		server.route("anno/lists", lists);
		final ListView annos = (ListView) a.findViewById(R.id.content_view);
		pull(a, false);
		// With page 1 failed, the pull loads page 2 alone, which holds only the 11th announcement.
		waitFor("page 2", () -> annos.getAdapter() != null && annos.getAdapter().getCount() == 1);

		breakCall("anno/lists");
		ShadowToast.reset();
		pull(a, false);
		waitForFailure();
		// The failed pull leaves Apps.Page at 2, the page last received, so the failed page is
		// asked for again on the next pull.
		assertEquals(2, Apps.Page);
	}

	@Test
	public void failedMessageTypesAreToldAndAskedAgain() throws Exception {
		login(1);
		breakCall("msg/type");
		MyAnnounceMsgActivity a = Robolectric.buildActivity(MyAnnounceMsgActivity.class).setup().get();
		final ListView annos = (ListView) a.findViewById(R.id.content_view);
		waitFor("announcements", () -> annos.getChildCount() > 0);
		ViewGroup segments = (ViewGroup) a.findViewById(R.id.segment_control);
		segments.getChildAt(0).performClick();
		waitForFailure();
		Dialog first = ShadowDialog.getLatestDialog();
		segments.getChildAt(1).performClick();
		segments.getChildAt(0).performClick();
		// A different latest dialog after leaving and returning means the types were requested
		// again, rather than the earlier failure being kept.
		assertNotSame(first, ShadowDialog.getLatestDialog());
	}
}
