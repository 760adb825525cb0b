/*
 * Shows a paged list of live venues for one city and lets the user switch city or unlock a venue
 * with a password. Loads come from start-up, pull-to-refresh, load-more and the city picker, all
 * through doLiveLists. Its response is parsed by packetLives into livesListData, and
 * loadLivesListData then turns the whole list into adapter rows. Tapping a row records liveName
 * and liveId, then goes through refreshView, openPsw and doLivePwd, which opens ShopGoodsActivity
 * on success. The right top-bar button runs doLiveCity, packetCity and selectCity, which resets
 * Apps.Page and reloads.
 */
package com.melnerix.client.indiana.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.adapter.VolleyListAdapter;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.apps.BaseActivity;
import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.entity.City;
import com.melnerix.client.indiana.entity.Lives;
import com.melnerix.client.indiana.entity.VolleyItem;
import com.melnerix.client.indiana.imp.HttpDoI;
import com.melnerix.client.indiana.listener.MyListener;
import com.melnerix.client.indiana.utils.CharsetJsonRequest;
import com.melnerix.client.indiana.utils.SharedPreferencesUtils;
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.utils.TokenExpiresUtils;
import com.melnerix.client.indiana.views.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists live venues for the selected city in pages, asks for a venue password and then opens the
 * goods screen. Paging state is the shared Apps.Page, which it sets to 1 on entry and on a city
 * change.
 */
public class LiveShowActivity extends BaseActivity {
	private static final String TAG = "LiveShowActivity";
	private TextView txtRight;
	private ImageView imgLeft;
	private TextView txtLiveShowMsg;
	private Intent it;
	/**
	 * Set by the last row tap; read when the password is submitted and again when the goods screen
	 * is opened.
	 */
	public String liveId = null;
	/**
	 * Holds every page loaded so far, in server order, so a list position indexes it directly;
	 * only page-1 responses clear it.
	 */
	private List<Lives> livesListData = new ArrayList<Lives>();
	private String liveName = null;
	private ListView listLiveShowList;
	/**
	 * Null until the first list response is handled; loadLivesListData builds it when needed.
	 */
	private VolleyListAdapter mAdapter;
	private RequestQueue mQueue;
	private String livePwd = null;
	/**
	 * Rebuilt on each successful city fetch; selectCity reads names from it in the same order.
	 */
	private List<City> cityListData = new ArrayList<City>();
	/**
	 * Default city used by the first load, refresh and load-more until one is picked in
	 * selectCity.
	 */
	private String sCity = "杭州";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_show);
		initView();
		initData();
	}

	private void initData() {
		// Apps.Page is a shared static counter, so it is reset here; otherwise a value left by
		// another screen would be sent as the first page.
		Apps.Page = 1;
		doLiveLists(sCity);
	}

	private void initView() {
		txtRight = (TextView) findViewById(R.id.rl_top_right);
		txtRight.setOnClickListener(new MyClickListener());
		imgLeft = (ImageView) findViewById(R.id.rl_top_left);
		imgLeft.setOnClickListener(new MyClickListener());
		txtLiveShowMsg = (TextView) findViewById(R.id.live_show_content_msg_txt);
		listLiveShowList = (ListView) findViewById(R.id.content_view);

		PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(new MyListener() {
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				super.onLoadMore(pullToRefreshLayout);
				// The page is raised before the request. If that page comes back empty or fails,
				// doLiveLists lowers it again, e.g. page 3 empty returns the counter to 2.
				Apps.Page++;
				doLiveLists(sCity);
			}

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				super.onRefresh(pullToRefreshLayout);
				// Going back to page 1 makes the response clear livesListData and attach a fresh
				// adapter rather than append.
				Apps.Page = 1;
				doLiveLists(sCity);
			}

		});
		listLiveShowList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						return false;
					}
				});

		listLiveShowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position matches livesListData because loadLivesListData builds the
				// adapter items in the same order.
				liveName = livesListData.get(position).getLive_name();
				liveId = livesListData.get(position).getLive_id();
				Log.v(TAG, "livePwd="+livePwd+liveName);
				refreshView();
			}
		});
	}

	/**
	 * Fills the list with five fixed sample rows; page 1 attaches a new adapter, other pages update the existing one.
	 */
	private void setData() {
		// Same flag value loadLivesListData sets before building its adapter.
		Apps.volleyImgFlag = 1;
		ArrayList<VolleyItem> al = new ArrayList<VolleyItem>(5);
		for (int i = 0; i < 5; i++) {
			VolleyItem vi = new VolleyItem();
			vi.setNameAc("黄小儿酒吧");
			vi.setDistanceAc("距离:100km");
			al.add(vi);
		}

		if (Apps.Page == 1) {
			mAdapter = new VolleyListAdapter(this, mQueue, al);
			listLiveShowList.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged(al);
		}

	}

	/***
	 * 判断session是否存在，决定是否进入货物列表页面
	 */
	private void refreshView(){
		// With no stored token the default empty string comes back, which sends the user to login.
		String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
		if (oldTk.equals("")) {
			it = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(it);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else {
			//session有效，比较当前与session保存日期
			if (TokenExpiresUtils.compareDate(getApplicationContext())) {
				Log.d(TAG, "当前token有效");
				//弹出输入密码对话框
				openPsw(oldTk);
			} else {
				it = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(it);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				Log.v(TAG,  "当前token过期，请重新登录");
			}
		}

	}
	
	/**
	 * The token is passed through unchanged to doLivePwd; the venue is taken from the liveId field
	 * when the confirm button is pressed.
	 */
	private void openPsw(final String old){
		final EditText editPwd = new EditText(this);   
        AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        builder.setTitle("请输入密码").setView(editPwd)  
                .setNegativeButton("取消", null);  
        builder.setPositiveButton("确定",   
                new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog,  
                            int which) {
                        doLivePwd(liveId,
                                editPwd.getText().toString(), old);
                    }  
  
                });  
        builder.show();  
	}

	/**
	 * POSTs the venue id and typed password as form fields, with the token in the query string.
	 * The JSON reply carries state, data and msg, and state 1 means the password was accepted.
	 */
	private void doLivePwd(final String liveid, final String pwd, final String token) {
		RequestQueue requestQueue = MyApplication.requestQueue;	
		System.out.println("url="+I.URLModuleLive + I.URLLivePwd );		
		// The last argument makes the dialog cancelable, so the user can close it while the
		// request keeps running.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在验证中...", false, true);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				I.URLModuleLive + I.URLLivePwd+"?token=" + token,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, "response -> " + response);
						try {
							JSONObject object = new JSONObject(response);
							// Each of state, data and msg must be present; a missing key throws
							// JSONException and ends in the catch below.
							int state = object.getInt("state");
							String dataGoods = object.getString("data");
							String msgDG = object.getString("msg");

							// The dialog is dismissed before branching, so it closes on both
							// success and failure. A JSON parse error skips this, and the catch
							// below dismisses it instead, as a network error does.
							if (progressDialog.isShowing()
									&& progressDialog != null) {
								progressDialog.dismiss();
							} 
							
							if (state == 1) {
								T.showShort(getApplicationContext(), msgDG);
								// The extras come from the fields set by the last row tap, not
								// from the liveid parameter.
								Intent it = new Intent(getApplicationContext(),ShopGoodsActivity.class);
								it.putExtra("live_name", liveName);
								it.putExtra("live_id", liveId);
								startActivity(it);
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							}else{
								T.showShort(getApplicationContext(), msgDG);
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
				// Volley calls getParams when it builds the POST body, so HttpDoI supplies the
				// form fields for the id and password.
				HttpDoI hpd = new HttpDoI();
				return hpd.getHttpLivePwd(liveid, pwd);
			}
		};
		requestQueue.add(stringRequest);
	}

	/********************************************************************************************
	 * 获取城市列表
	 */
	private void doLiveCity() {
		// GETs the city list. state 1 rebuilds cityListData and opens the picker; any other state
		// only shows the server message.
		RequestQueue requestQueue = MyApplication.requestQueue;

		HttpDoI hd = new HttpDoI();
		Map<String, String> hm = hd.getHttpLiveCity();
		// Only the signature entry of the map HttpDoI builds is used; the appkey comes from I.
		String JSONDataUrl = I.URLModuleLive + I.URLLiveCity +"?appkey=" +I.appkey+"&signature="+ hm.get("signature");
		Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
		
		final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, JSONDataUrl, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, response.toString());
						try {
							JSONObject object = new JSONObject(response.toString());
							int state = object.getInt("state");
							String data = object.getString("data");
							String msg = object.getString("msg");
							
							if (state == 1) {
								// Clearing first means repeated taps do not duplicate cities, and
								// index i in packetCity's log lines up with the new entries.
								cityListData.clear();
								packetCity(data);
							} else {
								T.showShort(getApplicationContext(), msg);
							}
							if (progressDialog.isShowing()
									&& progressDialog != null) {
								progressDialog.dismiss();
							} 
						} catch (JSONException e1) {
							e1.printStackTrace();
							progressDialog.dismiss();
							T.showShort(getApplicationContext(), "数据错误，请稍后重试");
						}						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("aaa", arg0.toString());
						progressDialog.dismiss();
						T.showShort(getApplicationContext(), "网络错误，请稍后重试");
					}
				});
		requestQueue.add(jsonObjectRequest);
	}
	
	/**
	 * Each element needs both id and name. A missing key jumps to the catch, so the cities added
	 * before it stay in the list and the picker is not shown.
	 */
	private void packetCity(String data){
		try {
			JSONArray jsonArray = new JSONArray(data);		
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				String id = jsonObject2.getString("id");
				String name = jsonObject2.getString("name");	
				City c1 = new City(id, name);
				cityListData.add(c1);
				Log.d(TAG,  "城市第" +i+"条：" +cityListData.get(i).toString());
			}
			
			// The picker opens only after every element has parsed.
			selectCity();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	/********************************************************************************************
	 * 获取现场列表
	 */
	private void doLiveLists(final String city) {
		RequestQueue requestQueue = MyApplication.requestQueue;

		HttpDoI hd = new HttpDoI();
		Map<String, String> hm = hd.getHttpLiveLists(city,Apps.Page);
		// city is encoded for the URL (the signature is over the plain name), and Apps.Page is read
		// here and in the signature at the same moment. If the page changes before the response
		// arrives, the response handling sees the new value.
		String JSONDataUrl = I.URLModuleLive + I.URLLiveLists +"?city="+Uri.encode(city)+"&page="+String.valueOf(Apps.Page)+"&appkey="+I.appkey+"&signature="+ hm.get("signature");
        String jsonURL = null;
		try {
			//输出GBK编码与UTF-8解码后的地址
			String strGBK = URLEncoder.encode(JSONDataUrl, "GBK");
			System.out.println(strGBK);
			String strUTF8 = URLDecoder.decode(JSONDataUrl, "UTF-8");
			System.out.println(strUTF8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.v(TAG,  "JSONDataUrl=" + jsonURL);
		
		final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);
		CharsetJsonRequest jsonObjectRequest = new CharsetJsonRequest(
				Request.Method.GET, JSONDataUrl, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, response.toString());
						try {
							JSONObject object = new JSONObject(response.toString());
							int state = object.getInt("state");
							String data = object.getString("data");
							String msg = object.getString("msg");
							
							// For example, page 1 with state 0 leaves an empty list, and
							// loadLivesListData then attaches an empty adapter.
							if (state == 0 && Apps.Page==1) {
								txtLiveShowMsg.setVisibility(View.VISIBLE);
								txtLiveShowMsg.setText(msg);
								livesListData.clear();
							}else if(state == 0 && Apps.Page!=1){	
								txtLiveShowMsg.setVisibility(View.VISIBLE);
								txtLiveShowMsg.setText(msg);
								// The rows already shown are kept, so the next load-more asks for
								// the same page number again.
								Apps.Page--;
								T.showShort(getApplicationContext(), msg);
							}else {
								// Only page 1 clears, so later pages append, e.g. 10 rows plus a
								// second page of 10 gives 20 rows.
								if (Apps.Page == 1) {
									livesListData.clear();
								}					
								txtLiveShowMsg.setVisibility(View.GONE);								
								packetLives(data);
							}
							if (progressDialog.isShowing()
									&& progressDialog != null) {
								progressDialog.dismiss();
							} 
							// Runs after every branch, so the adapter also reflects a list that
							// was just emptied.
							loadLivesListData();
						} catch (JSONException e1) {
							e1.printStackTrace();
							progressDialog.dismiss();
							T.showShort(getApplicationContext(), "数据错误，请稍后重试");
						}
						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("aaa", arg0.toString());
						progressDialog.dismiss();
						// Undoes the increment made by onLoadMore; page 1 is left as it is. The
						// list is not touched on failure.
						if (Apps.Page != 1) {
							Apps.Page--;
						}
						T.showShort(getApplicationContext(), "网络错误，请稍后重试");
					}
				});
		requestQueue.add(jsonObjectRequest);
	}
	
	/**
	 * Appends one Lives per array element and needs all six keys. A missing key stops at that
	 * element through the catch, keeping the rows added before it, and doLiveLists still shows the
	 * list.
	 */
	private void packetLives(String data){
		try {
			JSONArray jsonArray = new JSONArray(data);		
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				String live_id = jsonObject2.getString("live_id");
				String live_banner = jsonObject2.getString("live_banner");
				String live_name = jsonObject2.getString("live_name");
				String live_status = jsonObject2.getString("live_status");
				String mchid = jsonObject2.getString("mchid");
				String city = jsonObject2.getString("city");

				Lives l1 = new Lives(live_id, live_banner, live_name, live_status, mchid, city);
				livesListData.add(l1);
				Log.d(TAG,  "活动第" +i+"条：" +livesListData.get(i).toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Converts the whole of livesListData into rows: the name, the banner as background, and a
	 * fixed distance text. notifyDataSetChanged therefore gets the full list, not only the newest
	 * page.
	 */
	private void loadLivesListData(){
		Apps.volleyImgFlag = 1;
		Log.v(TAG,  "livesListData.size()=" +livesListData.size());
		ArrayList<VolleyItem> al = new ArrayList<VolleyItem>(livesListData.size());
		for (int i = 0; i < livesListData.size(); i++) {
			VolleyItem vi = new VolleyItem();
			vi.setNameAc(livesListData.get(i).getLive_name());
			vi.setDistanceAc("距离:100km");
			vi.setBgAc(livesListData.get(i).getLive_banner());
			al.add(vi);
		}
		
		// Page 1 builds a new adapter and attaches it, as does a later page when no page-1 load
		// built one. Other pages reuse mAdapter.
		if (Apps.Page==1 || mAdapter == null) {
			mAdapter = new VolleyListAdapter(this,mQueue,al);   
			listLiveShowList.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged(al);
		}		
	}
	
	/**
	 * The names array follows cityListData order, so which indexes both. Picking a city sets the
	 * top-right label and sCity, then reloads from page 1; closing the dialog keeps the current
	 * city.
	 */
	private void selectCity() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择城市");
		final String[] cityNames = new String[cityListData.size()]; 
		for (int i = 0; i < cityListData.size(); i++) {
			cityNames[i] = cityListData.get(i).getName();
		}
		builder.setItems(cityNames, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				txtRight.setText(cityNames[which]);
				sCity = cityNames[which];
				Apps.Page = 1;
				doLiveLists(sCity);
			}
		});
		builder.show();
	}


	/**
	 * 按钮点击事件
	 */
	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the two top-bar ids are handled: the left one closes this screen with a fade,
			// the right one fetches the city list.
			switch (v.getId()) {
			case R.id.rl_top_left:
				finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				break;
			case R.id.rl_top_right:
				doLiveCity();
				break;
			}
		}
	};

}
