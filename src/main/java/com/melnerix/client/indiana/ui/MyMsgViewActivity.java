/*
 * Shows a paged list of messages of one type, chosen by the "msg_type" and "msg_alias" extras that
 * MyAnnounceMsgActivity passes. onCreate sets the title from the type and requests page 1. Every
 * page request goes through refreshView, which checks the stored token before doMessageList sends
 * the token, page and alias. Replies with a non-zero state are parsed by Gson into msgListGson:
 * page 1 replaces it and later pages are appended. loadMsgListData then rebuilds all rows for a
 * VolleyListAdapter, and the shared static Apps.Page tracks the current page.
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
import com.melnerix.client.indiana.entity.Msg;
import com.melnerix.client.indiana.entity.VolleyItem;
import com.melnerix.client.indiana.listener.MyListener;
import com.melnerix.client.indiana.utils.DateUtils;
import com.melnerix.client.indiana.utils.SharedPreferencesUtils;
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.utils.TokenExpiresUtils;
import com.melnerix.client.indiana.views.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMsgViewActivity extends BaseActivity {

    private ListView listMsgList;
    private RequestQueue mQueue;
    private VolleyListAdapter mAdapter;
    /**
     * Holds every message loaded since the last page 1, in row order.
     */
    private Msg msgListGson ;
    private TextView txtTitle,txtMsgMsg;
    private Intent it;

    private String TAG  = "MyMsgViewActivity";
    /**
     * Taken from the "msg_alias" extra and sent as the alias parameter on every page request.
     */
    private String alias ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_msg_view);
        initView();
        initData();
    }

    private void initData() {
        it = getIntent();
        String title = it.getStringExtra("msg_type");
        alias = it.getStringExtra("msg_alias");

        txtTitle.setText(title);

        // Apps.Page is shared with MyAnnounceMsgActivity, so it is reset to 1 before the first
        // request here.
        Apps.Page = 1 ;
        refreshView(String.valueOf(Apps.Page));
    }

    private void initView() {
        txtTitle = (TextView) findViewById(R.id.top_title);
        txtMsgMsg = (TextView) findViewById(R.id.my_msg_view_msg_txt);
        listMsgList = (ListView) findViewById(R.id.content_view);

        PullToRefreshLayout ptrl = ( (PullToRefreshLayout) findViewById(R.id.refresh_view));

        ptrl.setOnRefreshListener(new MyListener(){
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // Load-more raises the page before refreshView. If the token check or the request
                // fails, the page is stepped back down.
                Apps.Page += 1;
                refreshView(String.valueOf(Apps.Page));
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                Apps.Page = 1;
                refreshView(String.valueOf(Apps.Page));
            }
        });


        listMsgList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returning false leaves long presses unconsumed.
                return false;
            }
        });

        listMsgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }


    /**
     * Each page request checks the stored token first. If it is empty or expired, LoginActivity is
     * opened, no request is sent and a load-more's page is stepped back.
     */
    private void refreshView(String page) {
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();

        if ( oldTk.equals("") ) {
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
            if ( Apps.Page != 1 ) {
                Apps.Page -= 1;
            }
        } else {
            // Only a non-empty token that compareDate accepts reaches the network call.
            if ( TokenExpiresUtils.compareDate(getApplicationContext()) ) {
                Log.d(TAG, "当前token：***");
                doMessageList(oldTk,page,alias);
            } else {
                it = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                Log.v(TAG, "当前token过期，请重新登录");
                if ( Apps.Page != 1 ) {
                    Apps.Page -= 1;
                }
            }
        }
    }

    private void doMessageList(String token, String page,String alias) {
        RequestQueue requestQueue = MyApplication.requestQueue;

        // Token, page and alias go into the query string. The log line below masks the token.
        final String JSONDataUrl = I.URLModuleMsg + I.URLMsgList + "?token=" + token + "&page=" + page + "&alias=" + alias;

        Log.v(TAG, "JSONDataUrl=" + I.URLModuleMsg + I.URLMsgList + "?token=***&page=" + page + "&alias=" + alias);

        // The dialog is a spinner the user can cancel, and it is dismissed in either callback.
        final ProgressDialog progressDialog = ProgressDialog.show(MyMsgViewActivity.this, "请稍后...", "正在获取中...", false, true);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());

                        try {
                            JSONObject response1 = new JSONObject(response.toString());
                            int state = response1.getInt("state");
                            String msg = response1.getString("msg");

                            // For page 1, a state of 0 shows the server's msg in place of the
                            // list. For a later page, a state of 0 only hides that text and leaves
                            // Apps.Page as it is. For example, if page 3 is empty, the next
                            // load-more asks for page 4.
                            if ( state == 0 && Apps.Page == 1 ) {
                                txtMsgMsg.setVisibility(View.VISIBLE);
                                txtMsgMsg.setText(msg);
                            } else if ( state == 0 && Apps.Page != 1 ) {
                                txtMsgMsg.setVisibility(View.GONE);
                            } else {
                                txtMsgMsg.setVisibility(View.GONE);
                                Gson gson = new Gson();

                                // Later pages append to msgListGson; a later page with no page 1
                                // loaded before it starts the list.
                                if ( Apps.Page == 1 || msgListGson == null ) {
                                    msgListGson = gson.fromJson(response.toString(), Msg.class);
                                } else {
                                    Msg msgNew = gson.fromJson(response.toString(), Msg.class);
                                    msgListGson.getData().addAll(msgNew.getData());
                                }
                                loadMsgListData();
                            }

                            // Dismissed after a parsed response; on a JSONException the dialog
                            // stays until the user cancels it.
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

                Log.e("aaa", arg0.toString());
                progressDialog.dismiss();
                // A failed later page is stepped back, so the next load-more asks for it again.
                // Page 1 stays at 1.
                if ( Apps.Page != 1 ) {
                    Apps.Page -= 1;
                }
                T.showShort(getApplicationContext(), "网络错误，请稍后重试");
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Every loaded message becomes a row with its title, its desc and its addtime formatted by
     * DateUtils.getStrTime2. Apps.volleyImgFlag is set to 14 first.
     */
    private void loadMsgListData() {

        Apps.volleyImgFlag = 14 ;

        ArrayList<VolleyItem> items = new ArrayList<VolleyItem>(msgListGson.getData().size());
        for ( int i = 0 ; i<msgListGson.getData().size(); i++ ) {
            VolleyItem vi = new VolleyItem();
            vi.setMsgListTitle(msgListGson.getData().get(i).getTitle());
            vi.setMsgListDesc(msgListGson.getData().get(i).getDesc());
            vi.setMsgListTime(DateUtils.getStrTime2(msgListGson.getData().get(i).getAddtime()));
            items.add(vi);
        }

        // Page 1 attaches a new adapter, as does a later page when none is attached yet. Later pages
        // pass the full accumulated list to the existing adapter.
        if ( Apps.Page == 1 || mAdapter == null ) {
            mAdapter = new VolleyListAdapter( this, mQueue, items);
            listMsgList.setAdapter(mAdapter);
        } else
            mAdapter.notifyDataSetChanged(items);

    }


    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch ( v.getId() ) {
            }
        }
    }


    /**
     * Public with one View parameter, the form Android needs for a method named by a layout's
     * onClick attribute.
     */
    public void OnBack(View v) {
        //执行当前的finish方法
        finish();
    }

}
