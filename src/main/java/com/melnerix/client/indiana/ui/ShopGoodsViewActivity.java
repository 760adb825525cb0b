/*
 * Shows one period of a goods item and lets the user buy it or add it to the cart. On create it
 * reads gid and vid from the launching Intent, fetches the details with a signed GET and parses
 * the reply with Gson into goodsViewDetailsGson, which then fills the labels, images and progress
 * bar. The buy button opens a popup to choose a count, and that popup's confirm handler sends one
 * OrderBets to SubmitOrderActivity. Add-to-cart asks for confirmation, checks the stored token and
 * its expiry, then POSTs to the cart endpoint. Buy and add-to-cart both stop early until the
 * details model has been loaded.
 */
package com.melnerix.client.indiana.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.apps.BaseActivity;
import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.entity.GoodsViewDetails;
import com.melnerix.client.indiana.entity.OrderBets;
import com.melnerix.client.indiana.entity.Past;
import com.melnerix.client.indiana.entity.VolInfo;
import com.melnerix.client.indiana.imp.HttpDoI;
import com.melnerix.client.indiana.utils.DateUtils;
import com.melnerix.client.indiana.utils.SharedPreferencesUtils;
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.utils.TokenExpiresUtils;
import com.melnerix.client.indiana.views.MyTextProgress;
import com.melnerix.client.indiana.views.SelectPicPopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：云购详情
 *
 */
public class ShopGoodsViewActivity extends BaseActivity {

	private final String TAG = "ShopGoodsViewActivity";

	private ImageView imgLeft;
	// 立即购买
	private Button btnNowBuy;
	// 加入购物车
	private Button btnAddList;
	// 购物车
	private ImageView imgGoShopCart;
	// 查看计算规则
	private Button btnJiSuan;
	// 往期揭晓
	private Button btnOldAward;
	// 晒单列表
	private Button btnShaiDan;
	// 参与记录
	private Button btnRecord;
	// 商品详情名字
	private TextView txtGoodsInfoName;
	// 商品详情缩略图
	private ImageView imgGoodsInfoThumb;
	// 商品总人次
	private TextView txtGoodsInfoAllPrice;
	// 商品剩余人次
	private TextView txtGoodsInfoLeftPrice;
	// 上期获奖人
	private TextView txtPreAwardUserName;
	// 上期获奖人次
	private TextView txtPreAwardNum;
	// 上期揭晓时间
	private TextView txtPreOpenTime;
	// 上期幸运号码
	private TextView txtLuckyNum;
	// 上期获奖人头像
	private ImageView imgGoodsProPhoto;
	// 当期商品进度条
	private MyTextProgress proGoods;

	/**
	 * Holds the launching Intent in initData, then is overwritten with each outgoing Intent built
	 * by the click handlers.
	 */
	private Intent it;
	// 商品数据模型
	private GoodsViewDetails goodsViewDetailsGson;
	// 商品ID
	private String goods_gid;
	// 商品的期号ID
	private String goods_vid;
	// 总的参与人次
	private int countBets;
	// 弹出PopupWindow
	private SelectPicPopupWindow menuWindow;
	// 买多点
	private List<OrderBets> orderBetsList = new ArrayList<OrderBets>();
	/**
	 * Assigned in onCreate, so it refers to the most recently created instance of this screen.
	 */
	public static ShopGoodsViewActivity instance = null;

	/**
	 * 加入购物车确认框
	 */
	private void openAddCart() {
		// The model stays null until a response with state 1 arrives, so tapping before the load
		// finishes, or after a failed load, shows no dialog.
		if (goodsViewDetailsGson == null) {
			return;
		}
		new AlertDialog.Builder(this).setTitle("加入购物车")
				.setMessage("将第【" + goodsViewDetailsGson.getData().getGoods_volume() + "】期"
						+ goodsViewDetailsGson.getData().getGoods_name() + "加入购物车吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Confirming only delegates; the login and token checks happen in
						// goToCartAdd.
						goToCartAdd();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				}).show();
	}

	/**
	 * 组装响应的数据，然后跳转到提交订单页面
	 */
	private  View.OnClickListener itemsOnClick = new View.OnClickListener(){
		public void onClick(View v){
			switch (v.getId()) {
				case R.id.btn_go_duo:
					// Count chosen in the popup, which the buy branch of MyClickListener built
					// with a lower value of 1, goods_bets and the remaining count.
					int bets = menuWindow.getBetsNum();
					Log.v(TAG, "bets=" + bets);
					// 需要付款的总的人次
					it = new Intent(getApplicationContext(), SubmitOrderActivity.class);
					// The model is non-null here because the popup is only created after the buy
					// branch has checked it.
					OrderBets orderBets = new OrderBets(goods_gid, goods_vid, String.valueOf(bets), goodsViewDetailsGson.getData().getGoods_name());
					// The list is a field reused on every confirm, so clearing it keeps exactly
					// one entry; without it, confirming twice would send two orders.
					orderBetsList.clear();
					orderBetsList.add(orderBets);

					// Equals the single entry's count because the list holds only one order.
					it.putExtra("order_total_bets", String.valueOf(bets));
					it.putExtra("order_bets", (Serializable) orderBetsList);
					startActivity(it);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					// 关闭弹出窗口
					menuWindow.dismiss();
					break;
				default:
					break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_goods_view);
		// Set before the views and the request are set up, so the reference exists as soon as
		// loading starts.
		instance = this;
		// Views must be looked up before initData starts the request, because the response
		// callback writes into them.
		initView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		it = getIntent();
		// 获取商品ID和期号ID
		goods_gid = it.getStringExtra("gid");
		goods_vid = it.getStringExtra("vid");

		// 请求数据
		doGoodsView(goods_gid, goods_vid);
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		imgLeft = (ImageView) findViewById(R.id.rl_top_left);
		imgLeft.setOnClickListener(new MyClickListener());
		btnNowBuy = (Button) findViewById(R.id.shop_goods_view_lay_bottom_btn_buy);
		btnNowBuy.setOnClickListener(new MyClickListener());
		btnAddList = (Button) findViewById(R.id.shop_goods_view_lay_bottom_btn_add);
		btnAddList.setOnClickListener(new MyClickListener());
		imgGoShopCart = (ImageView) findViewById(R.id.shop_goods_view_lay_bottom_img_go_shop_cart);
		imgGoShopCart.setOnClickListener(new MyClickListener());

		// 查看计算规则
		btnJiSuan = (Button) findViewById(R.id.show_goods_content_lay2_jisuan);
		btnJiSuan.setOnClickListener(new MyClickListener());
		// 往期
		btnOldAward = (Button) findViewById(R.id.show_goods_content_lay3_btn_old_award);
		btnOldAward.setOnClickListener(new MyClickListener());
		// 晒单列表
		btnShaiDan = (Button) findViewById(R.id.show_goods_content_lay3_btn_sai_list);
		btnShaiDan.setOnClickListener(new MyClickListener());
		// 参与记录
		btnRecord = (Button) findViewById(R.id.show_goods_content_lay3_btn_record);
		btnRecord.setOnClickListener(new MyClickListener());
		// 当前商品名字
		txtGoodsInfoName = (TextView) findViewById(R.id.show_goods_content_lay1_shop_name);
		// 当前商品缩略图
		imgGoodsInfoThumb = (ImageView) findViewById(R.id.show_goods_content_lay1_img);
		// 商品所有参与人次
		txtGoodsInfoAllPrice = (TextView) findViewById(R.id.show_goods_content_lay1_count);
		// 商品剩余参与人次
		txtGoodsInfoLeftPrice = (TextView) findViewById(R.id.show_goods_content_lay1_left);
		// 上期获奖得主
		txtPreAwardUserName = (TextView) findViewById(R.id.show_goods_content_lay2_award_name);
		// 上期获奖人次
		txtPreAwardNum = (TextView) findViewById(R.id.show_goods_content_lay2_award_count);
		// 上期开奖时间
		txtPreOpenTime = (TextView) findViewById(R.id.show_goods_content_lay2_award_time);
		// 上期幸运号码
		txtLuckyNum = (TextView) findViewById(R.id.show_goods_content_lay2_luck_num);
		// 获奖人小头像
		imgGoodsProPhoto = (ImageView) findViewById(R.id.show_goods_content_lay2_award_icon_txt);
		// 当期商品的进度条
		proGoods = (MyTextProgress) findViewById(R.id.show_goods_content_lay1_pgsBar);
	}

	/**
	 * 云购详情
	 */
	private void doGoodsView(String gid, String vid) {
		RequestQueue requestQueue = MyApplication.requestQueue;
		HttpDoI hd=new HttpDoI();
		// Only the "signature" entry of the returned map is used below.
		Map<String, String> hm=hd.getHttpShopGoodsView(gid, vid);

		// Query string carries gid, vid, the app key and the signature computed from gid and vid.
		String JSONDataUrl = I.URLModuleShop + I.URLShopShow + "?gid="+ gid + "&vid=" + vid + "&appkey=" + I.appkey + "&signature=" + hm.get("signature");
		Log.v(TAG, "JSONDataUrl="+JSONDataUrl);
		// 弹出小菊花
		final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, response.toString());
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					int state = jsonObject.getInt("state");
					String msg = jsonObject.getString("msg");
					// The server message is shown whatever the state value is.
					T.showShort(getApplicationContext(), msg);
					// Only state 1 replaces the model; any other state leaves it as it was, null
					// on the first load, so buy and add-to-cart stay inert.
					if(state==1) {
						Gson gson = new Gson();
						goodsViewDetailsGson = gson.fromJson(response.toString(), GoodsViewDetails.class);
						// 初始化页面其他的数据
						loadGoodsInfoData();
					}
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
			public void onErrorResponse(VolleyError volleyError) {
				// Network or HTTP failures close the dialog and show a generic network-error
				// toast.
				Log.e("aaa", volleyError.toString());
				progressDialog.dismiss();
				T.showShort(getApplicationContext(), "网络错误，请稍后重试");
			}
		});
		//将JsonObjectRequest加入RequestQueue
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Reads the goods fields and the nested vol_info and past objects, then wraps them in VolInfo
	 * and Past objects that stay local. The first missing key throws a JSONException, which is
	 * printed and ends parsing.
	 */
	private void packetGoodsInfo(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			String goods_id = jsonObject.getString("goods_id");
			String mchid = jsonObject.getString("mchid");
			String typeid = jsonObject.getString("typeid");
			String goods_thumb = jsonObject.getString("goods_thumb");
			String goods_name = jsonObject.getString("goods_name");
			String goods_desc = jsonObject.getString("goods_desc");
			String goods_album = jsonObject.getString("goods_album");
			String goods_volume = jsonObject.getString("goods_volume");
			String goods_bets = jsonObject.getString("goods_bets");
			String goods_status = jsonObject.getString("goods_status");
			// getString followed by a new JSONObject accepts vol_info either as a nested object or
			// as a string holding JSON.
			JSONObject jsonObjectVolInfo = new JSONObject(jsonObject.getString("vol_info"));
			String volInfoMchid = jsonObjectVolInfo.getString("mchid");
			String volInfoGid = jsonObjectVolInfo.getString("gid");
			String volInfoVid = jsonObjectVolInfo.getString("vid");
			String volInfoGoodsPrice = jsonObjectVolInfo.getString("goods_price");
			String volInfoLast = jsonObjectVolInfo.getString("last");
			String volInfoNumber = jsonObjectVolInfo.getString("number");
			String volInfoStatus = jsonObjectVolInfo.getString("status");
			String volInfoOpentime = jsonObjectVolInfo.getString("opentime");
			String volInfoPercent = jsonObjectVolInfo.getString("percent");
			String volInfoNickname = jsonObjectVolInfo.getString("nickname");
			String volInfoNum = jsonObjectVolInfo.getString("num");
			String volInfoAvatar = jsonObjectVolInfo.getString("avatar");
			String volInfoTimes =jsonObjectVolInfo.getString("times");
			String volInfoLastTime =jsonObjectVolInfo.getString("lasttime");

			JSONObject jsonObjectPast = new JSONObject(jsonObject.getString("past"));
			String pastNickname = jsonObjectPast.getString("nickname");
			String pastGoodsAvatar = jsonObjectPast.getString("avatar");
			String pastGoodsTimes = jsonObjectPast.getString("time");
			String pastGoodsOpentime = jsonObjectPast.getString("opentime");

			Past pastObj = new Past(pastNickname, pastGoodsAvatar, pastGoodsTimes, pastGoodsOpentime);
			VolInfo volInfo = new VolInfo(volInfoMchid, volInfoGid, volInfoVid, volInfoGoodsPrice, volInfoLast, volInfoNumber, volInfoStatus, volInfoOpentime, volInfoPercent, volInfoNickname, volInfoNum, volInfoTimes, volInfoAvatar, volInfoLastTime);
		}catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 加入购物车
	 */
	private void doAddGoods(final String gid, final String vid, final String num, final String token) {
		RequestQueue requestQueue = MyApplication.requestQueue;
		System.out.println("url=" + I.URLModuleCart+I.URLCartAdd);
		// 弹出小菊花
		final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在添加中...", false, true);
		// The token travels in the query string, while gid, vid and num go in the form body
		// supplied by getParams below.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, I.URLModuleCart+I.URLCartAdd + "?token="+token, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				Log.d(TAG, "response -> " + s);
				try {
					JSONObject jsonObject = new JSONObject(s);
					int state = jsonObject.getInt("state");
					// data is read but not used; if the key is absent the JSONException path shows
					// the data-error toast even when state is 1.
					String data = jsonObject.getString("data");
					String msg = jsonObject.getString("msg");
					// The dialog is closed before branching so both success and failure replies
					// clear it.
					if (progressDialog.isShowing() && progressDialog != null) {
						progressDialog.dismiss();
					}
					if (state == 1) {
						// 购物车添加
						T.showShort(getApplicationContext(), msg);
						// Runs only on success, passing the token that was used for this request
						// to TokenExpiresUtils.
						TokenExpiresUtils.doToken(getApplicationContext(), token);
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
			public void onErrorResponse(VolleyError volleyError) {
				Log.e(TAG, volleyError.getMessage(), volleyError);
				progressDialog.dismiss();
				T.showShort(getApplicationContext(), "网络错误，请稍后重试");
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				HttpDoI hpd = new HttpDoI();
				return hpd.getHttpShopCartAdd(gid, vid, num);
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * 初始化商品详情页面上的数据
	 */
	private void loadGoodsInfoData() {
		// The NullPointerException catch covers a missing data, vol_info or past part, or a null
		// field: filling stops at that point and views set earlier keep their new values.
		try {
			// 加载当前商品名字
			txtGoodsInfoName.setText("【第" +goodsViewDetailsGson.getData().getGoods_volume()+"期】"+ goodsViewDetailsGson.getData().getGoods_name());
			// 加载当前商品所有参与人次数
			txtGoodsInfoAllPrice.setText(goodsViewDetailsGson.getData().getVol_info().getGoods_price()+"人次");
			// 加载当前商品剩余参与人次
			txtGoodsInfoLeftPrice.setText(goodsViewDetailsGson.getData().getVol_info().getLast()+"人次");
			// 加载当前商品缩略图
			if (!(goodsViewDetailsGson.getData().getGoods_thumb().equals(""))) {
				ImageLoader.getInstance().displayImage(goodsViewDetailsGson.getData().getGoods_thumb(), imgGoodsInfoThumb,
						Apps.options);
			}
			// 加载上期揭晓时间
			if (!(goodsViewDetailsGson.getData().getPast().getOpentime().equals(""))) {
				txtPreOpenTime
						.setText(DateUtils.getStrTime(goodsViewDetailsGson.getData().getPast().getOpentime()));
			}
			// 加载获奖得主
			if (!(goodsViewDetailsGson.getData().getPast().getNickname().equals(""))) {
				txtPreAwardUserName.setText(goodsViewDetailsGson.getData().getPast().getNickname());
			}
			// 加载获奖人次
			if (!(goodsViewDetailsGson.getData().getPast().getTimes().equals(""))) {
				txtPreAwardNum.setText(goodsViewDetailsGson.getData().getPast().getTimes() + "人次");
			}
			// 加载幸运号码
			if (!(goodsViewDetailsGson.getData().getPast().getNumber().equals(""))) {
				txtLuckyNum.setText("幸运号码：" + goodsViewDetailsGson.getData().getPast().getNumber());
			}
			// 加载获奖人图像
			if (!(goodsViewDetailsGson.getData().getPast().getAvatar().equals(""))) {
				ImageLoader.getInstance().displayImage(goodsViewDetailsGson.getData().getPast().getAvatar(), imgGoodsProPhoto,
						Apps.options);
			}

			DecimalFormat df = new DecimalFormat("###.00");
			// Progress is the sold share of the period, 1 minus remaining over total. With
			// goods_price 200 and last 50 this gives 0.75, shown as 75.
			double s = 1 - (Double.parseDouble(goodsViewDetailsGson.getData().getVol_info().getLast()) / Double
					.parseDouble(goodsViewDetailsGson.getData().getVol_info().getGoods_price()));
			Log.v(TAG, "s=" + s + "ss=" + (int) (s * 100));
			// The int cast truncates, so 0.999 becomes 99 and the bar reads 100 only when last is
			// 0.
			proGoods.setProgress((int) (s * 100));
			proGoods.setText((int) (s * 100));
		}catch (NullPointerException e)
		{
			e.printStackTrace();
		}
	}



	/**
	 * initView creates a separate instance for each view, and every instance dispatches on the
	 * clicked view's id.
	 */
	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_top_left:
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case R.id.shop_goods_view_lay_bottom_btn_buy:
				if (goodsViewDetailsGson == null) {
					return;
				}
				// 只能买这么多
				countBets = Integer.valueOf(goodsViewDetailsGson.getData().getGoods_bets());
				// 弹出选择参与人次的窗口
				menuWindow = new SelectPicPopupWindow(ShopGoodsViewActivity.this, itemsOnClick, 1, countBets, Integer.valueOf(goodsViewDetailsGson.getData().getVol_info().getLast()));
				//显示窗口
				menuWindow.showAtLocation((View) ShopGoodsViewActivity.this.findViewById(R.id.shop_goods_view_lay_bottom), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
			break;
			case R.id.shop_goods_view_lay_bottom_btn_add:
				// 加入购物车
				openAddCart();
				break;
			case R.id.shop_goods_view_lay_bottom_img_go_shop_cart:
				// 跳转到购物车页面
				it = new Intent(getApplicationContext(), ShopCartActivity.class);
				startActivity(it);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.show_goods_content_lay2_jisuan:
				// 跳转到计算页面
				it = new Intent(getApplicationContext(), CalculationActivity.class);
				it.putExtra("gid", goods_gid);
				it.putExtra("vid", goods_vid);
				startActivity(it);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.show_goods_content_lay3_btn_old_award:
				// 跳转到往期揭晓页面
				it = new Intent(getApplicationContext(), PastPublishActivity.class);
				it.putExtra("gid", goods_gid);
				startActivity(it);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.show_goods_content_lay3_btn_sai_list:
				// The target depends on the button's current label: one specific label opens the
				// web detail page for this gid, and any other label opens the sun-list screen with
				// no extras.
				if (btnShaiDan.getText().toString().equals("图文详情")) {
					// 跳转到图文详情页面
					it = new Intent(getApplicationContext(), ShopGoodsViewWebActivity.class);
					it.putExtra("gid", goods_gid);
					startActivity(it);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}else{
					// 跳转到晒单页面
					it = new Intent(getApplicationContext(), MySunListActivity.class);
					startActivity(it);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
				break;
			case R.id.show_goods_content_lay3_btn_record:
				// 跳转到参与记录页面
				it = new Intent(getApplicationContext(),
						ParticipateRecordActivity.class);
				it.putExtra("gid", goods_gid);
				it.putExtra("vid", goods_vid);
				startActivity(it);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
				default:
				break;
			}
		}

	}

	// 检查登录状态后加入购物车
	private void goToCartAdd() {
		// Reads the stored token with an empty default, so an empty value means no user is logged
		// in.
		String oldTk = SharedPreferencesUtils.getParam(
				getApplicationContext(), Apps.APP_TOKEN, "").toString();
		if (oldTk.equals("")) {
			// 没有登录
			T.showShort(getApplicationContext(), "请先登录");
		} else {
			// A true result from compareDate is treated as an unexpired token.
			if (TokenExpiresUtils.compareDate(getApplicationContext())) {
				// 当前token没有过期,添加购物车
				doAddGoods(goods_gid, goods_vid, goodsViewDetailsGson.getData().getGoods_bets(), oldTk);
			} else {
				// 当前token过期，请重新登录
				T.showShort(getApplicationContext(), "token失效，请重新登录");
				Log.v(TAG, "当前token过期，请重新登录");
			}
		}
	}


}
