/*
 * Shows the phone-change layout; onCreate sets the content view and then runs view and data setup,
 * and the back handler closes the screen with a fade.
 */
package com.melnerix.client.indiana.ui;

import android.os.Bundle;
import android.view.View;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.apps.BaseActivity;

public class AlterPhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_phone);
        initView();
        initData();
    }

    private void initData(){
    }

    private void initView(){
    }

    private class MyClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch(v.getId()){
            }

        }
    }

    /**
     * Public with a single View parameter, the signature an XML onClick attribute needs;
     * overridePendingTransition comes right after finish so the fade applies to this exit.
     */
    public void OnBack(View v){
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
