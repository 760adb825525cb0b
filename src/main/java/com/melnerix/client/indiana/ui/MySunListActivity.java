/*
 * Shows its layout and closes with a fade when the top-left image is tapped. initData does
 * nothing.
 */
package com.melnerix.client.indiana.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.apps.BaseActivity;

public class MySunListActivity extends BaseActivity {

    private ImageView imgLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sun_list);
        initView();
        initData();
    }

    private void initData() {

    }

    private void initView() {
        imgLeft = (ImageView) findViewById(R.id.rl_top_left);

        // The listener switches on the clicked view's id, so it acts only on R.id.rl_top_left.
        imgLeft.setOnClickListener( new MyClickListener() );
    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch ( v.getId() ) {
                case R.id.rl_top_left:
                    // The fade transition is set right after finish, so it applies as this screen
                    // closes.
                    finish();
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                    break;
            }
        }
    }


}
