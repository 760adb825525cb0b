/*
 * Lets a logged-in user change their nickname. Tapping save runs checkUserName, which rejects
 * blank names or names containing any listed punctuation. goToEditUser then reads the stored token
 * and checks its expiry through TokenExpiresUtils.compareDate. doEditUser posts the nickname, with
 * an empty sex value, to the edit-user URL on the shared Volley queue, passing the token in the
 * query string. The reply's JSON state decides the outcome: 1 passes the token to
 * TokenExpiresUtils.doToken, and any other value shows the server's msg as a toast.
 */
package com.melnerix.client.indiana.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.melnerix.client.indiana.utils.SharedPreferencesUtils;
import com.melnerix.client.indiana.utils.T;
import com.melnerix.client.indiana.utils.TokenExpiresUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterUserNameActivity extends BaseActivity{
    private String TAG = "AlterUserNameActivity";
    private EditText editAlterUserName;
    private Button btnSaveUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_username);
        // initView has to run after setContentView, because findViewById searches only the
        // inflated layout; before that it would return null and setOnClickListener would throw.
        initView();
        initData();
    }

    private void initData(){


    }

    private void initView(){
        editAlterUserName = (EditText)findViewById(R.id.alter_username_content_lay1_username_edit);
        btnSaveUserName = (Button)findViewById(R.id.alter_username_content_lay1_username_btn_save);
        btnSaveUserName.setOnClickListener(new MyClickListener());
    }


    private void doEditUser(final String nickname, final String sex, final String token){

        RequestQueue mQueue = MyApplication.requestQueue;
        System.out.println("url="+ I.URLModuleUser+I.URLEditUser);
        // The arguments are indeterminate false and cancelable true, so the user can dismiss the
        // dialog with back while the request is still running.
        final ProgressDialog progressDialog = ProgressDialog.show(AlterUserNameActivity.this, "请稍后...", "正在修改中...", false, true);
        // The token travels in the URL, and the form fields come from getParams, which Volley
        // calls when it builds the POST body.
        StringRequest editUserRequest = new StringRequest(Request.Method.POST,
                I.URLModuleUser + I.URLEditUser+"?token="+token,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response -> " + response);
                        try {
                            // getInt and getString throw JSONException when a key is missing. For
                            // example, {"state":0,"msg":"x"} without "data" ends in the catch
                            // block with the data-error toast.
                            JSONObject jsondata = new JSONObject(response);
                            int state = jsondata.getInt("state");
                            String data = jsondata.getString("data");
                            String alterMsg = jsondata.getString("msg");
                            // The dialog is dismissed before branching, so both the success path
                            // and the failure path close it.
                            if(progressDialog.isShowing() && progressDialog != null){
                                progressDialog.dismiss();
                            }
                            if(state == 1){
                                // 修改成功 , 重置当前本地token
                                TokenExpiresUtils.doToken(getApplicationContext(),token);
                            }else{
                                T.showShort(getApplicationContext(), alterMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            T.showShort(getApplicationContext(), "数据错误，请稍后重试");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and non-2xx HTTP replies all land here instead of in
                // onResponse.
                Log.e(TAG, error.getMessage(), error);
                progressDialog.dismiss();
                T.showShort(getApplicationContext(), "网络错误，请稍后重试");
            }
        }){

            @Override
            protected Map<String,String> getParams(){
                HttpDoI hpd = new HttpDoI();
                // HttpDoI builds the form field map from the nickname and sex values captured by
                // doEditUser.
                return hpd.getHttpEditUserName(nickname,sex);
            }

        };
        // Volley delivers both listeners on the main thread, so they can touch the dialog and show
        // toasts directly.
        mQueue.add(editUserRequest);
    }

    // 校验昵称
    private void checkUserName(){
        // Trimming makes whitespace-only input count as empty. For example, "   " has a trimmed
        // length of 0 and gets the empty-name toast.
        if(editAlterUserName.getText().toString() != null && editAlterUserName.getText().toString().trim().length()>0){
            // 昵称不能为空以及空字符
            // 校验特殊符号
            String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(editAlterUserName.getText().toString());
            if(m.find()){
                T.showShort(getApplicationContext(),"用户名不允许输入特殊符号！");
            }else{
                goToEditUser();
            }
        }else{
            T.showShort(getApplicationContext(),"用户名为空");
        }
    }

    // 去修改用户名
    private void goToEditUser(){
        // 获取local存储当前token
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        // An empty string is the default when no token has been stored, so it stands for a user
        // who has never logged in.
        if(oldTk.equals("")){
            T.showShort(getApplicationContext(), "请先登录");
        }else{
            // 判断当前token是否过期
            // 系统时间在失效时间之前，继续用当前token 调接口
            if (TokenExpiresUtils.compareDate(getApplicationContext())) {
                // token可用, do Edit user_nick_name
                doEditUser(editAlterUserName.getText().toString(),"", oldTk);
            } else {
                // 当前token失效,给toast提示，请重新登录
                T.showShort(getApplicationContext(), "token失效，请重新登录");
                // A logged-in user with an expired token gets this toast and log entry, and no
                // request is sent.
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }
    }



    private class MyClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                // Only the save button is registered with this listener, so this case is the
                // single path into validation.
                case R.id.alter_username_content_lay1_username_btn_save:
                    // 保存修改
                    checkUserName();
                    break;
            }
        }
    }

    public void OnBack(View v){
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
