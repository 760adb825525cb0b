/*
 * Shows the signed-in user's avatar, nickname and mobile, and opens the two edit screens. Loading
 * runs in onResume rather than onCreate, so it happens on first display and again each time an
 * edit screen closes. refreshView checks the stored token, doMyShow sends a GET with it, and
 * loadUserData parses the data string and fills the views.
 */
package com.melnerix.client.indiana.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.apps.BaseActivity;
import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.utils.SharedPreferencesUtils;
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.utils.TokenExpiresUtils;
import com.melnerix.client.indiana.views.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料: 头像, 昵称, 手机号; 可进入修改昵称和修改手机号.
 * 每次回到本界面都重新获取, 修改后的昵称即可显示.
 */
public class MySelfActivity extends BaseActivity {

	private static final String TAG = "MySelfActivity";
	/**
	 * Reused for both edit screens.
	 */
	private Intent it;

	private CircleImageView imgUserPhoto;	// 头像
	private TextView txtNickName;			// 昵称
	private TextView txtMobile;				// 手机号
	private RelativeLayout layNickName;		// 修改昵称
	private RelativeLayout layMobile;		// 修改手机号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_self);
		initView();
		initData();
	}

	/**
	 * Left empty because onResume always follows onCreate; loading here as well would fetch twice
	 * on first display.
	 */
	private void initData() {
		// 数据在 onResume 中加载
	}

	private void initView() {
		imgUserPhoto = (CircleImageView) findViewById(R.id.my_self_content_photo);
		txtNickName = (TextView) findViewById(R.id.my_self_content_nickname);
		txtMobile = (TextView) findViewById(R.id.my_self_content_mobile);
		layNickName = (RelativeLayout) findViewById(R.id.my_self_content_lay_nickname);
		layNickName.setOnClickListener(new MyClickListener());
		layMobile = (RelativeLayout) findViewById(R.id.my_self_content_lay_mobile);
		layMobile.setOnClickListener(new MyClickListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshView();
	}

	private void refreshView() {
		String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
		// A missing or expired token only shows a toast here, with no redirect to login, so the
		// screen stays open with its fields unfilled. The next check passes only while the stored
		// expiry is later than the current time.
		if (oldTk.equals("")) {
			T.showShort(getApplicationContext(), "请先登录");
		} else if (TokenExpiresUtils.compareDate(getApplicationContext())) {
			Log.d(TAG, "已登录");
			doMyShow(oldTk);
		} else {
			T.showShort(getApplicationContext(), "用户登录时间过期，请重新登录");
			Log.v(TAG, "当前token过期，请重新登录");
		}
	}

	/**
	 * 获取个人资料
	 */
	private void doMyShow(String oldTk) {
		RequestQueue requestQueue = MyApplication.requestQueue;
		String JSONDataUrl = I.URLModuleUser + I.URLMyShow + "?token=" + oldTk;
		// Logs the base path only, not the token.
		Log.v(TAG, I.URLModuleUser + I.URLMyShow);
		// Cancelable and not indeterminate. Because onResume runs on every return, each return
		// shows a new dialog as well.
		final ProgressDialog progressDialog = ProgressDialog.show(MySelfActivity.this, "请稍后...", "正在获取中...", false, true);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, response.toString());
						try {
							JSONObject object = new JSONObject(response.toString());
							int state = object.getInt("state");
							// data is read as a string and parsed again in loadUserData. A missing
							// data key throws here, before msg is read, even when the state is a
							// failure.
							String data = object.getString("data");
							String msg = object.getString("msg");
							if (state == 1) {
								loadUserData(data);
							} else {
								T.showShort(getApplicationContext(), msg);
							}
							if (progressDialog.isShowing() && progressDialog != null) {
								progressDialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("aaa", error.toString());
			}
		});
		requestQueue.add(jsonObjectRequest);
	}

	/** 显示头像, 昵称和手机号 */
	private void loadUserData(String data) throws JSONException {
		// Each getString throws JSONException if its key is absent, and the exception reaches the
		// response handler's catch.
		JSONObject jsonObject = new JSONObject(data);
		String avatar = jsonObject.getString("avatar");
		String nickname = jsonObject.getString("nickname");
		String mobile = jsonObject.getString("mobile");
		txtNickName.setText(nickname);
		txtMobile.setText(mobile);
		// An empty avatar skips the load, so the view keeps whatever image it already shows.
		if (!avatar.equals("")) {
			ImageLoader.getInstance().displayImage(avatar, imgUserPhoto, Apps.options);
		}
	}

	/**
	 * Both targets start from the application context with a fade. This screen stays open
	 * underneath, so onResume refreshes it on return.
	 */
	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.my_self_content_lay_nickname:		// 修改昵称
					it = new Intent(getApplicationContext(), AlterUserNameActivity.class);
					startActivity(it);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					break;
				case R.id.my_self_content_lay_mobile:		// 修改手机号
					it = new Intent(getApplicationContext(), AlterPhoneActivity.class);
					startActivity(it);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					break;
				default:
					break;
			}
		}
	}

	public void OnBack(View v) {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
