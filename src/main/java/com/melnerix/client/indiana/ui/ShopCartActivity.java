/*
 * Shows the logged-in user's shopping cart, fetched page by page from the server with Volley, and
 * lets the user delete rows and pass the list on to the order page. Each load first checks the
 * stored token and its expiry and switches between the not-logged-in and logged-in layouts. Only a
 * present, unexpired token leads to a request. Server rows are parsed into cartGoodsListData, with
 * a parallel betsList of integer quantities whose sum is the displayed total. Deletion removes the
 * same position from both lists and submission reads both at the same index, so they must stay
 * aligned. The page counter is the static Apps.Page, raised before a load-more request and stepped
 * back when that page comes back empty or fails, and a successful delete posts a RefreshBetsEvent
 * that makes RefreshBetsActivity recompute the totals.
 */
package com.melnerix.client.indiana.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.melnerix.client.indiana.entity.CartGoods;
import com.melnerix.client.indiana.entity.Goods;
import com.melnerix.client.indiana.entity.OrderBets;
import com.melnerix.client.indiana.entity.VolleyItem;
import com.melnerix.client.indiana.event.RefreshBetsEvent;
import com.melnerix.client.indiana.listener.MyListener;
import com.melnerix.client.indiana.utils.SharedPreferencesUtils;
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.utils.TokenExpiresUtils;
import com.melnerix.client.indiana.views.PullToRefreshLayout;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车 页面
 *
 */
public class ShopCartActivity extends BaseActivity {

    private String TAG = "ShopCartActivity";

    /**
     * Static reference to the most recently created instance, assigned in onCreate; nothing in
     * this class clears it.
     */
    public static ShopCartActivity instance = null;
    //data
    private List<CartGoods> cartGoodsListData;
    /**
     * Quantity of each cart row, aligned by index with cartGoodsListData: entry i is the amount
     * for row i, and getTotalMoney sums these entries for the displayed total.
     */
    private List<Integer> betsList;
    /**
     * Rebuilt from the two lists each time the submit button is pressed, then passed to
     * SubmitOrderActivity.
     */
    private List<OrderBets> orderBetsList;
    /**
     * Set to 1 when a row is deleted. Nothing resets it, as the reset in loadGoodsListData
     * cannot be reached.
     */
    private int cartDelType = 0;

    //view

    private Button btnGotoLogin;

    private ListView listShopCartList;

    private VolleyListAdapter mAdapter;
    private RequestQueue mQueue;

    private RelativeLayout layAlreadyLogin;
    private RelativeLayout layNeverLogin;

    private Intent it;
    private TextView txtCartMsg;

    private RelativeLayout layNeverSubmit;
    private TextView txtTotalMoney;
    private TextView txtTotalNum;
    private Button btnCartSubmit;
    private TextView txtEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_cart);

        instance = this;

        // The lists are created before initData, because the response to the first load clears and
        // appends into them.
        cartGoodsListData = new ArrayList<CartGoods>();
        betsList = new ArrayList<Integer>();
        orderBetsList = new ArrayList<OrderBets>();

        initView();
        initData();
    }

    /**
     * Picks the layout from the stored token and its expiry, and requests the cart page held in
     * Apps.Page only for a present, unexpired token. An empty token and an expired token both show
     * the not-logged-in layout, show a toast and make no request.
     */
    private void refreshView() {
        String oldTk = SharedPreferencesUtils.getParam(
                getApplicationContext(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            T.showShort(getApplicationContext(), "请先登录");
            layNeverLogin.setVisibility(View.VISIBLE);
            layAlreadyLogin.setVisibility(View.GONE);
        } else {
            if (TokenExpiresUtils.compareDate(getApplicationContext())) {
                Log.d(TAG, "已登录");
                layNeverLogin.setVisibility(View.GONE);
                layAlreadyLogin.setVisibility(View.VISIBLE);
                doCartGoods(oldTk, String.valueOf(Apps.Page));
            } else {
                layNeverLogin.setVisibility(View.VISIBLE);
                layAlreadyLogin.setVisibility(View.GONE);
                T.showShort(getApplicationContext(), "用户登录时间过期，请重新登录");
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }
    }

    private void initData() {
        // Every activity start begins at page 1, so the first response clears the lists and builds
        // a new adapter.
        Apps.Page = 1;
        refreshView();
    }

    private void initView() {
        // The shared application queue is kept so that it can be handed to the list adapter when
        // the adapter is built.
        mQueue = MyApplication.requestQueue;
        // Subscribes the RefreshBetsActivity method by name to RefreshBetsEvent posts. Not sticky:
        // an old event must not arrive before the views exist. onDestroy unregisters this.
        EventBus.getDefault().register(this, "RefreshBetsActivity", RefreshBetsEvent.class);
        txtEdit = (TextView) findViewById(R.id.rl_top_right);
        txtEdit.setOnClickListener(new MyClickListener());
        //login
        layNeverLogin = (RelativeLayout) findViewById(R.id.shopcart_content_never_login);
        layAlreadyLogin = (RelativeLayout) findViewById(R.id.shopcart_content_already_login);

        btnGotoLogin = (Button) findViewById(R.id.shopcart_content_never_login_btn_login);
        btnGotoLogin.setOnClickListener(new MyClickListener());

        txtCartMsg = (TextView) findViewById(R.id.shopcart_content_msg_txt);

        layNeverSubmit = (RelativeLayout) findViewById(R.id.shopcart_content_already_login_lay1);
        txtTotalNum = (TextView) findViewById(R.id.shopcart_content_already_login_lay1_count_txt);
        txtTotalMoney = (TextView) findViewById(R.id.shopcart_content_already_login_lay1_gold_txt);

        btnCartSubmit = (Button) findViewById(R.id.shopcart_content_already_login_submit);
        btnCartSubmit.setOnClickListener(new MyClickListener());
        //列表
        listShopCartList = (ListView) findViewById(R.id.content_view);
        // 下拉结果
        PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        // Load-more raises the page before fetching, and doCartGoods lowers it again when that
        // page is empty or the request fails. Example: on page 2 a pull-up sets 3, and an empty
        // reply (state 0) returns it to 2, so the next pull-up asks for page 3 again.
        ptrl.setOnRefreshListener(new MyListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                Apps.Page++;
                refreshView();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                // Refresh goes back to page 1, so the response replaces the lists instead of
                // appending to them.
                Apps.Page = 1;
                refreshView();
            }
        });
        // 长按删除商品
        listShopCartList
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        // Returning false leaves the long press unconsumed.
                        openDelCart(position);
                        return false;
                    }
                });
        listShopCartList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });

    }

    /**
     * Asks for confirmation, then sends the delete request and, without waiting for its reply,
     * removes the row locally and redraws. The local removal also happens when deleteCartGoods
     * finds no valid token and sends nothing.
     */
    private void openDelCart(final int position) {
        new AlertDialog.Builder(this)
                .setTitle("删除商品")
                .setMessage(
                        "您确定要删除第[" + cartGoodsListData.get(position).getVid()
                                + "]期 " + cartGoodsListData.get(position).getGoods().getGoods_name() + "吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Log.v(TAG, "删除");
                        cartDelType = 1;
                        // The row id is read here, before the row is removed from the list.
                        deleteCartGoods(cartGoodsListData.get(position).getId());
                        // Removing from cartGoodsListData before loadGoodsListData keeps the
                        // deleted row out of the rebuilt item list. The matching betsList.remove
                        // keeps the two lists aligned for the totals and for the submit loop.
                        cartGoodsListData.remove(position);
                        // 重新设置适配器
                        loadGoodsListData();
                        // 从集合中删除
                        betsList.remove(position);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
    }

    /**
     * 删除
     * @param id
     */
    private void deleteCartGoods(String id) {
        // Runs the same token check as refreshView, but a valid token leads to the delete request
        // for the given row id instead of a page fetch.
        String oldTk = SharedPreferencesUtils.getParam(
                getApplicationContext(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            T.showShort(getApplicationContext(), "请先登录");
            layNeverLogin.setVisibility(View.VISIBLE);
            layAlreadyLogin.setVisibility(View.GONE);
        } else {
            if (TokenExpiresUtils.compareDate(getApplicationContext())) {
                Log.d(TAG, "已登录");
                layNeverLogin.setVisibility(View.GONE);
                layAlreadyLogin.setVisibility(View.VISIBLE);
                doCartDel(oldTk, id);
            } else {
                layNeverLogin.setVisibility(View.VISIBLE);
                layAlreadyLogin.setVisibility(View.GONE);
                T.showShort(getApplicationContext(), "用户登录时间过期，请重新登录");
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }
    }

    /**
     * 购物车删除
     */
    private void doCartDel(String token, String id) {
        RequestQueue requestQueue = MyApplication.requestQueue;

        // Token and row id are sent as query parameters of a GET request.
        String JSONDataUrl = I.URLModuleCart + I.URLCartDel + "?token="
                + token + "&id=" + id;

        // Replacing the token with *** keeps its text out of the log line.
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl.replace(token, "***"));

        // The dialog is cancelable, so back dismisses it, but the queued request still runs and
        // its reply is still handled.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在删除中...", false, true);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        try {
                            JSONObject jsonDetailObj = new JSONObject(response.toString());
                            // getInt and getString throw JSONException when state or msg is
                            // missing; the catch below then shows the data-error message. The
                            // server's msg is shown whatever the state.
                            int state = jsonDetailObj.getInt("state");
                            String msg = jsonDetailObj.getString("msg");
                            T.showShort(getApplicationContext(), msg);
                            // A state of 1 means the delete succeeded. The sticky event makes
                            // RefreshBetsActivity update betsList and the totals from the rows
                            // still shown.
                            if (state == 1) {
                                EventBus.getDefault().postSticky(new RefreshBetsEvent("RefreshBetsActivity"));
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
            public void onErrorResponse(VolleyError error) {
                Log.e("aaa", error.toString());
                progressDialog.dismiss();
                T.showShort(getApplicationContext(), "网络错误，请稍后重试");
            }
        });
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * Fetches one page of cart rows for the given token. The reply leads to one of three cases: an
     * empty first page, an empty later page, or rows to add.
     */
    private void doCartGoods(String token, String page) {
        RequestQueue requestQueue = MyApplication.requestQueue;

        String JSONDataUrl = I.URLModuleCart + I.URLCart + "&token="
                + token + "&page=" + page;

        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl.replace(token, "***"));

        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        try {
                            JSONObject jsonDetailObj = new JSONObject(response.toString());
                            // All three keys are required, even when state is 0. A missing key
                            // ends in the catch, which skips loadGoodsListData and leaves the
                            // lists and the adapter as they were.
                            int state = jsonDetailObj.getInt("state");
                            String data = jsonDetailObj.getString("data");
                            String msg = jsonDetailObj.getString("msg");

                            // Example: page 1 with state 0 shows the server message, empties both
                            // lists and hides the submit bar. Page 3 with state 0 keeps the loaded
                            // rows and steps the page back to 2.
                            if (state == 0 && Apps.Page == 1) {
                                txtCartMsg.setVisibility(View.VISIBLE);
                                txtCartMsg.setText(msg);
                                cartGoodsListData.clear();
                                betsList.clear();
                                layNeverSubmit.setVisibility(View.GONE);
                            } else if (state == 0 && Apps.Page != 1) {
                                txtCartMsg.setVisibility(View.GONE);
                                layNeverSubmit.setVisibility(View.VISIBLE);
                                Apps.Page--;
                            } else {
                                // Only page 1 clears the lists first. Later pages append, so after
                                // pages 1 and 2 the lists hold the rows of both pages.
                                if (Apps.Page == 1) {
                                    cartGoodsListData.clear();
                                    betsList.clear();
                                }
                                layNeverSubmit.setVisibility(View.VISIBLE);
                                txtCartMsg.setVisibility(View.GONE);
                                packetCartGoods(data);
                                txtTotalNum.setText("共" + cartGoodsListData.size() + "件商品");
                                // The total is the sum of the amounts over all loaded rows.
                                txtTotalMoney.setText("总价:" + getTotalMoney(betsList) + "屌丝币");
                            }
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            // Runs in all three cases, so an empty first page also puts an empty
                            // adapter in place.
                            loadGoodsListData();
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
                // A failed later page lowers the counter so the next load-more asks for it again;
                // page 1 stays at 1.
                if (Apps.Page != 1) {
                    Apps.Page--;
                }
                T.showShort(getApplicationContext(), "网络错误，请稍后重试");
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 封装购物车信息
     *
     * @param data
     */
    private void packetCartGoods(String data) {
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonDetailObj = array.getJSONObject(i);
                String id = jsonDetailObj.getString("id");
                String vid = jsonDetailObj.getString("vid");
                String gid = jsonDetailObj.getString("gid");
                String amount = jsonDetailObj.getString("amount");

                // goods is a nested object, which getString returns as text and is parsed again
                // here.
                JSONObject goodsObj = new JSONObject(jsonDetailObj.getString("goods"));
                String goods_id = goodsObj.getString("goods_id");
                String goods_thumb = goodsObj.getString("goods_thumb");
                String goods_name = goodsObj.getString("goods_name");
                String goods_price = goodsObj.getString("goods_price");
                String goods_volume = goodsObj.getString("goods_volume");
                String goods_bets = goodsObj.getString("goods_bets");
                String last = goodsObj.getString("last");

                Goods goods = new Goods(goods_id,
                        goods_name, goods_thumb, goods_price, goods_bets, last, goods_volume);

                // Integer.valueOf requires amount to be a decimal integer string. Anything
                // else throws NumberFormatException, which the JSONException catch below does not
                // handle.
                betsList.add(Integer.valueOf(amount));

                CartGoods cart = new CartGoods(id, vid, gid, amount, goods);
                cartGoodsListData.add(cart);
                Log.d(TAG, "购物车商品第" + i + "条：" + cartGoodsListData.get(i).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setListOne(final int position, int count) {

    }

    /**
     * 设置总钱数
     */
    private String getTotalMoney(List<Integer> resData) {
        int sunCost = 0;
        for (int i = 0; i < resData.size(); i++) {
            Log.v(TAG, resData.get(i).toString());
            sunCost += resData.get(i).intValue();
        }
        return String.valueOf(sunCost);
    }

    /**
     * 刷新商品列表显示信息
     */
    private void loadGoodsListData() {
        Apps.volleyImgFlag = 3;
        ArrayList<VolleyItem> itemInfo = new ArrayList<VolleyItem>(
                cartGoodsListData.size());
        for (int i = 0; i < cartGoodsListData.size(); i++) {
            VolleyItem item = new VolleyItem();
            // The title shows goods_volume in the brackets, while the delete dialog shows the
            // row's vid.
            item.setGoodsName("第[" + cartGoodsListData.get(i).getGoods().getGoods_volume() + "]期 " + cartGoodsListData.get(i).getGoods().getGoods_name() );
            item.setGoodsNumLast(cartGoodsListData.get(i).getGoods().getLast());
            item.setGoodsNumAll(cartGoodsListData.get(i).getGoods().getGoods_price());
            // The count shown comes from each row's amount string, not from betsList.
            item.setGoodsBuyCount(cartGoodsListData.get(i).getAmount());
            item.setGoodsBanner(cartGoodsListData.get(i).getGoods().getGoods_thumb());

            itemInfo.add(item);
        }

        // On page 1 a new adapter is created with the full row list, and so on a later page when
        // page 1 never arrived. On later pages the existing adapter receives the full list.
        if (Apps.Page == 1 || mAdapter == null) {
            // 设置适配器
            mAdapter = new VolleyListAdapter(ShopCartActivity.this, mQueue,
                    itemInfo);
            listShopCartList.setAdapter(mAdapter);
        } else {
            if (Apps.Page == 1 && cartDelType == 1) {
                cartDelType = 0;
                mAdapter.notifyDataSetChanged(itemInfo);
            } else {
                mAdapter.notifyDataSetChanged(itemInfo);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 102) {
            refreshView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so the event bus drops its reference to this
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus for RefreshBetsEvent. It updates betsList from the quantity EditText of
     * each child view currently attached to the ListView, at that row's position. Rows scrolled
     * off screen keep their count, and so does a row whose field is empty or not a number.
     */
    public void RefreshBetsActivity(RefreshBetsEvent event){
        // Child i of the ListView sits at adapter position first + i. Example: with first visible
        // position 3, child 1 updates betsList[4].
        int first = listShopCartList.getFirstVisiblePosition();
        for (int i=0;i<listShopCartList.getChildCount();i++){
            RelativeLayout rl = (RelativeLayout) listShopCartList.getChildAt(i);
            EditText numEdit = (EditText) rl.findViewById(R.id.item_shop_cart_pop_num_edt);

            try {
                betsList.set(first + i, Integer.valueOf(numEdit.getText().toString()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            System.out.println("the text of "+i+"'s EditText："+"----------->"+numEdit.getText());
        }
        // Both labels are set once, after every visible row has been read.
        txtTotalNum.setText("共" + cartGoodsListData.size() + "件商品");
        txtTotalMoney.setText("总价:" + getTotalMoney(betsList) + "屌丝币");
    }

    public void OnBack(View view) {
        finish();
    }

    /**
     * 私有的按钮监听
     */
    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.shopcart_content_never_login_btn_login:
                    //登录
                    it = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.rl_top_right:
                    T.showShort(getApplicationContext(), "编辑");
                    break;
                case R.id.shopcart_content_already_login_submit:
                    //提交订单
                    it = new Intent(getApplicationContext(), SubmitOrderActivity.class);
                    // The order list is rebuilt on every submit, pairing row i of
                    // cartGoodsListData with quantity i of betsList. The loop bound is
                    // betsList.size(), so the loop depends on both lists having the same length.
                    orderBetsList.clear();
                    for (int i = 0; i < betsList.size(); i++) {
                        OrderBets ob = new OrderBets(cartGoodsListData.get(i).getGid(), cartGoodsListData.get(i).getVid(), betsList.get(i).toString(), cartGoodsListData.get(i).getGoods().getGoods_name());
                        orderBetsList.add(ob);
                    }
                    // The total passed on is computed again from betsList at submit time.
                    it.putExtra("order_total_bets", getTotalMoney(betsList));
                    // The cast selects the Serializable overload of putExtra; the list is the
                    // ArrayList created in onCreate, which is Serializable.
                    it.putExtra("order_bets", (Serializable) orderBetsList);
                    Apps.shopCartPayType = 2;
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                default:
                    break;
            }
        }

    }

}
