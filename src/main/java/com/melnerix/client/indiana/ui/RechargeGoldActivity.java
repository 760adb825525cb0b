/*
 * Screen where a signed-in user recharges gold by picking an amount and a payment method, then
 * paying through WeChat or Alipay. Taps on the six amount buttons and the three radio options only
 * record the choice in the rechargeMoney and rechargeType fields. The recharge button checks the
 * saved token and then posts both choices to the server with Volley. A successful reply hands the
 * server's order data to the WeChat SDK or to an Alipay PayTask on a worker thread. The Alipay
 * result comes back to the main thread through mHandler, which shows a toast for the outcome.
 */
package com.melnerix.client.indiana.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.apps.BaseActivity;
import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.utils.PayResult;
import com.melnerix.client.indiana.utils.SharedPreferencesUtils;
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.utils.TokenExpiresUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值赚金
 */
public class RechargeGoldActivity extends BaseActivity {

    private String TAG = "RechargeGoldActivity";
    private Intent it;

    /**
     * The recharge button, whose clickability and look are switched by
     * MyRadioGroupCheckedChangeListener depending on the chosen payment option.
     */
    private Button btnRechargeGold;

    private RadioGroup radioGroupRechargeType;
    private RadioButton radio1Recharge,radio2Recharge,radio3Recharge;

    /**
     * The six fixed-amount buttons; each tap marks only the tapped one with the red style and sets
     * every other one to the opposite style.
     */
    private Button btn1RechargeMoney,btn2RechargeMoney,btn3RechargeMoney,
            btn4RechargeMoney,btn5RechargeMoney,btn6RechargeMoney;

    private String rechargeType ="2";   //充值方式，默认为支付宝
    /**
     * Sent unchanged as the "money" form field, so it has to hold one of the amount strings set in
     * MyClickListener.
     */
    private String rechargeMoney ="20";  //充值金额，默认为20

    /**
     * Built in onCreate; this class never connects it.
     */
    private GoogleApiClient client;

    /**
     * The message code the Alipay worker thread uses to hand the raw pay result to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * mHandler handles this code by showing msg.obj as text in a toast.
     */
    private static final int SDK_CHECK_FLAG = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before initView, because every findViewById there depends on
        // it.
        setContentView(R.layout.activity_recharge_gold);
        initView();
        initData();

        // App Indexing API client
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private void initData() {
    }

    /**
     * Looks up the views and attaches the listeners; the three radio buttons are only stored,
     * because the group listener reports the checked id.
     */
    private void initView() {
        btnRechargeGold=(Button)findViewById(R.id.recharge_gold_btn_recharge);
        // Each button gets its own MyClickListener, but the listener keeps no state and switches
        // on the view id, so all instances behave the same.
        btnRechargeGold.setOnClickListener(new MyClickListener());
        //选择充值方式
        radioGroupRechargeType=(RadioGroup) findViewById(R.id.submit_order_content_radio_button);
        radioGroupRechargeType.setOnCheckedChangeListener(new MyRadioGroupCheckedChangeListener());
        radio1Recharge=(RadioButton) findViewById(R.id.submit_order_content_radio_button_ra1);
        radio2Recharge=(RadioButton) findViewById(R.id.submit_order_content_radio_button_ra2);
        radio3Recharge=(RadioButton) findViewById(R.id.submit_order_content_radio_button_ra3);
        //选择充值金额
        btn1RechargeMoney= (Button) findViewById(R.id.recharge_gold_lay1_ra_type_ra1);
        btn1RechargeMoney.setOnClickListener(new MyClickListener());
        btn2RechargeMoney= (Button) findViewById(R.id.recharge_gold_lay1_ra_type_ra2);
        btn2RechargeMoney.setOnClickListener(new MyClickListener());
        btn3RechargeMoney= (Button) findViewById(R.id.recharge_gold_lay1_ra_type_ra3);
        btn3RechargeMoney.setOnClickListener(new MyClickListener());
        btn4RechargeMoney= (Button) findViewById(R.id.recharge_gold_lay1_ra_type_ra4);
        btn4RechargeMoney.setOnClickListener(new MyClickListener());
        btn5RechargeMoney= (Button) findViewById(R.id.recharge_gold_lay1_ra_type_ra5);
        btn5RechargeMoney.setOnClickListener(new MyClickListener());
        btn6RechargeMoney= (Button) findViewById(R.id.recharge_gold_lay1_ra_type_ra6);
        btn6RechargeMoney.setOnClickListener(new MyClickListener());


    }

    /**
     * Handles the recharge button and the six amount buttons by view id; the amount cases only
     * change rechargeMoney and the button styles and send nothing.
     */
    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The recharge button starts the login check and the request; each other case picks an
            // amount.
            switch (v.getId()){
                case R.id.recharge_gold_btn_recharge:
                    refreshView();
                    break;
                // For example, tapping this button after the third one sets rechargeMoney back to
                // "20", gives this button the red style and text colour, and restores the third to
                // the opposite style.
                case R.id.recharge_gold_lay1_ra_type_ra1:
                    rechargeMoney="20";
                    btn1RechargeMoney.setBackgroundResource(R.drawable.button_red_style);
                    btn2RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn3RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn4RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn5RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn6RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);

                    btn1RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_style));
                    btn2RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    btn3RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    btn4RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    btn5RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    btn6RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    break;
                case R.id.recharge_gold_lay1_ra_type_ra2:
                    rechargeMoney="50";
                    btn1RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn2RechargeMoney.setBackgroundResource(R.drawable.button_red_style);
                    btn3RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn4RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn5RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn6RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);

                    btn1RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    btn2RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_style));
                    btn3RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    btn4RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    btn5RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    btn6RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    break;
                case R.id.recharge_gold_lay1_ra_type_ra3:
                    rechargeMoney="100";
                    btn1RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn2RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn3RechargeMoney.setBackgroundResource(R.drawable.button_red_style);
                    btn4RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn5RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn6RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);

                    btn1RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    btn2RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    btn3RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_style));
                    btn4RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    btn5RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    btn6RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    break;
                case R.id.recharge_gold_lay1_ra_type_ra4:
                    rechargeMoney="500";
                    btn1RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn2RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn3RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn4RechargeMoney.setBackgroundResource(R.drawable.button_red_style);
                    btn5RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn6RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);

                    btn1RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    btn2RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    btn3RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    btn4RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_style));
                    btn5RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    btn6RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    break;
                case R.id.recharge_gold_lay1_ra_type_ra5:
                    rechargeMoney="1000";
                    btn1RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn2RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn3RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn4RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn5RechargeMoney.setBackgroundResource(R.drawable.button_red_style);
                    btn6RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);

                    btn1RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    btn2RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    btn3RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    btn4RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    btn5RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_style));
                    btn6RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    break;
                case R.id.recharge_gold_lay1_ra_type_ra6:
                    // The sixth button sets "100000", which is then posted as money=100000.
                    rechargeMoney="100000";
                    btn1RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn2RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn3RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn4RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn5RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn6RechargeMoney.setBackgroundResource(R.drawable.button_red_style);

                    btn1RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    btn2RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    btn3RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    btn4RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    btn5RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    btn6RechargeMoney.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_style));
                    break;
            }
        }
    }

    /**
     * Maps the checked payment option to rechargeType and enables or disables the recharge button
     * to match.
     */
    private class MyRadioGroupCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId){
                case R.id.submit_order_content_radio_button_ra1:
                    // The first option sends pay_id "2", which doRechargeGold routes to the Alipay
                    // branch.
                    rechargeType="2";
                    btnRechargeGold.setClickable(true);
                    btnRechargeGold.setBackgroundResource(R.drawable.button_red_style);
                    btnRechargeGold.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_style));
                    break;
                case R.id.submit_order_content_radio_button_ra2:
                    // The second option sends pay_id "1", which doRechargeGold routes to the
                    // WeChat PayReq branch.
                    rechargeType="1";
                    btnRechargeGold.setClickable(true);
                    btnRechargeGold.setBackgroundResource(R.drawable.button_red_style);
                    btnRechargeGold.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_style));
                    break;
                case R.id.submit_order_content_radio_button_ra3:
                    // The third option has no payment path. rechargeType goes back to "2" and the
                    // recharge button is made unclickable and greyed, so it cannot be tapped until
                    // option one or two is checked again.
                    T.showShort(getApplicationContext(),"暂未开通");
                    rechargeType="2";
                    btnRechargeGold.setClickable(false);
                    btnRechargeGold.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btnRechargeGold.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    break;
            }
        }
    }

    /**
     * Reads the saved token and sends the recharge only if one exists and
     * TokenExpiresUtils.compareDate returns true; in every other case it shows a message and sends
     * nothing.
     */
    private void refreshView() {
        final String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        // getParam defaults to an empty string, so a missing token and a blank one both land here.
        if (oldTk.equals("")) {
            T.showShort(getApplicationContext(), "请先登录");
        }else {
            if (TokenExpiresUtils.compareDate(getApplicationContext())){
                Log.d(TAG,"已登录");

                // The current field values are read at tap time, so the last amount and option
                // picked are what is sent.
                doRechargeGold(oldTk,rechargeMoney,rechargeType);

            }else {
                T.showShort(getApplicationContext(), "token失效，请重新登录");
                Log.v(TAG,"当前token过期，请重新登录");
            }
        }

    }


    /**
     * 充值
     * @param token
     * @param pay_id
     */
    private void doRechargeGold(final String token, final String money, final String pay_id) {
        // Posts the recharge and, when the reply has state 1, starts the payment named by pay_id
        // using the order data the server returned. The token goes in the URL query, while money
        // and pay_id go in the form body through getParams.
        RequestQueue requestQueue = MyApplication.requestQueue;

        System.out.println("url="+ I.URLModuleUser+I.URLRecharge);
        // Not indeterminate and cancelable, so the user can close the dialog with back while the
        // request still runs; each callback path below dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在充值中...", false, true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                I.URLModuleUser+I.URLRecharge+"?token="+token,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response -> " + response);
                try {
                    // The reply must be a JSON object with an int state and string data and msg
                    // fields; any missing key throws JSONException and goes to the catch block.
                    JSONObject returnObject = new JSONObject(response);
                    //解析订单信息
                    final int state = returnObject.getInt("state");
                    final String data = returnObject.getString("data");
                    final String msg = returnObject.getString("msg");

                    // The dialog is dismissed before either payment SDK opens its own screen.
                    if (progressDialog.isShowing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (state == 1) {
                        // pay_id is the rechargeType string, which this class only ever sets
                        // to "1" or "2". Any other value skips both payment branches, but the
                        // token is still refreshed below.
                        switch (Integer.valueOf(pay_id)){
                            case 1:
                                // WeChat path: data is a second JSON string whose fields are
                                // copied one by one into the PayReq.
                                PayReq req = new PayReq();
                                IWXAPI msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);

                                // data is parsed again here, so a data value that is not a JSON
                                // object text fails with JSONException after the dialog is already
                                // gone.
                                JSONObject object2 =new JSONObject(data);
                                req.appId = object2.getString("appid");
                                req.partnerId           = object2.getString("partnerid");
                                req.prepayId            = object2.getString("prepayid");
                                req.packageValue        = object2.getString("package");
                                req.nonceStr            = object2.getString("noncestr");
                                req.timeStamp           = object2.getString("timestamp");
                                req.sign                = object2.getString("sign");
                                Log.v(TAG, "object2.getString(\"appid\")="+object2.getString("appid"));
                                // The app id from the reply is registered before sendReq, because
                                // the API object was created without one.
                                msgApi.registerApp(object2.getString("appid"));

                                msgApi.sendReq(req);
                                break;
                            case 2:
                                // For Alipay, data is passed as the order string without parsing;
                                // the result arrives later through mHandler.
                                Alipay(data);

                                break;
                        }
                        //刷新tk有效时间
                        TokenExpiresUtils.doToken(getApplicationContext(), token);
                    }else {
                        // A state other than 1 shows the server's own msg text, and the token is
                        // not refreshed.
                        T.showShort(getApplicationContext(),msg);
                    }
                    if (progressDialog.isShowing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }

                } catch (JSONException e) {
                    // Covers bad top-level JSON as well as missing fields in the WeChat data;
                    // dismissing an already dismissed dialog here has no effect.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    T.showShort(getApplicationContext(), "数据错误，请稍后重试");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                progressDialog.dismiss();
                T.showShort(getApplicationContext(), "网络错误，请稍后重试");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("money", money);
                params.put("pay_id", pay_id);

                return params;
            }
        };
        // Volley delivers onResponse and onErrorResponse on the main thread, so the dialog and
        // toasts in them are touched from the UI thread.
        requestQueue.add(stringRequest);


    }

    /**
     * Closes the screen; overridePendingTransition has to come right after finish to replace the
     * default exit animation with a fade.
     */
    public void OnBack(View view) {
        finish();
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    /**
     * Runs an Alipay payment for the given order string on a new thread and reports back only
     * through mHandler.
     */
    public void Alipay(final String payInfo){
          /*
         * 完整的符合支付宝参数规范的订单信息
         */
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs on a worker
                // thread and not on the main thread.
                PayTask alipay = new PayTask(RechargeGoldActivity.this);
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result string goes in msg.obj under SDK_PAY_FLAG, so the toast is shown on
                // the thread that owns mHandler.
                mHandler.sendMessage(msg);
            }
        };


        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }


    /**
     * Created during construction on the main thread, so it is tied to the main looper and runs
     * handleMessage there for messages sent from the pay thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string returned by PayTask.pay; only its status is
                    // used below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    System.out.println("resultStatus" + resultStatus);

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(RechargeGoldActivity.this, "支付成功",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(RechargeGoldActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(RechargeGoldActivity.this, "订单已取消或支付失败",
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {

                    // msg.obj is concatenated as text, so a null object shows as "null".
                    Toast.makeText(RechargeGoldActivity.this, "检查结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };
}
