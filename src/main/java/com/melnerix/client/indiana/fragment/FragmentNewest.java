/*
 * Shows the paged list of the latest drawn rounds. Paging state lives in the static Apps.Page: a
 * resume or a pull-down resets it to 1, and a pull-up increments it before requesting that page.
 * doGoodsReady signs each request through HttpDoI. Its reply is parsed with Gson into a Newest
 * that either replaces newestGson (page 1) or is appended to it. loadNewestData then converts
 * every accumulated entry into a VolleyItem row for VolleyListAdapter. Empty or failed pages roll
 * Apps.Page back, and tapping a row opens the goods view for that row's gid and vid.
 */
package com.melnerix.client.indiana.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.adapter.VolleyListAdapter;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.entity.Newest;
import com.melnerix.client.indiana.entity.VolleyItem;
import com.melnerix.client.indiana.imp.HttpDoI;
import com.melnerix.client.indiana.listener.MyListener;
import com.melnerix.client.indiana.ui.ShopGoodsViewActivity;
import com.melnerix.client.indiana.utils.DateUtils;
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.views.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 夺宝 - 最新中奖
public class FragmentNewest extends Fragment {

    private String TAG = FragmentNewest.class.getSimpleName();
    private RequestQueue mQueue;
    /**
     * Created on page 1 or when absent; later pages hand the adapter the full rebuilt list instead
     * of creating a new one.
     */
    private VolleyListAdapter mAdapter;
    /**
     * Holds every entry loaded so far, across pages; list positions in the click handler index
     * into its data.
     */
    private Newest newestGson;
    private ListView listNewOpenAwardsList; // 最新揭晓中奖的ListView
    /**
     * Shown only when page 1 comes back empty, and hidden on every other reply.
     */
    private TextView txtNewestMsg;          // 最新中奖 0个商品提示TXT

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newest, null);
        initView(view);                 // 初始化控件
        return view;
    }

    /** 初始化数据 */
    private void initData() {
        // Apps.Page is static rather than per fragment, so every resume restarts paging from page
        // 1.
        Apps.Page = 1;          // 初始化页码
        doGoodsReady(String.valueOf(Apps.Page));
    }

    private void initView(View view) {

        txtNewestMsg = (TextView) view.findViewById(R.id.newest_content_msg_txt);

        listNewOpenAwardsList = (ListView) view.findViewById(R.id.content_view);

        PullToRefreshLayout ptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(new MyListener() {

            /** 下拉刷新 */
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                Apps.Page = 1;  // 刷新初始化页码
                doGoodsReady(String.valueOf(Apps.Page));
            }

            /** 上滑加载更多 */
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // Incremented before the request and rolled back in the response or error path;
                // for example, at page 2 a pull-up asks for 3, and an empty reply returns the
                // counter to 2.
                Apps.Page++;
                doGoodsReady(String.valueOf(Apps.Page));
            }
        });

        listNewOpenAwardsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        listNewOpenAwardsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(getActivity(), ShopGoodsViewActivity.class);
                // Rows are built from newestGson's data in order, so a position maps directly to
                // the entry whose gid and vid are passed on.
                it.putExtra("gid", newestGson.getData().get(position).getGid());
                it.putExtra("vid", newestGson.getData().get(position).getVid());
                startActivity(it);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    /**
     * 最新揭晓数据展示
     */
    private void doGoodsReady(final String page) {
        RequestQueue requestQueue = MyApplication.requestQueue;

        HttpDoI hd = new HttpDoI();
        // The signature comes from HttpDoI for this page number and must be sent together with the
        // same page and appkey, so the signature is computed before the URL is built.
        Map<String, String> hm = hd.getHttpShopReady(page);
        String JSONDataUrl = I.URLModuleShop + I.URLShopReady + "?page=" + page
                + "&appkey=" + I.appkey + "&signature=" + hm.get("signature");
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);

        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "请稍后...", "正在获取中...",
                false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET, JSONDataUrl, null,
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Returns when the fragment was detached while the request was in flight,
                        // before any view or toast is touched.
                        if (getActivity() == null) {
                            return;
                        }
                        Log.e(TAG, response.toString());
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            int state = object.getInt("state");
                            String msg = object.getString("msg");

                            // These branches read the page that this request asked for, so a
                            // page-1 reply that arrives after a load-more still replaces the list.
                            if (state == 0 && page.equals("1")) {               // 没有商品返回外部空数据页
                                txtNewestMsg.setVisibility(View.VISIBLE);
                                txtNewestMsg.setText(msg);
                            } else if (state == 0 && !page.equals("1")) {       // 没有更多数据，页码回退
                                txtNewestMsg.setVisibility(View.GONE);
                                // Undoes the increment from onLoadMore, so the next pull-up
                                // requests the same page again.
                                Apps.Page--;
                                T.showShort(getActivity(), msg);
                            } else {
                                txtNewestMsg.setVisibility(View.GONE);
                                Gson gson = new Gson();
                                if (page.equals("1") || newestGson == null) {
                                    // Page 1 replaces the whole list; later pages append to the
                                    // existing newestGson, or start it when none is held.
                                    newestGson = gson.fromJson(response.toString(), Newest.class);
                                } else {
                                    Newest news = gson.fromJson(response.toString(), Newest.class);
                                    // Appends to the list held inside newestGson, so the data
                                    // grows with each further page loaded.
                                    newestGson.getData().addAll(news.getData());
                                }
                                // Rows are rebuilt from all held data, not only the page just
                                // received.
                                loadNewestData();
                            }

                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            T.showShort(getActivity(), "数据错误，请稍后重试");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                Log.e("aaa", error.toString());
                progressDialog.dismiss();
                // A failed later page returns the counter one step, for example 3 to 2; a failed
                // page 1 keeps it at 1.
                if (Apps.Page != 1) {
                    Apps.Page--;
                }
                T.showShort(getActivity(), "网络错误，请稍后重试");
            }
        });

        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 each time the fragment resumes, discarding any further pages loaded
        // earlier.
        initData();
    }

    /** 加载最新数据*/
    private void loadNewestData() {
        // Set to 2 before the adapter is created or notified.
        Apps.volleyImgFlag = 2;
        ArrayList<VolleyItem> items = new ArrayList<>(newestGson.getData().size());
        for (int i = 0; i < newestGson.getData().size(); i++) {
            VolleyItem item = new VolleyItem();
            // For example, vid 36 and goods name X give the title 【第36期】X.
            item.setTitle("【第" + newestGson.getData().get(i).getVid() + "期】"
                    + newestGson.getData().get(i).getGoods().getGoods_name());
            item.setMoneyLast("总需 ￥" + newestGson.getData().get(i).getGoods().getGoods_price());
            // The remaining time is shown as the raw lasttime value followed by a seconds suffix.
            item.setTimeEnd("距离开奖还剩:" + newestGson.getData().get(i).getLasttime() + "秒");
            // The open time is only formatted for the log and is not put in the row.
            Log.v(TAG, "开奖时间:" + DateUtils.getStrTime(newestGson.getData().get(i).getOpentime()));
            item.setNewestImg(newestGson.getData().get(i).getGoods().getGoods_thumb());

            items.add(item);
        }

        // Chooses by the shared Apps.Page, not the page the reply was for; the else branch passes
        // every accumulated row, since items was rebuilt from all of newestGson.
        if (Apps.Page == 1 || mAdapter == null) {                   // 填充首页数据
            mAdapter = new VolleyListAdapter(getActivity(), mQueue, items);
            listNewOpenAwardsList.setAdapter(mAdapter);
        } else {                                                    // 加载更多数据
            mAdapter.notifyDataSetChanged(items);
        }
    }

    /**
     * 内部类：点击事件类
     */
    private class MyClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }
    }

    /**
     * Fills five fixed sample rows; page 1 builds a new adapter, later pages update the existing
     * one.
     */
    private void setData() {
        Apps.volleyImgFlag = 2;
        // All five rows get the same fixed title and price text and no image.
        ArrayList<VolleyItem> items = new ArrayList<VolleyItem>(5);
        for (int i = 0; i < 5; i++) {
            VolleyItem item = new VolleyItem();
            item.setTitle("【第36期】宝马470-4港生代速度");
            item.setMoneyLast("总需 ￥7088 / 剩余 ￥99");

            items.add(item);
        }

        if (Apps.Page == 1) {
            mAdapter = new VolleyListAdapter(getActivity(), mQueue, items);
            listNewOpenAwardsList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(items);
        }
    }
}
