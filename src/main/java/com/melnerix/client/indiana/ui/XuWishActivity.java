/*
 * Lets a signed-in user pick goods for a new wish, add a message and submit it. Tapping the pick
 * area starts a goods-selection screen for a result. onActivityResult stores the returned gid,
 * shows the title, price and image, swaps the pick area for the preview and enables the submit
 * button. Submitting checks the saved token: with no token or an expired one, the user goes to
 * login. Otherwise, once a gid is set, the gid and message are POSTed with the token in the query
 * string, and the screen closes when the server answers state 1.
 */
package com.melnerix.client.indiana.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.apps.BaseActivity;
import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.imp.HttpDoI;
import com.melnerix.client.indiana.utils.SharedPreferencesUtils;
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.utils.TokenExpiresUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 许愿
 */
public class XuWishActivity extends BaseActivity {

	private String TAG = "XuWishActivity";

	/**
	 * The pick area is hidden and the preview area shown once a selection result arrives.
	 */
	private RelativeLayout laySelectWish, layShowWish;

	private Button btnAddWish;
	private EditText editWishMessage;
	private ImageView imgWishPhoto;
	private TextView txtWishTitle, txtWishPrice;

	/**
	 * An empty wishGid means no goods have been chosen yet; submitWish refuses to submit until
	 * onActivityResult fills it in.
	 */
	private String wishGid = "", wishMessage = "";
	private Intent it;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wish_xu);
		initView();
		initData();
	}

	private void initData() {
	}

	private void initView() {

		laySelectWish = (RelativeLayout) findViewById(R.id.xu_wish_content_lay1_rl3);
		// One listener class serves both the pick area and the submit button, telling them apart
		// by view id.
		laySelectWish.setOnClickListener(new MyClickListener());

		layShowWish = (RelativeLayout) findViewById(R.id.xu_wish_content_lay1_rl2);

		btnAddWish = (Button) findViewById(R.id.xu_wish_content_submit);
		btnAddWish.setOnClickListener(new MyClickListener());

		editWishMessage = (EditText) findViewById(R.id.xu_wish_content_lay2_message_edit);

		imgWishPhoto = (ImageView) findViewById(R.id.xu_wish_content_lay1_rl2_img);
		txtWishTitle = (TextView) findViewById(R.id.xu_wish_content_lay1_rl2_title);
		txtWishPrice = (TextView) findViewById(R.id.xu_wish_content_lay1_rl2_Money);

	}

	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.xu_wish_content_lay1_rl3:
					it = new Intent(getApplicationContext(),
							SelectGoodsGidActivity.class);
					// 401 is used here as the request code, while onActivityResult switches on
					// the result code; the selection screen therefore has to return 401 as its
					// result code for the choice to be applied.
					startActivityForResult(it, 401);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					T.showShort(getApplicationContext(), "选择心愿");
					break;
				case R.id.xu_wish_content_submit:
					submitWish();
					break;
			}

		}
	}
	private void submitWish() {
		// The preference defaults to "", so a user who never logged in lands in the first branch.
		String oldTk = SharedPreferencesUtils.getParam(
				getApplicationContext(), Apps.APP_TOKEN, "").toString();
		if (oldTk.equals("")) {
			it = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(it);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} else if (TokenExpiresUtils.compareDate(getApplicationContext())) {
			// The token value itself is kept out of the log.
			Log.d(TAG, "当前token：***");

			// The message is read at submit time and sent even when it is empty; only the goods
			// choice is required.
			wishMessage = editWishMessage.getText().toString();
			if (wishGid.equals("")) {
				T.showShort(getApplicationContext(), "先请选择商品");
			} else {
				doWishAdd(oldTk, wishGid, wishMessage);
			}
		} else {
			it = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(it);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			Log.v(TAG, "当前token过期，请重新登录");
		}
	}

	/**
	 * 添加心愿提交
	 *
	 * @param tk
	 * @param gid
	 */
	private void doWishAdd(final String tk, final String gid, final String message) {

		RequestQueue requestQueue = MyApplication.requestQueue;
System.out.println("url="+				I.URLModuleWish + I.URLWishADD);
		final ProgressDialog progressDialog;
		progressDialog = ProgressDialog.show(XuWishActivity.this, "请稍后...",
				"正在提交中...", false, true);

		// The token travels in the URL, while gid and message go in the form body that getParams
		// supplies.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				I.URLModuleWish + I.URLWishADD + "?token=" + tk,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, "response -> " + response);
						try {
							JSONObject jo = new JSONObject(response);
							final int stateCode = jo.getInt("state");
							// The value is read only so that a response without a "data" field
							// throws JSONException, which the catch below reports as a failure.
							jo.getString("data");
							final String msg = jo.getString("msg");
							// The dialog is closed before the state is checked, so neither outcome
							// leaves it on screen.
							if (progressDialog.isShowing() && progressDialog != null) {
								progressDialog.dismiss();
							}
							// State 1 is success: the screen closes and returns to the caller.
							// WishWallActivity reloads its list in onRestart, so a new wish can
							// show up there.
							if (stateCode == 1) {
								T.showShort(getApplicationContext(), msg);
								overridePendingTransition(android.R.anim.fade_in,
										android.R.anim.fade_out);
								finish();
							} else {
								T.showShort(getApplicationContext(), msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							progressDialog.dismiss();
							T.showShort(getApplicationContext(), "数据错误，请稍后重试");
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						progressDialog.dismiss();
						T.showShort(getApplicationContext(), "网络错误，请稍后重试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {

				HttpDoI hpd = new HttpDoI();
				// Volley calls this when it builds the POST body; gid and message are the final
				// values captured when doWishAdd was called.
				return hpd.getHttpWishAdd(gid, message);
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * 接收返回的选择心愿
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case 401:
				// When the result code is 401, the returned intent must carry extras, because data
				// and b are used without a null check.
				Bundle b = data.getExtras();
				// String.valueOf turns a missing gid into the non-empty text "null", which would
				// get past the empty check in submitWish.
				wishGid = String.valueOf(b.getString("gid"));
				Log.v(TAG, "wishGid=" + wishGid);
				// The price is shown with a ￥ prefix; a missing price would appear as the text
				// null.
				txtWishPrice.setText("￥ " + b.getString("goods_price"));
				txtWishTitle.setText(b.getString("goods_title"));
				// The image loads through the shared Universal Image Loader instance, using the
				// display options in Apps.options.
				ImageLoader.getInstance().displayImage(b.getString("goods_img"), imgWishPhoto, Apps.options);
				layShowWish.setVisibility(View.VISIBLE);
				laySelectWish.setVisibility(View.GONE);
				// The submit button is made clickable, enabled and restyled in this one place,
				// after a goods choice has been applied.
				btnAddWish.setClickable(true);
				btnAddWish.setEnabled(true);
				btnAddWish.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_style));
				btnAddWish.setBackgroundResource(R.drawable.button_red_style);
				break;
		}
	}

	public void OnBack(View view) {
		// Closing the screen drops any choice made here; the wall screen reloads from page 1 when
		// it comes back into view.
		finish();
	}

}
