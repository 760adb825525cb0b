/*
 * Shows the signed-in user's winning records as a paged list with pull-to-refresh and load-more.
 * onCreate binds the views and loads page 1; each refresh or load-more sets the shared Apps.Page
 * counter and calls refreshView, which checks the stored token before doWinningRecord sends a GET
 * request through the application's Volley queue. Each response is parsed with Gson into
 * winnerRecordGson and accumulated across pages, and loadWinningRecordData turns every record into
 * a VolleyItem row for VolleyListAdapter. A path that sends nothing or gets nothing back lowers
 * Apps.Page again, so the counter stays on the last page actually loaded.
 */
package com.melnerix.client.indiana.ui;

import android.app.ProgressDialog;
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
import com.melnerix.client.indiana.entity.VolleyItem;
import com.melnerix.client.indiana.entity.WinnerRecord;
import com.melnerix.client.indiana.listener.MyListener;
import com.melnerix.client.indiana.utils.DateUtils;
import com.melnerix.client.indiana.utils.SharedPreferencesUtils;
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.utils.TokenExpiresUtils;
import com.melnerix.client.indiana.views.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中奖记录
 */
public class WinningRecordActivity extends BaseActivity {
    private ImageView imgLeft;
    private ListView listWinningRecord;

    /**
     * Status value passed to doWinningRecord; the request URL built there carries only token and
     * page, not this value.
     */
    private String sStatus = "2";

    private final static String TAG = "WinningRecordActivity";
    /**
     * Holds every record loaded so far: page 1 replaces it and later pages append their data lists
     * to it.
     */
    private WinnerRecord winnerRecordGson;

    private VolleyListAdapter mAdapter;

    private RequestQueue mQueue;

    private TextView txtWinningMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_winning_record);

        initView();

        initData();
    }

    private void initData() {
        // Apps.Page is a static counter held in Apps rather than a field of this activity, so it
        // is reset here before the first load.
        Apps.Page = 1;
        refreshView();
    }

    private void initView() {
        imgLeft = (ImageView) findViewById(R.id.rl_top_left);
        imgLeft.setOnClickListener(new MyClickListener());

        txtWinningMsg = (TextView) findViewById(R.id.winning_record_content_msg_txt);

        listWinningRecord = (ListView) findViewById(R.id.content_view);

        PullToRefreshLayout mPullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        mPullToRefreshLayout.setOnRefreshListener(new MyListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // Raised before the request is sent; refreshView, the empty-result branch and the
                // error listener each lower it again when the page does not load, e.g. 2 goes back
                // to 1.
                Apps.Page = Apps.Page + 1;
                refreshView();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                Apps.Page = 1;
                refreshView();
            }
        });

        listWinningRecord.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        listWinningRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }

    /**
     * Only sends the request when a stored token exists and TokenExpiresUtils reports it still
     * valid; otherwise a toast is shown, the list stays as it was and the page stays the last one
     * loaded.
     */
    private void refreshView() {
        // The token is read from shared preferences with "" as the default, so a missing token and
        // an empty one are handled alike.
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();

        if (oldTk.equals("")) {
            T.showShort(getApplicationContext(), "请先登录");
            // No request goes out, so a load-more's raise is undone.
            if (Apps.Page != 1) {
                Apps.Page = Apps.Page - 1;
            }

        } else {
            if (TokenExpiresUtils.compareDate(getApplicationContext())) {
                Log.d(TAG, "已登录");
                doWinningRecord(oldTk, String.valueOf(Apps.Page), sStatus);
            } else {
                //token过期
                T.showShort(getApplicationContext(), "用户登录时间过期，请重新登录");
                Log.v(TAG, "当前token过期，请重新登录");
                if (Apps.Page != 1) {
                    Apps.Page = Apps.Page - 1;
                }
            }
        }
    }

    /**
     * 中奖记录
     */
    private void doWinningRecord(String token, String page, String status) {
        mQueue = MyApplication.requestQueue;
        //获取全部所需数据
        String JSONDataUrl = I.URLModuleUser + I.URLMyLucky + "?token=" + token + "&page=" + page;
        Log.v(TAG, "JSONDataUrl=" + I.URLModuleUser + I.URLMyLucky + "?page=" + page);

        // The final dialog is captured by both listeners so either one can dismiss it; the last
        // argument makes it cancelable by the user.
        final ProgressDialog cDialog = ProgressDialog.show(WinningRecordActivity.this, "请稍后...", "正在获取中...", false, true);
        JsonObjectRequest myJsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());

                        JSONObject object = null;
                        try {
                            // The response is rebuilt from its string form before state and msg
                            // are read; getInt and getString throw JSONException when either key
                            // is missing, which lands in the catch below.
                            object = new JSONObject(response.toString());

                            int state = object.getInt("state");
                            String msg = object.getString("msg");

                            // State 0 means no records: on page 1 the server's msg is shown in
                            // place of the list, while on a later page it marks the end, e.g. a
                            // load-more from page 3 to 4 sets Apps.Page back to 3 and shows msg as
                            // a toast.
                            if (state == 0 && Apps.Page == 1) {
                                txtWinningMsg.setVisibility(View.VISIBLE);
                                txtWinningMsg.setText(msg);

                            } else if (state == 0 && Apps.Page != 1) {
                                txtWinningMsg.setVisibility(View.GONE);
                                Apps.Page = Apps.Page - 1;
                                T.showShort(getApplicationContext(), msg);
                            } else {
                                txtWinningMsg.setVisibility(View.GONE);
                                Gson gson = new Gson();
                                // The raw response is parsed a second time with Gson into
                                // WinnerRecord to read the typed data list; later pages append,
                                // and a later page with no page 1 loaded before it starts the list.
                                WinnerRecord pageGson = gson.fromJson(response.toString(), WinnerRecord.class);
                                if (Apps.Page == 1 || winnerRecordGson == null) {
                                    winnerRecordGson = pageGson;
                                } else {
                                    winnerRecordGson.getData().addAll(pageGson.getData());
                                }

                                loadWinningRecordData();
                            }


                            // Reached after all three branches, so the dialog closes whether
                            // records came back or not.
                            if (cDialog.isShowing() && cDialog != null) {//结束加载动画
                                cDialog.dismiss();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            cDialog.dismiss();
                            T.showShort(getApplicationContext(), "数据错误，请稍后重试");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("aaa", volleyError.toString());
                cDialog.dismiss();
                // A failed load-more returns the counter to the page last shown, while a failed
                // page-1 load keeps it at 1.
                if (Apps.Page != 1) {
                    Apps.Page = Apps.Page - 1;
                }
                T.showShort(getApplicationContext(), "网络错误，请稍后重试");
            }
        });
        mQueue.add(myJsonObjectRequest);
    }


    private void loadWinningRecordData() {
        VolleyItem volleyItem;
        // Sized to the accumulated record count, because the whole list is rebuilt from
        // winnerRecordGson on every load, not only the newly fetched page.
        ArrayList<VolleyItem> listItems = new ArrayList<VolleyItem>(winnerRecordGson.getData().size());

        // Flag 6 selects the 夺宝记录 row layout, shared with FragmentIndianaAll/Now/Old.
        Apps.volleyImgFlag = 6;

        for (int i = 0; i < winnerRecordGson.getData().size(); i++) {
            volleyItem = new VolleyItem();
            //标题
            volleyItem.setIndianaRecordTitle("【第" + winnerRecordGson.getData().get(i).getVid() + "期】" + winnerRecordGson.getData().get(i).getGoods().getGoods_name());
            // Every row is given status "2" and the award name "自己", whatever the record holds.
            volleyItem.setIndianaRecordStatus("2");

            volleyItem.setIndianaRecordAwardName("自己");
            volleyItem.setIndianaRecordAwardNum(winnerRecordGson.getData().get(i).getNumber());
            // getOpentime is converted to a string and formatted by DateUtils.getStrTime for
            // display.
            volleyItem.setIndianaRecordAwardTime(DateUtils.getStrTime(String.valueOf(winnerRecordGson.getData().get(i).getOpentime())));
            volleyItem.setIndianaRecordAwardMyNum(winnerRecordGson.getData().get(i).getCode());
            volleyItem.setIndianaRecordImg(winnerRecordGson.getData().get(i).getGoods().getGoods_thumb());
            listItems.add(volleyItem);
        }

        // Page 1 replaces the adapter; later pages hand the whole rebuilt list to the existing
        // adapter, or create it when no page 1 response built one.
        if (Apps.Page == 1 || mAdapter == null) {
            //第一页
            mAdapter = new VolleyListAdapter(this.getApplicationContext(), mQueue, listItems);
            listWinningRecord.setAdapter(mAdapter);

        } else {
            //加载更多
            mAdapter.notifyDataSetChanged(listItems);
        }
    }


    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Only the top-left image is registered with this listener; it finishes the activity
            // with a fade instead of the default transition.
            switch (view.getId()) {
                case R.id.rl_top_left:
                    WinningRecordActivity.this.finish();
                    WinningRecordActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
            }
        }
    }
}
