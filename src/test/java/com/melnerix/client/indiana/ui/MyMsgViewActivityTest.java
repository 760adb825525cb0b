/*
 * Drives MyMsgViewActivity, opened with a message type and alias, against the stub server from
 * ServerTestCase. Opened before login, it starts LoginActivity. After login(1), a pull with false
 * loads a one-row page into content_view. The test then breaks the msg/lists route, pulls again
 * and waits for the failure.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ServerTestCase;
import com.melnerix.client.indiana.apps.Apps;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyMsgViewActivityTest extends ServerTestCase {

	@Test
	public void aPageAfterLoggingInStartsTheListAndAFailedPageIsAskedAgain() throws Exception {
		Intent it = new Intent(context(), MyMsgViewActivity.class).putExtra("msg_type", "系统消息").putExtra("msg_alias", "system");
		MyMsgViewActivity m = Robolectric.buildActivity(MyMsgViewActivity.class, it).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		login(1);
		final ListView msgs = (ListView) m.findViewById(R.id.content_view);
		pull(m, false);
		waitFor("page 2", () -> msgs.getAdapter() != null && msgs.getAdapter().getCount() == 1);

		breakCall("msg/lists");
		pull(m, false);
		waitForFailure();
		// The shared Apps.Page counter still reads 2 after the broken call, so the failed request
		// did not move it on.
		assertEquals(2, Apps.Page);
	}
}
