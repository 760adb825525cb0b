/*
 * Shows a paged wall of wishes fetched from the server, with pull-down reloading page 1 and
 * pull-up asking for the next page. The static Apps.Page holds the current page; it is moved
 * before each request and moved back when a later page fails or comes back empty. doWishList
 * builds a signed GET URL for that page and parses the reply. A good reply is merged into
 * wishListGson, and loadWishData rebuilds the adapter rows from it. Tapping a row opens that
 * wish's detail, the top-right text opens the new-wish screen, and coming back to this screen
 * reloads from page 1.
 */
package com.melnerix.client.indiana.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.adapter.VolleyListAdapter;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.apps.BaseActivity;
import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.entity.VolleyItem;
import com.melnerix.client.indiana.entity.WishList;
import com.melnerix.client.indiana.imp.HttpDoI;
import com.melnerix.client.indiana.listener.MyListener;
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.views.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 愿望墙
 */
public class WishWallActivity extends BaseActivity {

	private String TAG = "WishWallActivity";

	private TextView txtWishWall;
	private VolleyListAdapter mAdapter;
	private RequestQueue mQueue;
	private ListView listWishWallList;
	private TextView txtWishWallMsg;
	/**
	 * Holds every wish loaded so far across pages, in display order, so a ListView position
	 * indexes straight into its data list.
	 */
	private WishList wishListGson;
	private Intent it;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wish_wall);
		initView();
		initData();
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		// Apps.Page is a shared static cursor; the request asks for the page it holds, so it must
		// be set before the request goes out.
		Apps.Page = 1;
		doWishList(String.valueOf(Apps.Page));
	}

	// 返回时重新加载: 许愿等界面改了 Apps.Page 和 Apps.volleyImgFlag, 墙上也可能多了心愿
	@Override
	protected void onRestart() {
		super.onRestart();
		initData();
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		txtWishWall = (TextView) findViewById(R.id.rl_top_right);
		txtWishWall.setOnClickListener(new MyClickListener());

		txtWishWallMsg = (TextView) findViewById(R.id.wish_wall_content_msg_txt);
		listWishWallList = (ListView) findViewById(R.id.content_view);

		PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(new MyListener() {
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				super.onLoadMore(pullToRefreshLayout);
				// The page is advanced before the request; doWishList steps it back by one if that
				// page returns state 0 or a network error.
				Apps.Page = Apps.Page + 1;
				doWishList(String.valueOf(Apps.Page));
			}

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				super.onRefresh(pullToRefreshLayout);
				Apps.Page = 1;
				doWishList(String.valueOf(Apps.Page));
			}
		});

		listWishWallList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
												   View view, final int position, long id) {

						// Returning false leaves the long press unconsumed.
						return false;
					}
				});
		listWishWallList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				it = new Intent(getApplicationContext(), WishViewActivity.class);
				// Position i matches the index in wishListGson's data because loadWishData builds
				// the rows from that list in the same order.
				it.putExtra("wish_id", wishListGson.getData().get(i).getId());
				startActivity(it);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

	}

	/**
	 * 获取心愿列表
	 *
	 * @param xuPage
	 */
	private void doWishList(final String xuPage) {

		RequestQueue requestQueue = MyApplication.requestQueue;
		HttpDoI hd = new HttpDoI();
		// The signature returned for this page is placed in the query string below, so it has to
		// be made for the same page value.
		Map<String, String> hm = hd.getHttpWishList(xuPage);

		final String JSONDataUrl = I.URLModuleWish + I.URLWishList + "?page=" + xuPage + "&appkey=" + I.appkey + "&signature=" + hm.get("signature");

		Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);

		final ProgressDialog progressDialog;
		// The last two arguments make the dialog non-indeterminate and cancelable, so the user can
		// close it with back while the request runs.
		progressDialog = ProgressDialog.show(WishWallActivity.this, "请稍后...",
				"正在获取中...", false, true);

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, response.toString());

						try {
							JSONObject jo = new JSONObject(response.toString());

							int stateCode = jo.getInt("state");
							String msg = jo.getString("msg");
							// State 0 on page 1 means the wall is empty, so the server's message
							// is shown in place of the list.
							if (stateCode == 0 && xuPage.equals("1")) {
								txtWishWallMsg.setVisibility(View.VISIBLE);
								txtWishWallMsg.setText(msg);
							} else if (stateCode == 0 && !xuPage.equals("1")) {
								txtWishWallMsg.setVisibility(View.GONE);
								Apps.Page = Apps.Page - 1;
								T.showShort(getApplicationContext(), msg);
							} else {

								// Any state other than 0 is treated as a page of wishes.
								txtWishWallMsg.setVisibility(View.GONE);
								Gson gson = new Gson();
								// Page 1 (or a later page after page 1 never arrived) replaces the
								// accumulated list; later pages append to it, so wishListGson keeps
								// every loaded row in display order.
								if (xuPage.equals("1") || wishListGson == null) {
									wishListGson = gson.fromJson(
											response.toString(), WishList.class);
								} else {
									WishList wl = gson.fromJson(
											response.toString(), WishList.class);
									wishListGson.getData().addAll(
											wl.getData());
								}
								loadWishData();
							}
							// This runs only after parsing succeeds; on a JSONException the catch
							// below dismisses the dialog.
							if (progressDialog.isShowing() && progressDialog != null) {
								progressDialog.dismiss();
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
				Log.e("aaa", error.toString());
				progressDialog.dismiss();
				// A failed pull-up steps the counter back so the same page is retried; on page 1
				// it stays at 1.
				if (Apps.Page != 1) {
					Apps.Page = Apps.Page - 1;
				}
				T.showShort(getApplicationContext(), "网络错误，请稍后重试");
			}
		});

		requestQueue.add(jsonObjectRequest);
	}

	private void loadWishData() {
		Apps.volleyImgFlag = 11;
		// Every pass rebuilds rows for all loaded wishes, not only the newest page, so the adapter
		// always receives the complete list.
		ArrayList<VolleyItem> volleyRecordList = new ArrayList<>(wishListGson.getData().size());
		for (int k = 0; k < wishListGson.getData().size(); k++) {
			VolleyItem volleyItem = new VolleyItem();
			volleyItem.setWishWallTitle(wishListGson.getData().get(k).getName());
			volleyItem.setWishWallDesc(wishListGson.getData().get(k).getMessage());
			volleyItem.setWishWallphone(wishListGson.getData().get(k).getNickname());
			// Only the remaining amount is converted to text here; the other values are passed
			// through as the entity returns them.
			volleyItem.setWishWallLastHelp(String.valueOf(wishListGson.getData().get(k).getLast()));
			volleyItem.setWishWallAllHelp(wishListGson.getData().get(k).getPrice());
			volleyItem.setWishWallId(wishListGson.getData().get(k).getId());
			volleyItem.setWishWallPhoto(wishListGson.getData().get(k).getAvatar());
			volleyItem.setWishWallImg(wishListGson.getData().get(k).getThumb());
			volleyRecordList.add(volleyItem);
		}

		// Only page 1 (or the first page that arrives) creates and attaches a new adapter; later
		// pages hand the full rebuilt list to the existing adapter.
		if (Apps.Page == 1 || mAdapter == null) {
			mAdapter = new VolleyListAdapter(
					getApplicationContext(), mQueue, volleyRecordList);
			listWishWallList.setAdapter(mAdapter);
		} else {
			// This is the adapter's own overload that takes the new list, not the no-argument
			// BaseAdapter call.
			mAdapter.notifyDataSetChanged(volleyRecordList);
		}

	}

	/**
	 * Builds five identical rows from fixed text and shows them by the same page rule as
	 * loadWishData. On a later page it relies on mAdapter already existing, since there is no null
	 * check here.
	 */
	private void setData() {
		Apps.volleyImgFlag = 11;
		ArrayList<VolleyItem> volleyRecordList = new ArrayList<VolleyItem>(5);
		for (int k = 0; k < 5; k++) {
			VolleyItem volleyItem = new VolleyItem();
			volleyItem.setTitle("【第36期】宝马470-4港生代速度");
			volleyItem.setWishWallDesc("总需 ￥7088 / 剩余 ￥99");

			volleyRecordList.add(volleyItem);
		}

		if (Apps.Page == 1) {
			mAdapter = new VolleyListAdapter(
					getApplicationContext(), mQueue, volleyRecordList);
			listWishWallList.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged(volleyRecordList);
		}

	}

	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Only the top-right text is given this listener, so the switch has a single case.
			switch (view.getId()) {
				case R.id.rl_top_right:
					it = new Intent(getApplicationContext(),
							XuWishActivity.class);
					startActivity(it);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					break;
			}

		}
	}

	/**
	 * 按钮返回
	 *
	 * @param view
	 */
	public void OnBack(View view) {
		// The public (View) signature is the form an android:onClick layout attribute calls.
		finish();
	}
}
