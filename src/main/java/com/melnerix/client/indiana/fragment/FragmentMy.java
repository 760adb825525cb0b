/*
 * Shows the user's personal center: each time the fragment resumes or is pulled to refresh, it
 * reads the saved token from shared preferences and shows either the logged-out panel or the
 * logged-in panel. With a live token, doMyShow sends the token to the server in a Volley GET.
 * packetUser parses the reply, writes the returned token and expiry back to preferences, and
 * builds userData. loadUserData then fills the header views from userData. MyClickListener routes
 * each tapped entry to its activity with a fade transition, or shows a toast for entries that only
 * show one.
 */
package com.melnerix.client.indiana.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.entity.User;
import com.melnerix.client.indiana.listener.MyListener;
import com.melnerix.client.indiana.ui.IndianaRecordActivity;
import com.melnerix.client.indiana.ui.LoginActivity;
import com.melnerix.client.indiana.ui.MyRedUseActivity;
import com.melnerix.client.indiana.ui.MySelfActivity;
import com.melnerix.client.indiana.ui.RechargeGoldActivity;
import com.melnerix.client.indiana.ui.RechargeRecordActivity;
import com.melnerix.client.indiana.ui.ShippingAddressActivity;
import com.melnerix.client.indiana.ui.SupportHelpActivity;
import com.melnerix.client.indiana.ui.WinningRecordActivity;
import com.melnerix.client.indiana.utils.SharedPreferencesUtils;
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.utils.TokenExpiresUtils;
import com.melnerix.client.indiana.views.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 - 个人中心
 */
public class FragmentMy extends Fragment {

    private static final String TAG = "FragmentMy";
    /**
     * Shared Intent field that every launching branch of MyClickListener overwrites just before
     * starting its activity, so it only ever holds the most recent launch.
     */
    private Intent it;

    // 用户个人信息数据
    private User userData;

    /**
     * refreshView keeps exactly one of layNeverLogin and layAlreadyLogin visible: this one when
     * the token is missing or expired.
     */
    private RelativeLayout layNeverLogin;
    /**
     * Found by the same id as the PullToRefreshLayout in initView, so the logged-in panel and the
     * pull-to-refresh container are one view.
     */
    private RelativeLayout layAlreadyLogin;
    private RelativeLayout layMySelf;       // 我
    private ImageView imgUserPhoto;         // 用户头像
    private TextView txtNickName;           // 用户昵称
    private TextView txtOpenId;             // 用户ID
    private TextView txtGold;              // 用户金币

    private RelativeLayout layGoQiang;      // 抢金币按钮
    private RelativeLayout layGoShare;      // 分享按钮
    private RelativeLayout layGoRecharge;   // 充值按钮

    private RelativeLayout layMyRed;        // 我的红包按钮
    private RelativeLayout layMyDuo;        // 我的夺宝按钮
    private RelativeLayout layMyWin;        // 中奖纪录
    private RelativeLayout layMyRecharge;   // 充值纪录
    private RelativeLayout layMyShowOrder;  // 晒单
    private RelativeLayout layMyAddress;    // 收货地址
    private RelativeLayout layMyHelp;       // 帮助中心

    private Button btnGotoLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root layout_ attributes are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_my, null);
        // Views must be bound here, because onResume, which the lifecycle calls after
        // onCreateView, immediately toggles the layouts through refreshView.
        initView(view);                 // 初始化控件

        return view;
    }

    /** 刷新数据 */
    private void refreshView() {
        // The default "" makes a missing preference take the same path as an empty saved token.
        String oldTk = SharedPreferencesUtils.getParam(getActivity(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {                             // 没有旧数据
            T.showShort(getActivity(), "请先登录");
            layNeverLogin.setVisibility(View.VISIBLE);
            layAlreadyLogin.setVisibility(View.GONE);
        } else if (TokenExpiresUtils.compareDate(getActivity())) {  // 如果当前token未过期
            Log.d(TAG, "已登录");
            layNeverLogin.setVisibility(View.GONE);
            layAlreadyLogin.setVisibility(View.VISIBLE);
            doMyShow(oldTk);
        } else {                                            // 当前token过期
            layNeverLogin.setVisibility(View.VISIBLE);
            layAlreadyLogin.setVisibility(View.GONE);
            T.showShort(getActivity(), "用户登录时间过期，请重新登录");
            Log.v(TAG, "当前token过期，请重新登录");
        }
    }

    /**
     * 个人中心数据展示
     */
    private void doMyShow(String oldTk) {
        // The app-wide Volley queue, shared with other requests and not owned by this fragment.
        RequestQueue requestQueue = MyApplication.requestQueue;

        // The token travels as a query parameter; for example a stored token abc yields base +
        // endpoint + "?token=abc".
        String JSONDataUrl = I.URLModuleUser + I.URLMyShow + "?token=" + oldTk;
        // Only the endpoint is logged, so the token does not appear in the log line.
        Log.v(TAG, I.URLModuleUser + I.URLMyShow);

        // The dialog is cancelable; it is dismissed after a parsed response, a network error or a
        // JSONException.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "请稍后...", "正在获取中...",
                false, true);
        // GET with a null body; both listeners are called back by Volley on the main thread.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET, JSONDataUrl, null,
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null activity means the fragment was detached before the reply
                        // arrived; returning avoids toasts and preference writes with no context.
                        if (getActivity() == null) {
                            return;
                        }
                        Log.e(TAG, response.toString());
                        try {
                            // Parsing again from the string yields a separate JSONObject; getInt
                            // and getString throw when "state", "data" or "msg" is absent, which
                            // skips the update.
                            JSONObject object = new JSONObject(response.toString());
                            int state = object.getInt("state");
                            String data = object.getString("data");
                            String msg = object.getString("msg");
                            // State 1 is the only success value; data is itself a JSON string,
                            // parsed a second time in packetUser.
                            if (state == 1) {
                                packetUser(data);
                            } else {
                                // Any other state shows the server's msg and leaves the views as
                                // they were.
                                T.showShort(getActivity(), msg);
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
                Log.e("aaa", error.toString());
                progressDialog.dismiss();
                T.showShort(getActivity(), "网络错误，请稍后重试");
            }
        });

        // Queuing starts the request asynchronously; doMyShow returns before any callback runs.
        requestQueue.add(jsonObjectRequest);
    }

    /** 封装用户个人信息对象 */
    private void packetUser(String s) {
        try {
            // Every key is read with getString, so one missing key throws, and nothing is stored
            // or displayed for that reply.
            JSONObject jsonObject2 = new JSONObject(s);
            String avatar = jsonObject2.getString("avatar");
            String username = jsonObject2.getString("username");
            String nickname = jsonObject2.getString("nickname");
            String amount = jsonObject2.getString("amount");
            String point = jsonObject2.getString("point");
            String islock = jsonObject2.getString("islock");
            String openid = jsonObject2.getString("openid");
            String mobile = jsonObject2.getString("mobile");
            String sex = jsonObject2.getString("sex");
            String status = jsonObject2.getString("status");
            String token = jsonObject2.getString("token");
            String token_time = jsonObject2.getString("token_time");

            // The token and expiry are replaced with the server's values, so the next refreshView
            // checks expiry against the refreshed token_time.
            SharedPreferencesUtils.setParam(getActivity(), Apps.APP_TOKEN, token);
            SharedPreferencesUtils.setParam(getActivity(), Apps.APP_TOKEN_EXPIRES, token_time);

            // The constructor arguments follow the order of the reads above; reordering either
            // side would swap fields silently, since all are strings.
            userData = new User(avatar, username, nickname, amount, point, islock,
                    openid, mobile, sex, status, token, token_time);

            Log.d(TAG, userData.toString());
            // Runs only after userData has just been assigned.
            loadUserData();

        } catch (JSONException e) {
            // A parse failure is only printed; the views keep their previous text and no toast is
            // shown, while the caller still dismisses the dialog.
            e.printStackTrace();
        }
    }

    /** 加载用户个人数据信息 */
    private void loadUserData() {
        // 判断个人信息，若没有的不显示
        if (!userData.getNickname().equals("")) {
            txtNickName.setText(userData.getNickname());
        }
        if (!userData.getOpenid().equals("")) {
            txtOpenId.setText(userData.getOpenid());
        }
        if (!userData.getAmount().equals("")) {
            txtGold.setText(userData.getAmount());
        }
        if (!userData.getAvatar().equals("")) {
            // The avatar is loaded asynchronously by Universal Image Loader, using the display
            // options shared in Apps.options.
            ImageLoader.getInstance().displayImage(userData.getAvatar(),
                    imgUserPhoto, Apps.options);
        }
    }

    /**
     * Every clickable view gets its own MyClickListener instance, but all of them dispatch on the
     * view id, so they behave the same.
     */
    private void initView(View view) {
        layMySelf = (RelativeLayout) view.findViewById(R.id.rl_content_lay1);
        layMySelf.setOnClickListener(new MyClickListener());

        layNeverLogin = (RelativeLayout) view.findViewById(R.id.refresh_view_never_login);

        layAlreadyLogin = (RelativeLayout) view.findViewById(R.id.refresh_view);

        btnGotoLogin = (Button) view.findViewById(R.id.refresh_view_never_login_btn_login);
        btnGotoLogin.setOnClickListener(new MyClickListener());

        imgUserPhoto = (ImageView) view.findViewById(R.id.rl_content_lay1_my_photo);
        txtNickName = (TextView) view.findViewById(R.id.rl_content_lay1_my_name);
        txtOpenId = (TextView) view.findViewById(R.id.rl_content_lay1_my_id);
        txtGold = (TextView) view.findViewById(R.id.rl_content_lay1_my_gold);

        layGoQiang = (RelativeLayout) view.findViewById(R.id.rl_content_lay2_btn_qiang);
        layGoQiang.setOnClickListener(new MyClickListener());
        layGoShare = (RelativeLayout) view.findViewById(R.id.rl_content_lay2_btn_share);
        layGoShare.setOnClickListener(new MyClickListener());
        layGoRecharge = (RelativeLayout) view.findViewById(R.id.rl_content_lay2_btn_recharge);
        layGoRecharge.setOnClickListener(new MyClickListener());

        layMyRed = (RelativeLayout) view.findViewById(R.id.rl_content_lay3_btn_red);
        layMyRed.setOnClickListener(new MyClickListener());
        layMyDuo = (RelativeLayout) view.findViewById(R.id.rl_content_lay3_btn_duo);
        layMyDuo.setOnClickListener(new MyClickListener());
        layMyWin = (RelativeLayout) view.findViewById(R.id.rl_content_lay3_btn_win);
        layMyWin.setOnClickListener(new MyClickListener());
        layMyRecharge = (RelativeLayout) view.findViewById(R.id.rl_content_lay3_btn_recharge);
        layMyRecharge.setOnClickListener(new MyClickListener());
        layMyShowOrder = (RelativeLayout) view.findViewById(R.id.rl_content_lay3_btn_show_order);
        layMyShowOrder.setOnClickListener(new MyClickListener());
        layMyAddress = (RelativeLayout) view.findViewById(R.id.rl_content_lay3_btn_address);
        layMyAddress.setOnClickListener(new MyClickListener());
        layMyHelp = (RelativeLayout) view.findViewById(R.id.rl_content_lay3_btn_help);
        layMyHelp.setOnClickListener(new MyClickListener());

        // Same id as layAlreadyLogin, so pulling to refresh is only possible while the logged-in
        // panel is shown.
        PullToRefreshLayout ptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(new MyListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The base listener runs first; refreshView then repeats the token check and the
                // request, just as a resume does.
                super.onRefresh(pullToRefreshLayout);
                refreshView();
            }

        });
    }

    /** 按钮点击事件 */
    private class MyClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Ids with no case do nothing.
            switch (v.getId()) {
                case R.id.rl_content_lay1:        // 我
                    it = new Intent(getActivity(), MySelfActivity.class);
                    startActivity(it);
                    // Must follow startActivity to replace the default transition with a fade;
                    // every launching branch repeats this pair.
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                // This entry and the share entry only show a toast and open nothing.
                case R.id.rl_content_lay2_btn_qiang:        // 去抢金币
                    T.showShort(getActivity(), "去抢金币");
                    break;
                case R.id.rl_content_lay2_btn_share:        // 分享夺宝
                    T.showShort(getActivity(), "分享夺宝");
                    break;
                case R.id.rl_content_lay2_btn_recharge:     // 去充值
                    it = new Intent(getActivity(), RechargeGoldActivity.class);
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.rl_content_lay3_btn_red:          // 我的红包
                    it = new Intent(getActivity(), MyRedUseActivity.class);
                    // Passes red_use = 0 for MyRedUseActivity to read.
                    it.putExtra("red_use", 0);
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.rl_content_lay3_btn_duo:        // 我的一元夺宝纪录
                    it = new Intent(getActivity(), IndianaRecordActivity.class);
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.rl_content_lay3_btn_win:          // 中奖纪录
                    it = new Intent(getActivity(), WinningRecordActivity.class);
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.rl_content_lay3_btn_recharge:     // 充值纪录
                    it = new Intent(getActivity(), RechargeRecordActivity.class);
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.rl_content_lay3_btn_show_order:   // 晒单分享
                    T.showShort(getActivity(), "晒单暂未开通");
                    break;
                case R.id.rl_content_lay3_btn_address:      // 收货地址
                    it = new Intent(getActivity(), ShippingAddressActivity.class);
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.rl_content_lay3_btn_help:         // 帮助
                    it = new Intent(getActivity(), SupportHelpActivity.class);
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.refresh_view_never_login_btn_login:       // 去登录
                    // When the user comes back, onResume runs again and rereads the token, so a
                    // newly saved login switches the panels.
                    it = new Intent(getActivity(), LoginActivity.class);
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from any launched activity re-checks the token and
        // fetches the profile again.
        refreshView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode){

        }
    }
}
