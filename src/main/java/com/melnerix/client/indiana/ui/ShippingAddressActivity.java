/*
 * Shows the signed-in user's shipping address, or a placeholder message when none is returned.
 * refreshView reads the stored token and only fetches when the token exists and has not expired;
 * otherwise it shows a toast. doGetAddress requests the address. A state 1 reply is parsed into
 * add by packetGetAddress and shown by loadAddress, and the top-right label becomes "编辑"; any
 * other state hides the address and sets the label to "新增". That label decides whether the
 * top-right tap opens ShippingAddressAddActivity to create or to edit, and returning from it with
 * request code 402 runs refreshView again.
 */
package com.melnerix.client.indiana.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.apps.BaseActivity;
import com.melnerix.client.indiana.apps.I;
import com.melnerix.client.indiana.apps.MyApplication;
import com.melnerix.client.indiana.entity.Address;
import com.melnerix.client.indiana.utils.SharedPreferencesUtils;
import com.melnerix.client.indiana.utils.TokenExpiresUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址
 */
public class ShippingAddressActivity extends BaseActivity {
    private ImageView imgLeft;
    private TextView txtNewAdd;
    private RelativeLayout layAddress;
    private TextView txtAddName, txtAddPhone, txtAddress;
    private Intent it;
    /**
     * Null until a state 1 reply has been parsed; the edit branch of MyClickListener reads its
     * fields.
     */
    private Address add;
    private TextView txtNeverAddMsg;
    private String TAG = "ShippingAddressActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ship_address);
        initView();
        initData();
    }

    private void initData() {
        refreshView();
    }

    /**
     * Does not reload; the address is fetched again only on create and after request 402 returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void refreshView() {
        // The default "" means a missing token reads as empty, which is the "not logged in" case.
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            com.melnerix.client.indiana.utils.T.showShort(getApplicationContext(), "请先登录");
        } else {
            if (TokenExpiresUtils.compareDate(getApplicationContext())) {//没过期的时候
                Log.d(TAG, "已登录");

                doGetAddress(oldTk);
            } else {//过期时候

                com.melnerix.client.indiana.utils.T.showShort(getApplicationContext(), "token失效，请重新登录");
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }
    }

    private void initView() {
        imgLeft = (ImageView) findViewById(R.id.rl_top_left);
        imgLeft.setOnClickListener(new MyClickListener());
        txtNewAdd = (TextView) findViewById(R.id.rl_top_right);
        txtNewAdd.setOnClickListener(new MyClickListener());

        txtAddName = (TextView) findViewById(R.id.shipping_address_content_lay1_add_name);
        txtAddPhone = (TextView) findViewById(R.id.shipping_address_content_lay1_add_phone);
        txtAddress = (TextView) findViewById(R.id.shipping_address_content_lay1_add_address);

        layAddress = (RelativeLayout) findViewById(R.id.shipping_address_content_lay1);
        txtNeverAddMsg = (TextView) findViewById(R.id.shipping_address_content_msg_txt);
    }

    /**
     * 获取地址
     */
    private void doGetAddress(final String token) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        // The token goes in the query string; the log line prints the URL without it.
        String JSONDataUrl = I.URLModuleUser + I.URLAddress + "?token=" + token;
        Log.v(TAG, I.URLModuleUser + I.URLAddress);
        final ProgressDialog progressDialog = ProgressDialog
                .show(this, "请稍后...", "正在获取中...",
                        false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        try {
                            JSONObject json = new JSONObject(response.toString());
                            int state = json.getInt("state");
                            // The data key is read before state is checked, so a reply without
                            // data throws into the catch below. In that case neither branch runs
                            // and the dialog stays up until cancelled.
                            String data = json.getString("data");
                            String msg = json.getString("msg");
                            if (state == 1) {
                                // Parse first so that loadAddress reads the freshly built add.
                                packetGetAddress(data);
                                loadAddress();//重载地址
                                layAddress.setVisibility(View.VISIBLE);
                                txtNeverAddMsg.setVisibility(View.GONE);
                                // MyClickListener compares against this label text, so it is what
                                // switches the top-right tap to edit mode.
                                txtNewAdd.setText("编辑");
                                //刷新token
                                TokenExpiresUtils.doToken(getApplicationContext(), token);
                            } else {
                                layAddress.setVisibility(View.GONE);
                                txtNeverAddMsg.setVisibility(View.VISIBLE);
                                txtNewAdd.setText("新增");
                                com.melnerix.client.indiana.utils.T.showShort(getApplicationContext(), msg);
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
            public void onErrorResponse(VolleyError error) {
                Log.e("aaa", error.toString());
                progressDialog.dismiss();
                com.melnerix.client.indiana.utils.T.showShort(getApplicationContext(), "网络错误，请稍后重试");
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 处理获取地址
     */
    private void packetGetAddress(String data) {
        try {
            // Any missing key throws before the constructor runs, so add keeps its previous value,
            // which is null on the first load.
            JSONObject json = new JSONObject(data);
            String id = json.getString("id");
            String name = json.getString("name");
            String mobile = json.getString("mobile");
            String province = json.getString("province");
            String city = json.getString("city");
            String area = json.getString("area");
            String address = json.getString("address");
            add = new Address(id, name, mobile, province, city, area, address);
            Log.d(TAG,"当前地址："+add.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadAddress() {
        try {
            // An empty field leaves the view's previous text in place. The full address joins the
            // four parts with no separator, e.g. "A", "B", "C", "D" gives "ABCD", and only the
            // street part is checked for emptiness.
            if (!add.getName().equals("")) {
                txtAddName.setText(add.getName());
            }
            if (!add.getMobile().equals("")) {
                txtAddPhone.setText(add.getMobile());
            }
            if (!add.getAddress().equals("")) {
                txtAddress.setText(add.getProvince() + add.getCity() + add.getArea() + add.getAddress());
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑地址或者新增地址状态判断
     */
    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_top_left:
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.rl_top_right: {
                    // The label set by doGetAddress picks the branch, so before any reply, or when
                    // the label matches neither word, the tap does nothing.
                    if (txtNewAdd.getText().equals("新增")) {
                        it = new Intent(getApplicationContext(), ShippingAddressAddActivity.class);
                        // new_type 0 means create; 402 reloads the address when that screen returns.
                        it.putExtra("new_type", 0);
                        startActivityForResult(it, 402);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                    if (txtNewAdd.getText().equals("编辑")) {
                        it = new Intent(getApplicationContext(), ShippingAddressAddActivity.class);
                        // Edit mode sends the stored id and fields so the form can be prefilled;
                        // province is not among them.
                        it.putExtra("new_type", 1);
                        it.putExtra("new_id", add.getId());
                        it.putExtra("new_name", add.getName());
                        it.putExtra("new_phone", add.getMobile());
                        it.putExtra("new_city", add.getCity());
                        it.putExtra("new_area", add.getArea());
                        it.putExtra("new_address", add.getAddress());
                        startActivityForResult(it, 402);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any return from request 402, including backing out,
        // reloads the address.
        if (requestCode == 402) {
            refreshView();
        }
    }
}
