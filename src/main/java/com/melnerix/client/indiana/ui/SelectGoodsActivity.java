/*
 * Shows goods by category: a list of categories and a paged list of goods for the chosen one.
 * initData calls doGoodsType. Its response fills goodsTypeGson and, through loadGoodsTypeData and
 * selectDefult, requests page 1 of the first category with doGoodsSubList. Category clicks,
 * pull-to-refresh, pull-up loading and onRestart all call doGoodsSubList for the category at
 * goodsIdPosition, with the page read from the static Apps.Page. Each response replaces or extends
 * goodsListGson, and loadGoods rebuilds every row for a VolleyListAdapter; tapping a row opens
 * ShopGoodsViewActivity with that item's goods id and volume.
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
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.views.MyListView;
import com.melnerix.client.indiana.views.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectGoodsActivity extends BaseActivity{
    private RequestQueue mQueue;
    //精选商品列表
    private VolleyListAdapter mAdapter;
    private TextView txtSelectGoodsMsg;
    private ListView listSelectGoodsList;
    private String TAG = "SelectGoodsActivity";
    //SecondList
    private SecondListAdapter myAdapter;
    private MyListView listView;
    // 子项
    private MyListView subListView;
    private SubAdapter subAdapter;

    /**
     * Index into goodsTypeGson's data for the selected category. It starts at 0, matching
     * selectDefult, and every reload reads its category id through it.
     */
    private int goodsIdPosition = 0;

    // 商品分类信息
    private GoodsType goodsTypeGson;
    //精选商品列表
    private GoodsSubList goodsListGson;

    /**
     * Eleven drawable ids, passed with the category names to SecondListAdapter; that adapter
     * decides how they pair with categories.
     */
    int[] images = new int[]{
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
            R.mipmap.ic_category_80,
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_goods_gid);

        initView();
        initData();

    }

    // 返回时重新加载: 商品详情后的往期揭晓、参与记录等界面改了 Apps.Page 和 Apps.volleyImgFlag
    @Override
    protected void onRestart() {
        super.onRestart();
        // goodsListGson is set only by a goods response, and goods are requested only after
        // categories have loaded. So goodsTypeGson is non-null whenever this branch runs.
        if (goodsListGson != null) {
            Apps.Page = 1;
            doGoodsSubList("type",goodsTypeGson.getData().get(goodsIdPosition).getId(),String.valueOf(Apps.Page),"","",goodsIdPosition);
        }
    }

    private void initData() {

        //请求商品分类（一级）
        doGoodsType("");
    }


    private void initView() {

        // This queue is handed to VolleyListAdapter; the requests themselves read
        // MyApplication.requestQueue directly.
        mQueue = MyApplication.requestQueue;
        txtSelectGoodsMsg = (TextView)findViewById(R.id.select_goods_content_msg_txt);

        //SencondList
        listView = (MyListView) findViewById(R.id.listView);
        subListView = (MyListView) findViewById(R.id.subListView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Choosing a category clears the goods it held and resets paging to 1, so the
                // response replaces the list instead of adding to it. Until a page with goods has
                // arrived there is nothing to clear.
                myAdapter.setSelectedPosition(position);
                myAdapter.notifyDataSetInvalidated();

                goodsIdPosition = position;
                if (goodsListGson != null) {
                    goodsListGson.getData().clear();
                }
                Apps.Page = 1;//注意：切换次分类标签时，页码默认=1
                doGoodsSubList("type",goodsTypeGson.getData().get(position).getId(),String.valueOf(Apps.Page),"","",position);

            }
        });


        //精选商品列表
        listSelectGoodsList = (ListView)findViewById(R.id.content_view);
        PullToRefreshLayout ptrl = ((PullToRefreshLayout)findViewById(R.id.refresh_view));

        ptrl.setOnRefreshListener(new MyListener(){
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // Both pull handlers use goodsTypeGson and do nothing until the category list has
                // loaded.
                if (goodsTypeGson == null) {
                    return;
                }

                // Moves the shared counter forward before the request. If that page turns out
                // empty or fails, the response handler moves it back.
                Apps.Page++;
                doGoodsSubList("type",goodsTypeGson.getData().get(goodsIdPosition).getId(),String.valueOf(Apps.Page),"","",goodsIdPosition);

            }


            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                if (goodsTypeGson == null) {
                    return;
                }

                // A page-1 response with goods replaces goodsListGson and a new adapter replaces
                // the old one.
                Apps.Page = 1;//注意：刷新页码默认=1
                doGoodsSubList("type",goodsTypeGson.getData().get(goodsIdPosition).getId(),String.valueOf(Apps.Page),"","",goodsIdPosition);

            }
        });

        listSelectGoodsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {


                return false;
            }
        });
        listSelectGoodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // loadGoods builds rows in the order of goodsListGson's data, so the tapped
                // position picks the matching entry.
                final String sGid = goodsListGson.getData().get(position).getGoods_id();
                final String sVid = goodsListGson.getData().get(position).getGoods_volume();

                //跳转到商品详情
                Intent it = new Intent(getApplicationContext(),ShopGoodsViewActivity.class);
                it.putExtra("gid",sGid);
                it.putExtra("vid",sVid);
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }
        });

    }


    //请求商品分类(一级、二级)
    private void doGoodsType(String pid) {
        RequestQueue requestQueue = MyApplication.requestQueue;

        //生成签名参数
        HttpDoI hd = new HttpDoI();
        // HttpDoI builds the signature from pid, and only the "signature" entry of its map is
        // used, placed after appkey in the query.
        Map<String, String> hm = hd.getHttpShopType(pid);

        String JSONDataUrl;
        //判断是否有pid
        if (pid.equals("")){
            JSONDataUrl = I.URLModuleShop + I.URLType
                    + "?appkey=" + I.appkey + "&signature=" + hm.get("signature");
        } else {
            JSONDataUrl = I.URLModuleShop + I.URLType
                    + "?pid=" + pid + "&appkey=" + I.appkey + "&signature=" + hm.get("signature");
        }

        System.out.print(JSONDataUrl);
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);

        //加载中弹出个等待框
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);

        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.e(TAG, response.toString());

                                try {
                                    JSONObject obj = new JSONObject(response.toString());
                                    int state = obj.getInt("state");
                                    String msg = obj.getString("msg");
                                    // A state of 0 leaves goodsTypeGson null. No categories show,
                                    // and both pull handlers return at once.
                                    if (state != 0) {
                                        Gson gson = new Gson();
                                        // Gson maps the whole response, so GoodsType has to mirror
                                        // its top level, including the data list read through
                                        // getData.
                                        goodsTypeGson = gson.fromJson(response.toString(), GoodsType.class);
                                        //生成Adapter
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
                        // Only the dialog and a toast are handled here. Apps.Page is not touched,
                        // and nothing retries the category request.
                        Log.e("aaa", error.toString());
                        progressDialog.dismiss();
                        T.showShort(getApplicationContext(), "网络错误，请稍后重试");
                    }
                }
                );
        requestQueue.add(jsonObjectRequest);
    }

    //更新分类数据
    private void loadGoodsTypeData() {
        //填充待选商品分类
        String[] goodsType = new String[goodsTypeGson.getData().size()];
        // The names keep the order of goodsTypeGson's data, so position i in the category list is
        // category i. The click handler relies on that when it calls get(position).
        for (int i = 0; i < goodsTypeGson.getData().size(); i++) {
            goodsType[i] = goodsTypeGson.getData().get(i).getName();
        }
        myAdapter = new SecondListAdapter(getApplicationContext(), goodsType, images);
        listView.setAdapter(myAdapter);

        //默认选择第1条分类
        selectDefult();

    }
    private void selectDefult() {
        // Expects at least one category, since get(0) is read below. The goods list starts from
        // page 1 of that category.
        myAdapter.setSelectedPosition(0);
        myAdapter.notifyDataSetInvalidated();
        Apps.Page = 1;
        doGoodsSubList("type",goodsTypeGson.getData().get(0).getId(),String.valueOf(Apps.Page),"","",0);
    }



    //请求分类最新商品列表
    // 精选购清单列表
    private void doGoodsSubList(String by, String byid, String page, String key, String order,  final int position) {

        RequestQueue requestQueue = MyApplication.requestQueue;
        //生成签名参数
        HttpDoI hd = new HttpDoI();
        // The signature is built from the same five values that go into the query string below.
        Map<String, String> hm = hd.getHttpShopSubList(by,byid,page,key,order);

        // by "type", byid "7", page "2" and empty key and order give
        // ?by=type&byid=7&page=2&key=&order=&appkey=<appkey>&signature=<signature>.
        String JSONDataUrl = I.URLModuleShop + I.URLShopLists
                + "?by=" + by + "&byid=" + byid + "&page=" + page +"&key=" + key + "&order=" + order
                + "&appkey="+ I.appkey +"&signature="+ hm.get("signature");

        System.out.print(JSONDataUrl);
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);

        //加载中弹出个等待框
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);

        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.e(TAG, response.toString());

                                try {
                                    JSONObject obj = new JSONObject(response.toString());
                                    int state = obj.getInt("state");
                                    String msg = obj.getString("msg");

                                    // Page 1 with state 0 means the category has no goods. The
                                    // notice is shown, but goodsListGson keeps the previous data
                                    // (none before the first page with goods), which loadGoods
                                    // then redraws.
                                    if (state == 0 && Apps.Page == 1) {
                                        //没有商品信息
                                        txtSelectGoodsMsg.setVisibility(View.VISIBLE);
                                        txtSelectGoodsMsg.setText(msg);
                                    } else if (state == 0 && Apps.Page != 1) {
                                        //没有更多了...
                                        txtSelectGoodsMsg.setVisibility(View.GONE);
                                        // Undoes the onLoadMore increment. An empty page 3 puts
                                        // Apps.Page back to 2, so the next pull asks for page 3
                                        // again.
                                        Apps.Page--;
                                        T.showShort(getApplicationContext(), msg);
                                    } else {
                                        Gson gson = new Gson();
                                        // goodsListGson is still null when no page of goods has
                                        // arrived. Say the first category was empty and the user
                                        // pulls up for page 2: that page becomes the list instead
                                        // of being appended to null.
                                        if (Apps.Page == 1 || goodsListGson == null) {
                                            goodsListGson = gson.fromJson(response.toString(), GoodsSubList.class);

                                        } else {
                                            //上拉加载更多
                                            GoodsSubList goodsSub = gson.fromJson(response.toString(), GoodsSubList.class);
                                            // Later pages are appended in server order, so
                                            // goodsListGson grows to hold every page loaded since
                                            // the last page 1.
                                            goodsListGson.getData().addAll(goodsSub.getData());
                                        }
                                        txtSelectGoodsMsg.setVisibility(View.GONE);
                                    }
                                    //不管成功失败都生成Adapter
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
                        // A failed page 1 leaves Apps.Page at 1. A failed later page steps it
                        // back, so the same page is requested next time.
                        if (Apps.Page != 1) {
                            Apps.Page--;
                        }
                        T.showShort(getApplicationContext(), "网络错误，请稍后重试");
                    }
                }
                );
        requestQueue.add(jsonObjectRequest);
    }
    //更新精选商品列表信息
    private void loadGoods() {
        // Null until a page with goods arrives. An empty first category then leaves the goods list
        // without an adapter.
        if (goodsListGson == null) {
            return;
        }

        // Static and shared with other screens, such as RechargeRecordActivity, which stores 5. It
        // is set here before the adapter is built or updated.
        Apps.volleyImgFlag = 15;

        //生成列表中显示的数据
        ArrayList<VolleyItem> mData = new ArrayList<VolleyItem>(goodsListGson.getData().size());
        for (int i = 0; i < goodsListGson.getData().size(); i++) {
            VolleyItem item = new VolleyItem();
            // Volume 12, name "A", price 100 and last 40 give the title "【第12期】A" and the
            // description "总需:100|还需40".
            item.setSelectGoodsListTitle("【第"+goodsListGson.getData().get(i).getGoods_volume()+"期】"+goodsListGson.getData().get(i).getGoods_name());
            item.setSelectGoodsListDesc("总需:"+goodsListGson.getData().get(i).getGoods_price()+
                    "|还需"+goodsListGson.getData().get(i).getLast());
            item.setSelectGoodsListImg(goodsListGson.getData().get(i).getGoods_thumb());
            mData.add(item);
        }

        //判断是否是刷新或加载更多
        if (Apps.Page == 1 || mAdapter == null) {
            // After a category switch or refresh Apps.Page is 1, so the adapter is replaced. After
            // a later page, the full mData, old rows included, goes to notifyDataSetChanged.
            Log.v(TAG,"Apps.Page="+Apps.Page);
            mAdapter = new VolleyListAdapter(getApplicationContext(), mQueue, mData);
            listSelectGoodsList.setAdapter(mAdapter);

        } else {
            //更新数据
            mAdapter.notifyDataSetChanged(mData);
        }

    }



    //更新精选商品信息（未使用）
    private void loadGoodsSubListData(int position) {

        // Needs both goodsTypeGson and goodsListGson loaded, and position below the category
        // count. It lists the goods names of the current page set in a SubAdapter.
        Log.d(TAG,"position="+position);


        // cities is local, and only row position is filled, with sub replacing the row allocated
        // there. The array is dropped when the call returns.
        String[][] cities = new String[goodsTypeGson.getData().size()][goodsListGson.getData().size()];

        String[] sub = new String[goodsListGson.getData().size()];
        for (int i = 0; i < goodsListGson.getData().size(); i++) {
            sub[i] = goodsListGson.getData().get(i).getGoods_name();
            Log.d(TAG,"position="+position+"lists="+sub[i].toString());
        }

        //第position行
        cities[position] = sub;

        Log.d(TAG,"position="+position+"lists2="+cities[position].toString());

        subAdapter = new SubAdapter(getApplicationContext(), sub, position);
        subListView.setAdapter(subAdapter);
        subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Indexes goodsListGson's data with the sub-list position, which matches because
                // sub was built in that same order.
                T.showShort(getApplicationContext(),goodsListGson.getData().get(position).getGoods_name());
            }
        });
    }




    /**
     * The public (View) signature fits what a layout's android:onClick attribute requires.
     */
    public void OnBack(View view) {
        this.finish();
    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // No case matches an id, so every click ends at default.
            switch (v.getId()) {

                default:
                    break;
            }
        }
    }
}
