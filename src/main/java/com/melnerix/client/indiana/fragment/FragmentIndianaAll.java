/*
 * Shows the signed-in user's record list page by page. The class-level counter Apps.Page decides
 * which page is requested: a pull-down resets it to 1 and a pull-up raises it by one. refreshView
 * checks the stored token and its expiry before doIndianaRecord sends the request. The response
 * either replaces or extends indianaRecordGson, and loadIndianaRecordData rebuilds the whole row
 * list from it for the adapter. A month picker in a wheel dialog is opened from the month label.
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

public class FragmentIndianaAll extends Fragment {

    private static final String TAG = "FragmentIndianaAll";
    private TextView txtNowMonth, txtProMonth, txtNextMonth;
    private TextView txtIndianaMsg;//无数据提示
    private ListView listIndianaRecordAllList;
    private RequestQueue mQueue;
    private VolleyListAdapter mAdapter;

    private IndianaRecord indianaRecordGson;

    /**
     * Sent as the status query value on every request; nothing in this class changes it.
     */
    private String sStatus = "";
    /**
     * Twelve labels where index i stands for month i+1, fed to the wheel picker.
     */
    private static final String[] MONTHS = new String[]{"1月", "2月", "3月", "4月", "5月", "6月",
            "7月", "8月", "9月", "10月", "11月", "12月"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_indiana_record_now, null);
        initView(view);
        initData();
        return view;
    }


    private void initData() {
        // Each time the view is created, paging restarts, so the first response replaces any
        // earlier result.
        Apps.Page = 1;
        refreshView();
    }

    /**
     * 刷新View
     */
    private void refreshView() {
        // Missing preferences fall back to "", which the check below treats as not signed in.
        Object obToken = SharedPreferencesUtils.getParam(getActivity(), Apps.APP_TOKEN, "");
        String oldTk = obToken.toString();//用户token值
        if (oldTk.equals("")) {
            T.showShort(getActivity(), "请先登录");
        } else {
            //判断用户登录是否过期 true时间内
            if (TokenExpiresUtils.compareDate(getActivity())) {//未过期，可继续执行操作
                Log.d(TAG, "已登录");
                // When the token is empty or expired, no request is sent and Apps.Page keeps
                // whatever value the caller set.
                doIndianaRecord(oldTk, String.valueOf(Apps.Page), sStatus);
            } else {//登录过期，请重新登录
                T.showShort(getActivity(), "用户登录时间过期，请重新登录");
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }
    }

    /**
     * 获取后台夺宝记录
     *
     * @param sToken  用户token
     * @param iPage   页码
     * @param iStatus 状态筛选
     */
    private void doIndianaRecord(String sToken, String iPage, String iStatus) {
        final RequestQueue requestQueue = MyApplication.requestQueue;
        // The token travels in the query string, next to the page and status filters.
        final String JSONDataUrl = I.URLModuleUser + I.URLIndianaLog + "?token=" + sToken + "&page=" + iPage + "&status=" + iStatus;
        // The logged URL leaves the token out.
        Log.v(TAG, "JSONDataUrl=" + I.URLModuleUser + I.URLIndianaLog + "?page=" + iPage + "&status=" + iStatus);
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),
                "请稍后...", "正在获取中...", false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject arg0) {
                if (getActivity() == null) {
                    return;
                }
                Log.e(TAG, arg0.toString());
                try {
                    JSONObject json = null;
                    json = new JSONObject(arg0.toString());
                    int state = json.getInt("state");
                    String msg = json.getString("msg");
                    // State 0 on page 1 shows the server message in place of the list. State 0 on
                    // a later page rolls the counter back; for example, page 3 with no data sets
                    // Apps.Page to 2, so the next pull-up asks for page 3 again. Any other state
                    // loads rows.
                    if (state == 0 && Apps.Page == 1) {
                        txtIndianaMsg.setVisibility(View.VISIBLE);
                        txtIndianaMsg.setText(msg);
                    } else if (state == 0 && Apps.Page != 1){
                        txtIndianaMsg.setVisibility(View.GONE);
                        Apps.Page--;//返回值状态为0，则不继续加载编号
                        T.showShort(getActivity(), msg);
                    } else {
                        txtIndianaMsg.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        // Page 1 replaces the stored result; later pages append to it. A later page
                        // with no stored result (page 1 failed or is still on its way) starts it.
                        if (Apps.Page == 1 || indianaRecordGson == null) {
                            indianaRecordGson = gson.fromJson(arg0.toString(), IndianaRecord.class);
                        } else {
                            IndianaRecord indianaRecordNew = gson.fromJson(arg0.toString(), IndianaRecord.class);
                            // New rows are appended after the earlier ones, so the list keeps page
                            // order.
                            indianaRecordGson.getData().addAll(indianaRecordNew.getData());
                        }
                        loadIndianaRecordData();
                    }

                    // Reached by every branch of a parsed response, so the dialog closes whether
                    // or not rows arrived.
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
                if (getActivity() == null) {
                    return;
                }
                Log.e("aaa", arg0.toString());
                progressDialog.dismiss();
                // Page 1 is never decremented, so the counter stays at 1 or above. A failed later
                // page is rolled back so it can be requested again.
                if (Apps.Page != 1) {
                    Apps.Page--;
                }
                T.showShort(getActivity(), "网络错误，请稍后重试");
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    //加载夺宝记录
    private void loadIndianaRecordData() {
        Apps.volleyImgFlag = 6;//标记图片加载是哪个Fragment的
        // The loop walks all accumulated rows, not just the newest page, so each call builds the
        // full list.
        int iSize = indianaRecordGson.getData().size();
        ArrayList<VolleyItem> items = new ArrayList<VolleyItem>(iSize);

        for (int i = 0; i < indianaRecordGson.getData().size(); i++) {
            //标题处理 期数
            VolleyItem item0 = new VolleyItem();
            // For example, vid 36 with goods name "X" gives "【第36期】X".
            String sTitle = "【" + "第" + indianaRecordGson.getData().get(i).getVid() + "期" + "】" +
                    indianaRecordGson.getData().get(i).getGoods().getGoods_name();
            item0.setIndianaRecordTitle(sTitle);

            //状态码，1 进行中，2 已揭晓
            item0.setIndianaRecordStatus(indianaRecordGson.getData().get(i).getVol().getStatus());

            // The status arrives as a string and is parsed here; a non-numeric value throws
            // NumberFormatException, which is not caught in this method.
            switch (Integer.valueOf(indianaRecordGson.getData().get(i).getVol().getStatus())) {
                case 1://进行中
                    //全部需要人次处理
                    item0.setIndianaRecordAll(indianaRecordGson.getData().get(i).getVol().getGoods_price());
                    //剩余需要人次处理
                    item0.setIndianaRecordLast(indianaRecordGson.getData().get(i).getVol().getLast());
                    break;
                case 2://已开奖
                    item0.setIndianaRecordAwardName(indianaRecordGson.getData().get(i).getVol().getUser());
                    item0.setIndianaRecordAwardNum(indianaRecordGson.getData().get(i).getVol().getNumber());
                    // Appending "" turns opentime into a String before DateUtils.getStrTime
                    // formats it.
                    item0.setIndianaRecordAwardTime(DateUtils.getStrTime(indianaRecordGson.getData().get(i).getVol().getOpentime() + ""));
                    break;
                // Any other status keeps only the title, status and image on the row.
                default:
                    break;
            }
            //用户参与编码数
            item0.setIndianaRecordAwardMyNum("11111111");
            //图片处理
            String sImage = indianaRecordGson.getData().get(i).getGoods().getGoods_thumb();
            item0.setIndianaRecordImg(sImage);
            items.add(item0);
        }
        // Page 1 (or a first list that arrives as a later page) creates a new adapter; later pages
        // hand the full rebuilt list to the existing one.
        if (Apps.Page == 1 || mAdapter == null) {
            mAdapter = new VolleyListAdapter(getActivity(), mQueue, items);
            listIndianaRecordAllList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(items);
        }
    }

    private void initView(View view) {
        txtNowMonth = (TextView) view.findViewById(R.id.main_show_dialog_btn);
        txtNowMonth.setOnClickListener(new MyClickListener());
        txtProMonth = (TextView) view.findViewById(R.id.main_show_dialog_btn_pre);
        txtProMonth.setOnClickListener(new MyClickListener());
        txtNextMonth = (TextView) view.findViewById(R.id.main_show_dialog_btn_next);
        txtNextMonth.setOnClickListener(new MyClickListener());

        txtIndianaMsg = (TextView) view.findViewById(R.id.fg_indiana_record_now_content_msg_txt);
        listIndianaRecordAllList = (ListView) view.findViewById(R.id.content_view);

        //滚动控件注册
        ((PullToRefreshLayout) view.findViewById(R.id.refresh_view))
                .setOnRefreshListener(new MyListener() {
                    @Override
                    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                        // 上拉加载操作
                        super.onLoadMore(pullToRefreshLayout);
                        // The counter is raised before the request is sent; doIndianaRecord lowers
                        // it again if the page comes back empty or fails.
                        Apps.Page = Apps.Page + 1;
                        refreshView();
                    }

                    @Override
                    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                        // 下拉刷新操作
                        super.onRefresh(pullToRefreshLayout);
                        // With the counter back at 1, the response replaces the stored result and
                        // a new adapter is created.
                        Apps.Page = 1;//重置刷新页码
                        refreshView();
                    }
                });

        listIndianaRecordAllList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        listIndianaRecordAllList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Fills the list with five fixed sample rows; page 1 builds a new adapter, later pages update
     * the existing one.
     */
    private void setData() {
        Apps.volleyImgFlag = 6;//标记图片加载是哪个Fragment的
        ArrayList<VolleyItem> items = new ArrayList<VolleyItem>(5);

        for (int i = 0; i < 5; i++) {
            //标题处理 期数
            VolleyItem item0 = new VolleyItem();
            String sTitle = "【" + "第36期" + "】" + "宝马470-4港生代速度ssssss";
            item0.setIndianaRecordTitle(sTitle);
            //获奖人姓名
            item0.setIndianaRecordAwardName("王八蛋");
            //中奖号码
            item0.setIndianaRecordAwardNum("1000222");
            //揭晓时间
            item0.setIndianaRecordAwardTime("2015-11-22 12:22:22");
            //用户参与编码数
            item0.setIndianaRecordAwardMyNum("11111111");
            items.add(item0);
        }
        if (Apps.Page == 1) {
            mAdapter = new VolleyListAdapter(getActivity(), mQueue, items);
            listIndianaRecordAllList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(items);
        }
    }


    /**
     * Only the current-month label opens the wheel dialog.
     */
    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_show_dialog_btn:
                    final View outerView = LayoutInflater.from(getActivity()).inflate(R.layout.wheel_view, null);
                    WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);

                    wv.setOffset(1);
                    // Arrays.asList gives a fixed-size view backed by MONTHS.
                    wv.setItems(Arrays.asList(MONTHS));
                    // Index 3 is the preset selection, "4月" in MONTHS.
                    wv.setSeletion(3);

                    wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                        @Override
                        public void onSelected(int selectedIndex, String item) {
                            // The chosen month is only logged; nothing in this class reads it.
                            Log.d(TAG, "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                        }
                    });
                    //对话框事件
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // show() builds and displays the dialog in one call; the wheel view becomes
                    // its content.
                    builder.setTitle("选择月份").setView(outerView)
                            .setPositiveButton("查看", null)//callback设置为null直接退出对话框
                            .show();
                    break;
                default:
                    break;
            }
        }
    }
}
