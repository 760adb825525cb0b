/*
 * Screen for entering a shipping address, used both to add a new one and to edit one whose values
 * arrive in the launching Intent. initView binds the views and listeners, then initData reads the
 * mode and, when editing, fills the fields. A save tap runs checkPostAddess for the field checks,
 * then goToNewAdd for the stored-token check, then doPostAddress for the Volley POST. The server's
 * reply either closes the screen or leaves it open with the server message. The sShip* fields
 * carry values between these steps, and the save button's enabled state follows the checkbox.
 */
package com.melnerix.client.indiana.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ShippingAddressAddActivity extends BaseActivity {

    private String TAG = "ShippingAddressAddActivity";

    private EditText editShipAddName,editShipAddPhone, editShipAddCity ,editShipAddArea,
            editShipAddAddress;
    private CheckBox checkDefault;
    private Button  btnShipAddSave;
    private TextView txtMsg;

    // 编辑需要传过来的值
    private String sShipId = "", sShipName, sShipPhone, sShipCity, sShipArea, sShipAddress;
    // 0：添加     1：编辑
    private int sShipType = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ship_address_new);
        // initView must run before initData, because initData writes into the EditText and
        // TextView fields that initView looks up; in the other order those fields would still be
        // null.
        initView();
        initData();
    }

    private void initData() {
        //给 TextView 添加下划线：
        txtMsg.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );
        Intent it = getIntent ();
        // The mode defaults to 0 (add) when the extra is absent; a value other than 0 or 1 matches
        // neither case, so sShipId keeps its empty initial value and the fields stay blank.
        sShipType = it.getIntExtra("new_type",0);
        switch (sShipType) {
            case 0 :
                sShipId = "";
                break;
            case 1 :
                // In edit mode every value comes from a string extra; getStringExtra returns null
                // for a missing key.
                sShipId= it.getStringExtra("new_id");
                sShipName = it.getStringExtra("new_name");
                sShipPhone= it.getStringExtra("new_phone");
                sShipCity= it.getStringExtra("new_city");
                sShipArea= it.getStringExtra("new_area");
                sShipAddress= it.getStringExtra("new_address");
                editShipAddName.setText(sShipName);
                editShipAddPhone.setText(sShipPhone);
                editShipAddCity.setText(sShipCity);
                editShipAddArea.setText(sShipArea);
                editShipAddAddress.setText(sShipAddress);
                break;
        }
    }

    private void initView() {
        txtMsg = ((TextView) findViewById(R.id.shipping_address_new_content_lay1_msg));
        editShipAddName = ((EditText) findViewById(R.id.shipping_address_new_content_lay2_ship_name_edit));
        editShipAddPhone = ((EditText) findViewById(R.id.shipping_address_new_content_lay2_ship_phone_edit));
        editShipAddCity = ((EditText) findViewById(R.id.shipping_address_new_content_lay2_ship_city_edit));
        editShipAddArea = ((EditText) findViewById(R.id.shipping_address_new_content_lay2_ship_area_edit));
        editShipAddAddress = ((EditText) findViewById(R.id.shipping_address_new_content_lay2_ship_add_edit));

        btnShipAddSave = ((Button) findViewById(R.id.shipping_address_new_content_btn_save));
        // Only the save button uses MyClickListener, so its switch only ever needs that one id.
        btnShipAddSave.setOnClickListener(new MyClickListener());

        checkDefault = (CheckBox) this.findViewById(R.id.shipping_address_new_content_check_defalt);
        // The checkbox drives whether the save button can be tapped at all; see
        // CheckBoxChangeListener.
        checkDefault.setOnCheckedChangeListener(new ShippingAddressAddActivity.CheckBoxChangeListener());
    }

    /**
     * 转到添加地址
     * @param sSubmit
     * @param sId
     * @param sName
     * @param sPhone
     * @param sCity
     * @param sArea
     * @param sAddress
     */
    private void goToNewAdd(String sSubmit,String sId, String sName, String sPhone, String sCity,
                                String sArea, String sAddress) {

        // The token is read with an empty default, so a missing token and an empty one are handled
        // alike: the user is asked to log in and nothing is sent.
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "") .toString();
        if (oldTk.equals("")) {
            T.showShort(getApplicationContext(), "请先登录");
        }  else {
            // The request is sent only when compareDate returns true; otherwise the user is asked
            // to log in again and the expiry is logged.
            if (TokenExpiresUtils.compareDate(getApplicationContext())) {
                doPostAddress(oldTk, sSubmit, sId, sName, sPhone, sCity, sArea, sAddress);
            } else {
                T.showShort(getApplicationContext(), "token失效，请重新登录");
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }
    }

    /**
     * 提交收货地址
     */
    private void doPostAddress(String token, String submit, String id, String name, String mobile,
                            String city, String area, String address) {
        //创建请求队列
        RequestQueue requestQueue = MyApplication.requestQueue;
        System.out.println("url=" + I.URLModuleUser + I.URLAddress);
        //请求
        final ProgressDialog progressDialog= ProgressDialog.show(this, "请稍后...", "正在添加中...", false, true);
        // The token goes as a query parameter on the URL, while the address fields go in the POST
        // body through getParams.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                I.URLModuleUser + I.URLAddress + "?token=" + token,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //使用android日志，方便使用android调试工具查看日志
                        Log.d(TAG, "response -> " + response);
                        //根据返回值解析json
                        try {
                            // The reply must hold the keys state, data and msg; a body that is not
                            // JSON or lacks any of them throws JSONException, which the catch
                            // handles by dismissing the dialog and showing a generic data error.
                            JSONObject object = new JSONObject(response);
                            int state = object.getInt("state");
                            // The value is read only to require the key. A response without "data"
                            // throws JSONException, which the catch below reports as a failure.
                            object.getString("data");
                            String msg = object.getString("msg");
                            if(progressDialog.isShowing() && progressDialog!=null){
                                progressDialog.dismiss ();
                            }
                            // A state of 1 shows the server message and closes the screen, and
                            // only in edit mode is result code 402 set first; in add mode no
                            // result is set. Any other state keeps the screen open, so the user
                            // can correct input and save again.
                            if (state == 1) {
                                T.showShort(getApplicationContext(), msg);
                                if (sShipType == 1) {
                                    setResult(402);
                                }
                                finish();
                                overridePendingTransition (android.R. anim.fade_in, android.R. anim.fade_out);
                            } else {
                                T.showShort(getApplicationContext(), msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            T.showShort(getApplicationContext(), "数据错误，请稍后重试");
                        }
                    }
                }
                , new Response.ErrorListener() {
            //请求出现错误时运行
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures arrive here rather than in onResponse, so the dialog
                // must also be dismissed on this path.
                Log.e(TAG, error.getMessage(), error);
                progressDialog.dismiss();
                T.showShort(getApplicationContext(), "网络错误，请稍后重试");
            }
        }) {
            //用于发送POST参数
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body, and the map HttpDoI returns
                // becomes the form fields; the values come from doPostAddress's arguments, not
                // from the EditTexts at that moment.
                HttpDoI hpd = new HttpDoI();
                return hpd.getHttpNewAddress(submit, id, name, mobile, city, area, address);
            }
        };
        //加入请求队列，请求
        requestQueue.add(stringRequest);
    }
    // 返回
    public void OnBack(View v) {
        // Public with a single View parameter, the signature an XML onClick handler needs; it
        // closes without setting a result and uses the same fade as the success path.
        finish();
        overridePendingTransition (android.R. anim.fade_in, android.R. anim.fade_out);
    }


    /**
     * The checks run in a fixed order: name, phone (first present, then format through
     * isPhoneNumberValid), city, area, address. The first failure shows a toast for that field and
     * stops. The sShip* fields are overwritten only once every field is non-empty, so a failed
     * check leaves their earlier values in place.
     */
    private void checkPostAddess() {
        if (editShipAddName.getText().toString() == null || editShipAddName.getText().toString().length() <=0) {
            T.showShort(getApplicationContext(), "请输入收货人姓名");
        }  else if (editShipAddPhone.getText().toString() == null || editShipAddPhone.getText().toString().length() <=0) {
            T.showShort(getApplicationContext(), "请输入收货人手机号码");
        } else if (!CommontUtils.isPhoneNumberValid(editShipAddPhone.getText().toString())) {
            T.showShort(getApplicationContext(), "请输入正确的收货人手机号码");
        } else if (editShipAddCity.getText().toString() == null || editShipAddCity.getText().toString().length() <=0) {
            T.showShort(getApplicationContext(), "请输入收货城市");
        } else if (editShipAddArea.getText().toString() == null || editShipAddArea.getText().toString().length() <=0) {
            T.showShort(getApplicationContext(), "请输入收货地区");
        } else if (editShipAddAddress.getText().toString() == null || editShipAddAddress.getText().toString().length() <=0) {
            T.showShort(getApplicationContext(), "请输入收货地址");
        } else {
            sShipName = editShipAddName.getText().toString();
            sShipPhone = editShipAddPhone.getText().toString();
            sShipCity = editShipAddCity.getText().toString();
            sShipArea = editShipAddArea.getText().toString();
            sShipAddress = editShipAddAddress.getText().toString();
            // 收货人姓名不能包含特殊字符
            String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
            // A single character from the class is enough to reject the name: for "Li.Wei", find()
            // matches the "." and nothing is sent. Letters, digits and spaces are not in the class
            // and pass.
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(sShipName);
            if (m.find()) {
                T.showShort(getApplicationContext(), "收货人姓名不允许输入特殊符号！");
            } else {
                // The submit flag passed here is always "1"; what differs between modes is the id,
                // which is empty when adding and the passed-in id when editing.
                goToNewAdd("1", sShipId, sShipName,sShipPhone, sShipCity, sShipArea, sShipAddress);
            }
        }
    }

    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.shipping_address_new_content_btn_save:
                    checkPostAddess();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 勾选后才允许点击保存按钮
     */
    public class CheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking the box makes the button clickable and enabled with the red style;
            // unchecking disables it, so a tap reaches neither MyClickListener nor the save flow
            // until the box is checked again.
            if (isChecked) {
                btnShipAddSave.setClickable(true);
                btnShipAddSave.setEnabled(true);
                btnShipAddSave.setBackgroundResource(R.drawable.button_red_style);
                btnShipAddSave.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_style));
            } else {
                btnShipAddSave.setClickable(false);
                btnShipAddSave.setEnabled(false);
                btnShipAddSave.setBackgroundResource(R.drawable.button_red_opposite_style);
                btnShipAddSave.setTextColor(getResources().getColor(R.drawable.btn_txt_pre_opposite_style));
            }
        }
    }
}
