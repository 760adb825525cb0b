/*
 * Shows a paged list of Red records fetched with status "0". It can also act as a picker that
 * returns the chosen record to the calling activity. Loading follows the same path as the "1"
 * list: refreshView checks the token, doRedUse sends a Volley GET, packetRed appends to
 * redListData, and loadRedListData feeds the adapter. initData reads the "red_use" extra from the
 * hosting activity's intent. When that flag is 1, tapping a row sets result code 301 with the
 * record's value and id and finishes the activity. The page field and redListData are shared by
 * the pull listeners, the asynchronous callbacks and the click handler.
 */
package com.melnerix.client.indiana.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.adapter.VolleyListAdapter;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.entity.Red;
import com.melnerix.client.indiana.entity.VolleyItem;
import com.melnerix.client.indiana.listener.MyListener;
import com.melnerix.client.indiana.utils.SharedPreferencesUtils;
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.utils.TokenExpiresUtils;
import com.melnerix.client.indiana.views.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRedUse extends Fragment {

	private String TAG = "FragmentRedUse";
	private TextView txtRedUseMsg;
	private ListView listRedUseList;
	private RequestQueue mQueue;
	private VolleyListAdapter mAdapter;
	private List<Red> redListData = new ArrayList<Red>();
	/**
	 * First holds the hosting activity's intent, then is replaced by the result intent when a row
	 * is picked.
	 */
	private Intent it;
	private String useCanRed;
	private int useCanRedId;
	/**
	 * Sent as the status query parameter of every request from this fragment.
	 */
	private String sStatus = "0";
	/**
	 * One-based page number. Load-more raises it, refresh resets it, and an empty later page or a
	 * network error lowers it.
	 */
	private int page = 1;
	/**
	 * Set from the "red_use" intent extra, defaulting to 0. Only the value 1 makes row taps return
	 * a result.
	 */
	private int redUseFlag = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_red_use, null);
		initView(view);
		// initView runs first, so the list and message views exist before any callback writes to
		// them.
		initData();
		return view;
	}

	private void initData() {
		it = getActivity().getIntent();
		// The default of 0 applies when the extra is absent, so the picker stays off unless the
		// caller sets it to 1.
		redUseFlag = it.getIntExtra("red_use", 0);
		Log.v(TAG, "redUseFlag=" + redUseFlag);
		page = 1;
		refreshView();
	}

	private void setData() {
		Apps.volleyImgFlag = 8;
		ArrayList<VolleyItem> listData = new ArrayList<VolleyItem>(5);
		for (int i = 0; i < 5; i++) {
			VolleyItem item = new VolleyItem();
			item.setRedOldMoney("25");
			item.setRedOldTiTle("商家赠送红包");
			item.setRedOldTime("有效期:2015.11.21-2015.12.26");
			item.setRedOldArea("(全场通用)");
			listData.add(item);
		}
		// Chooses between a new adapter and notifyDataSetChanged by the shared Apps.Page, not by
		// this fragment's page field.
		if (Apps.Page == 1) {
			mAdapter = new VolleyListAdapter(getActivity(), mQueue, listData); // 设置数据，并刷新页面
			listRedUseList.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged(listData);
		}
	}

	private void refreshView() {
		String oldTk = SharedPreferencesUtils
				.getParam(getActivity(), Apps.APP_TOKEN, "").toString();
		// An empty token, the default when none is stored, shows a toast and sends no request.
		if (oldTk.equals("")) {
			T.showShort(getActivity(), "请先登录");
		} else if (TokenExpiresUtils.compareDate(getActivity())) {
			Log.d(TAG, "已登录");
			doRedUse(oldTk, sStatus);

		} else {
			T.showShort(getActivity(), "用户登录时间过期，请重新登录");
			Log.v(TAG, "当前token过期，请重新登录");
		}
	}

	private void doRedUse(String token, String status) {
		RequestQueue requestQueue = MyApplication.requestQueue;
		// For example, page 2 with status "0" appends "&token=<token>&page=2&status=0" to the base
		// URL.
		String JSONDataUrl = I.URLModuleUser + I.URLMyRed + "&token=" + token
				+ "&page=" + page + "&status=" + status;
		Log.v(TAG, "JSONDataUrl="
				+ JSONDataUrl.replace("&token=" + token, "&token=***"));
		final ProgressDialog progressDialog = ProgressDialog.show(
				this.getActivity(), "请稍后...", "正在获取中...", false, true); // 显示进度条
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, JSONDataUrl, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Skips all UI work when the fragment has left its activity before the
						// response arrives.
						if (getActivity() == null) {
							return;
						}
						Log.e(TAG, response.toString());
						try {
							JSONObject jsonObject = new JSONObject(response
									.toString());

							int state = jsonObject.getInt("state");
							String data = jsonObject.getString("data");
							String msg = jsonObject.getString("msg");

							// State 0 on page 1 shows the server message. On a later page, page is
							// lowered so the next load-more retries the same number, for example 3
							// back to 2.
							if (state == 0 && page == 1) {
								txtRedUseMsg.setVisibility(View.VISIBLE);
								txtRedUseMsg.setText(msg);
							} else if (state == 0 && page != 1) {
								txtRedUseMsg.setVisibility(View.GONE);
								page--;
							} else {
								if (page == 1) { // 首次进入或刷新
									redListData.clear();
								}

								txtRedUseMsg.setVisibility(View.GONE);

								packetRed(data);
							}
							// 数据下载完成,隐藏进度条
							if (progressDialog.isShowing()
									&& progressDialog != null) {
								progressDialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (getActivity() == null) {
							return;
						}
						Log.e("aaa", arg0.toString());
						progressDialog.dismiss();
						// Reverts the load-more increment so a retry asks for the same page; page
						// 1 stays as it is.
						if (page != 1) {
							page--;
						}
						T.showShort(getActivity(), "网络错误，请稍后重试");
					}
				});

		requestQueue.add(jsonObjectRequest);
	}

	private void packetRed(String data) {
		try {
			JSONArray jsonArrays = new JSONArray(data);

			// Any element missing one of these keys throws, ending the loop without refreshing the
			// adapter; records parsed before it remain in redListData.
			for (int i = 0; i < jsonArrays.length(); i++) {
				JSONObject jsonObject = jsonArrays.getJSONObject(i);
				String id = jsonObject.getString("id");
				String hbId = jsonObject.getString("hb_id");
				String title = jsonObject.getString("title");
				String intro = jsonObject.getString("intro");
				String value = jsonObject.getString("value");
				String expiry = jsonObject.getString("endtime");
				String status = jsonObject.getString("status");
				Red red = new Red(id, title, intro, value, status, "", "",
						hbId, expiry);
				redListData.add(red);
				Log.d(TAG, "红包第" + i + "条：" + redListData.get(i).toString());
			}
			loadRedListData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loadRedListData() {
		Apps.volleyImgFlag = 8;
		// Converts every accumulated record, in list order, so row positions match indexes in
		// redListData.
		ArrayList<VolleyItem> listData = new ArrayList<VolleyItem>(
				redListData.size());
		for (int i = 0; i < redListData.size(); i++) {
			VolleyItem item = new VolleyItem();
			item.setRedOldMoney(redListData.get(i).getValue());
			item.setRedOldTiTle(redListData.get(i).getTitle());
			item.setRedOldTime(redListData.get(i).getExpiry());
			item.setRedOldArea(redListData.get(i).getIntro());
			listData.add(item);
		}
		// With page other than 1, notifyDataSetChanged uses the adapter that an earlier page 1
		// load made; with none, this page makes it.
		if (page == 1 || mAdapter == null) {
			mAdapter = new VolleyListAdapter(getActivity(), mQueue, listData); // 设置数据，并刷新页面
			listRedUseList.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged(listData);
		}
	}

	private void initView(View v) {
		txtRedUseMsg = (TextView) v
				.findViewById(R.id.fg_red_use_content_msg_txt);
		listRedUseList = (ListView) v.findViewById(R.id.content_view);
		PullToRefreshLayout ptrl = (PullToRefreshLayout) v
				.findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(new MyListener() {
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				super.onLoadMore(pullToRefreshLayout);
				// Raised before refreshView so the request asks for the next page.
				page++;
				refreshView();

			}

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				super.onRefresh(pullToRefreshLayout);
				// Page 1 makes the response clear redListData before appending.
				page = 1;
				refreshView();
			}
		});

		listRedUseList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						return false;
					}
				});

		listRedUseList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes redListData directly, which works because the
						// adapter rows were built from that list in the same order.
						if (redUseFlag == 1) {
							useCanRed = redListData.get(position).getValue();
							// Integer.valueOf throws NumberFormatException when the id string is
							// not a decimal integer.
							useCanRedId = Integer.valueOf(redListData.get(
									position).getId());
							Log.v(TAG, "可使用红包" + useCanRed + useCanRedId);
							it = new Intent();
							it.putExtra("wallet", useCanRed);
							it.putExtra("redid", useCanRedId);
							// The caller receives code 301 with "wallet" holding the value string
							// and "redid" holding the int id. The activity is then finished with a
							// fade transition.
							getActivity().setResult(301, it);
							getActivity().finish();
							getActivity().overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
						} else {
							Log.v(TAG, "不能使用红包");
						}
					}
				});

	}
}
