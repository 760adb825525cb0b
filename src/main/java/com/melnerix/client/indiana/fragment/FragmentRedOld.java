/*
 * Shows a paged list of Red records, fetched with the stored login token and status "1", inside a
 * pull-to-refresh list. onCreateView finds the views and then loads page 1. Pull-to-refresh resets
 * page to 1 and load-more raises it; both go through refreshView, which checks the token and calls
 * doRedOld. doRedOld sends a Volley GET whose callback does one of three things: shows the server
 * message, undoes a load-more, or passes the data array to packetRed. packetRed appends the parsed
 * records to redListData, and loadRedListData turns the whole list into VolleyItem rows for the
 * adapter.
 */
package com.melnerix.client.indiana.fragment;

import android.app.ProgressDialog;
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

public class FragmentRedOld extends Fragment {

	private String TAG = "FragmentRedOld";
	private TextView txtRedOldMsg;
	private ListView listRedOldList;
	private RequestQueue mQueue;
	private VolleyListAdapter mAdapter;
	/**
	 * Holds the records of every page loaded since the last page-1 response, so the adapter always
	 * gets the full list.
	 */
	private List<Red> redListData = new ArrayList<Red>();
	/**
	 * Sent as the status query parameter of every request from this fragment.
	 */
	private String sStatus = "1";
	/**
	 * One-based page number shared by the pull listeners and the response callbacks. Load-more
	 * raises it, refresh resets it, and an empty later page or a network error lowers it again.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_red_old, null);
		// initView must run first, because the response callbacks and loadRedListData write to the
		// text view and list it finds.
		initView(view);
		initData();
		return view;
	}

	private void initData() {
		page = 1;
		refreshView();
	}

	/**
	 * Fills the list with five identical fixed sample rows instead of server data.
	 */
	private void setData() {
		// Writes the static Apps.volleyImgFlag, which the other fragments also set, before the
		// adapter is built.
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
		if (page == 1) {
			mAdapter = new VolleyListAdapter(getActivity(), mQueue, listData);
			listRedOldList.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged(listData);
		}
	}

	private void refreshView() {
		String oldTk = SharedPreferencesUtils
				.getParam(getActivity(), Apps.APP_TOKEN, "").toString();
		// getParam defaults to an empty string, so no stored token means a toast and no request.
		if (oldTk.equals("")) {
			T.showShort(getActivity(), "请先登录");
		} else if (TokenExpiresUtils.compareDate(getActivity())) {
			Log.d(TAG, "已登录");
			doRedOld(oldTk, sStatus);

		} else {
			T.showShort(getActivity(), "用户登录时间过期，请重新登录");
			Log.v(TAG, "当前token过期，请重新登录");
		}
	}

	private void doRedOld(String token, String status) {
		RequestQueue requestQueue = MyApplication.requestQueue;
		// For example, page 3 with status "1" gives the base URL followed by
		// "&token=<token>&page=3&status=1".
		String JSONDataUrl = I.URLModuleUser + I.URLMyRed + "&token=" + token
				+ "&page=" + page + "&status=" + status;
		// The token is masked in the logged copy of the URL, so the log does not carry it.
		Log.v(TAG, "JSONDataUrl="
				+ JSONDataUrl.replace("&token=" + token, "&token=***"));
		// The last two arguments make the dialog non-indeterminate and cancelable, so the user can
		// close it while the request keeps running.
		final ProgressDialog progressDialog = ProgressDialog.show(
				this.getActivity(), "请稍后...", "正在获取中...", false, true); // 显示进度条
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, JSONDataUrl, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The response can arrive after the fragment has left its activity;
						// returning early avoids touching views and toasts with no context.
						if (getActivity() == null) {
							return;
						}
						Log.e(TAG, response.toString());
						try {
							JSONObject jsonObject = new JSONObject(response
									.toString());

							// Each of these getters throws JSONException when its key is missing;
							// the catch below only prints it.
							int state = jsonObject.getInt("state");
							String data = jsonObject.getString("data");
							String msg = jsonObject.getString("msg");

							// With state 0 on page 1, the server message replaces the list. With
							// state 0 on a later page, page is lowered so the next load-more asks
							// for the same page again; for example, page 2 returns to 1.
							if (state == 0 && page == 1) {
								txtRedOldMsg.setVisibility(View.VISIBLE);
								txtRedOldMsg.setText(msg);
							} else if (state == 0 && page != 1) {
								txtRedOldMsg.setVisibility(View.GONE);
								page--;
							} else {
								// Only a page-1 response clears the old records, so refresh
								// replaces the list and load-more appends to it. For example, 10
								// records on page 1 plus 10 on page 2 give 20 rows.
								if (page == 1) {
									redListData.clear();
								}
								txtRedOldMsg.setVisibility(View.GONE);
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
						// Undoes the increment made by load-more, so a retry requests the same
						// page; page 1 is never lowered below 1.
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

			// A missing key in any element throws, so loadRedListData is skipped, but the elements
			// already added stay in redListData.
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

	/**
	 * Page 1 builds a new adapter; later pages pass the full rebuilt list to the existing adapter,
	 * or build it when no page-1 load did.
	 */
	private void loadRedListData() {
		// This class sets 7 here but 8 in setData and in FragmentRedUse.
		Apps.volleyImgFlag = 7;
		// Rebuilds the rows from all accumulated records, not only the newly fetched page.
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
		if (page == 1 || mAdapter == null) {
			mAdapter = new VolleyListAdapter(getActivity(), mQueue, listData);
			listRedOldList.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged(listData);
		}
	}

	private void initView(View v) {
		txtRedOldMsg = (TextView) v
				.findViewById(R.id.fg_red_old_content_msg_txt);
		listRedOldList = (ListView) v.findViewById(R.id.content_view);
		PullToRefreshLayout ptrl = (PullToRefreshLayout) v
				.findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(new MyListener() {
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				super.onLoadMore(pullToRefreshLayout);
				// The increment comes before refreshView, so the URL already carries the next page
				// number.
				page++;
				refreshView();

			}

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				super.onRefresh(pullToRefreshLayout);
				// Resetting to 1 makes the response clear redListData and build a new adapter.
				page = 1;
				refreshView();
			}
		});

		listRedOldList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Returning false leaves the long-click unconsumed, so the ListView
						// carries on with its default handling.
						return false;
					}
				});

		listRedOldList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

					}
				});

	}
}
