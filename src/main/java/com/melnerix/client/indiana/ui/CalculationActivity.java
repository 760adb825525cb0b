/*
 * Shows how the winning number of one issue was derived. onCreate first binds the five text views,
 * then reads the gid and vid extras and sends one signed GET. On success the response fills the
 * views from its data object; for any other state the server's msg is shown where the result would
 * go.
 */
package com.melnerix.client.indiana.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.apps.BaseActivity;
import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.imp.HttpDoI;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计算详情: 商品详情"上期揭晓"栏那一期的幸运号码 = 10000001 + 时间总和 % 总需人次
 */
public class CalculationActivity extends BaseActivity {

	private static final String TAG = "CalculationActivity";
	/**
	 * Kept only so initData can read the launch extras.
	 */
	private Intent it;

	private String goods_gid;	// 商品ID
	private String goods_vid;	// 期号ID

	private TextView txtCalcMsg;		// 未揭晓提示
	private TextView txtGoodsName;		// 【第N期】商品名
	private TextView txtSum;			// 时间总和
	private TextView txtCount;			// 总需人次
	private TextView txtResult;			// 计算结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculation);
		initView();
		// initData must run after initView, because the response handler writes into the views
		// that initView looks up.
		initData();
	}

	private void initData() {
		it = getIntent();
		goods_gid = it.getStringExtra("gid");
		goods_vid = it.getStringExtra("vid");
		doCalc(goods_gid, goods_vid);
	}

	private void initView() {
		txtCalcMsg = (TextView) findViewById(R.id.calculation_content_msg_txt);
		txtGoodsName = (TextView) findViewById(R.id.calculation_content_goods_name);
		txtSum = (TextView) findViewById(R.id.calculation_content_sum);
		txtCount = (TextView) findViewById(R.id.calculation_content_count);
		txtResult = (TextView) findViewById(R.id.calculation_content_result);
	}

	/**
	 * 获取 gid/vid 上一期 (详情页"上期揭晓"栏所示) 的计算数据
	 */
	private void doCalc(String gid, String vid) {
		RequestQueue requestQueue = MyApplication.requestQueue;
		HttpDoI hd = new HttpDoI();
		// 同一组签名参数 (appkey, gid, vid)
		Map<String, String> hm = hd.getHttpShopGoodsView(gid, vid);

		// Only the signature entry of the map goes into the URL; gid, vid and appkey are appended
		// as plain query values, in that order.
		String JSONDataUrl = I.URLModuleShop + I.URLShopCalc + "?gid=" + gid + "&vid=" + vid + "&appkey=" + I.appkey + "&signature=" + hm.get("signature");
		Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
		// Not indeterminate and cancelable, so the back key can close it while the request is
		// still pending.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, response.toString());
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					// getInt and getString throw JSONException when a key is missing, which lands
					// in the catch below and skips the rest of this block.
					int state = jsonObject.getInt("state");
					String msg = jsonObject.getString("msg");
					// 1 is the only success state; any other value shows msg instead of the
					// figures.
					if (state == 1) {
						txtCalcMsg.setVisibility(View.GONE);
						loadCalcData(jsonObject.getJSONObject("data"));
					} else {
						// 第1期没有上期
						txtCalcMsg.setVisibility(View.VISIBLE);
						txtCalcMsg.setText(msg);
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
			public void onErrorResponse(VolleyError volleyError) {
				Log.e("aaa", volleyError.toString());
			}
		});
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Fills the title, sum, count and formula line from data. Each getString throws JSONException
	 * if its key is absent, and the exception passes to the caller's catch.
	 */
	private void loadCalcData(JSONObject data) throws JSONException {
		txtGoodsName.setText("【第" + data.getString("vid") + "期】" + data.getString("goods_name"));
		txtSum.setText(data.getString("sum"));
		txtCount.setText(data.getString("count"));
		// Nothing is computed here; every figure is shown as the server sent it. Example: sum
		// 123456 and count 100 give 123456 % 100 = 56, and 10000001 + 56 = 10000057, so the line
		// reads "10000001 + 123456 % 100 = 10000057".
		txtResult.setText("10000001 + " + data.getString("sum") + " % " + data.getString("count") + " = " + data.getString("number"));
	}

	public void OnBack(View v) {
		// Calling overridePendingTransition after finish sets the fade used when this screen
		// closes.
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
