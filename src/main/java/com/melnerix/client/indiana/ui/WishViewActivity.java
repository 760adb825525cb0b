/*
 * Shows one wish's details, looked up by id. initData takes wish_id from the Intent, and
 * doWishView sends a signed GET. A reply with nonzero state is parsed by Gson into wishViewGson,
 * then loadWishData fills the views and works out the progress figures. wishViewGson stays null
 * until such a reply arrives, and the help button checks it before passing the name, id and avatar
 * on to WishHelpTaActivity. The share and talk buttons work without loaded data.
 */
package com.melnerix.client.indiana.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.apps.BaseActivity;
import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.entity.WishView;
import com.melnerix.client.indiana.imp.HttpDoI;
import com.melnerix.client.indiana.utils.DateUtils;
import com.melnerix.client.indiana.utils.ShareSDKUtils;
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.views.CircleImageView;
import com.melnerix.client.indiana.views.HorizontalListView;
import com.melnerix.client.indiana.views.MyTextProgress;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WishViewActivity extends BaseActivity {

	private RelativeLayout layShare;
	private RelativeLayout layTalk;
	private Button btnHelp;
	private TextView txtWishDesc, txtWishTime, txtWishPrice, txtWishName, txtWishLastPerson, txtProCount,
			txtWishNickname;
	private ImageView imgWishPhoto;
	private CircleImageView imgWishPersonPhoto;
	private HorizontalListView listWishPhoto;
	private MyTextProgress proWish;
	private Intent it;
	private String wishId;
	private String TAG = "WishViewActivity";
	/**
	 * Null until a reply with nonzero state is parsed. loadWishData and the help button both read
	 * it.
	 */
	private WishView wishViewGson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wish_view);
		// initView must come first, because the request callback started by initData writes into
		// these views.
		initView();
		initData();
	}

	private void initData() {
		it = getIntent();
		wishId = it.getStringExtra("wish_id");
		doWishView(wishId);
	}

	private void initView() {
		layShare = (RelativeLayout) findViewById(R.id.wish_view_content_bottom_btn_share);
		layShare.setOnClickListener(new MyClickListener());
		layTalk = (RelativeLayout) findViewById(R.id.wish_view_content_bottom_btn_talk);
		layTalk.setOnClickListener(new MyClickListener());
		btnHelp = (Button) findViewById(R.id.wish_view_content_bottom_btn_help);
		btnHelp.setOnClickListener(new MyClickListener());
		imgWishPhoto = (ImageView) findViewById(R.id.wish_view_content_lay1_img);
		txtWishName = (TextView) findViewById(R.id.wish_view_content_lay1_title);
		imgWishPersonPhoto = (CircleImageView) findViewById(R.id.wish_view_content_lay2_photo);
		txtWishNickname = (TextView) findViewById(R.id.wish_view_content_lay2_phone);
		txtWishDesc = (TextView) findViewById(R.id.wish_view_content_lay2_desc);
		txtWishTime = (TextView) findViewById(R.id.wish_view_content_lay2_date);
		txtWishPrice = (TextView) findViewById(R.id.wish_view_content_lay1_Money);
		txtWishLastPerson = (TextView) findViewById(R.id.wish_view_content_lay3_count_txt);
		proWish = (MyTextProgress) findViewById(R.id.wish_view_content_lay3_pgsBar);
		txtProCount = (TextView) findViewById(R.id.wish_view_content_lay3_count_pro_txt);
		listWishPhoto = (HorizontalListView) findViewById(R.id.wish_view_content_lay3_rl_photo_list);
	}

	// 获取详情数据
	public void doWishView(String id) {
		// The query string is built by hand from the id, the app key and a signature. Of the map
		// returned by HttpDoI.getHttpWishShow(id), only the "signature" entry is used.
		RequestQueue requestQueue = MyApplication.requestQueue;
		HttpDoI hd = new HttpDoI();
		Map<String, String> hm = hd.getHttpWishShow(id);
		String JSONDataUrl = I.URLModuleWish + I.URLWishShow + "?id=" + id + "&appkey=" + I.appkey + "&signature="
				+ hm.get("signature");
		Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
		final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, response.toString());
						try {
							JSONObject obj = new JSONObject(response.toString());
							int state = obj.getInt("state");
							String msg = obj.getString("msg");
							// Any nonzero state counts as success. State 0 leaves the views empty
							// and wishViewGson unchanged.
							if (state != 0) {
								Gson gsonOpt = new Gson();
								// Gson maps the whole reply onto WishView. The wish fields are
								// then read through getData().
								wishViewGson = gsonOpt.fromJson(response.toString(), WishView.class);
								loadWishData();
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
						progressDialog.dismiss();
						T.showShort(getApplicationContext(), "网络错误，请稍后重试");
					}
				});
		requestQueue.add(jsonObjectRequest);
	}

	private void loadWishData() {
		// If getData() or a value used below is null, the caught NullPointerException stops
		// binding at that point. Views set before it keep their new values, and later ones stay as
		// they were.
		try {
			ImageLoader.getInstance().displayImage(wishViewGson.getData().getThumb(), imgWishPhoto, Apps.options);
			txtWishName.setText(wishViewGson.getData().getName());
			txtWishPrice.setText("￥:" + wishViewGson.getData().getPrice());
			ImageLoader.getInstance().displayImage(wishViewGson.getData().getAvatar(), imgWishPersonPhoto, Apps.options);
			txtWishNickname.setText(wishViewGson.getData().getNickname());

			txtWishDesc.setText(wishViewGson.getData().getMessage());

			txtWishTime.setText(DateUtils.getStrTime(wishViewGson.getData().getAddtime()));
			// Completed helpers are the price truncated to int minus last. For example, price
			// "200.00" with last 50 gives 150.
			txtWishLastPerson.setText("参与"
					+ ((int) Double.parseDouble(wishViewGson.getData().getPrice()) - wishViewGson.getData().getLast()) + "人完成");
			DecimalFormat df = new DecimalFormat("###.00");
			// The fraction already paid is 1 - last/price. With price 200 and last 50, s is 0.75
			// and the bar shows 75. The int cast drops any fraction, so 0.756 shows 75.
			double s = 1 - wishViewGson.getData().getLast()
					/ Double.parseDouble(wishViewGson.getData().getPrice());
			Log.v(TAG, "s=" + s + "ss=" + (int) (s * 100));
			proWish.setProgress((int) (s * 100));
			proWish.setText((int) (s * 100));
			txtProCount.setText((int) (s * 100) + "%");
			loadWishPhotoList();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void loadWishPhotoList() {

	}

	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wish_view_content_bottom_btn_share:
				T.showShort(getApplicationContext(), "分享");
				ShareSDKUtils.showShare(getApplicationContext(), null, true);
				break;
			case R.id.wish_view_content_bottom_btn_talk:
				it = new Intent(getApplicationContext(), WishTalkActivity.class);
				startActivity(it);
				WishViewActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.wish_view_content_bottom_btn_help:
				// Before the details have loaded, tapping help does nothing.
				if (wishViewGson == null) {
					return;
				}
				it = new Intent(getApplicationContext(), WishHelpTaActivity.class);
				it.putExtra("wish_title", wishViewGson.getData().getName());
				it.putExtra("wish_id", wishId);
				// The poster's avatar URL, not the wish thumbnail, is sent as wish_img.
				it.putExtra("wish_img", wishViewGson.getData().getAvatar());
				startActivity(it);
				WishViewActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			}
		}
	}

	public void OnBack(View v) {
		finish();
	}
}
