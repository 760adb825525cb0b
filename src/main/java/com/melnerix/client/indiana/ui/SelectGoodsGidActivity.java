/*
 * Shows a two-pane goods picker: categories on the left, the goods of the selected category on the
 * right, loaded page by page. Startup requests the category list, fills the left pane and selects
 * the first category, which requests page 1 of its goods. Every goods request goes through
 * doGoodsSubList, whose reply handler replaces or extends goodsListGson and then calls loadGoods
 * to rebuild the right-hand list. The page number lives in the shared Apps.Page: a category tap, a
 * pull-down refresh or the default selection sets it to 1, and a pull-up adds one. Tapping a goods
 * row returns that item's id, name, price and thumbnail to the caller with result code 401 and
 * closes the screen.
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
import com.melnerix.client.indiana.adapter.SecondListAdapter;
import com.melnerix.client.indiana.adapter.SubAdapter;
import com.melnerix.client.indiana.adapter.VolleyListAdapter;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.apps.BaseActivity;
import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.entity.GoodsSubList;
import com.melnerix.client.indiana.entity.GoodsType;
import com.melnerix.client.indiana.entity.VolleyItem;
import com.melnerix.client.indiana.imp.HttpDoI;
import com.melnerix.client.indiana.listener.MyListener;
import com.melnerix.client.indiana.views.MyListView;
import com.melnerix.client.indiana.views.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择商品界面
 */
public class SelectGoodsGidActivity extends BaseActivity {

    /**
     * Shown with the server's msg when page 1 of a category comes back with state 0, and hidden on
     * any other parsed reply.
     */
    private TextView txtSelectGoodsMsg;
    private MyListView listView;
    /**
     * Only loadGoodsSubListData gives this list an adapter.
     */
    private MyListView subListView;
    private SubAdapter subAdapter;
    private VolleyListAdapter mAdapter;
    private RequestQueue mQueue;
    private ListView listSelectGoodsList;
    private Intent it;
    /**
     * Goods of the current category across all loaded pages; null until the first reply with a
     * nonzero state. Row positions in the right-hand list index straight into its data.
     */
    private GoodsSubList goodsListGson;
    /**
     * Category list from the server; null until a category reply with a nonzero state arrives.
     * Positions in the left list index straight into its data.
     */
    private GoodsType goodsTypeGson;
    private SecondListAdapter myAdapter;
    /**
     * Passed to SecondListAdapter together with the category names, and the adapter pairs them up.
     */
    int[] images = {
            R.mipmap.ic_category_0,
            R.mipmap.ic_category_10,
            R.mipmap.ic_category_30,
            R.mipmap.ic_category_20,
            R.mipmap.ic_category_60,
            R.mipmap.ic_category_50,
            R.mipmap.ic_category_45,
            R.mipmap.ic_category_50,
            R.mipmap.ic_category_70,
            R.mipmap.ic_category_65,
            R.mipmap.ic_category_80
    };
    private String TAG = "SelectGoodsGid";
    /**
     * Index of the selected category, kept so that both pull gestures re-request the same
     * category.
     */
    private int goodsIdPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_goods_gid);
        // Views and listeners must exist before initData, because the request callbacks it starts
        // write into them.
        initView();
        initData();
    }

    private void initData() {
        doGoodsType("");
    }

    private void initView() {
        mQueue = MyApplication.requestQueue;
        txtSelectGoodsMsg = (TextView) findViewById(R.id.select_goods_content_msg_txt);
        listView = (MyListView) findViewById(R.id.listView);
        subListView = (MyListView) findViewById(R.id.subListView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Marks the tapped row as selected, then invalidates so the highlight is redrawn.
                myAdapter.setSelectedPosition(position);
                myAdapter.notifyDataSetInvalidated();
                //更新商品子列表
                goodsIdPosition = position;
                // Emptied before the new category loads so rows of the old category are not kept;
                // the page-1 reply then replaces this object entirely. Until a page with goods has
                // arrived there is nothing to clear.
                if (goodsListGson != null) {
                    goodsListGson.getData().clear();
                }
                // Page 1 makes the reply replace goodsListGson and makes loadGoods build a new
                // adapter.
                Apps.Page = 1;
                doGoodsSubList("type", goodsTypeGson.getData().get(position).getId(), String.valueOf(Apps.Page), "", "", position);
            }
        });
        listSelectGoodsList = (ListView) findViewById(R.id.content_view);
        PullToRefreshLayout prl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        prl.setOnRefreshListener(new MyListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // Both pulls do nothing until the category list has loaded.
                if (goodsTypeGson == null) {
                    return;
                }
                // The page is bumped before the request; if the server answers state 0 (nothing
                // more) or the request fails, the handler steps it back by one so the next pull
                // asks for the same page again.
                Apps.Page++;
                doGoodsSubList("type", goodsTypeGson.getData().get(goodsIdPosition).getId(), String.valueOf(Apps.Page), "", "", goodsIdPosition);
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                if (goodsTypeGson == null) {
                    return;
                }
                // A refresh restarts the category from page 1, so the reply replaces the
                // accumulated goods.
                Apps.Page = 1;
                doGoodsSubList("type", goodsTypeGson.getData().get(goodsIdPosition).getId(), String.valueOf(Apps.Page), "", "", goodsIdPosition);
            }
        });
        listSelectGoodsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        listSelectGoodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                it = new Intent();
                // Reads the same index of goodsListGson that loadGoods used to build this row,
                // since loadGoods keeps the data order.
                it.putExtra("gid", goodsListGson.getData().get(position).getGoods_id());
                it.putExtra("goods_title", goodsListGson.getData().get(position).getGoods_name());
                it.putExtra("goods_price", goodsListGson.getData().get(position).getGoods_price());
                it.putExtra("goods_img", goodsListGson.getData().get(position).getGoods_thumb());
                // The caller receives result code 401 with these four extras.
                setResult(401, it);
                finish();
                //设置activity跳转的时候的动画
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    /**
     * 商品列表
     */
    private void doGoodsSubList(String by, String byid, String page, String key, String order, int position) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        HttpDoI hd = new HttpDoI();
        Map<String, String> hm = hd.getHttpShopSubList(by, byid, page, key, order);
        // The signature comes from HttpDoI over the same five values that go into the query. For
        // example, by "type", byid "5" and page "2" with empty key and order give
        // "?by=type&byid=5&page=2&key=&order=&appkey=…&signature=…".
        String JSONDataUrl = I.URLModuleShop + I.URLShopLists + "?by=" + by + "&byid=" + byid + "&page=" + page + "&key=" + key + "&order=" + order + "&appkey=" + I.appkey + "&signature=" + hm.get("signature");
        System.out.print(JSONDataUrl);
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
        // Cancelable dialog; it is dismissed on a parsed reply or a network error, so on a JSON
        // exception it stays up until the user cancels it.
        final ProgressDialog progressDialog = ProgressDialog
                .show(this, "请稍后...", "正在获取中...",
                        false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        try {
                            JSONObject json = new JSONObject(response.toString());
                            int state = json.getInt("state");
                            String msg = json.getString("msg");
                            // State 0 on page 1 means the category has no goods, so its message is
                            // shown in place of the list.
                            if (state == 0 && Apps.Page == 1) {
                                txtSelectGoodsMsg.setVisibility(View.VISIBLE);
                                txtSelectGoodsMsg.setText(msg);
                            } else if (state == 0 && Apps.Page != 1) {
                                txtSelectGoodsMsg.setVisibility(View.GONE);
                                // State 0 on a later page means there is nothing more. For
                                // example, a pull-up to page 3 that gets state 0 sets Apps.Page
                                // back to 2 and shows the message as a toast.
                                Apps.Page--;
                                com.melnerix.client.indiana.utils.T.showShort(getApplicationContext(), msg);
                            } else {
                                Gson gson = new Gson();
                                // Page 1, or no earlier data, replaces the whole object.
                                if (Apps.Page == 1 || goodsListGson == null) {
                                    goodsListGson = gson.fromJson(response.toString(), GoodsSubList.class);
                                } else {
                                    GoodsSubList goodsSub = gson.fromJson(response.toString(), GoodsSubList.class);
                                    // Later pages are appended to what goodsListGson holds; a
                                    // later page arriving first is taken as the first page above.
                                    goodsListGson.getData().addAll(goodsSub.getData());
                                }
                                txtSelectGoodsMsg.setVisibility(View.GONE);
                            }
                            // Runs on every parsed reply, including state 0, so the list is
                            // rebuilt from whatever goodsListGson holds at that moment (nothing
                            // before the first page with goods).
                            loadGoods();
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
                // Only a page above 1 is stepped back, so Apps.Page never falls below 1 here.
                if (Apps.Page != 1) {
                    Apps.Page--;
                }
                com.melnerix.client.indiana.utils.T.showShort(getApplicationContext(), "网络错误，请稍后重试");
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    private void loadGoods() {
        // Nothing is drawn before a goods page has been parsed.
        if (goodsListGson == null) {
            return;
        }
        Apps.volleyImgFlag = 15;
        // Rebuilds items from every accumulated goods entry, not just the newest page. Each row's
        // description wraps the price, as in "总需[100]次".
        ArrayList<VolleyItem> items = new ArrayList<VolleyItem>(
                goodsListGson.getData().size());
        for (int i = 0; i < goodsListGson.getData().size(); i++) {
            VolleyItem item = new VolleyItem();
            item.setSelectGoodsListTitle(goodsListGson.getData().get(i).getGoods_name());
            item.setSelectGoodsListDesc("总需[" + goodsListGson.getData().get(i).getGoods_price() + "]次");
            item.setSelectGoodsListImg(goodsListGson.getData().get(i).getGoods_thumb());
            items.add(item);
        }
        // Page 1, or the first load, gets a fresh adapter. Later pages hand the full rebuilt list
        // to the adapter's notifyDataSetChanged(items) overload.
        if (Apps.Page == 1 || mAdapter == null) {
            Log.v(TAG, "Apps.Page=" + Apps.Page);
            mAdapter = new VolleyListAdapter(getApplicationContext(),mQueue,items);
            listSelectGoodsList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(items);
        }
    }

    /**
     * Needs both goodsTypeGson and goodsListGson to be loaded. It builds an array of goods names
     * for the sub list, and only the row at position is filled in the 2-D array.
     */
    private void loadGoodsSubListData(int position) {
        Log.d(TAG, "position=" + position);
        String[][] cities = new String[goodsTypeGson.getData().size()][goodsListGson.getData().size()];

        String[] sub = new String[goodsListGson.getData().size()];
        for (int i = 0; i < goodsListGson.getData().size(); i++) {
            sub[i] = goodsListGson.getData().get(i).getGoods_name();
            Log.d(TAG, "position=" + position + "lists=" + sub[i].toString());

        }
        cities[position] = sub;

        Log.d(TAG, "position=" + position + "lists2=" + cities[position].toString());

        subAdapter = new SubAdapter(getApplicationContext(), sub, position);
        subListView.setAdapter(subAdapter);
        subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Here position is the tapped sub-list row, which shadows the method parameter,
                // and it indexes goodsListGson directly.
                com.melnerix.client.indiana.utils.T.showShort(getApplicationContext(), goodsListGson.getData().get(position).getGoods_name());
            }
        });
    }

    /**
     * 商品分类
     */
    private void doGoodsType(String pid) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        HttpDoI hd = new HttpDoI();
        Map<String, String> hm = hd.getHttpShopType(pid);
        String JSONDataUrl = "";
        // An empty pid leaves out the pid parameter; initData passes "", so the top-level
        // categories are requested.
        if (pid.equals("")) {//未指定父分类
            JSONDataUrl = I.URLModuleShop + I.URLType + "?appkey=" + I.appkey + "&signature=" + hm.get("signature");
        } else {
            JSONDataUrl = I.URLModuleShop + I.URLType + "?pid=" + pid + "&appkey=" + I.appkey + "&signature=" + hm.get("signature");
        }
        System.out.print(JSONDataUrl);
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
        final ProgressDialog progressDialog = ProgressDialog
                .show(this, "请稍后...", "正在获取中...",
                        false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        try {
                            JSONObject json = new JSONObject(response.toString());
                            int state = json.getInt("state");
                            json.getString("msg");
                            // Any nonzero state is treated as success; with state 0 no category
                            // list is built, so there is nothing to tap and the pulls do nothing.
                            if (state != 0) {
                                Gson gson = new Gson();
                                // Parsing and building the left list here also triggers
                                // selectDefult, which is what loads the first goods page.
                                goodsTypeGson = gson.fromJson(response.toString(), GoodsType.class);
                                loadGoodsTypeData();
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
                // Unlike the goods request, a failure here leaves nothing to retry: goodsTypeGson
                // stays null and the pull gestures stay inert.
                progressDialog.dismiss();
                com.melnerix.client.indiana.utils.T.showShort(getApplicationContext(), "网络错误，请稍后重试");
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    private void loadGoodsTypeData() {
        // Category names are copied in server order, so list position i matches
        // goodsTypeGson.getData().get(i).
        String[] goodsType = new String[goodsTypeGson.getData().size()];
        for (int i = 0; i < goodsTypeGson.getData().size(); i++) {
            goodsType[i] = goodsTypeGson.getData().get(i).getName();
        }

        myAdapter = new SecondListAdapter(getApplicationContext(), goodsType, images);
        listView.setAdapter(myAdapter);
        selectDefult();
    }

    private void selectDefult() {
        // Needs at least one category, because it reads index 0. goodsIdPosition keeps its value,
        // 0 at startup, which matches this default.
        myAdapter.setSelectedPosition(0);
        myAdapter.notifyDataSetInvalidated();
        Apps.Page = 1;
        doGoodsSubList("type", goodsTypeGson.getData().get(0).getId(), String.valueOf(Apps.Page), "", "", 0);
    }

    /**
     * button
     */
    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_top_left:
                    break;
            }
        }
    }

    /**
     * Back handler, bound from the layout XML (android:onClick="OnBack").
     */
    public void OnBack(View v) {
        // Finishes without setResult, so the caller gets RESULT_CANCELED and no goods extras.
        finish();
    }

}
