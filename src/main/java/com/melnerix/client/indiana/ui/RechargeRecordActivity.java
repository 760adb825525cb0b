/*
 * Shows the signed-in user's recharge records as a paged list with pull-to-refresh and pull-up
 * loading. Every load goes through refreshView, which reads the saved token and either opens
 * LoginActivity or calls doRechargeLog for the page held in the static Apps.Page. packetGold
 * parses the response into listGoldData, and loadGoldsListData turns that whole list into
 * VolleyItem rows for a VolleyListAdapter. Apps.Page is shared static state: callers set or move
 * it before a request, and the response and error handlers move it back when a later page is empty
 * or fails.
 */
package com.melnerix.client.indiana.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.melnerix.client.indiana.apps.BaseActivity;
import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.entity.Gold;
import com.melnerix.client.indiana.entity.VolleyItem;
import com.melnerix.client.indiana.listener.MyListener;
import com.melnerix.client.indiana.utils.DateUtils;
import com.melnerix.client.indiana.utils.SharedPreferencesUtils;
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.utils.TokenExpiresUtils;
import com.melnerix.client.indiana.views.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRecordActivity extends BaseActivity {
    private Intent it;
    private ListView listRechargeList;
    private VolleyListAdapter mAdapter;
    private RequestQueue mQueue;
    private String TAG = "RechargeRecordActivity";
    private TextView txtRechargeMsg;
    /**
     * Holds every record loaded since the last page-1 response that had data. It is cleared only
     * in that case, and loadGoldsListData rebuilds all rows from it.
     */
    private List<Gold> listGoldData = new ArrayList<>();

    private ImageView imgLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);


        initView();
        initData();
    }

    // 登录返回后加载: 没有有效 token 时 refreshView 只打开了登录页, 列表还没有加载
    @Override
    protected void onRestart() {
        super.onRestart();
        // Every parsed response ends in loadGoldsListData, even an empty one, so mAdapter stays
        // null only while no response has been parsed. Returning from login therefore reloads only
        // when no list was ever built, and only if the token is now valid.
        if (mAdapter == null && TokenExpiresUtils.compareDate(getApplicationContext())) {
            initData();
        }
    }

    private void initData() {
        // Apps.Page is shared, so a fresh screen starts at the first page.
        Apps.Page = 1;
        refreshView();
    }

    /**
     * Fills the list with five fixed sample rows. Like loadGoldsListData, it builds a new adapter
     * when Apps.Page is 1 and otherwise passes the rows to the existing one.
     */
    private void setData() {

        // The same value loadGoldsListData stores. The field is static in Apps, and
        // SelectGoodsActivity stores 15 in it, so it is set again right before each adapter is
        // built.
        Apps.volleyImgFlag = 5;

        ArrayList<VolleyItem> mData = new ArrayList<VolleyItem>(5);
        for (int i = 0; i < 5; i++) {
            VolleyItem item = new VolleyItem();

            item.setRechargeListType("支付宝充值");
            item.setRechargeListTime("2015-11-12");
            item.setRechargeListMoney("￥ 25.00");
            item.setRechargeListImg("1");

            mData.add(item);
        }

        //判断是否是刷新或加载更多
        if (Apps.Page == 1) {
            mAdapter = new VolleyListAdapter(this, mQueue, mData);
            listRechargeList.setAdapter(mAdapter);

        } else {
            //更新数据
            mAdapter.notifyDataSetChanged(mData);
        }
    }


    //刷新页面数据
    private void refreshView() {

        /**	判断当前用户是否存在缓存,没有则登录
         ***/
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        // An empty default means no token was ever saved. The login screen opens, no request is
        // sent, and the list stays empty until onRestart finds a valid token.
        if (oldTk.equals("")) {
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        /**	token未过期,请求数据
         ***/
        else if (TokenExpiresUtils.compareDate(getApplicationContext())) {
            // compareDate is read here as true while the token is still valid. A stored but
            // expired token falls through to the last branch.
            Log.d(TAG, "当前token有效");
            //请求充值记录
            doRechargeLog(oldTk, String.valueOf(Apps.Page));
        }
        /**	token过期,需要登录
         ***/
        else {

            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            Log.v(TAG, "当前token过期，请重新登录");
        }
    }


    //充值记录信息
    private void doRechargeLog(String token, String page) {

        RequestQueue requestQueue = MyApplication.requestQueue;

        // The token and page go in the query string; page 2 gives ...?token=<token>&page=2. The
        // log line below writes the same URL without the token.
        String JSONDataUrl = I.URLModuleUser + I.URLRechargeLog + "?token=" + token + "&page=" + page;
        Log.v(TAG, "JSONDataUrl=" + I.URLModuleUser + I.URLRechargeLog + "?page=" + page);


        //加载中弹出个等待框
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);
        //请求数据
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e(TAG, response.toString());
                        try {
                            // getString and getInt throw JSONException when state, data or msg is
                            // missing. That skips the rest of the handler and lands in the catch,
                            // which dismisses the dialog and rebuilds no rows.
                            JSONObject obj = new JSONObject(response.toString());
                            int state = obj.getInt("state");
                            //处理content内容
                            String data = obj.getString("data");
                            String msg = obj.getString("msg");
                            //state=0即没有数据
                            if (state == 0 && Apps.Page == 1) {
                                //没有充值信息
                                txtRechargeMsg.setVisibility(View.VISIBLE);
                                txtRechargeMsg.setText(msg);
                            } else if (state == 0 && Apps.Page != 1) {
                                //没有更多了...
                                txtRechargeMsg.setVisibility(View.VISIBLE);
                                txtRechargeMsg.setText(msg);
                                // Undoes the increment made by onLoadMore. An empty page 3 puts
                                // Apps.Page back to 2, so the next pull asks for page 3 again.
                                Apps.Page--;
                                T.showShort(getApplicationContext(), msg);
                            } else {
                                if (Apps.Page == 1) {
                                    // Only a page-1 response with data starts the list over. An
                                    // empty page 1 keeps the old rows, which loadGoldsListData
                                    // then redraws under the notice.
                                    listGoldData.clear();
                                }
                                txtRechargeMsg.setVisibility(View.GONE);
                                // Later pages add their rows to listGoldData. The adapter
                                // then rebuilds its items from the full list.
                                packetGold(data);
                            }
                            //请求结束退出数据提示框
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            //生成充值记录Item数据
                            loadGoldsListData();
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
                // A failed page 1 leaves Apps.Page at 1. A failed later page steps it back, so the
                // same page is requested next time.
                if (Apps.Page != 1) {
                    Apps.Page--;
                }
                T.showShort(getApplicationContext(), "网络错误，请稍后重试");
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    //生成充值记录Item数据
    private void loadGoldsListData() {

        Apps.volleyImgFlag = 5;

        ArrayList<VolleyItem> mData = new ArrayList<VolleyItem>(listGoldData.size());
        for (int i = 0; i < listGoldData.size(); i++) {
            // A record with payment X and status "unpay" becomes type "X充值" and time "创建时间:" plus
            // addtime formatted by DateUtils.getStrTime. Any other status uses paytime with
            // "支付时间:". Money gets a ￥ prefix, and pay_id is passed as the image value.
            VolleyItem item = new VolleyItem();
            //支付类型
            item.setRechargeListType(listGoldData.get(i).getPayment() + "充值");
            //支付时间
            if (listGoldData.get(i).getStatus().equals("unpay")) {
                //未支付显示创建时间
                item.setRechargeListTime("创建时间:" + DateUtils.getStrTime(listGoldData.get(i).getAddtime()));

            } else {
                //支付完成显示支付时间
                item.setRechargeListTime("支付时间:" + DateUtils.getStrTime(listGoldData.get(i).getPaytime()));

            }
            //支付金额
            item.setRechargeListMoney("￥" + listGoldData.get(i).getMoney());
            //支付图标
            item.setRechargeListImg(listGoldData.get(i).getPay_id());

            mData.add(item);
        }

        //判断是否是刷新或加载更多 (第1页失败后到达的页也新建 adapter)
        if (Apps.Page == 1 || mAdapter == null) {
            // Suppose page 1 failed and the user then pulls up. Apps.Page is 2 but mAdapter is
            // still null, so a new adapter is set instead of updating a missing one.
            mAdapter = new VolleyListAdapter(this, mQueue, mData);
            listRechargeList.setAdapter(mAdapter);

        } else {
            //更新数据
            mAdapter.notifyDataSetChanged(mData);
        }
    }

    /**
     * Appends one Gold per element of the data array, reading ten string fields from each. A
     * missing field throws JSONException, which ends the loop but keeps the records already added.
     * If data is not an array, nothing is added.
     */
    private void packetGold(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                String id = jsonObject2.getString("id");
                String trade_sn = jsonObject2.getString("trade_sn");
                String contactname = jsonObject2.getString("contactname");
                String telephone = jsonObject2.getString("telephone");
                String money = jsonObject2.getString("money");
                String addtime = jsonObject2.getString("addtime");
                String paytime = jsonObject2.getString("paytime");
                String pay_id = jsonObject2.getString("pay_id");
                String payment = jsonObject2.getString("payment");
                String status = jsonObject2.getString("status");

                Gold goldData = new Gold(id, trade_sn, contactname, telephone, money, addtime, paytime, payment, status, pay_id);
                listGoldData.add(goldData);

                Log.d(TAG, "金币第" + i + "条：" + listGoldData.get(i).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before initData, because the response handlers write to txtRechargeMsg and
     * listRechargeList, which are bound here.
     */
    private void initView() {
        imgLeft = (ImageView) findViewById(R.id.rl_top_left);

        imgLeft.setOnClickListener(new MyClickListener());

        txtRechargeMsg = (TextView) findViewById(R.id.recharge_record_content_msg_txt);

        listRechargeList = (ListView) findViewById(R.id.content_view);

        PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));

        ptrl.setOnRefreshListener(new MyListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // Moves the shared page forward before the request. The response or error handler
                // steps it back if that page is empty or fails.
                Apps.Page++;
                refreshView();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                // With the page back at 1, a response with data clears listGoldData and a new
                // adapter replaces the old one.
                Apps.Page = 1;
                refreshView();
            }
        });

        listRechargeList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        listRechargeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });


    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_top_left:
                    // Closes the screen with the same fade used when this screen opens the login
                    // page.
                    finish();
                    RechargeRecordActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                default:
                    break;
            }
        }
    }


}
