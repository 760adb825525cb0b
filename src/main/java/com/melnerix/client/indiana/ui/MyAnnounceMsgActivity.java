/*
 * Shows a screen with two panels, announcements and message types, and switches between them with
 * a segment control. onCreate finds the views, shows the announcement panel and requests page 1 of
 * announcements. Announcement pages are fetched with a signed URL, and the shared static Apps.Page
 * counts them: load-more raises it before the request, and an empty or failed later page lowers it
 * again. The message-type list is fetched with the stored token the first time its panel is
 * chosen. Gson parses each reply into annoListGson or msgTypeGson, those are rebuilt into
 * VolleyItem rows for a VolleyListAdapter, and tapping a row opens a detail screen with that row's
 * data.
 */
package com.melnerix.client.indiana.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.melnerix.client.indiana.entity.Anno;
import com.melnerix.client.indiana.entity.MsgType;
import com.melnerix.client.indiana.entity.VolleyItem;
import com.melnerix.client.indiana.imp.HttpDoI;
import com.melnerix.client.indiana.listener.MyListener;
import com.melnerix.client.indiana.utils.DateUtils;
import com.melnerix.client.indiana.utils.SharedPreferencesUtils;
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.utils.TokenExpiresUtils;
import com.melnerix.client.indiana.views.PullToRefreshLayout;
import com.melnerix.client.indiana.views.SegmentControl;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAnnounceMsgActivity extends BaseActivity {

    private SegmentControl segBtn;
    private RelativeLayout layAnno,layMsg;
    private TextView txtAnnoMsg;
    private static final String TAG = "MyAnnounceMsg";

    private Intent it;
    private ListView listAnnoList;
    private RequestQueue mQueue;
    private VolleyListAdapter mAdapter, mMsgAdapter;
    /**
     * Holds every announcement loaded since the last page 1, in row order. The row click reads
     * getData() by list position, so it must stay in step with the adapter's items.
     */
    private  Anno annoListGson ;
    /**
     * The last parsed message-type reply. Row clicks index its getData() by list position to get
     * the name and alias to pass on.
     */
    private  MsgType msgTypeGson ;
    private ListView listMsgTypeList;

    private static final String[] strs = new String[]{"first", "second", "third", "fourth", "fifth"};
    /**
     * Set to 1 once message types have been requested, so switching back to the message panel does
     * not fetch them again. It is set back to 0 whenever the user is sent to login or the request
     * fails, so the next visit retries.
     */
    private int firsRefreshMsg = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anno_msg);
        initView();
        initData();
    }

    /**
     * Apps.Page is a static field that MyMsgViewActivity also changes, so it is reset to 1 here
     * before the first request.
     */
    private void initData() {
        setViewAnno();


        Apps.Page = 1 ;
        doAnnoList(String.valueOf(Apps.Page));

    }

    /**
     * Runs each time the message panel is chosen. An empty token or a token that
     * TokenExpiresUtils.compareDate rejects opens LoginActivity and clears firsRefreshMsg. A valid
     * token fetches the types only while the flag is 0 and then sets it to 1, so switching panels
     * again does not repeat the request.
     */
    private void refreshView() {
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();

        if ( oldTk.equals("") ) {
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
            firsRefreshMsg = 0;
        } else {
            if ( TokenExpiresUtils.compareDate(getApplicationContext()) ) {
                Log.d(TAG, "当前token：***");
                if ( firsRefreshMsg == 0) {
                    doMessageType(oldTk);
                    firsRefreshMsg = 1 ;
                }
            } else {
                it = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                firsRefreshMsg = 0 ;
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }
    }

    /**
     * Builds list rows from msgTypeGson. The first load attaches a new adapter; a later one gives
     * the existing adapter the full rebuilt list.
     */
    private void setMsgType() {
        // Apps.volleyImgFlag is a shared static. It is set to 13 here, and back to 12 when the
        // announcement panel is chosen or its rows are rebuilt.
        Apps.volleyImgFlag = 13;
        // Each data entry becomes one row with its name as the title and its thumb as the image,
        // in the same order, so row positions match msgTypeGson indices.
        ArrayList<VolleyItem> items = new ArrayList<VolleyItem>(msgTypeGson.getData().size());
        for ( int i = 0 ; i< msgTypeGson.getData().size() ; i++) {
            VolleyItem vi = new VolleyItem();
            vi.setMsgTitle(msgTypeGson.getData().get(i).getName());
            vi.setMsgImg(msgTypeGson.getData().get(i).getThumb());
            items.add(vi);
        }
        if (mMsgAdapter == null) {
            mMsgAdapter = new VolleyListAdapter(this, mQueue, items);
            listMsgTypeList.setAdapter(mMsgAdapter);
        } else
            mMsgAdapter.notifyDataSetChanged(items);
    }

    /**
     * Index 1 is the announcement segment and index 0 the message segment, the same mapping the
     * click listener's switch uses.
     */
    private void setViewAnno() {
        segBtn.setSelectedIndex(1);
        layAnno.setVisibility(View.VISIBLE);
        layMsg.setVisibility(View.GONE);
    }

    private void setViewMsg() {
        segBtn.setSelectedIndex(0);
        layAnno.setVisibility(View.GONE);
        layMsg.setVisibility(View.VISIBLE);
    }

    private void initView() {
        layAnno = (RelativeLayout) findViewById(R.id.anno_msg_content_anno);
        txtAnnoMsg = (TextView) findViewById(R.id.anno_msg_content_anno_msg_txt);
        layMsg = (RelativeLayout) findViewById(R.id.anno_msg_content_msg);


        segBtn = (SegmentControl) findViewById(R.id.segment_control);
        segBtn.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // Only the message segment (0) calls refreshView, so the token check and the
                // one-time fetch happen when that panel is opened. Any index other than 0 or 1
                // does nothing.
                switch (index) {
                    case 0:
                        layAnno.setVisibility(View.GONE);
                        layMsg.setVisibility(View.VISIBLE);
                        refreshView();
                        break;
                    case 1:
                        layAnno.setVisibility(View.VISIBLE);
                        layMsg.setVisibility(View.GONE);
                        Apps.volleyImgFlag = 12;
                        break;
                    default:
                        break;
                }
            }
        });



        listAnnoList = (ListView) findViewById(R.id.content_view);


        PullToRefreshLayout ptrl = ( (PullToRefreshLayout) findViewById(R.id.refresh_view));

        // Load-more asks for the next page and refresh goes back to page 1. Both go through
        // doAnnoList, whose reply handler uses Apps.Page to decide whether to replace or append.
        ptrl.setOnRefreshListener(new MyListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                Apps.Page += 1;
                doAnnoList(String.valueOf(Apps.Page));
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                Apps.Page = 1;
                doAnnoList(String.valueOf(Apps.Page));
            }
        });


        listAnnoList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returning false leaves the long press unconsumed, so it is not handled here.
                return false;
            }
        });

        listAnnoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                it = new Intent(getApplicationContext(),AnnoViewActivity.class);
                // The position indexes annoListGson.getData(), which loadAnnoListData turns into
                // adapter rows in the same order.
                it.putExtra("anno_id",annoListGson.getData().get(position).getAid());
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        });

        listMsgTypeList = (ListView) findViewById(R.id.anno_msg_content_msg_list);

        listMsgTypeList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                return false;
            }
        });

        listMsgTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                it = new Intent(getApplicationContext(),MyMsgViewActivity.class);
                // Name and alias come from the same msgTypeGson entry as the row.
                // MyMsgViewActivity uses the name as its title and the alias as its list filter.
                it.putExtra("msg_type",msgTypeGson.getData().get(position).getName());
                it.putExtra("msg_alias",msgTypeGson.getData().get(position).getAlias());
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        });




    }

    private void doMessageType(String token) {
        RequestQueue requestQueue = MyApplication.requestQueue;

        // The token goes into the query string. The log line below prints the URL with the token
        // masked.
        final String JSONDataUrl = I.URLModuleMsg + I.URLMsgType + "?token=" + token;

        Log.v(TAG , "JSONDataUrl=" + I.URLModuleMsg + I.URLMsgType + "?token=***" ) ;

        // The last two arguments make the dialog a spinner that the user can cancel. It is
        // dismissed in whichever callback runs.
        final ProgressDialog progressDialog = ProgressDialog.show(MyAnnounceMsgActivity.this, "请稍后...", "正在获取中...", false, true);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());

                        try {
                            JSONObject response1 = new JSONObject(response.toString());
                            int state = response1.getInt("state");
                            String msg = response1.getString("msg");

                            // A state of 0 leaves the type list unchanged whatever the page. Any
                            // other state counts as data and is parsed.
                            if ( state == 0 && Apps.Page == 1 ) {
                                //do  nothing
                            } else if ( state == 0 && Apps.Page != 1 ) {
                                //do noting
                            } else {
                                Gson gson = new Gson();

                                // The call has no page: the reply is the whole list.
                                msgTypeGson = gson.fromJson(response.toString(), MsgType.class);
                                setMsgType();
                            }

                            // The dialog is dismissed on a parsed reply or a network error. On a
                            // JSONException it stays open, although it was created cancelable, so
                            // the user can still close it.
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
                // Clearing the flag lets the next switch to the message panel try the request
                // again.
                firsRefreshMsg = 0;
                T.showShort(getApplicationContext(), "网络错误，请稍后重试");
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * The request is signed: HttpDoI.getHttpAnnoList(page) gives a map whose "signature" entry
     * goes into the query with the page and appkey.
     */
    private void doAnnoList(String page) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        HttpDoI hd = new HttpDoI();
        Map<String,String> hm = hd.getHttpAnnoList(page);

        final String JSONDataUrl = I.URLModuleAnno + I.URLAnnoList + "?page=" + page + "&appkey=" +I.appkey+ "&signature=" + hm.get("signature");
        Log.v(TAG , "JSONDataUrl=" + JSONDataUrl ) ;

        final ProgressDialog progressDialog = ProgressDialog.show(MyAnnounceMsgActivity.this, "请稍后...", "正在获取中...", false, true);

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
                            // list. For a later page, it hides that text, shows msg as a toast and
                            // steps Apps.Page back. For example, if page 3 comes back with state
                            // 0, Apps.Page becomes 2, and the next load-more asks for page 3
                            // again.
                            if ( state == 0 && Apps.Page == 1 ) {
                                txtAnnoMsg.setVisibility(View.VISIBLE);
                                txtAnnoMsg.setText(msg);
                            } else if ( state == 0 && Apps.Page != 1 ) {
                                txtAnnoMsg.setVisibility(View.GONE);
                                Apps.Page-- ;
                                T.showShort(getApplicationContext(),msg);
                            } else {
                                txtAnnoMsg.setVisibility(View.GONE);
                                Gson gson = new Gson();

                                // A later page with no page 1 loaded before it starts the list.
                                if ( Apps.Page == 1 || annoListGson == null ) {
                                    annoListGson = gson.fromJson(response.toString(), Anno.class);
                                } else {
                                    Anno anno = gson.fromJson(response.toString(), Anno.class);
                                    // The new page's entries are appended to the existing list, so
                                    // annoListGson keeps all pages loaded since the last refresh.
                                    annoListGson.getData().addAll(anno.getData());
                                }
                                loadAnnoListData();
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
            public void onErrorResponse(VolleyError arg0) {

                Log.e("aaa", arg0.toString());
                progressDialog.dismiss();
                // The failed page is stepped back so that the next load-more asks for it again.
                // Page 1 is never lowered.
                if ( Apps.Page != 1 ) {
                    Apps.Page-- ;
                }
                T.showShort(getApplicationContext(), "网络错误，请稍后重试");
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Rebuilds a row for every loaded announcement, not only the newest page. Addtime is formatted
     * with DateUtils.getStrTime2, and volleyImgFlag is set back to 12.
     */
    private void loadAnnoListData() {

        Apps.volleyImgFlag = 12 ;

        ArrayList<VolleyItem> items = new ArrayList<VolleyItem>(annoListGson.getData().size());
        Log.v(TAG,"annoListGson.getData().size()=" + annoListGson.getData().size());
        for ( int i = 0 ; i<annoListGson.getData().size(); i++ ) {
            VolleyItem vi = new VolleyItem();
            vi.setAnnoTitle(annoListGson.getData().get(i).getTitle());
            vi.setAnnoDesc(annoListGson.getData().get(i).getDesc());
            vi.setAnnoTime(DateUtils.getStrTime2(annoListGson.getData().get(i).getAddtime()));
            vi.setAnnoPhoto(annoListGson.getData().get(i).getThumb());
            items.add(vi);
        }

        // Page 1, or no adapter yet, gets a new adapter on the list. Later pages pass the full
        // rebuilt list to the existing adapter.
        if ( Apps.Page == 1 || mAdapter == null ) {
            mAdapter = new VolleyListAdapter( getApplicationContext(), mQueue, items);
            listAnnoList.setAdapter(mAdapter);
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
