/*
 * Lists the numbers the signed-in user holds in each issue. On create it checks the stored token:
 * an empty token or a past expiry opens the login screen and closes this one, otherwise it sends
 * one GET carrying the token. A success state fills the list through a SimpleAdapter; any other
 * state shows the server's msg in the message view.
 */
package com.melnerix.client.indiana.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的幸运号码: 当前用户每一期持有的号码 (商品名, 第N期, 号码)
 */
public class MyLuckyNumberActivity extends BaseActivity {

	private static final String TAG = "MyLuckyNumberActivity";
	/**
	 * Reused only to start the login screen.
	 */
	private Intent it;

	private TextView txtLuckyMsg;	// 无数据提示
	private ListView listLuckyNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_lucky_number);
		initView();
		initData();
	}

	private void initData() {
		refreshView();
	}

	private void initView() {
		txtLuckyMsg = (TextView) findViewById(R.id.lucky_number_content_msg_txt);
		listLuckyNumber = (ListView) findViewById(R.id.lucky_number_content_list);
	}

	/**
	 * 未登录或 token 过期时去登录
	 */
	private void refreshView() {
		String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
		// An empty string is the default when no token was ever stored. The next check passes only
		// while the stored expiry is later than the current time.
		if (oldTk.equals("")) {
			T.showShort(getApplicationContext(), "请先登录");
			goToLogin();
		} else if (TokenExpiresUtils.compareDate(getApplicationContext())) {
			Log.d(TAG, "已登录");
			doLuckyNumber(oldTk);
		} else {
			T.showShort(getApplicationContext(), "用户登录时间过期，请重新登录");
			Log.v(TAG, "当前token过期，请重新登录");
			goToLogin();
		}
	}

	private void goToLogin() {
		// Started from the application context, with a fade in and out.
		it = new Intent(getApplicationContext(), LoginActivity.class);
		startActivity(it);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		// 登录后回到夺宝记录, 再点"查看幸运号码"即可
		finish();
	}

	/**
	 * 获取幸运号码
	 */
	private void doLuckyNumber(String token) {
		RequestQueue requestQueue = MyApplication.requestQueue;
		// The token is the only parameter and goes in the query string.
		String JSONDataUrl = I.URLModuleUser + I.URLMyLuckyNumber + "?token=" + token;
		// Logs only the base path, without the token query.
		Log.v(TAG, "JSONDataUrl=" + I.URLModuleUser + I.URLMyLuckyNumber);
		final ProgressDialog progressDialog = ProgressDialog.show(MyLuckyNumberActivity.this, "请稍后...", "正在获取中...", false, true);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, response.toString());
						try {
							JSONObject jsonObject = new JSONObject(response.toString());
							int state = jsonObject.getInt("state");
							String msg = jsonObject.getString("msg");
							if (state == 1) {
								txtLuckyMsg.setVisibility(View.GONE);
								// data must be an array here; an object or a missing key throws
								// JSONException into the catch below.
								loadLuckyNumberData(jsonObject.getJSONArray("data"));
							} else {
								txtLuckyMsg.setVisibility(View.VISIBLE);
								txtLuckyMsg.setText(msg);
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

	/**
	 * 每期一行: 【第N期】商品名, 状态, 我的号码
	 */
	private void loadLuckyNumberData(JSONArray data) throws JSONException {
		// Sized to the row count. An empty array gives an empty list, and the message view is
		// already hidden.
		List<Map<String, String>> items = new ArrayList<Map<String, String>>(data.length());
		for (int i = 0; i < data.length(); i++) {
			JSONObject row = data.getJSONObject(i);
			Map<String, String> item = new HashMap<String, String>();
			item.put("title", "【第" + row.getString("vid") + "期】" + row.getString("goods_name"));
			// 1 进行中, 2 已揭晓
			String status = "本期参与" + row.getString("num") + "人次";
			// Compared as text, so only "2" counts as revealed and every other value shows as in
			// progress. Example: vid 3, goods_name X, num 2, status "2", number N gives the title
			// "【第3期】X" and the status "本期参与2人次，已揭晓，幸运号码：N".
			if (row.getString("status").equals("2")) {
				status = status + "，已揭晓，幸运号码：" + row.getString("number");
			} else {
				status = status + "，进行中";
			}
			item.put("status", status);
			// codes is shown whole, as the server sent it.
			item.put("codes", "我的号码：" + row.getString("codes"));
			items.add(item);
		}
		// The key array and the id array pair up by position: title, status and codes go to the
		// three TextViews in that order.
		SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.list_item_lucky_number,
				new String[]{"title", "status", "codes"},
				new int[]{R.id.item_lucky_number_title, R.id.item_lucky_number_status, R.id.item_lucky_number_codes});
		listLuckyNumber.setAdapter(adapter);
	}

	public void OnBack(View v) {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
