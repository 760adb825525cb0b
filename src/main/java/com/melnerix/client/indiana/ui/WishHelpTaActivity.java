/*
 * Lets a user back someone else's wish with a chosen amount and submit it as an order. initData
 * fills the wish photo and title from the launching intent; onResume calls refreshView, which
 * reads the stored token and either hides the name and phone inputs for a valid login or shows
 * them with a login link when there is no token or it has expired. The submit button runs
 * checkEditEmpty, which picks the logged-in or guest path and calls doWishDonate to POST the order
 * through the application's Volley queue. A successful reply opens WishHelpTaPayActivity with the
 * order number, amount, avatar and wish image.
 */
package com.melnerix.client.indiana.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.melnerix.client.indiana.imp.HttpDoI;
import com.melnerix.client.indiana.utils.CommontUtils;
import com.melnerix.client.indiana.utils.SharedPreferencesUtils;
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.utils.TokenExpiresUtils;
import com.melnerix.client.indiana.views.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 愿望帮他 Content
 */
public class WishHelpTaActivity extends BaseActivity {
    private ImageView imgWishMoneyRight;    //许愿财富的箭头
    private RelativeLayout layWishMoney;    //点击出来的布局
    private TextView txtRightLogin;     //右侧登录按钮
    private RadioGroup rgWishMoneySelect;   //财富的选择按钮
    /**
     * Holds the incoming intent in initData and is then overwritten by each intent this activity
     * starts.
     */
    private Intent it;
    private RelativeLayout layLoginWish;      //登录的布局
    private CircleImageView imgWishPhoto;   //愿望的图标
    private TextView txtWishTitle;          //愿望的标题
    private Button btnSubmit;               //提交按钮
    private EditText editName;              //填写的姓名
    private EditText editPhone;             //填写的手机号码
    private EditText editComment;           //填写的愿望

    /**
     * Stays "1" until MyRadioGroupCheckedChangeListener sets another amount.
     */
    private String wishMoney = "1";         //帮TA财富
    private String wishId;                  //帮TA许愿的ID
    private String wishPhoto;               //帮TA许愿的图片
    private String wishTitle;               //帮TA许愿的题目

    /**
     * Set by refreshView to the stored token when it is still valid and to "" otherwise; it is
     * null until the first onResume, so checkEditEmpty relies on refreshView having run first.
     */
    private String wishToken;               //token

    private String wishName;
    private String wishPhone;
    private String wishContent;

    private String TAG="WishHelpTaActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wish_help_ta);

        initView();

        initData();
    }

    private void initData() {
        it = getIntent();
        // getStringExtra returns null for an absent extra, and wishId and wishPhoto are then
        // passed on as they are.
        wishId = it.getStringExtra("wish_id");
        wishPhoto = it.getStringExtra("wish_img");
        ImageLoader.getInstance().displayImage(wishPhoto, imgWishPhoto, Apps.options);

        wishTitle = it.getStringExtra("wish_title");
        txtWishTitle.setText(wishTitle);

        Log.v("wish_id", "wish_id=" + wishId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume, not only in onCreate, lets the form switch to the logged-in
        // layout when the user comes back from LoginActivity.
        refreshView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        txtRightLogin = (TextView) findViewById(R.id.rl_top_right);
        txtRightLogin.setOnClickListener(new MyClickListener());

        layWishMoney = (RelativeLayout) findViewById(R.id.wish_help_ta_content_lay1_rl1_money);
        // Instances of the same listener class serve the login link, the amount row and the submit
        // button, told apart by view id.
        layWishMoney.setOnClickListener(new MyClickListener());

        txtWishTitle = (TextView) findViewById(R.id.wish_help_ta_content_lay1_title);

        imgWishPhoto = (CircleImageView) findViewById(R.id.wish_help_ta_content_top_photo);

        rgWishMoneySelect = (RadioGroup) findViewById(R.id.wish_help_ta_content_lay1_rl1_rg);
        rgWishMoneySelect.setOnCheckedChangeListener(new MyRadioGroupCheckedChangeListener());

        imgWishMoneyRight = (ImageView) findViewById(R.id.wish_help_ta_content_lay1_rl1_money_img);

        layLoginWish = (RelativeLayout) findViewById(R.id.wish_help_ta_content_lay1_rl2);

        btnSubmit = (Button) findViewById(R.id.wish_help_ta_content_submit);
        btnSubmit.setOnClickListener(new MyClickListener());

        editName = (EditText) findViewById(R.id.wish_help_ta_content_lay1_rl2_name_edit);
        editPhone = (EditText) findViewById(R.id.wish_help_ta_content_lay1_rl2_phone_edit);
        editComment = (EditText) findViewById(R.id.wish_help_ta_content_lay1_rl3_comment_edit);
    }

    /**
     * 根据token显示不同的视图
     */
    private void refreshView() {
        /**
         * 数据验证
         */
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();

        // With no stored token the guest inputs and login link are shown, and wishToken is cleared
        // so checkEditEmpty takes the guest path.
        if (oldTk.equals("")) {
            //未登录
            layLoginWish.setVisibility(View.VISIBLE);
            txtRightLogin.setVisibility(View.VISIBLE);
            wishToken="";

        } else {
            // An expired token is handled exactly like a missing one apart from the log line.
            if (TokenExpiresUtils.compareDate(getApplicationContext())) {
                Log.d(TAG, "已登录");
                layLoginWish.setVisibility(View.GONE);
                txtRightLogin.setVisibility(View.GONE);
                wishToken=oldTk;

            } else {
                //token过期，显示登录布局
                layLoginWish.setVisibility(View.VISIBLE);
                txtRightLogin.setVisibility(View.VISIBLE);
                wishToken="";
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }

    }


    /**
     * 愿望添加帮TA许愿
     */
    private void doWishDonate(final String wish_id, final String money, final String mobile, final String name, final String token, final String message) {
        // The parameters are final because the anonymous getParams below reads them when Volley
        // builds the POST body. Guest orders pass mobile and name with an empty token; logged-in
        // orders pass the token with empty mobile and name.
        RequestQueue mQueue = MyApplication.requestQueue;

        System.out.println("url="+ I.URLModuleWish + I.URLWishDonate);

        final ProgressDialog cDialog = ProgressDialog.show(WishHelpTaActivity.this, "请稍后...", "正在下单中...", false, true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, I.URLModuleWish + I.URLWishDonate, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d(TAG, "response -> " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    int state = object.getInt("state");
                    // data is read as a string and parsed as JSON only on success, where it must
                    // hold order_sn and avatar; a missing key throws JSONException, which is only
                    // printed, so no pay screen opens.
                    String data = object.getString("data");
                    String msg = object.getString("msg");

                    // Dismissed before the state check so both success and failure close it; a
                    // JSONException before this point leaves it open.
                    if (cDialog.isShowing() && cDialog != null) {//结束加载动画
                        cDialog.dismiss();
                    }

                    // 1 is the only success state; any other state shows the server's msg and
                    // leaves the user on the form.
                    if (state == 1) {
                        T.showShort(getApplicationContext(), msg);
                        //成功返回支付信息
                        it = new Intent(getApplicationContext(), WishHelpTaPayActivity.class);

                        JSONObject object2 = new JSONObject(data);
                        // order_sn and avatar come from the server reply, while the amount and
                        // wish image are the values this activity already holds.
                        it.putExtra("wish_num", object2.getString("order_sn"));
                        it.putExtra("wish_money", money);
                        it.putExtra("wish_avatar", object2.getString("avatar"));
                        it.putExtra("wish_img", wishPhoto);

                        startActivity(it);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                    } else {
                        T.showShort(getApplicationContext(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, volleyError.getMessage(), volleyError);
                cDialog.dismiss();
                T.showShort(getApplicationContext(), "网络错误，请稍后重试");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // HttpDoI builds the form fields; Volley calls getParams when it encodes the
                // request body, after the request has been queued.
                HttpDoI hpd = new HttpDoI();
                return hpd.getHttpWishDonate(wish_id, money, mobile, name, token, message);
            }
        };
        mQueue.add(stringRequest);
    }


    /**
     * Public with a single View parameter, the shape Android uses for an android:onClick handler;
     * it closes without the fade used by the other exits.
     */
    public void OnBack(View view) {
        finish();
    }

    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_top_right:
                    it = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.wish_help_ta_content_lay1_rl1_money:
                    // Toggles the amount choices and swaps the arrow: ic_arrow_right while they
                    // are hidden and ic_action_bom while they are shown.
                    if (rgWishMoneySelect.getVisibility() == View.VISIBLE) {
                        rgWishMoneySelect.setVisibility(View.GONE);
                        imgWishMoneyRight.setImageResource(R.mipmap.ic_arrow_right);

                    } else {
                        rgWishMoneySelect.setVisibility(View.VISIBLE);
                        imgWishMoneyRight.setImageResource(R.mipmap.ic_action_bom);
                    }
                    break;
                case R.id.wish_help_ta_content_submit:
                    checkEditEmpty();


                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 检查输入不能有特殊字符
     */
    private void checkEditEmpty() {
            //已登录
        if(!wishToken.equals("")){
                // Logged in: only the comment text is read; name and phone are sent empty and the
                // comment is not checked here.
                wishContent = editComment.getText().toString();

                doWishDonate(wishId, wishMoney, "", "", wishToken, wishContent);

            }else{
            //未登录,判断手机号是否正确
                if (editName.getText().toString() != null && editName.getText().toString().length() > 0) {
                    // The guest path checks, in order, that the name is not empty, the phone is
                    // not empty, the phone passes CommontUtils.isPhoneNumberValid and the name has
                    // none of the listed symbols; the first failing check shows its toast and
                    // nothing is sent.
                    if (editPhone.getText().toString() != null && editPhone.getText().toString().length() > 0) {

                        if (!CommontUtils.isPhoneNumberValid(editPhone.getText().toString())) {
                            T.showShort(getApplicationContext(), "请输入正确的手机号码");

                        } else {
                            wishName = editName.getText().toString();
                            wishPhone = editPhone.getText().toString();
                            wishContent = editComment.getText().toString();

                            // The character class holds ASCII and full-width Chinese punctuation,
                            // and find() rejects a name that contains any one of them anywhere,
                            // e.g. "Li.Ming" fails on the dot, while letters, digits, spaces and
                            // ASCII hyphens pass; phone and comment are not matched.
                            String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                            Pattern p = Pattern.compile(regEx);
                            Matcher m = p.matcher(wishName);
                            if (m.find()) {
                                T.showShort(getApplicationContext(), "姓名不允许输入特殊符号！");
                            } else {
                                doWishDonate(wishId, wishMoney, wishPhone, wishName, "", wishContent);
                            }
                        }
                    } else {
                        T.showShort(getApplicationContext(), "请输入手机号码");
                    }
                } else {
                    T.showShort(getApplicationContext(), "请输入姓名");
                }
            }
    }

    private class MyRadioGroupCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each radio id maps to a fixed amount string, and an id outside these six leaves
            // wishMoney unchanged; the last three also show the amount as a toast.
            switch (checkedId) {
                case R.id.radio1:
                    wishMoney = "1";
                    break;

                case R.id.radio2:
                    wishMoney = "5";
                    break;

                case R.id.radio3:
                    wishMoney = "10";
                    break;

                case R.id.radio4:
                    T.showShort(getApplicationContext(), "20");
                    wishMoney = "20";
                    break;

                case R.id.radio5:
                    T.showShort(getApplicationContext(), "50");
                    wishMoney = "50";
                    break;

                case R.id.radio6:
                    T.showShort(getApplicationContext(), "10000");
                    wishMoney = "10000";
                    break;
            }
        }
    }

}
