/*
 * Opens ShippingAddressAddActivity as an edit of user 1's address, passed in as extras, and saves
 * it twice. The first save goes to a broken user/address route. The second gets an HTML page
 * instead of the expected reply, which must toast 数据错误，请稍后重试, close the dialog and leave the
 * editor open.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Reply;

public class ShippingAddressAddActivityTest extends ServerTestCase {

	@Test
	public void aFailedOrUnreadableSaveClosesTheDialogAndSaysSo() throws Exception {
		login(1);
		ShippingAddressAddActivity e = Robolectric.buildActivity(ShippingAddressAddActivity.class, new Intent()
				.putExtra("new_type", 1).putExtra("new_id", "1").putExtra("new_name", "张三")
				.putExtra("new_phone", "13800138000").putExtra("new_city", "深圳市")
				.putExtra("new_area", "南山区").putExtra("new_address", "科技园路1号")).setup().get();
		breakCall("user/address");
		e.findViewById(R.id.shipping_address_new_content_btn_save).performClick();
		waitForFailure();

		// From here on the route answers with a page that is not the expected data format.
		server.route("user/address", r -> Reply.html("<html><body>维护中</body></html>"));
		e.findViewById(R.id.shipping_address_new_content_btn_save).performClick();
		waitFor("the unreadable reply", () -> "数据错误，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A save that cannot be read does not close the editor, so the user can try again.
		assertFalse(e.isFinishing());
	}
}
