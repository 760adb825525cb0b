/*
 * Shows the paged list of past draws for the goods whose gid arrives in the launching intent.
 * Loading follows one path: initData or the pull-to-refresh listener sets the shared static
 * Apps.Page, refreshView checks the stored login token, and doPastPublish sends a signed Volley
 * GET. Gson parses the reply into pastPublishGson, which gathers the rows of every page since the
 * last page-1 load, and loadPastPublishData rebuilds the list rows from all of them. A pull-up
 * raises Apps.Page before sending, so each path that loads nothing lowers it again.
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
import com.melnerix.client.indiana.adapter.VolleyListAdapter;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.apps.BaseActivity;
import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.entity.PastPublish;
import com.melnerix.client.indiana.entity.VolleyItem;
import com.melnerix.client.indiana.imp.HttpDoI;
import com.melnerix.client.indiana.listener.MyListener;
import com.melnerix.client.indiana.utils.DateUtils;
import com.melnerix.client.indiana.utils.SharedPreferencesUtils;
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.utils.TokenExpiresUtils;
import com.melnerix.client.indiana.views.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PastPublishActivity extends BaseActivity{
    private static final String TAG="PastPublishActivity";
    private TextView txtPastPublishMsg;
    /**
     * Parsed reply model; its data list grows by one page with each successful load-more.
     */
    private PastPublish pastPublishGson;
    private Intent it;
    private String gid;
    private ListView listPastPublishList;

    private VolleyListAdapter mAdapter;
    private RequestQueue mQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_publish);
        // initView runs first because initData starts a request whose callbacks use the views it
        // looks up.
        initView();
        initData();
    }

    private void initData(){
        it=getIntent();
        gid=it.getStringExtra("gid");
        // Apps.Page is shared across screens as a static, so each visit starts from page 1.
        Apps.Page=1;
        refreshView();
    }

    private void initView(){
        txtPastPublishMsg=(TextView)findViewById(R.id.past_publish_content_msg_txt);
        listPastPublishList=(ListView)findViewById(R.id.content_view);
        ((PullToRefreshLayout)findViewById(R.id.refresh_view)).setOnRefreshListener(new MyListener(){
                @Override
                public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                    super.onLoadMore(pullToRefreshLayout);
                    // Raised before the request; refreshView, an empty later page and a network
                    // error step it back again.
                    Apps.Page++;
                    refreshView();
                }
                @Override
                public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                    super.onRefresh(pullToRefreshLayout);
                    Apps.Page=1;
                    refreshView();
                }
        });
        listPastPublishList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        listPastPublishList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }

    private void refreshView(){
        // With no stored token nothing is requested, so a pull-up's raise of Apps.Page is undone.
        String oldTk=SharedPreferencesUtils.getParam(getApplicationContext(),Apps.APP_TOKEN,"").toString();
        if (oldTk.equals("")){
            T.showShort(getApplicationContext(),"请先登录");
            if (Apps.Page!=1) {
                Apps.Page--;
            }
        }else{
            // A true result sends the request; false is handled as an expired login and nothing is
            // sent.
            if (TokenExpiresUtils.compareDate(getApplicationContext())){
                Log.d(TAG,"已登录");
                doPastPublish(gid,String.valueOf(Apps.Page));
            }else{
                T.showShort(getApplicationContext(), "用户登录时间过期，请重新登录");
                Log.v(TAG, "当前token过期，请重新登录");
                if (Apps.Page!=1) {
                    Apps.Page--;
                }
            }
        }

    }

    /**
     * The signature from HttpDoI covers gid and page, so the URL must carry exactly those values.
     * On a network failure the progress dialog is dismissed, a load-more's page is stepped back
     * and the user is told.
     */
    private void doPastPublish(String gid,String Page){
        // The request is added to the app-wide queue held by MyApplication.
        RequestQueue requestQueue = MyApplication.requestQueue;
        HttpDoI hd=new HttpDoI();
        Map<String, String> hm=hd.getHttpShopPastpublish(gid,Page);
        final String JSONDataUrl= I.URLModuleShop+I.URLShopPastPublish
                +"?gid="+gid+"&page="+Page
                +"&appkey="+I.appkey
                +"&signature="+hm.get("signature");
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
        final ProgressDialog progressDialog=ProgressDialog.show(PastPublishActivity.this, "请稍后...", "正在获取中...", false, true);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>(){
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG,response.toString());
                        try {
                            JSONObject objectP= new JSONObject(response.toString());
                            // A missing state or msg throws JSONException, handled in the catch
                            // below, which leaves Apps.Page as it stands.
                            int state = objectP.getInt("state");//返回状态值
                            String msg=objectP.getString("msg");//返回提示信息
                            if (state==0 && Apps.Page==1){//无记录
                                txtPastPublishMsg.setVisibility(View.VISIBLE);
                                txtPastPublishMsg.setText(msg);
                            }else if(state==0 && Apps.Page!=1){
                                txtPastPublishMsg.setVisibility(View.GONE);
                                Apps.Page--;
                                T.showShort(getApplicationContext(),msg);
                            } else {
                                Gson gson = new Gson();
                                // Page 1 replaces the model; later pages append to it, or start it
                                // when no page-1 model was loaded.
                                if (Apps.Page==1 || pastPublishGson == null) {
                                    pastPublishGson = gson.fromJson(response.toString(), PastPublish.class);
                                }else{
                                    PastPublish pastPublish = gson.fromJson(response.toString(), PastPublish.class);
                                    pastPublishGson.getData().addAll(pastPublish.getData());
                                }
                                txtPastPublishMsg.setVisibility(View.GONE);
                                loadPastPublishData();
                            }
                            // Reached only when parsing succeeds; a malformed reply dismisses the
                            // dialog in the catch below.
                            if(progressDialog.isShowing() && progressDialog != null){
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
                Log.e("aaa",error.toString());
                progressDialog.dismiss();
                // Only a load-more raised the page, so a failed page-1 load keeps the counter at
                // 1.
                if (Apps.Page!=1) {
                    Apps.Page--;
                }
                T.showShort(getApplicationContext(), "网络错误，请稍后重试");
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    private void loadPastPublishData(){
        Apps.volleyImgFlag=10;
        // The list is rebuilt from all accumulated rows: if pages 1 and 2 returned 10 rows each,
        // it holds 20 items.
        ArrayList<VolleyItem> list = new ArrayList<VolleyItem>(pastPublishGson.getData().size());
        for (int i = 0; i < pastPublishGson.getData().size(); i++) {
            VolleyItem item = new VolleyItem();
            // The period label wraps the record id, and the open time is prefixed and formatted
            // through DateUtils.getStrTime.
            item.setPastVol("第"+pastPublishGson.getData().get(i).getId()+"期");
            item.setPastTime("时间:"+ DateUtils.getStrTime(pastPublishGson.getData().get(i).getOpentime()));
            item.setPastName(pastPublishGson.getData().get(i).getNickname());
            item.setPastId(pastPublishGson.getData().get(i).getIp());
            item.setPastNum(pastPublishGson.getData().get(i).getNumber());
            item.setPastCount(pastPublishGson.getData().get(i).getTimes());
            item.setPastImg(pastPublishGson.getData().get(i).getAvatar());
            list.add(item);
        }
        if (Apps.Page==1 || mAdapter == null) {
            Log.v(TAG, "Apps.Page=" + Apps.Page);
            // A page-1 load replaces the adapter; later pages update the existing one, or create it
            // when no page-1 load did.
            mAdapter = new VolleyListAdapter(getApplicationContext(), mQueue, list);
            listPastPublishList.setAdapter(mAdapter);
        }else{
            // The existing adapter is handed the full rebuilt list, which holds the earlier pages'
            // rows along with the new ones.
            mAdapter.notifyDataSetChanged(list);
        }
    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){

            }
        }
    }

    /**
     * Public with a single View parameter, the form an android:onClick attribute in a layout
     * needs; it closes the screen with the default transition.
     */
    public void OnBack(View v){
        finish();
    }
}
