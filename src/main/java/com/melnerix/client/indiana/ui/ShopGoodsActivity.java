/*
 * Shows the goods of one live session, named by the live_name and live_id intent extras, in a
 * pull-to-refresh list and a pull-to-refresh grid, with one of the two containers visible at a
 * time. Each refresh or load-more sets the shared static Apps.Page and then calls refreshView.
 * refreshView checks the stored token and either sends a Volley GET for that page or opens
 * LoginActivity. The response is parsed into goodsListData, the single list that both views and
 * both item-click handlers read by position. After every parsed response, both adapters are
 * rebuilt from that whole list, so a position in either view is an index into goodsListData.
 */
package com.melnerix.client.indiana.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.adapter.MyAdapter;
import com.melnerix.client.indiana.adapter.VolleyListAdapter;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.apps.BaseActivity;
import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.entity.Goods;
import com.melnerix.client.indiana.entity.Vol;
import com.melnerix.client.indiana.entity.VolleyItem;
import com.melnerix.client.indiana.imp.HttpDoI;
import com.melnerix.client.indiana.listener.MyListener;
import com.melnerix.client.indiana.utils.SharedPreferencesUtils;
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.utils.TokenExpiresUtils;
import com.melnerix.client.indiana.views.PullToRefreshLayout;
import com.melnerix.client.indiana.views.PullableGirdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopGoodsActivity extends BaseActivity {
    private static final String TAG = "ShopGoodsActivity" ;
    private TextView txtTopTitle;
    private ImageView imgLeft;
    private Button btnCommodity;
    private Button btnSort;
    private ImageView imgListType;
    /**
     * The list/grid mode of this screen, as the layout opens it: 0 means list is showing, 1 means
     * grid.
     */
    private int typeChange = 0; //默认显示list类型
    private RelativeLayout layChangeList;
    private RelativeLayout layChangeGird;
    private PullableGirdView girdShopGoods2;
    private ListView listShopGoods1List; //商品列表
    private Intent it;
    private String sTitle,sID; //直播标题,直播ID
    private TextView txtGoodsMsg; //返回商品数据提示
    /**
     * Stays null until the first parsed response; after that it is replaced on page 1 and reused
     * for later pages.
     */
    private VolleyListAdapter mAdapter;
    private RequestQueue mQueue;
    /**
     * Holds the goods of every page loaded so far, in server order. It is cleared only when page 1
     * is answered, whether with goods or with state 0.
     */
    private List<Goods> goodsListData = new ArrayList<Goods>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData writes the title and starts a
        // request whose callback touches the views and adapters that initView looks up.
        setContentView(R.layout.activity_shop_goods);
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        it = getIntent();
        sTitle = it.getStringExtra("live_name");
        sID = it.getStringExtra("live_id");

        txtTopTitle.setText(sTitle);

        // Starts at page 1 whatever value the shared counter was left at, so the first response
        // clears goodsListData and installs fresh adapters.
        Apps.Page = 1;
        refreshView();
    }
    /**
     * 初始化控件
     */
    private void initView() {
        // The shared application queue; doLiveGoods reads the same queue again for its request.
        mQueue = MyApplication.requestQueue;
        /**顶部导航栏*/
        txtTopTitle = (TextView)findViewById(R.id.top_title);
        imgLeft = (ImageView)findViewById(R.id.rl_top_left);
        imgLeft.setOnClickListener(new MyClickListener());
        btnCommodity = (Button)findViewById(R.id.show_goods_content_lay1_commodity);//选择商品
        btnCommodity.setOnClickListener(new MyClickListener());
        btnSort = (Button)findViewById(R.id.show_goods_content_lay1_sort);//排序选择
        btnSort.setOnClickListener(new MyClickListener());
        imgListType = (ImageView)findViewById(R.id.show_goods_content_lay1_list_type);//列表形式切换,默认list显示
        imgListType.setOnClickListener(new MyClickListener());
        layChangeList = (RelativeLayout)findViewById(R.id.show_goods_content_lay2);//listview显示界面
        layChangeGird = (RelativeLayout)findViewById(R.id.show_goods_content_lay3);//gridview显示界面
        txtGoodsMsg = (TextView)findViewById(R.id.show_goods_content_msg_txt);//请求商品数据返回提示


        /**商品列表界面*/
        listShopGoods1List = (ListView)findViewById(R.id.content_view);
        PullToRefreshLayout ptrl = (PullToRefreshLayout)findViewById(R.id.refresh_view);
        // Both pull layouts page the same way: load-more moves Apps.Page forward before the
        // request, and refresh restarts it at 1.
        ptrl.setOnRefreshListener(new MyListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // With pages 1 and 2 loaded, Page becomes 3. If that request fails or returns
                // state 0, the response handler drops it back to 2, so the next pull asks for page
                // 3 again.
                Apps.Page += 1;
                refreshView();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                Apps.Page = 1;
                refreshView();
            }
        });
        listShopGoods1List.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false reports the long press as not handled, whereas the grid's
                // long-click listener returns true and consumes it.
                return false;
            }
        });
        listShopGoods1List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into goodsListData, which holds
                // because loadGoodsListData builds its items in the same order from the whole
                // list. getVol() is set for each parsed goods, since packetGoods builds a Vol
                // before every Goods.
                String sGid = goodsListData.get(position).getGoods_id();
                String sVid = goodsListData.get(position).getVol().getId();

                Intent it = new Intent(getApplicationContext(),ShopGoodsViewActivity.class);
                it.putExtra("gid",sGid);
                it.putExtra("vid",sVid);
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        /**商品网格界面*/
        PullToRefreshLayout ptrl2 = (PullToRefreshLayout)findViewById(R.id.refresh_view2);
        ptrl2.setOnRefreshListener(new MyListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // Same paging rule as the list layout; both layouts change the one static counter,
                // so a pull in either view continues from the same page.
                Apps.Page += 1;
                refreshView();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                Apps.Page = 1;
                refreshView();
            }
        });
        // The grid has no adapter until the first parsed response reaches initGridView.
        girdShopGoods2 = (PullableGirdView)findViewById(R.id.content_view2);
    }

    /**
     * 刷新数据
     */
    private void refreshView(){
        // An absent token comes back as the default empty string passed here, which the next check
        // sends to login.
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(),Apps.APP_TOKEN,"").toString();
        if(!oldTk.equals("")){
            // A request is sent only when a token is stored and compareDate returns true; the page
            // number is read from Apps.Page at this moment.
            if(TokenExpiresUtils.compareDate(getApplicationContext())){//增值判断，1.token存不存在，2.token过期没有
                Log.d(TAG,"当前token有效");
                doLiveGoods(sID, String.valueOf(Apps.Page), oldTk);
            }else{
                // The login screen opens on top without finishing this activity, and no request is
                // sent, so both views keep what they already showed.
                it = new Intent(getApplicationContext(),LoginActivity.class);
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                Log.v(TAG,"当前用户过期，请重新登录");
            }
        }else{
            it = new Intent(getApplicationContext(),LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * 初始化girdview数据
     */
    private void initGridView() {
        // Rebuilds the grid's items from all of goodsListData on every call, not just the newest
        // page.
        List<VolleyItem> items = new ArrayList<>() ;
        for (int i = 0;i<goodsListData.size();i++){
            VolleyItem item = new VolleyItem();
            // Unlike the list, the grid name carries no period prefix from goods_volume.
            item.setShopGoods1Name(goodsListData.get(i).getGoods_name());
            item.setShopGoods1NumLast("总需:"+goodsListData.get(i).getGoods_price());
            item.setShopGoods1BuyCount(goodsListData.get(i).getGoods_sale());
            item.setShopGoods1Thumb(goodsListData.get(i).getGoods_thumb());

            items.add(item);
        }

        // A new MyAdapter replaces the previous one on each call instead of updating it.
        MyAdapter mAdapter1 = new MyAdapter(this,items);

        girdShopGoods2.setAdapter(mAdapter1);
        girdShopGoods2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
            }
        });
        girdShopGoods2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String sGid = goodsListData.get(position).getGoods_id();
                String sVid = goodsListData.get(position).getVol().getId();

                Intent it = new Intent(getApplicationContext(),ShopGoodsViewActivity.class);
                it.putExtra("gid",sGid);
                it.putExtra("vid",sVid);
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    /**
     * listview初始化静态数据
     */
    private void setData() {
        // Fills the list with five fixed placeholder items. It follows the same page-1 rule as
        // loadGoodsListData but has no null check, so mAdapter must already exist for any later
        // page.
        Apps.volleyImgFlag = 4; //指定为商品列表图片界面
        ArrayList<VolleyItem> items = new ArrayList<VolleyItem>(5);
        for (int i=0; i<5; i++) {
            VolleyItem item = new VolleyItem();
            item.setShopGoods1Name("九龙尊豪华大包间+2箱啤酒+宝贝+洋酒4瓶 18：00到次夜8点");
            item.setShopGoods1NumLast("总需:100km");
            item.setShopGoods1BuyCount("122");
            items.add(item);
        }
        if (Apps.Page == 1) {
            mAdapter = new VolleyListAdapter(this, mQueue, items);
            listShopGoods1List.setAdapter(mAdapter);
        }else{
            mAdapter.notifyDataSetChanged(items);
        }

    }


    /**
     * 请求直播下的所有商品
     */
    private void doLiveGoods(String liveid, String page, String token) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        HttpDoI hd = new HttpDoI();
        hd.getHttpLiveGoods(liveid,page);

        // The live id is taken from the field sID rather than the liveid parameter; both hold the
        // same value when called from refreshView. Query values are concatenated as given.
        String JSONDataUrl = I.URLModuleLive + I.URLLiveGoods + "?liveid=" + sID + "&page=" + page + "&token=" + token;
        // The logged URL leaves out the token query parameter.
        Log.v(TAG, "JSONDataUrl=" + I.URLModuleLive + I.URLLiveGoods + "?liveid=" + sID + "&page=" + page);
        // Cancelable dialog (last argument true). It is dismissed after a response has parsed or
        // the request failed.
        final ProgressDialog progressDialog = ProgressDialog.show( this,"请稍后...", "正在获取中...", false, true );
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());

                            // state, data and msg must all be present. If one is missing, a
                            // JSONException is thrown and only printed, so the dialog stays up and
                            // neither view is rebuilt.
                            int state = jsonObject.getInt("state");
                            String data = jsonObject.getString("data");
                            String msg = jsonObject.getString("msg");
                            T.showShort(getApplicationContext(),msg);
                            //第一页请求不到数据，显示提示
                            if(state == 0 && Apps.Page == 1){
                                // State 0 on page 1 shows msg in place of goods and empties the
                                // list, so both views are rebuilt empty below.
                                txtGoodsMsg.setVisibility(View.VISIBLE);
                                txtGoodsMsg.setText(msg);
                                goodsListData.clear();
                                //页数大于1，请求不到商品翻页
                            }else if(state == 0 && Apps.Page != 1){
                                txtGoodsMsg.setVisibility(View.VISIBLE);
                                txtGoodsMsg.setText(msg);
                                // Undoes the load-more increment so Page again names the last page
                                // that had goods; the goods already loaded are kept.
                                Apps.Page -= 1;
                                T.showShort(getApplicationContext(),msg);
                                //请求到数据
                            }else {
                                // Any non-zero state counts as success. Page 1 clears the list
                                // first so a refresh replaces it, while later pages append after
                                // the goods already held.
                                if(Apps.Page == 1){
                                    goodsListData.clear();
                                }
                                txtGoodsMsg.setVisibility(View.GONE);
                                packetGoods(data);
                                // The token used for this request is handed back to
                                // TokenExpiresUtils only after a page has been parsed.
                                TokenExpiresUtils.doToken(getApplicationContext(),token);
                            }
                            if (progressDialog.isShowing()&&progressDialog!=null) {
                                progressDialog.dismiss();
                            }
                            //无论请求到不到数据，完成一次增加自动刷新
                            //初始化ListView内容
                            loadGoodsListData();
                            //初始化GridView内容
                            initGridView();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.e("aaa", arg0.toString());
                // On failure, neither view is rebuilt and goodsListData is left as it was.
                progressDialog.dismiss();
                // Page 1 is never decremented. A failed load-more of page 4 sets Page back to 3.
                if (Apps.Page != 1) {
                    Apps.Page -= 1;
                }
                T.showShort(getApplicationContext(), "网络错误，请稍后重试");
            }
        });
        requestQueue.add(jsonObjectRequest);
    }




    /**
     * 解析商品数据
     */
    private void packetGoods(String data) {
        try {
            // data must be a JSON array text. Each element needs all ten goods fields plus a vol
            // object with id, last and status; an absent key makes getString throw.
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0;i < jsonArray.length();i++){
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                String goods_id = jsonObject2.getString("goods_id");
                String mchid = jsonObject2.getString("mchid");
                String goods_thumb = jsonObject2.getString("goods_thumb");
                String goods_name = jsonObject2.getString("goods_name");
                String goods_price = jsonObject2.getString("goods_price");
                String goods_view = jsonObject2.getString("goods_view");
                String goods_sale = jsonObject2.getString("goods_sale");
                String goods_volume = jsonObject2.getString("goods_volume");
                String goods_bets = jsonObject2.getString("goods_bets");
                String goods_status = jsonObject2.getString("goods_status");

                // vol is read as text and then parsed again into its own object before its three
                // fields are taken.
                JSONObject volObj = new JSONObject(jsonObject2.getString("vol"));
                String id = volObj.getString("id");
                String last = volObj.getString("last");
                String status = volObj.getString("status");

                Vol vol = new Vol(id,last,status);

                // Goods are appended after whatever the list already holds, which on pages after
                // the first are the earlier pages' goods.
                Goods goods = new Goods(goods_id,mchid,goods_thumb,goods_name,goods_price,goods_view,goods_sale,goods_volume,goods_bets,goods_status,vol);
                goodsListData.add(goods);
                Log.d(TAG,"商品第"+i+"条："+goodsListData.get(i).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化ListView内容
     */
    private void loadGoodsListData() {
        Apps.volleyImgFlag = 4; //指定为商品列表图片界面
        // Items are built from the whole list, so on later pages the adapter receives every page's
        // goods, not only the new ones.
        ArrayList<VolleyItem> items = new ArrayList<VolleyItem>(goodsListData.size());
        for (int i=0; i<goodsListData.size(); i++) {
            VolleyItem item = new VolleyItem();
            // List names carry the period number from goods_volume, so a volume of 12 puts 【第12期】
            // before the goods name.
            item.setShopGoods1Name("【第"+goodsListData.get(i).getGoods_volume()+"期】"+goodsListData.get(i).getGoods_name());
            item.setShopGoods1NumLast("总需:"+goodsListData.get(i).getGoods_price());
            item.setShopGoods1BuyCount(goodsListData.get(i).getGoods_sale());
            item.setShopGoods1Thumb(goodsListData.get(i).getGoods_thumb());
            items.add(item);
        }
        // Page 1 installs a fresh adapter, and so does a later page when page 1 never arrived.
        // Later pages pass the full rebuilt item list to the existing adapter.
        if (Apps.Page == 1 || mAdapter == null) {
            mAdapter = new VolleyListAdapter(this, mQueue, items);
            listShopGoods1List.setAdapter(mAdapter);
        }else{
            mAdapter.notifyDataSetChanged(items);
        }

    }

    /**
     * 定义Button监听
     */
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                //顶部监听
                case R.id.rl_top_left://返回
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.rl_top_right://右边按钮
                    T.showShort(getApplicationContext(),"右边按钮");
                    break;

                //列表显示监听
                case R.id.show_goods_content_lay1_commodity: //选择产品
                    // These two buttons only show a toast naming the action.
                    T.showShort(getApplicationContext(),"选择产品");
                    break;
                case R.id.show_goods_content_lay1_sort: //排序选择
                    T.showShort(getApplicationContext(),"排序选择");
                    break;
                case R.id.show_goods_content_lay1_list_type: //切换列表类型
                    // Toggles which container is visible and records the mode in typeChange.
                    if(typeChange == 0){
                        T.showShort(getApplicationContext(),"切换为gird形式");
                        imgListType.setImageResource(R.mipmap.ic_change_gird);
                        layChangeList.setVisibility(View.GONE);
                        layChangeGird.setVisibility(View.VISIBLE);
                        typeChange = 1;
                    }else{
                        T.showShort(getApplicationContext(),"切换为list形式");
                        imgListType.setImageResource(R.mipmap.ic_change_list);
                        layChangeList.setVisibility(View.VISIBLE);
                        layChangeGird.setVisibility(View.GONE);
                        typeChange = 0;
                    }
                    break;
            }
        }
    }


}
