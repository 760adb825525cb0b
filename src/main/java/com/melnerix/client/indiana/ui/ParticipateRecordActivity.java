/*
 * Shows the paged list of participation records for the goods and period whose gid and vid arrive
 * in the launching intent. Every load follows one path: initData, a pull-down refresh or a pull-up
 * load-more sets the shared static Apps.Page and calls refreshView. refreshView checks the stored
 * login token before doParticipateRecord sends a signed Volley GET. Gson parses the reply into
 * participateRecordGson, which gathers the rows of every page since the last page-1 load, and
 * loadParticipateRecordData rebuilds the list rows from all of them. A pull-up raises Apps.Page
 * before sending, so each path that loads nothing lowers it again to keep it on the last page
 * shown.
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
import com.google.gson.Gson;
import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.adapter.VolleyListAdapter;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.apps.BaseActivity;
import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.entity.ParticipateRecord;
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

public class ParticipateRecordActivity extends BaseActivity{
    private static final String TAG="ParticipateRecord";
    private ImageView imgLeft;
    private TextView txtParticipateMsg;
    private Intent it;
    private String gid,vid;
    private ListView listParticipateRecordList;
    /**
     * Parsed reply model; after load-mores its data list holds the rows of every page loaded since
     * the last page-1 load.
     */
    private ParticipateRecord participateRecordGson;
    private VolleyListAdapter mAdapter;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participate_record);
        // initView must run first: initData starts a request whose callbacks write to the text
        // view and list that initView looks up.
        initView();
        initData();
    }

    private void initData(){
        it=getIntent();
        gid=it.getStringExtra("gid");
        vid=it.getStringExtra("vid");
        // Apps.Page is a static shared with other list screens, so it is reset here rather than
        // keeping whatever value another screen left.
        Apps.Page=1;
        refreshView();
    }

    private void initView(){
        imgLeft=(ImageView)findViewById(R.id.rl_top_left);
        imgLeft.setOnClickListener(new MyClickListener());
        txtParticipateMsg=(TextView)findViewById(R.id.participate_record_content_msg_txt);
        listParticipateRecordList=(ListView)findViewById(R.id.content_view);
        ((PullToRefreshLayout)findViewById(R.id.refresh_view)).setOnRefreshListener(new MyListener(){
                @Override
                public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                    super.onLoadMore(pullToRefreshLayout);
                    // The page is raised before anything is sent; refreshView, an empty later page
                    // and a network error each step it back when that page is not shown.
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

        listParticipateRecordList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed, so no long-click action takes
                // place.
                return false;
            }
        });

        listParticipateRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }

    private void refreshView(){
        // An empty stored token means no login, and then no request is made at all. The page
        // counter has already been raised by a pull-up, so it is stepped back here.
        String oldTk=SharedPreferencesUtils.getParam(getApplicationContext(),Apps.APP_TOKEN,"").toString();
        if (oldTk.equals("")){
            T.showShort(getApplicationContext(),"请先登录");
            if (Apps.Page!=1) {
                Apps.Page--;
            }
        }else{
            // A true result lets the request go; false is handled as an expired login and nothing
            // is requested.
            if (TokenExpiresUtils.compareDate(getApplicationContext())){
                Log.d(TAG,"已登录");
                doParticipateRecord(gid,vid,String.valueOf(Apps.Page));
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
     * Builds a signed GET URL. The signature comes from HttpDoI for the same gid, vid and page, so
     * the query values must match what was signed. The progress dialog is cancelable; a failed
     * request dismisses it, steps a load-more's page back and tells the user.
     */
    private void doParticipateRecord(String gid,String vid,String Page){
        // The request is added to the app-wide queue held by MyApplication.
        RequestQueue requestQueue = MyApplication.requestQueue;
        HttpDoI hd=new HttpDoI();
        Map<String, String> hm=hd.getHttpShopParticipate(gid,vid,Page);
        final String JSONDataUrl= I.URLModuleShop+I.URLShopParticipate
            +"?gid="+gid+"&vid="+vid+"&page="+Page
            +"&appkey="+I.appkey
            +"&signature="+hm.get("signature");
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
        final ProgressDialog progressDialog=ProgressDialog.show(ParticipateRecordActivity.this, "请稍后...", "正在获取中...", false, true);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
        new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG,response.toString());
                try {
                    JSONObject objectP= new JSONObject(response.toString());
                    // getInt and getString throw JSONException when state or msg is missing, which
                    // jumps to the catch without stepping the page back.
                    int state = objectP.getInt("state");//返回状态值
                    String msg=objectP.getString("msg");//返回提示信息
                    if (state==0 && Apps.Page==1){//无记录
                        txtParticipateMsg.setVisibility(View.VISIBLE);
                        txtParticipateMsg.setText(msg);
                    }else if(state==0 && Apps.Page!=1){
                        txtParticipateMsg.setVisibility(View.GONE);
                        Apps.Page--;
                        T.showShort(getApplicationContext(),msg);
                    } else {
                        Gson gson = new Gson();
                        // Page 1 replaces the whole model. Later pages append their data to it; a
                        // later page with no page 1 loaded before it starts the model.
                        if (Apps.Page==1 || participateRecordGson == null) {
                            participateRecordGson = gson.fromJson(response.toString(), ParticipateRecord.class);
                        }else{
                            ParticipateRecord participate = gson.fromJson(response.toString(), ParticipateRecord.class);
                            participateRecordGson.getData().addAll(participate.getData());
                        }
                        txtParticipateMsg.setVisibility(View.GONE);
                        loadParticipateRecordData();
                    }
                    // Reached only after JSON parsing succeeds. A JSONException leaves the dialog
                    // open until the user cancels it.
                    if(progressDialog.isShowing() && progressDialog != null){
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("aaa",error.toString());
                progressDialog.dismiss();
                // Only a load-more raised the page, so a failed page-1 load leaves the counter at
                // 1.
                if (Apps.Page!=1) {
                    Apps.Page--;
                }
                T.showShort(getApplicationContext(), "网络错误，请稍后重试");
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    private void loadParticipateRecordData(){
        Apps.volleyImgFlag=9;
        // The list is rebuilt from every accumulated row, not just the new page: if pages 1 and 2
        // returned 10 rows each, it holds 20 items.
        ArrayList<VolleyItem> list = new ArrayList<VolleyItem>(participateRecordGson.getData().size());
        for (int i = 0; i < participateRecordGson.getData().size(); i++) {
            VolleyItem item = new VolleyItem();
            item.setParticipateName(participateRecordGson.getData().get(i).getNickname());
            item.setParticipateCount("参与[" + participateRecordGson.getData().get(i).getNum() + "]次");
            item.setParticipateIp(participateRecordGson.getData().get(i).getIp());
            // The pay time goes through DateUtils.getStrTime before it is shown.
            item.setParticipateTime(DateUtils.getStrTime(participateRecordGson.getData().get(i).getPaytime()));
            item.setParticipateImg(participateRecordGson.getData().get(i).getAvatar());
            list.add(item);
        }
        if (Apps.Page==1 || mAdapter == null) {
            Log.v(TAG, "Apps.Page=" + Apps.Page);
            // The adapter is created again on page 1, so a refresh drops earlier rows. Later pages
            // reuse it, or create it when no page-1 load set it.
            mAdapter = new VolleyListAdapter(getApplicationContext(), mQueue, list);
            listParticipateRecordList.setAdapter(mAdapter);
        }else{
            // The existing adapter is handed the full rebuilt list, which contains the earlier
            // pages' rows as well as the new ones.
            mAdapter.notifyDataSetChanged(list);
        }
    }

    /**
     * Handles the top-left back image: it closes the screen with a fade instead of the default
     * transition.
     */
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.rl_top_left:
                    finish();
                    // Called right after finish so the fade applies to this screen's exit.
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
            }
        }
    }

}
