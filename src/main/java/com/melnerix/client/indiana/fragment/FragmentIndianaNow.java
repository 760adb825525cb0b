/*
 * Shows the signed-in user's entries with status "1" as a pull-to-refresh list, loaded from the
 * server page by page with Volley and parsed with Gson. onCreateView binds the views, then
 * initData sets the page counter Apps.Page to 1 and calls refreshView. refreshView checks the
 * stored token and its expiry before doIndianaRecord sends the GET request. A successful response
 * either replaces the cached IndianaRecord (page 1) or adds to it (later pages), and
 * loadIndianaRecordData turns the whole cache into VolleyItem rows for the adapter. Pull-down
 * resets the counter and pull-up raises it, and the callbacks lower it again when a later page
 * yields nothing or fails.
 */
package com.melnerix.client.indiana.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.entity.IndianaRecord;
import com.melnerix.client.indiana.entity.VolleyItem;
import com.melnerix.client.indiana.listener.MyListener;
import com.melnerix.client.indiana.utils.DateUtils;
import com.melnerix.client.indiana.utils.SharedPreferencesUtils;
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.utils.TokenExpiresUtils;
import com.melnerix.client.indiana.views.PullToRefreshLayout;
import com.melnerix.client.indiana.views.WheelView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentIndianaNow extends Fragment {
    private static final String TAG = "FragmentIndianaNow";

    private TextView txtIndianaMsg, txtNowMonth, txtProMonth, txtNextMonth;
    private ListView listIndianaRecordNowList;
    private RequestQueue mQueue;
    private VolleyListAdapter mAdapter;
    /**
     * Holds every page loaded so far, so loadIndianaRecordData rebuilds rows from all pages and
     * not just the newest one.
     */
    private IndianaRecord indianaRecordGson;
    /**
     * Sent as the status query parameter on every request.
     */
    private String sStatus = "1";

    /**
     * Twelve month labels for the wheel in the month dialog, in calendar order from index 0.
     */
    private static final String[] MONTHS = new String[]{"1月", "2月", "3月",
            "4月", "5月", "6月", "7月", "8月", "9月","10月","11月","12月"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_indiana_record_now, null);
        // Views must be bound before initData, because the request it starts later writes to
        // txtIndianaMsg and the list.
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        // Apps.Page is a static counter that FragmentIndianaOld also writes, so this fragment sets
        // it to 1 before its first load rather than using whatever value is left over.
        Apps.Page = 1;
        refreshView();
    }

    /**
     * 检查用户是否登陆、并根据状态请求不同数据
     */
    private void refreshView() {
        // 检测用户登录状态和时间（判断当前token是否过期）
        String oldTk = SharedPreferencesUtils.getParam(getActivity(), Apps.APP_TOKEN, "").toString();
        // An empty string is the default returned when no token is stored; in that case only a
        // toast appears, and neither a request nor a progress dialog is started.
        if (oldTk.equals("")) {
            T.showShort(getActivity(), "请先登录");
        } else {
            // 当前token没有过期
            if (TokenExpiresUtils.compareDate(getActivity())) {
                Log.d(TAG, "已登录");
                // The page number is sent as a string; for example, Apps.Page 3 gives page=3.
                doIndianaRecord(oldTk, String.valueOf(Apps.Page), sStatus);
            } else {
                T.showShort(getActivity(), "用户登录时间过期，请重新登录");
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }
    }

    /**
     * 请求夺宝记录数据
     *
     * @param userToken 用户身份令牌
     * @param page      分页
     * @param status    状态
     */
    private void doIndianaRecord(String userToken, String page, String status) {
        // Requests go through the application-wide queue on MyApplication, not through mQueue,
        // which is only handed to the adapter.
        RequestQueue requestQueue = MyApplication.requestQueue;
        // Parameters are joined without URL encoding; with page "2" and status "1", the query ends
        // in &page=2&status=1 after the token.
        String JSONDataUrl = I.URLModuleUser + I.URLIndianaLog + "?token=" + userToken + "&page=" + page + "&status=" + status;
        // The logged URL is rebuilt without the token parameter.
        Log.v(TAG, "JSONDataUrl=" + I.URLModuleUser + I.URLIndianaLog + "?page=" + page + "&status=" + status);

        // 显示进度条
        final ProgressDialog progressDialog = ProgressDialog.show(
                getActivity(), "请稍后...", "正在获取中...", false,
                true);

        // 向服务器请求数据
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response can arrive after the fragment has been detached;
                        // getActivity() then returns null, and the callback stops before touching
                        // any view.
                        if (getActivity() == null) {
                            return;
                        }
                        Log.e(TAG, response.toString());
                        try {
                            JSONObject JSONResponse = new JSONObject(response.toString());
                            // getInt and getString throw JSONException when state or msg is
                            // missing or has the wrong type, which sends control to the catch
                            // block below.
                            int state = JSONResponse.getInt("state");
                            String msg = JSONResponse.getString("msg");
                            // State 0 on the first page means there is nothing to show: the
                            // server's msg appears in the notice view, and the list is left as it
                            // was.
                            if (state == 0 && Apps.Page == 1) {
                                txtIndianaMsg.setVisibility(View.VISIBLE);
                                txtIndianaMsg.setText(msg);
                            } else if (state == 0 && Apps.Page != 1) {
                                txtIndianaMsg.setVisibility(View.GONE);
                                Apps.Page--;
                                T.showShort(getActivity(),msg);
                            } else {
                                txtIndianaMsg.setVisibility(View.GONE);
                                Gson gson = new Gson();
                                // Page 1 replaces the cached record. Later pages append their data
                                // onto it, or start it when no page-1 result is held.
                                if (Apps.Page == 1 || indianaRecordGson == null) {
                                    indianaRecordGson = gson.fromJson(response.toString(), IndianaRecord.class);
                                }else {
                                    IndianaRecord indianaRecord = gson.fromJson(response.toString(), IndianaRecord.class);
                                    // Only the data list of the later page is kept; its other
                                    // fields are dropped.
                                    indianaRecordGson.getData().addAll(indianaRecord.getData());
                                }
                                // Rows are rebuilt from the whole merged record, not only from the
                                // page just received.
                                loadIndianaRecordData();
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
                // A load-more's raise of the page counter is undone, so the next load-more asks
                // for the failed page again.
                Log.e("aaa", error.toString());
                progressDialog.dismiss();
                // For example, a failed request for page 2 sets the counter back to 1, while a
                // failed page-1 request leaves it at 1.
                if (Apps.Page != 1) {
                    Apps.Page--;
                }
                T.showShort(getActivity(), "网络错误，请稍后重试");
            }
        }
        );
        // Volley runs the request off the main thread and delivers both callbacks on the main
        // thread, which is why they can update views directly.
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 解析夺宝记录json数据到ListView中
     */
    private void loadIndianaRecordData() {
        // 解析网络数据
        Apps.volleyImgFlag = 6;
        // Sized to the number of merged entries, with one VolleyItem per entry.
        ArrayList<VolleyItem> data = new ArrayList<VolleyItem>(indianaRecordGson.getData().size());
        for (int i = 0; i < indianaRecordGson.getData().size(); i++) {
            VolleyItem item = new VolleyItem();
            // For example, vid 36 and goods name X give the title 【第36期】X.
            item.setIndianaRecordTitle("【第" + indianaRecordGson.getData().get(i).getVid() + "期】" + indianaRecordGson.getData().get(i).getGoods().getGoods_name());
            item.setIndianaRecordStatus(indianaRecordGson.getData().get(i).getVol().getStatus());
            // The status string is parsed as an integer; a non-numeric value throws
            // NumberFormatException, which the JSONException handler in onResponse does not catch.
            switch (Integer.valueOf(indianaRecordGson.getData().get(i).getVol().getStatus())) {
                case 1:
                    item.setIndianaRecordAll(indianaRecordGson.getData().get(i).getVol().getGoods_price()); // 揭晓总需
                    item.setIndianaRecordLast(indianaRecordGson.getData().get(i).getVol().getLast()); // 进行当剩余
                    break;
                case 2:
                    item.setIndianaRecordAwardName(indianaRecordGson.getData().get(i).getVol().getUser()); // 获奖用户名
                    item.setIndianaRecordAwardNum(indianaRecordGson.getData().get(i).getVol().getNumber()); // 获奖幸运号
                    // opentime is turned into a string and passed to DateUtils.getStrTime for
                    // display.
                    item.setIndianaRecordAwardTime(DateUtils.getStrTime(String.valueOf(indianaRecordGson.getData().get(i).getVol().getOpentime()))); // 获奖时间
                    break;
            }
            // Entries whose status is neither 1 nor 2 get neither group of fields above, only the
            // title, status, this number and the image.
            item.setIndianaRecordAwardMyNum("11111111"); // 我的幸运号
            item.setIndianaRecordImg(indianaRecordGson.getData().get(i).getGoods().getGoods_thumb()); // 夺宝商品的ImageUrl
            data.add(item);
        }

        // Page 1 creates a new adapter; later pages reuse the existing mAdapter, or create it when
        // no page-1 load did.
        if (Apps.Page == 1 || mAdapter == null) {
            mAdapter = new VolleyListAdapter(getActivity(), mQueue, data);
            listIndianaRecordNowList.setAdapter(mAdapter);
        } else {
            // The adapter receives the full rebuilt list, so rows from earlier pages are passed
            // again together with the new ones.
            mAdapter.notifyDataSetChanged(data);
        }
    }

    /**
     * Binds the header buttons, the notice text, the list and the pull-to-refresh layout; it must
     * run before any request can complete.
     */
    private void initView(View view) {
        // 初始化控件
        // 日期查询按钮
        txtNowMonth = (TextView) view.findViewById(R.id.main_show_dialog_btn);
        // Each month button gets its own MyClickListener, which chooses its action from the
        // clicked view's id.
        txtNowMonth.setOnClickListener(new MyClickListener());
        txtProMonth = (TextView) view.findViewById(R.id.main_show_dialog_btn_pre); // 上个月
        txtProMonth.setOnClickListener(new MyClickListener());
        txtNextMonth = (TextView) view.findViewById(R.id.main_show_dialog_btn_next); // 下个月
        txtNextMonth.setOnClickListener(new MyClickListener());

        txtIndianaMsg = (TextView) view.findViewById(R.id.fg_indiana_record_now_content_msg_txt); // 没有数据提示视图
        listIndianaRecordNowList = (ListView) view.findViewById(R.id.content_view); // listview控件
        PullToRefreshLayout ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
        // Both gestures change the shared page counter first and then call refreshView, so the
        // counter already holds the requested page when the URL is built.
        ptrl.setOnRefreshListener(new MyListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // The raise is undone only by the response and error callbacks; when refreshView
                // sends no request, the counter keeps the new value.
                Apps.Page++;
                refreshView();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                // A pull-down always restarts from page 1, so the response replaces the cached
                // record and a new adapter is built.
                Apps.Page = 1;
                refreshView();
            }
        });
        listIndianaRecordNowList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false reports the long click as not handled.
                return false;
            }
        });
        listIndianaRecordNowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * 设置假数据
     */
    private void setData() {
        // Fills the list with five fixed sample rows; page 1 builds a new adapter, later pages
        // update the existing one.
        Apps.volleyImgFlag = 6;
        ArrayList<VolleyItem> data = new ArrayList<VolleyItem>(5);
        for (int i = 0; i < 5; i++) {
            VolleyItem item = new VolleyItem();
            item.setIndianaRecordTitle("【第36期】宝马470-4港生代速度ssssss");
            item.setIndianaRecordAwardName("王八蛋"); // 获奖用户名
            item.setIndianaRecordAwardNum("1000222"); // 获奖幸运号
            item.setIndianaRecordAwardTime("2015-11-22 12:22:22"); // 获奖时间
            item.setIndianaRecordAwardMyNum("11111111"); // 我的幸运号
            data.add(item);
        }

        if (Apps.Page == 1) {
            mAdapter = new VolleyListAdapter(getActivity(), mQueue, data);
            listIndianaRecordNowList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(data);
        }
    }

    /**
     * 自定义列表头监听器
     */
    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_show_dialog_btn: /*今月按钮*/
                    //设置Dialog

                    View outerView = LayoutInflater.from(getActivity()).inflate(R.layout.wheel_view, null);
                    WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
                    wv.setOffset(1);
                    wv.setItems(Arrays.asList(MONTHS));
                    wv.setSeletion(3);
                    // The wheel listener only logs the chosen index and label; no reload follows.
                    wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                        @Override
                        public void onSelected(int selectedIndex, String item) {
                            Log.d(TAG, "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                        }
                    });

                    // The positive button has no listener, so pressing it just closes the dialog.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("选择月份")
                            .setView(outerView)
                            .setPositiveButton("查看", null)
                            .show();

                    break;
            }
        }
    }

}
