/*
 * Shows one screen with a registration panel and a login panel, switched by a segment control, and
 * sends verification-code, registration and login requests through the shared Volley queue in
 * MyApplication. Clicks go through MyClickListener to checkVerify, checkReg or checkLogin, which
 * validate the text fields and, on valid input, call doVerify, doRegister or doLogin. Registration
 * and login both post form parameters built by HttpDoI and parse a JSON reply carrying state, data
 * and msg. When state is 1, they store the token and its expiry in shared preferences and finish
 * the activity. The agreement checkbox enables or disables the register button, and initView must
 * run before initData because initData touches views that initView looks up.
 */
package com.melnerix.client.indiana.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.apps.BaseActivity;
import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.imp.HttpDoI;
import com.melnerix.client.indiana.utils.CommontUtils;
import com.melnerix.client.indiana.utils.DateUtils;
import com.melnerix.client.indiana.utils.SharedPreferencesUtils;
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.views.SegmentControl;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts both account flows in a single activity so the user can switch between them without a new
 * screen.
 */
public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";

    /**
     * The launching intent, read once in initData.
     */
    private Intent it;
    /**
     * Taken from the launching intent's "loginType" extra, and 0 when the extra is absent.
     */
    private int loginType = 0;

    /**
     * Index 0 selects the registration panel and index 1 the login panel, matching
     * setViewRegister, setViewLogin and the click listener below.
     */
    private SegmentControl segBtn;
    private RelativeLayout layRegister;
    private RelativeLayout layLogin;
    private EditText editRegisterPhone;
    private EditText editRegisterPwd;
    private EditText editRegisterTwoPwd;
    private EditText editRegisterVerify;
    private Button btnVerify;
    private Button btnRegister;
    private CheckBox checkRegisterPact;
    private TextView txtRegisterPact;

    private EditText editLoginAccount;
    private EditText editLoginPwd;
    private Button btnLogin;
    private TextView txtForget;
    private TextView txtLoginWeixin;
    private TextView txtLoginQQ;
    private TextView txtLoginWeibo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity_register layout holds both panels, and initView must run first because
        // initData calls setViewLogin, which uses segBtn and both layouts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initView();
        initData();
    }

    private void initData() {
        it = getIntent();
        // getIntExtra returns the default 0 when the intent has no such extra.
        loginType = it.getIntExtra("loginType", 0);

        // The screen opens on the login panel.
        setViewLogin();
    }

    private void setViewLogin(){
        // setSelectedIndex moves the control's highlight, while the two visibility calls decide
        // which panel is actually shown.
        segBtn.setSelectedIndex(1);
        layRegister.setVisibility(View.GONE);
        layLogin.setVisibility(View.VISIBLE);
    }

    private void setViewRegister(){
        segBtn.setSelectedIndex(0);
        layRegister.setVisibility(View.VISIBLE);
        layLogin.setVisibility(View.GONE);
    }

    private void initView() {
        //注册和登录的切换条
        segBtn = (SegmentControl) findViewById(R.id.segment_control);
        //切换监听
        segBtn.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                // Any index other than 0 or 1 leaves both panels as they are.
                switch (index) {
                    case 0:
                        layRegister.setVisibility(View.VISIBLE);
                        layLogin.setVisibility(View.GONE);
                        break;
                    case 1:
                        layRegister.setVisibility(View.GONE);
                        layLogin.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });

        // The segment listener reads layRegister and layLogin only when a click arrives, so
        // looking them up after registering it works as long as no click happens before initView
        // returns.
        layRegister = (RelativeLayout)findViewById(R.id.register_content);
        layLogin = (RelativeLayout)findViewById(R.id.login_content);

        //注册页面控件初始化
        editRegisterPhone = (EditText)findViewById(R.id.register_content_lay1_rl1_edit_phone);
        editRegisterPwd = (EditText)findViewById(R.id.register_content_lay1_rl3_edit_pwd);
        editRegisterTwoPwd = (EditText)findViewById(R.id.register_content_lay1_rl4_edit_two_pwd);
        editRegisterVerify = (EditText)findViewById(R.id.register_content_lay1_rl2_edit_verify);
        btnVerify = (Button)findViewById(R.id.register_content_lay1_rl1_btn_verify);
        // Each view gets its own MyClickListener; the listener keeps no state, so which action
        // runs depends only on the clicked view's id.
        btnVerify.setOnClickListener(new MyClickListener());

        btnRegister = (Button)findViewById(R.id.register_content_btn_register);
        btnRegister.setOnClickListener(new MyClickListener());

        checkRegisterPact = (CheckBox)findViewById(R.id.register_content_check_pact);
        // The register button's state before the first toggle comes from the layout; after that,
        // CheckBoxChangeListener controls it.
        checkRegisterPact.setOnCheckedChangeListener(new CheckBoxChangeListener());
        txtRegisterPact = (TextView)findViewById(R.id.register_content_txt_pact);
        txtRegisterPact.setOnClickListener(new MyClickListener());

        //登陆页面控件初始化
        editLoginAccount = (EditText)findViewById(R.id.login_content_lay1_rl1_phone);
        editLoginPwd = (EditText)findViewById(R.id.login_content_lay1_rl2_edit_pwd);

        btnLogin = (Button)findViewById(R.id.login_content_btn_login);
        btnLogin.setOnClickListener(new MyClickListener());

        txtForget = (TextView)findViewById(R.id.login_content_txt_forget);
        txtForget.setOnClickListener(new MyClickListener());
        txtLoginQQ = (TextView)findViewById(R.id.login_content_lay2_qq);
        txtLoginQQ.setOnClickListener(new MyClickListener());

        txtLoginWeixin = (TextView)findViewById(R.id.login_content_lay2_weixin);
        txtLoginWeixin.setOnClickListener(new MyClickListener());
        txtLoginWeibo = (TextView)findViewById(R.id.login_content_lay2_weibo);
        txtLoginWeibo.setOnClickListener(new MyClickListener());
    }

    /**
     * All three callbacks are empty, so attaching this watcher to a field would have no effect on
     * input handling.
     */
    private TextWatcher editWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Routes clicks by view id: the verify button, the register button and the login button start
     * validation and a network call, while the agreement, forgot-password and the three
     * third-party login links only show a short toast.
     */
    private class MyClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Java requires case labels to be constant expressions, so this switch compiles only
            // where the generated R ids are final constants.
            switch (v.getId()){
                //注册页面
                case R.id.register_content_lay1_rl1_btn_verify://verify
                    checkVerify();
                    break;
                case R.id.register_content_btn_register://register
                    checkReg();
                    break;
                case R.id.register_content_txt_pact://pact
                    T.showShort(getApplicationContext(),"阅读协议");
                    break;
                //登陆页面
                case R.id.login_content_btn_login://login
                    checkLogin();
                    break;
                case R.id.login_content_txt_forget://forget
                    T.showShort(getApplicationContext(),"忘记密码");
                    break;
                case R.id.login_content_lay2_weixin://weixin
                    T.showShort(getApplicationContext(),"微信");
                    break;
                case R.id.login_content_lay2_qq://qq
                    T.showShort(getApplicationContext(),"QQ");
                    break;
                case R.id.login_content_lay2_weibo://weibo
                    T.showShort(getApplicationContext(),"微博");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An empty phone field gives one toast, a number rejected by CommontUtils.isPhoneNumberValid
     * gives another, and only a non-empty, valid number reaches doVerify.
     */
    private void checkVerify(){
        if(editRegisterPhone.getText().toString() != null && editRegisterPhone.getText().toString().length() > 0){
            if(CommontUtils.isPhoneNumberValid(editRegisterPhone.getText().toString())){
                String tel = editRegisterPhone.getText().toString();
                doVerify(tel);
            } else {
                T.showShort(getApplicationContext(),"请输入正确的手机号码");
            }
        } else {
            T.showShort(getApplicationContext(),"请输入手机号码");
        }
    }

    /**
     * The checks run in a fixed order: phone present, phone valid, code present, password present,
     * confirmation present, and then the two passwords equal. The first failing check shows its
     * toast and stops. For example, a valid phone with code "1234", password "abc" and
     * confirmation "abd" ends at the mismatch toast, and no request is sent.
     */
    private void checkReg(){
        if(editRegisterPhone.getText().toString() != null && editRegisterPhone.getText().toString().length() > 0){
            if(!CommontUtils.isPhoneNumberValid(editRegisterPhone.getText().toString())){
                T.showShort(getApplicationContext(),"请输入正确的手机号码");
            } else if (editRegisterVerify.getText().toString() != null && editRegisterVerify.getText().toString().length() > 0){
                if(editRegisterPwd.getText().toString() != null && editRegisterPwd.getText().toString().length() > 0){
                    if(editRegisterTwoPwd.getText().toString() != null && editRegisterTwoPwd.getText().toString().length() > 0){
                        if(!editRegisterTwoPwd.getText().toString().equals(editRegisterPwd.getText().toString())){
                            T.showShort(getApplicationContext(),"两次输入的密码不一样");
                        } else {
                            // The password is taken from the confirmation field; the equality
                            // check above makes it the same text as the first field.
                            String sRegPwd = editRegisterTwoPwd.getText().toString();
                            String sRegTel = editRegisterPhone.getText().toString();
                            String sRegCode = editRegisterVerify.getText().toString();
                            // Apps.userJpushId is read when the button is clicked, so whatever
                            // value it holds at that moment is sent as the jid parameter.
                            Log.v(TAG,"Apps.userJpushId=" + Apps.userJpushId);
                            doRegister(sRegTel,sRegPwd,sRegCode,Apps.userJpushId);
                        }
                    } else {
                        T.showShort(getApplicationContext(),"请输入二次密码");
                    }
                } else {
                    T.showShort(getApplicationContext(),"请输入密码");
                }
            } else {
                T.showShort(getApplicationContext(),"请输入正确的手机验证码");
            }
        } else {
            T.showShort(getApplicationContext(),"请输入手机号码");
        }
    }

    /**
     * Login follows the same pattern as registration: the account must be a valid phone number,
     * and the password only needs to be non-empty.
     */
    private void checkLogin(){
        if(editLoginAccount.getText().toString() != null && editLoginAccount.getText().toString().length() > 0){
            if(!CommontUtils.isPhoneNumberValid(editLoginAccount.getText().toString())){
                T.showShort(getApplicationContext(),"请输入正确的手机号码");
            } else if (editLoginPwd.getText().toString() != null && editLoginPwd.getText().toString().length() > 0){
                String sLoginAcc = editLoginAccount.getText().toString();
                String sLoginPwd = editLoginPwd.getText().toString();
                Log.v(TAG,"Apps.userJpushId=" + Apps.userJpushId);
                doLogin(sLoginAcc,sLoginPwd,Apps.userJpushId);
            } else {
                T.showShort(getApplicationContext(),"请输入正确的密码");
            }
        } else {
            T.showShort(getApplicationContext(),"请输入手机号码");
        }
    }

    private void doVerify(String phone){
        /**
         * url：指定url
         * listener：响应的listener
         * errorListener：错误的listener
         */
        RequestQueue requestQueue = MyApplication.requestQueue;
        // HttpDoI.getHttpVerify(phone) supplies a map, and only its "signature" entry is used here
        // to build the query string.
        HttpDoI hd = new HttpDoI();
        Map<String,String> hm = hd.getHttpVerify(phone);
        // The request is a GET, so mobile, appkey and signature travel in the URL instead of a
        // form body.
        String JSONDataUrl = I.URLModuleUser + I.URLCode
                + "?mobile=" + phone
                + "&appkey=" + I.appkey
                + "&signature=" + hm.get("signature");
        Log.v(TAG,JSONDataUrl);
        // The last two arguments make the dialog determinate-style and cancelable. Cancelling it
        // with back only hides the dialog; the queued request still runs and its callback still
        // fires.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);
        // Volley parses the body as a JSON object. A body that is not a JSON object goes to the
        // error listener instead of this one. On success the reply is only logged and the dialog
        // dismissed, with no message shown to the user.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG,response.toString());
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.e("aaa",arg0.toString());
                // Dismissing here as well ensures a failed request does not leave the progress
                // dialog on screen.
                progressDialog.dismiss();
                T.showShort(LoginActivity.this, "网络错误，请稍后重试");
            }
        });

        // add only queues the request; Volley delivers both callbacks on the main thread later, so
        // the dialog and toasts can be touched from them.
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Posts a form-encoded registration request. Its fields come from getParams below, which
     * Volley calls while building the request body, so HttpDoI.getHttpRegister runs for each send,
     * not when this method is called.
     */
    private void doRegister(final String phone,final String pwd,final String code,final String jid){
        /**
         * url：指定url
         * listener：响应的listener
         * errorListener：错误的listener
         */
        final RequestQueue requestQueue = MyApplication.requestQueue;
        System.out.println("url=" + I.URLModuleUser + I.URLRegister);
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在注册中...", false, true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,I.URLModuleUser + I.URLRegister,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response -> " + response);
                try{
                    JSONObject object = new JSONObject(response);
                    // The reply must carry state, data and msg; if any is missing, getInt or
                    // getString throws JSONException and the catch tells the user.
                    int state = object.getInt("state");//为1时注册成功
                    // Android's JSONObject.getString converts a nested object to its JSON text, so
                    // data may arrive either as an object or as a string holding JSON; both are
                    // parsed again below.
                    String data = object.getString("data");
                    String msg = object.getString("msg");
                    if (progressDialog.isShowing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // msg is shown whatever the state is, so the user sees the server's wording
                    // for both success and failure.
                    T.showShort(LoginActivity.this,msg);
                    if(state == 1){
                        // A data value without token or token_time throws JSONException here. The
                        // catch then shows the data-error toast, and by that point the dialog has
                        // already been dismissed above.
                        JSONObject jsonObject2 = new JSONObject(data);
                        String token = jsonObject2.getString("token");
                        String token_time = jsonObject2.getString("token_time");
                        //保存token及其过期时间
                        SharedPreferencesUtils.setParam(getApplicationContext(),Apps.APP_TOKEN,token);
                        SharedPreferencesUtils.setParam(getApplicationContext(),Apps.APP_TOKEN_EXPIRES,token_time);

                        // DateUtils.getStrTime only formats the expiry for this log line; the
                        // stored value stays the raw string.
                        Log.d(TAG,"appexpires=" + DateUtils.getStrTime(token_time));
                        // The activity closes only on state 1. Any other state leaves the form
                        // open with the server's message, so the user can correct input and retry.
                        finish();
                        //扩展应用入场动画和出场动画
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    // A parse failure can occur before the dismissal above, so the dialog is
                    // dismissed here too.
                    progressDialog.dismiss();
                    T.showShort(LoginActivity.this, "数据错误，请稍后重试");
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                progressDialog.dismiss();
                T.showShort(LoginActivity.this, "网络错误，请稍后重试");
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                HttpDoI hpd = new HttpDoI();
                return hpd.getHttpRegister(phone, pwd, code, jid);
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Mirrors doRegister, except that it posts to the login endpoint with
     * HttpDoI.getHttpLogin(phone, pwd, jid). Its reply handling is identical, so any change to
     * token storage must be made in both methods.
     */
    private void doLogin(final String phone,final String pwd,final String jid){
        /**
         * url：指定url
         * listener：响应的listener
         * errorListener：错误的listener
         */
        final RequestQueue requestQueue = MyApplication.requestQueue;
        System.out.println("url=" + I.URLModuleUser + I.URLLogin);
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在登录中...", false, true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,I.URLModuleUser + I.URLLogin,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response -> " + response);
                try{
                    JSONObject object = new JSONObject(response);
                    int state = object.getInt("state");//为1时登录成功
                    String data = object.getString("data");
                    String msg = object.getString("msg");
                    if (progressDialog.isShowing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    T.showShort(LoginActivity.this,msg);
                    // A state of 1 means login succeeded; in that case data must hold token and
                    // token_time, or the catch below reports a data error.
                    if(state == 1){
                        JSONObject jsonObject2 = new JSONObject(data);
                        String token = jsonObject2.getString("token");
                        String token_time = jsonObject2.getString("token_time");
                        //保存token及其过期时间
                        SharedPreferencesUtils.setParam(getApplicationContext(),Apps.APP_TOKEN,token);
                        SharedPreferencesUtils.setParam(getApplicationContext(),Apps.APP_TOKEN_EXPIRES,token_time);

                        Log.d(TAG,"appexpires=" + DateUtils.getStrTime(token_time));
                        finish();
                        //扩展应用入场动画和出场动画
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    progressDialog.dismiss();
                    T.showShort(LoginActivity.this, "数据错误，请稍后重试");
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                progressDialog.dismiss();
                T.showShort(LoginActivity.this, "网络错误，请稍后重试");
            }
        }){
            @Override
            protected Map<String,String> getParams(){
                HttpDoI hpd = new HttpDoI();
                // As with registration, Volley calls this method when it builds the body, so the
                // parameters are produced at send time from the captured final arguments.
                return hpd.getHttpLogin(phone, pwd, jid);
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Ties the register button to the agreement checkbox. When checked, the button becomes
     * clickable and enabled with the red style. When unchecked, it is disabled and switched to the
     * opposite drawables, and a disabled button receives no clicks.
     */
    public class CheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                btnRegister.setClickable(true);
                btnRegister.setEnabled(true);
                btnRegister.setBackgroundResource(R.drawable.button_red_style);
                btnRegister.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_style));
            } else {
                btnRegister.setClickable(false);
                btnRegister.setEnabled(false);
                btnRegister.setBackgroundResource(R.drawable.button_red_opposite_style);
                btnRegister.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
            }
        }
    }

    /**
     * Public and taking a View, so it can be bound from a layout's onClick attribute. It closes
     * the screen without the fade transition used after a successful login.
     */
    public void OnBack(View v){
        finish();
    }
}
