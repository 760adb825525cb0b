/*
 * Shows the signed-in user's shopping cart as a paged list with totals and a submit button, or a
 * sign-in prompt when no valid token is stored. Resume, pull-to-refresh and load-more set the
 * shared static page number Apps.Page and call refreshView, which checks the token and fetches
 * that page. The response appends to two index-aligned lists, cartGoodsListData (items) and
 * betsList (per-item counts), and rebuilds the rows. A successful delete posts a RefreshBetsEvent,
 * which this fragment receives through EventBus to copy edited counts from the visible rows into
 * betsList. Submitting pairs both lists by index into OrderBets for SubmitOrderActivity.
 */
package com.melnerix.client.indiana.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.entity.CartGoods;
import com.melnerix.client.indiana.entity.Goods;
import com.melnerix.client.indiana.entity.OrderBets;
import com.melnerix.client.indiana.entity.VolleyItem;
import com.melnerix.client.indiana.event.RefreshBetsEvent;
import com.melnerix.client.indiana.event.RefreshShopCartEvent;
import com.melnerix.client.indiana.listener.MyListener;
import com.melnerix.client.indiana.ui.LoginActivity;
import com.melnerix.client.indiana.ui.SubmitOrderActivity;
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

public class FragmentShopCart extends Fragment {
    private TextView txtEdit, txtCartMsg, txtTotalNum, txtTotalMoney;
    private RelativeLayout layNeverLogin, layAlreadyLogin, layNeverSubmit;
    private Button btnGotoLogin, btnCartSubmit;
    /**
     * Reused by every navigation in MyClickListener; it holds whichever intent was built last.
     */
    private Intent it;
    //======List
    private String TAG = "FragmentShopCart";
    private RequestQueue mQueue;
    private ListView listShopCartList;

    /**
     * Created by loadGoodsListData, and null until the first list load.
     */
    private VolleyListAdapter mAdapter;

    /**
     * Kept the same length as betsList: both are appended together in packetCartGoods, cleared
     * together on a page-1 response, and shortened together on delete.
     */
    private List<CartGoods> cartGoodsListData = new ArrayList<CartGoods>();
    /**
     * Count entered for each cart entry. getTotalMoney sums it for the total label, and the submit
     * button passes it per item to the order screen.
     */
    private List<Integer> betsList = new ArrayList<Integer>();
    /**
     * Cleared and rebuilt on every submit, so it never carries entries from an earlier order.
     */
    private List<OrderBets> orderBetsList = new ArrayList<OrderBets>();

    private int cartDelType = 0;//0是加载购物车页面，1是删除购物车

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopcart, null);


        initView(view);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request code 102 reloads the current page, whatever the result code is.
        if (requestCode == 102) {
            refreshView();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Not sticky: an old RefreshBetsEvent must not arrive before onCreateView has made the views.
        EventBus.getDefault().register(this, "RefreshBetsActivity", RefreshBetsEvent.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        //重新加载数据和页面
        Apps.Page = 1;
        refreshView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach, so a destroyed fragment no longer receives
        // RefreshBetsEvent.
        EventBus.getDefault().unregister(this);
    }


    //==============================================================================================
    //===========================================自定义函数===========================================
    //==============================================================================================
    private void initData() {


    }

    /**
     * Binds the views and listeners. It must run before refreshView, which touches the login
     * layouts and the list; onCreateView calls it before onResume can fire.
     */
    private void initView(View view) {
        txtEdit = (TextView) view.findViewById(R.id.rl_top_right);
        // Each view gets its own MyClickListener instance, but they all dispatch on view id, so
        // any instance handles any of the three buttons.
        txtEdit.setOnClickListener(new MyClickListener());

        layNeverLogin = (RelativeLayout) view.findViewById(R.id.shopcart_content_never_login);
        layAlreadyLogin = (RelativeLayout) view.findViewById(R.id.shopcart_content_already_login);

        btnGotoLogin = (Button) view.findViewById(R.id.shopcart_content_never_login_btn_login);
        btnGotoLogin.setOnClickListener(new MyClickListener());

        //====购物车提示信息
        txtCartMsg = (TextView) view.findViewById(R.id.shopcart_content_msg_txt);
        //====已登录购物车状态
        layNeverSubmit = (RelativeLayout) view.findViewById(R.id.shopcart_content_already_login_lay1);

        txtTotalNum = (TextView) view.findViewById(R.id.shopcart_content_already_login_lay1_count_txt);
        txtTotalMoney = (TextView) view.findViewById(R.id.shopcart_content_already_login_lay1_gold_txt);

        btnCartSubmit = (Button) view.findViewById(R.id.shopcart_content_already_login_submit);
        btnCartSubmit.setOnClickListener(new MyClickListener());
        listShopCartList = (ListView) view.findViewById(R.id.content_view);

        PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(new MyListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                //===加载更多
                Apps.Page++;//加载更多时累加Page
                refreshView();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                //===刷新页面
                Apps.Page = 1;
                refreshView();
            }
        });

        //===列表操作
        listShopCartList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //=====长按删除
                openDelCart(position);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        listShopCartList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A short click only logs; it does not open anything.
                Log.v(TAG, "短点击");
            }
        });
    }


    /**
     * Asks for confirmation before deleting the entry at position. The message names the entry's
     * vid and its goods name.
     */
    private void openDelCart(final int position) {
        new AlertDialog.Builder(getActivity())
                .setTitle("删除商品")
                .setMessage("您确定要删除第【" + cartGoodsListData.get(position).getVid() + "】期" + cartGoodsListData.get(position).getGoods().getGoods_name() + "吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.v(TAG, "删除");
                        cartDelType = 1;
                        // The server request is sent first, but the local removal does not wait
                        // for its reply, so the row disappears even if the delete later fails.
                        deleteCartGoods(cartGoodsListData.get(position).getId());
                        cartGoodsListData.remove(position);
                        // loadGoodsListData reads only cartGoodsListData, so betsList can be
                        // shortened after the rows are rebuilt. Both lists are the same length
                        // again once this handler returns.
                        loadGoodsListData();
                        betsList.remove(position);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();


    }

    /**
     * Chooses a layout from the stored token. An empty token means never signed in; compareDate
     * returning true means the token is still valid and the page in Apps.Page is fetched;
     * otherwise the session has expired, and the sign-in layout is shown without any request.
     */
    private void refreshView() {
        String oldTk = SharedPreferencesUtils.getParam(getActivity(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            //未登录
            T.showShort(getActivity(), "请先登录");
            layNeverLogin.setVisibility(View.VISIBLE);
            layAlreadyLogin.setVisibility(View.GONE);
        } else if (TokenExpiresUtils.compareDate(getActivity())) {

            Log.d(TAG, "已登录");
            layNeverLogin.setVisibility(View.GONE);
            layAlreadyLogin.setVisibility(View.VISIBLE);
            //===获取数据
            doCartGoods(oldTk, String.valueOf(Apps.Page));
        } else {
            layNeverLogin.setVisibility(View.VISIBLE);
            layAlreadyLogin.setVisibility(View.GONE);
            T.showShort(getActivity(), "用户登录时间过期，请重新登录");
            Log.v(TAG, "当前token过期，请重新登录");
        }
    }

    /**
     * Runs the same three token checks as refreshView, but a valid token leads to the delete
     * request for id instead of a fetch.
     */
    private void deleteCartGoods(String id) {
        String oldTk = SharedPreferencesUtils.getParam(getActivity(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            //未登录
            T.showShort(getActivity(), "请先登录");
            layNeverLogin.setVisibility(View.VISIBLE);
            layAlreadyLogin.setVisibility(View.GONE);
        } else if (TokenExpiresUtils.compareDate(getActivity())) {

            Log.d(TAG, "已登录");
            layNeverLogin.setVisibility(View.GONE);
            layAlreadyLogin.setVisibility(View.VISIBLE);
            //===删除购物车商品
            doCartDel(oldTk,id);
        } else {
            layNeverLogin.setVisibility(View.VISIBLE);
            layAlreadyLogin.setVisibility(View.GONE);
            T.showShort(getActivity(), "用户登录时间过期，请重新登录");
            Log.v(TAG, "当前token过期，请重新登录");
        }
    }

    /**
     * Handles the header edit button, the sign-in button and the submit button, switching on view
     * id.
     */
    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.rl_top_right:
                    // Edit only shows a toast.
                    T.showShort(getActivity(), "编辑");
                    break;
                case R.id.shopcart_content_never_login_btn_login:
                    //========去登录
                    it = new Intent(getActivity(), LoginActivity.class);
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.shopcart_content_already_login_submit:
                    //========结算

                    int bets = Integer.valueOf(getTotalMoney(betsList));
                    Log.v(TAG, "bets=" + bets);
                    //===清空订单信息
                    it = new Intent(getActivity(), SubmitOrderActivity.class);
                    orderBetsList.clear();
                    // Indexes both lists with the same i and relies on their equal length. With
                    // betsList [2, 5], the order holds two OrderBets with counts "2" and "5".
                    for (int i = 0; i < betsList.size(); i++) {
                        OrderBets orderBets = new OrderBets(
                                cartGoodsListData.get(i).getGid(),
                                cartGoodsListData.get(i).getVid(),
                                betsList.get(i).toString(),
                                cartGoodsListData.get(i).getGoods().getGoods_name()
                        );
                        orderBetsList.add(orderBets);
                    }
                    // Passes the total as a string, for example "7" for counts [2, 5].
                    it.putExtra("order_total_bets", getTotalMoney(betsList));
                    // The field is declared as List, so it is cast to select the Serializable
                    // overload of putExtra.
                    it.putExtra("order_bets", (Serializable) orderBetsList);
                    // This static flag is set before the order screen is started.
                    Apps.shopCartPayType = 1;//购物车付款
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
            }
        }
    }


    //==============================================================================================
    //===========================================网路请求===========================================
    //==============================================================================================
    private void doCartDel(String token,String id) {

        RequestQueue requestQueue = MyApplication.requestQueue;
        // Token and id travel as query parameters of a GET request.
        String JSONDataUrl = I.URLModuleCart + I.URLCartDel + "?token=" + token + "&id=" + id;
        // The log shows the endpoint only, without the token or the id.
        Log.v(TAG, "JSONDataUrl=" + I.URLModuleCart + I.URLCartDel);
        // Cancelable dialog; it is dismissed after a successful JSON parse or an error response, so
        // only a parse failure leaves it showing.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "请稍后...", "正在删除中...", false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                JSONDataUrl,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply can arrive after the fragment has been detached. getActivity()
                        // is then null, and the handler stops before it touches views or toasts.
                        if (getActivity() == null) {
                            return;
                        }
                        Log.e(TAG, response.toString());
                        try {
                            JSONObject jObject = new JSONObject(response.toString());
                            int state = jObject.getInt("state");
                            String msg = jObject.getString("msg");
                            T.showShort(getActivity(), msg);
                            // Only state 1 counts as a successful delete; the server msg is shown
                            // in every case.
                            if (state == 1) {
                                // Posted sticky and received by this fragment's
                                // RefreshBetsActivity, which rereads the counts from the visible
                                // rows and recomputes the totals after the removal.
                                EventBus.getDefault().postSticky(new RefreshBetsEvent("RefreshBetsActivity"));
                            }
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) {
                            return;
                        }
                        Log.e("aaa", error.toString());
                        progressDialog.dismiss();
                        T.showShort(getActivity(), "网络错误，请稍后重试");
                    }
                });
        requestQueue.add(jsonObjectRequest);
    }

    private void doCartGoods(String token, String page) {

        RequestQueue requestQueue = MyApplication.requestQueue;
        // Token and page are joined after URLCart with "&". The log line below leaves out the
        // token.
        String JSONDataUrl = I.URLModuleCart + I.URLCart + "&token=" + token + "&page=" + page;
        Log.v(TAG, "JSONDataUrl=" + I.URLModuleCart + I.URLCart + "&page=" + page);
        // Cancelable progress dialog, dismissed after a parsed response or after an error.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "请稍后...", "正在获取中...", false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                JSONDataUrl,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) {
                            return;
                        }
                        Log.e(TAG, response.toString());
                        try {
                            JSONObject jObject = new JSONObject(response.toString());
                            int state = jObject.getInt("state");
                            // data is read as a string and parsed again as a JSON array in
                            // packetCartGoods. A missing key throws JSONException, which skips the
                            // rest of this handler, including the dialog dismissal and the list
                            // reload.
                            String data = jObject.getString("data");
                            String msg = jObject.getString("msg");
                            // state 0 means this page has no items. On page 1 the cart is empty,
                            // so both lists are cleared and the server message replaces the totals
                            // bar.
                            if (state == 0 && Apps.Page == 1) {
                                //==Page==1 state==0
                                txtCartMsg.setVisibility(View.VISIBLE);
                                txtCartMsg.setText(msg);
                                cartGoodsListData.clear();
                                betsList.clear();
                                layNeverSubmit.setVisibility(View.GONE);

                            } else if (state == 0 && Apps.Page != 1) {
                                //==Page>1 state==0
                                txtCartMsg.setVisibility(View.GONE);
                                layNeverSubmit.setVisibility(View.VISIBLE);

                                // Page is stepped back so the next load-more asks for the same
                                // page again. Example: page 3 came back empty, so Page becomes 2.
                                Apps.Page--;
                            } else {
                                //==Page==1 or >1 state!=0
                                if (Apps.Page == 1) {
                                    // A fresh first page replaces the list; later pages append to
                                    // it.
                                    cartGoodsListData.clear();
                                    betsList.clear();
                                }

                                layNeverSubmit.setVisibility(View.VISIBLE);
                                txtCartMsg.setVisibility(View.GONE);
                                packetCartGoods(data);

                                // Totals cover all loaded pages. For example, three items with
                                // counts 1, 2 and 4 show three goods and a total of 7.
                                txtTotalNum.setText("共" + cartGoodsListData.size() + "件商品");
                                txtTotalMoney.setText("总价:" + getTotalMoney(betsList) + "屌丝币");
                            }

                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            // Rebuilds the rows from the whole list on every parsed response,
                            // including the empty one.
                            loadGoodsListData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) {
                            return;
                        }
                        Log.e("aaa", error.toString());
                        progressDialog.dismiss();
                        // A failed later page is rolled back so that the next load-more retries
                        // it; page 1 stays at 1.
                        if (Apps.Page != 1) {
                            Apps.Page--;
                        }
                        T.showShort(getActivity(), "网络错误，请稍后重试");
                    }
                });
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Appends each entry of the JSON array in order to cartGoodsListData, and its amount to
     * betsList at the same index.
     */
    private void packetCartGoods(String data) {
        JSONArray dataJson;
        try {
            // An exception at any entry stops the loop, and the entries already appended stay.
            // Both appends for an entry come after all of its JSON fields have parsed, so the two
            // lists stay the same length.
            dataJson = new JSONArray(data);

            for (int i = 0; i < dataJson.length(); i++) {
                JSONObject itemJson = dataJson.getJSONObject(i);
                //1，解析数组
                String id = itemJson.getString("id");
                String vid = itemJson.getString("vid");
                String gid = itemJson.getString("gid");
                String amount = itemJson.getString("amount");
                //2，解析嵌套的goods项
                JSONObject itemGoodsJson = new JSONObject(itemJson.getString("goods"));
                String goods_id = itemGoodsJson.getString("goods_id");
                String goods_thumb = itemGoodsJson.getString("goods_thumb");
                String goods_name = itemGoodsJson.getString("goods_name");
                String goods_price = itemGoodsJson.getString("goods_price");
                String goods_volume = itemGoodsJson.getString("goods_volume");
                String goods_bets = itemGoodsJson.getString("goods_bets");
                String last = itemGoodsJson.getString("last");
                //3，打包goods
                Goods goods = new Goods(goods_id, goods_name, goods_thumb, goods_price, goods_bets, last, goods_volume);
                //-------------计数
                betsList.add(Integer.valueOf(amount));
                //4，打包CartGoods
                CartGoods cartGoods = new CartGoods(id, vid, gid, amount, goods);

                cartGoodsListData.add(cartGoods);
                Log.d(TAG, "购物车商品第" + i + "条：" + cartGoodsListData.get(i).toString());
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 求所有的购物车总金额
     *
     * @param list
     * @return
     */
    private String getTotalMoney(List<Integer> list) {

        // Plain int sum: an empty list gives "0", and [2, 5, 1] gives "8".
        int money = 0;
        for (int i = 0; i < list.size(); i++) {
            money += list.get(i);
        }

        return String.valueOf(money);
    }

    //==================================================================================================
    //===========================================列表数据加载================================================
    //==================================================================================================
    private void loadGoodsListData() {

        // This shared static flag is set before the adapter is created or updated.
        Apps.volleyImgFlag = 3;

        // Builds one VolleyItem per cart entry, in the same order, so a row position equals a list
        // index; openDelCart and RefreshBetsActivity rely on that.
        ArrayList<VolleyItem> dataList = new ArrayList<VolleyItem>(cartGoodsListData.size());
        for (int i = 0; i < cartGoodsListData.size(); i++) {
            VolleyItem item = new VolleyItem();
            // The row title puts the goods' volume number in brackets before its name.
            item.setGoodsName("第[" + cartGoodsListData.get(i).getGoods().getGoods_volume() + "]期 " + cartGoodsListData.get(i).getGoods().getGoods_name());
            item.setGoodsNumLast(cartGoodsListData.get(i).getGoods().getLast());
            item.setGoodsNumAll(cartGoodsListData.get(i).getGoods().getGoods_price());
            // The row shows the server amount, not any edited value held in betsList.
            item.setGoodsBuyCount(cartGoodsListData.get(i).getAmount());
            item.setGoodsBanner(cartGoodsListData.get(i).getGoods().getGoods_thumb());
            dataList.add(item);
        }
        // Page 1 always creates a new adapter; later pages push the full list to the existing one,
        // or create it when no page-1 load did.
        if (Apps.Page == 1 || mAdapter == null) {
            mAdapter = new VolleyListAdapter(getActivity(), mQueue, dataList);
            listShopCartList.setAdapter(mAdapter);
        } else if (Apps.Page == 1 && cartDelType == 1) {
            //============删除数据
            cartDelType = 0;
            mAdapter.notifyDataSetChanged(dataList);
        } else {
            // This notifyDataSetChanged overload belongs to the adapter and takes the new rows.
            mAdapter.notifyDataSetChanged(dataList);
        }
    }

    /**
     * 接受订阅事件
     **/
    public void RefreshBetsActivity(RefreshBetsEvent event) {
        //接受更改下注数之后的值
        //遍历每一个显示的item，取出其中的editText，把下注数存入betsList中该item的位置; 未显示的item保持原值
        int first = listShopCartList.getFirstVisiblePosition();
        for (int i = 0; i < listShopCartList.getChildCount(); i++) {
            // The cast requires each row's root view to be a RelativeLayout that holds the count
            // field.
            RelativeLayout relativeLayout = (RelativeLayout) listShopCartList.getChildAt(i);
            EditText editText = (EditText) relativeLayout.findViewById(R.id.item_shop_cart_pop_num_edt);
            // An empty or non-numeric field keeps the item's last count.
            try {
                betsList.set(first + i, Integer.valueOf(editText.getText().toString()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            System.out.println("the text of " + i + "'s EditText：----------->" + editText.getText());
        }
        // The totals are recomputed from betsList, so rows that are off screen count with their
        // last known value.
        txtTotalNum.setText("共" + cartGoodsListData.size() + "件商品");
        txtTotalMoney.setText("总价:" + getTotalMoney(betsList) + "屌丝币");
    }

    /**
     * The body is empty, and onAttach subscribes only RefreshBetsActivity, not this method.
     */
    public void RefreshOrderViewActivity(RefreshShopCartEvent event) {


    }
}
