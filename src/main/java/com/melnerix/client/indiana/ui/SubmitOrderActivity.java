/*
 * Shows an order made of the bets passed in the launching Intent, lets the user choose a payment
 * method and an optional red packet, and posts the order to the server with Volley. initData reads
 * the bet list and total, fills the summary list and sets payYu. The radio listener then sets
 * payType and payYu, and onActivityResult lowers payYu when a red packet comes back. The pay
 * button runs goToOrderPay, which checks the stored token before doOrderPay sends the goods JSON.
 * A successful reply leads to WeChat, Alipay or balance completion, and Alipay results return
 * through mHandler.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.apps.BaseActivity;
import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.entity.OrderBets;
import com.melnerix.client.indiana.utils.DateUtils;
import com.melnerix.client.indiana.utils.PayResult;
import com.melnerix.client.indiana.utils.SharedPreferencesUtils;
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.utils.TokenExpiresUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrderActivity extends BaseActivity {
    private RadioGroup rgPayCouple;
    private RadioButton rbOtherPay, rbWeixinPay, rbAlipay, rbCardPay;

    private ListView listShopAll;
    private ImageView imgLeft;
    private Button btnPay, btnShopAll, btnRedUse;
    private TextView txtTotalNum;
    private RelativeLayout layShopAll;
    private String TAG = "SubmitOrderActivity";

    /**
     * Flipped by the shop-all button together with the list's visibility, so each tap reverses the
     * previous one; starting at 1 makes the first tap hide the list.
     */
    private int shopAllType = 1;//1显示0隐藏
    /**
     * Total bet count, rebuilt from zero by every setMapGoods call.
     */
    private int cBets;
    /**
     * Holds the launching Intent after initData, then is reused for every Intent this activity
     * starts.
     */
    private Intent it;

    /**
     * Public static handle, set in onCreate to the most recently created instance.
     */
    public static SubmitOrderActivity instance = null;
    // 支付宝支付异步通知标记
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Sent as the "method" form field and parsed by doOrderPay with Integer.valueOf. The radio
     * listener sets it to "9" (the starting value), "1", "2" or "3"; 9 is the balance path, 1 is
     * WeChat, 2 is Alipay and 3 is card.
     */
    private String payType = "9";
    private String payHBid = "";//红包ID
    private String payHBMoney = "";//红包钱
    /**
     * Sent as the "yu" field. initData sets it to the full total, a red packet lowers it, and
     * third-party methods set it to an empty string.
     */
    private String payYu = "";//需要支付的钱

    /**
     * Order total exactly as received; it never changes, so every red-packet deduction starts from
     * it.
     */
    private String orderTotalNum;
    /**
     * Replaced in initData by the list under "order_bets"; setShopAllMsg and setMapGoods both read
     * it.
     */
    private List<OrderBets> orderBetsList = new ArrayList<OrderBets>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order);

        instance = this;
        // initView must run first, because initData writes txtTotalNum and setShopAllMsg uses
        // listShopAll; reversing the calls would dereference null views.
        initView();
        initData();
    }

    private void initData() {
        it = getIntent();
        // Unchecked cast: the extra must be a serialized List of OrderBets. If it is absent, the
        // size() call in setShopAllMsg throws.
        orderBetsList = (List<OrderBets>) it.getSerializableExtra("order_bets");
        orderTotalNum = it.getStringExtra("order_total_bets");
        txtTotalNum.setText(orderTotalNum);
        // Starts at the full total, so a balance payment made without a red packet sends the whole
        // amount.
        payYu = orderTotalNum;

        setShopAllMsg();
    }

    /**
     * Builds one row per bet, titled "【第<vid>期】<title>" with getNum as the count. For example, vid
     * 12, title "Phone" and num 3 give the row "【第12期】Phone" with "3".
     */
    private void setShopAllMsg() {
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < orderBetsList.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("bets_count", orderBetsList.get(i).getNum());
            map.put("bets_title", "【第" + orderBetsList.get(i).getVid() + "期】" + orderBetsList.get(i).getTitle());
            listItem.add(map);
        }
        // The from and to arrays pair by index: bets_title goes to the title view and bets_count
        // to the count view.
        SimpleAdapter mSimpleAdapter = new SimpleAdapter(this, listItem, R.layout.list_item_order_bets,//listItem数据源   item.xml文件
                new String[]{"bets_title", "bets_count"}, //HashMap对应的key，item文件的控件
                new int[]{R.id.item_order_bets_title, R.id.item_order_bets_count});
        listShopAll.setAdapter(mSimpleAdapter);
    }

    /**
     * Looks up every view and attaches the listeners; each clickable view gets its own
     * MyClickListener, and each listener dispatches by view id.
     */
    private void initView() {
        imgLeft = (ImageView) findViewById(R.id.rl_top_left);
        imgLeft.setOnClickListener(new MyClickListener());

        btnShopAll = (Button) findViewById(R.id.submit_order_content_btn_shop_all);
        btnShopAll.setOnClickListener(new MyClickListener());
        listShopAll = (ListView) findViewById(R.id.submit_order_content_lay_more_list);
        layShopAll = (RelativeLayout) findViewById(R.id.submit_order_content_lay_more);

        btnRedUse = (Button) findViewById(R.id.submit_order_content_btn_red_use);
        btnRedUse.setOnClickListener(new MyClickListener());
        btnPay = (Button) findViewById(R.id.submit_order_content_pay);
        btnPay.setOnClickListener(new MyClickListener());

        txtTotalNum = (TextView) findViewById(R.id.submit_order_content_lay_other_num);


        rgPayCouple = (RadioGroup) findViewById(R.id.submit_order_content_radio_group);
        rgPayCouple.setOnCheckedChangeListener(new MyRadioGroupCheckedChangeListener());
        rbOtherPay = (RadioButton) findViewById(R.id.submit_order_content_radio_btn_otherpay);
        rbWeixinPay = (RadioButton) findViewById(R.id.submit_order_content_radio_btn_weixinpay);
        rbAlipay = (RadioButton) findViewById(R.id.submit_order_content_radio_btn_alipay);
        rbCardPay = (RadioButton) findViewById(R.id.submit_order_content_radio_btn_cardpay);
    }


    /**
     * Builds the goods array for the server, one object per bet with vid, gid and num kept as
     * strings. For example, bets with num "2" and "5" give two objects and cBets 7.
     */
    private JSONArray setMapGoods() {
        // Reset so that a repeated pay tap counts from zero instead of adding to the previous
        // attempt.
        cBets = 0;
        List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
        for (int i = 0; i < orderBetsList.size(); i++) {
            Map<String, String> mapGoods = new HashMap<String, String>();
            mapGoods.put("vid", orderBetsList.get(i).getVid());
            mapGoods.put("gid", orderBetsList.get(i).getGid());
            mapGoods.put("num", orderBetsList.get(i).getNum());

            // Each getNum must parse as an int or Integer.valueOf throws; the sum is kept in cBets.
            cBets += Integer.valueOf(orderBetsList.get(i).getNum());

            mapList.add(mapGoods);
        }
        // JSONArray turns each Map into a JSONObject.
        JSONArray mJSONArray = new JSONArray(mapList);
        System.out.println("mmm=" + mJSONArray.toString());
        return mJSONArray;
    }

    /**
     * Posts the order with the token in the query string and method, hbid, yu and goods as form
     * fields. A progress dialog shows while the request runs, and the success, JSON-error and
     * network-error paths each dismiss it. When state is 1, the method code chooses the next step;
     * any other state only shows msg.
     */
    private void doOrderPay(final String token, final String method, final String hbid, final String yu,
                            final JSONArray mapGoods) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        // 将要请求的url
        System.out.println("url=" + I.URLModuleOrderPay + I.URLOrder);
        StringRequest stringRequest = null;
        // The last argument makes the dialog cancelable, so the user can dismiss it while the
        // request is still in flight.
        final ProgressDialog progressDialog = ProgressDialog.show(SubmitOrderActivity.this, "请稍后...", "正在下单支付中...",
                false, true);
        stringRequest = new StringRequest(Request.Method.POST, I.URLModuleOrderPay + I.URLOrder + "?token=" + token,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "response -> " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt and getString throw JSONException on a missing key, which
                            // sends control to the catch block.
                            int stateCode = jsonObject.getInt("state");
                            String data = jsonObject.getString("data");
                            String msg = jsonObject.getString("msg");
                            // The dialog is dismissed here once state, data and msg all parse; a
                            // missing key throws first and the catch below dismisses it.
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            if (stateCode == 1) {
                                Log.d(TAG, data);
                                T.showShort(getApplicationContext(), msg);
                                // Codes other than 1, 2 or 9 fall to default, leaving only the
                                // toast above.
                                switch (Integer.valueOf(method)) {
                                    case 1:
                                        PayReq req = new PayReq();
                                        IWXAPI msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
                                        // For WeChat, data is itself a JSON string; if any of the
                                        // seven keys is missing, the getString call throws and the
                                        // catch block handles it.
                                        JSONObject jsonObject2 = new JSONObject(data);
                                        req.appId = jsonObject2.getString("appid");
                                        req.partnerId = jsonObject2.getString("partnerid");
                                        req.prepayId = jsonObject2.getString("prepayid");
                                        req.packageValue = jsonObject2.getString("package");
                                        req.nonceStr = jsonObject2.getString("noncestr");
                                        req.timeStamp = jsonObject2.getString("timestamp");
                                        req.sign = jsonObject2.getString("sign");
                                        Log.v(TAG, "object2.getString(\"appid\")=" + jsonObject2.getString("appid"));
                                        // The app id sent by the server is registered before
                                        // sendReq hands the request to WeChat.
                                        msgApi.registerApp(jsonObject2.getString("appid"));
                                        msgApi.sendReq(req);
                                        break;

                                    case 2:
                                        // For Alipay, data is passed unchanged as the order string
                                        // for PayTask.
                                        Alipay(data);
                                        break;

                                    case 9:
                                        // 余额支付
                                        it = new Intent(getApplicationContext(), PayResultActivity.class);
                                        startActivity(it);

                                        // 动画
                                        SubmitOrderActivity.this.overridePendingTransition(android.R.anim.fade_in,
                                                android.R.anim.fade_out);
                                        SubmitOrderActivity.this.finish();
                                        break;

                                    default:
                                        break;
                                }
                            } else {
                                T.showShort(getApplicationContext(), msg);
                            }
                        } catch (JSONException jsone) {
                            jsone.printStackTrace();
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

            // Volley calls getParams when it builds the form-encoded POST body. The values come
            // from final parameters, so changes to payType or payYu after sending do not alter a
            // queued request.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("method", method);
                map.put("hbid", hbid);
                map.put("yu", yu);
                // Goods travel as one JSON string field, for example
                // [{"vid":"12","gid":"7","num":"3"}].
                map.put("goods", mapGoods.toString());
                System.out.println("mmapap=" + map.toString());
                return map;
            }

        };
        requestQueue.add(stringRequest);
    }

    /**
     * An empty stored token means no login and stops here. Otherwise TokenExpiresUtils.compareDate
     * must return true before setMapGoods builds the goods and doOrderPay sends them.
     */
    private void goToOrderPay() {
        // The "" default makes a missing token look the same as an empty one.
        final String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "")
                .toString();
        if (oldTk.equals("")) {
            T.showShort(getApplicationContext(), "请先登录");
        } else {
            if (TokenExpiresUtils.compareDate(getApplicationContext())) {
                doOrderPay(oldTk, payType, payHBid, payYu, setMapGoods());
            } else {
                T.showShort(getApplicationContext(), "token失效，请重新登录");
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }
    }

    /**
     * PayTask.pay blocks until the user leaves the Alipay flow, so it runs on a new thread. The
     * raw result string goes to mHandler tagged SDK_PAY_FLAG.
     */
    public void Alipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(SubmitOrderActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, the main
     * thread, so handleMessage can show toasts and start activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Only resultStatus picks the branch: 9000 opens the result page, 8000 reports
                    // a pending confirmation, and anything else reports cancel or failure.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    System.out.println("resultStatus" + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(SubmitOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // The time is only logged.
                        String payTime = DateUtils.ConverToString2(new Date(System.currentTimeMillis()));
                        Log.v(TAG, payTime);

                        it = new Intent(SubmitOrderActivity.this, PayResultActivity.class);
                        // Only the Alipay success path sets "code"; the balance path starts
                        // PayResultActivity without it.
                        it.putExtra("code", 0);
                        startActivity(it);

                        // 动画
                        SubmitOrderActivity.this.overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                        SubmitOrderActivity.this.finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(SubmitOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        Toast.makeText(SubmitOrderActivity.this, "订单已取消或支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Shows msg.obj as text inside the check-result toast.
                case SDK_CHECK_FLAG: {
                    Toast.makeText(SubmitOrderActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 301:
                // 使用红包
                Bundle b = data.getExtras(); // data为红包页回传的Intent
                payHBMoney = b.getString("wallet");
                // Bundle.getInt returns 0 when "redid" is missing; the value is stored as a string
                // for the hbid field.
                payHBid = String.valueOf(b.getInt("redid"));
                System.out.println(payHBMoney);
                btnRedUse.setText("红包抵扣（" + payHBMoney + ")");
                // Subtracts the red packet from the order total, so picking a red packet twice
                // subtracts it once.
                payYu = String.valueOf(Double.valueOf(orderTotalNum) - Double.valueOf(payHBMoney));
                txtTotalNum.setText(payYu);
                break;

            default:
                break;
        }
    }

    /**
     * 单击事件监听器
     */
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_top_left:
                    // finish comes first, then overridePendingTransition sets the fade used while
                    // this screen closes.
                    SubmitOrderActivity.this.finish();
                    SubmitOrderActivity.this.overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                    break;
                case R.id.submit_order_content_btn_shop_all:
                    if (shopAllType == 0) {
                        layShopAll.setVisibility(View.VISIBLE);
                        shopAllType = 1;
                    } else {
                        layShopAll.setVisibility(View.GONE);
                        shopAllType = 0;
                    }
                    break;

                case R.id.submit_order_content_btn_red_use:
                    // 使用红包抵扣
                    it = new Intent(getApplicationContext(), MyRedUseActivity.class);
                    it.putExtra("red_use", 1);
                    // 301 is the request code; the reply arrives in onActivityResult.
                    startActivityForResult(it, 301);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.submit_order_content_pay:
                    goToOrderPay();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 添加监听事件
     */
    private class MyRadioGroupCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each option sets payType and payYu and styles the pay button. The card option sets
            // the button not clickable, so goToOrderPay cannot run with "3" until another option
            // is chosen again.
            switch (checkedId) {
                case R.id.submit_order_content_radio_btn_otherpay:
                    payType = "9";
                    // Back to the amount shown: the order total, less the red packet if one is used.
                    payYu = txtTotalNum.getText().toString();//显示总金额
                    btnPay.setClickable(true);
                    btnPay.setBackgroundResource(R.drawable.button_red_style);
                    btnPay.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_style));
                    break;
                case R.id.submit_order_content_radio_btn_weixinpay:
                    payType = "1";
                    // An empty yu tells the server nothing is taken from the balance.
                    payYu = "";//支付第三方默认全价支付
                    T.showShort(getApplicationContext(), "微信支付" + payType);
                    btnPay.setClickable(true);
                    btnPay.setBackgroundResource(R.drawable.button_red_style);
                    btnPay.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_style));
                    break;
                case R.id.submit_order_content_radio_btn_alipay:
                    payType = "2";
                    payYu = "";//支付第三方默认全价支付
                    T.showShort(getApplicationContext(), "支付宝支付" + payType);
                    btnPay.setClickable(true);
                    btnPay.setBackgroundResource(R.drawable.button_red_style);
                    btnPay.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_style));
                    break;
                case R.id.submit_order_content_radio_btn_cardpay:
                    T.showShort(getApplicationContext(), "暂未开通");
                    payType = "3";
                    payYu = "";//支付第三方默认全价支付
                    // Choosing any other option makes the button clickable again.
                    btnPay.setClickable(false);
                    btnPay.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btnPay.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
                    break;

                default:
                    break;
            }
        }
    }
}
