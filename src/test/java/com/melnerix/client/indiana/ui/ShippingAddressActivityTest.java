/*
 * Tests ShippingAddressActivity with the stub address route. User 1's seeded address is shown,
 * edited through ShippingAddressAddActivity, and shown again once the editor's result is handed
 * back. User 2 has no address, sees the empty message and adds one, after which the top-right
 * action reads 编辑. A broken user/address load must end in the base class's failure check.
 */
package com.melnerix.client.indiana.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShippingAddressActivityTest extends ServerTestCase {

	@Test
	public void viewsAndEditsTheAddress() throws Exception {
		login(1);
		ShippingAddressActivity a = Robolectric.buildActivity(ShippingAddressActivity.class).setup().get();
		waitForText(a, "广东省深圳市南山区科技园路1号");
		waitForText(a, "张三");
		a.findViewById(R.id.rl_top_right).performClick();	// 编辑
		Intent it = shadowOf(a).getNextStartedActivity();
		ShippingAddressAddActivity e = Robolectric.buildActivity(ShippingAddressAddActivity.class, it).setup().get();
		// The editor opens filled with the stored street.
		assertEquals("科技园路1号", text(e, R.id.shipping_address_new_content_lay2_ship_add_edit));
		((EditText) e.findViewById(R.id.shipping_address_new_content_lay2_ship_city_edit)).setText("成都市");
		((EditText) e.findViewById(R.id.shipping_address_new_content_lay2_ship_add_edit)).setText("科技园路2号");
		save(e);
		// The two activities are built separately, so the test passes the editor's result code to
		// the list itself, which makes the list reload.
		shadowOf(a).receiveResult(it, shadowOf(e).getResultCode(), null);
		// the app sends no province, so none is kept
		waitForText(a, "成都市南山区科技园路2号");
		assertFalse(texts(a.getWindow().getDecorView()).contains("广东省"));
	}

	@Test
	public void addsAnAddressAndShowsIt() throws Exception {
		login(2);
		ShippingAddressActivity a = Robolectric.buildActivity(ShippingAddressActivity.class).setup().get();
		// User 2 has no seeded address, so the empty-state prompt is shown.
		waitForText(a, "暂无收货地址，请点击右上角新增");
		a.findViewById(R.id.rl_top_right).performClick();	// 新增
		Intent it = shadowOf(a).getNextStartedActivity();
		ShippingAddressAddActivity e = Robolectric.buildActivity(ShippingAddressAddActivity.class, it).setup().get();
		((EditText) e.findViewById(R.id.shipping_address_new_content_lay2_ship_name_edit)).setText("小明");
		((EditText) e.findViewById(R.id.shipping_address_new_content_lay2_ship_phone_edit)).setText("13800138001");
		((EditText) e.findViewById(R.id.shipping_address_new_content_lay2_ship_city_edit)).setText("北京市");
		((EditText) e.findViewById(R.id.shipping_address_new_content_lay2_ship_area_edit)).setText("海淀区");
		((EditText) e.findViewById(R.id.shipping_address_new_content_lay2_ship_add_edit)).setText("中关村1号");
		save(e);
		shadowOf(a).receiveResult(it, shadowOf(e).getResultCode(), null);
		waitForText(a, "北京市海淀区中关村1号");
		// Once an address exists, the top-right action changes from 新增 to 编辑.
		waitForText(a, "编辑");
	}

	private void save(final ShippingAddressAddActivity e) throws Exception {
		e.findViewById(R.id.shipping_address_new_content_btn_save).performClick();
		// Returns only after the editor has finished.
		waitFor("the save", () -> e.isFinishing());
	}

	private static String text(ShippingAddressAddActivity e, int id) {
		return ((EditText) e.findViewById(id)).getText().toString();
	}

	@Test
	public void aFailedLoadClosesTheDialogAndSaysSo() throws Exception {
		login(1);
		breakCall("user/address");
		Robolectric.buildActivity(ShippingAddressActivity.class).setup();
		waitForFailure();
	}
}
