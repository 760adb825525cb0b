/*
 * Shows the result screen after a payment and handles its three buttons. The back image and the
 * continue button both close this screen; continue also closes earlier screens of the purchase
 * flow through their static instance fields, choosing which by Apps.shopCartPayType. The
 * look-record button opens IndianaRecordActivity on top and leaves this screen open.
 */
package com.melnerix.client.indiana.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.apps.Apps;
import com.melnerix.client.indiana.apps.BaseActivity;

public class PayResultActivity extends BaseActivity{
    private ImageView imgLeft;
    private Button btnLookRecord,btnContinueDuo;
    private Intent it;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        initView();
        initData();
    }

    private void initData() {
    }

    private void initView() {

        imgLeft=(ImageView)findViewById(R.id.rl_top_left);
        imgLeft.setOnClickListener(new MyClickListener());
        btnLookRecord=(Button)findViewById(R.id.pay_result_content_lay1_btn_look_record);
        btnLookRecord.setOnClickListener(new MyClickListener());
        btnContinueDuo=(Button)findViewById(R.id.pay_result_content_lay1_btn_continue_duo);
        btnContinueDuo.setOnClickListener(new MyClickListener());
    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.rl_top_left:
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                //继续幸运
                case R.id.pay_result_content_lay1_btn_continue_duo:
                    // finish only marks this activity for closing, so the earlier screens can
                    // still be closed after it in the same click.
                    finish();
                    // Value 0 closes the order and goods screens, 2 also closes the cart, and 1 or
                    // any other value closes nothing more; each instance used for the chosen value
                    // must be non-null when this runs.
                    switch (Apps.shopCartPayType){
                        case 0:

                            SubmitOrderActivity.instance.finish();
                            ShopGoodsViewActivity.instance.finish();
                            break;
                        case 1:

                            break;
                        case 2:
                            SubmitOrderActivity.instance.finish();
                            ShopGoodsViewActivity.instance.finish();
                            ShopCartActivity.instance.finish();
                            break;
                    }

                    break;
                //查看记录
                case R.id.pay_result_content_lay1_btn_look_record:
                    // No finish here, so going back from the record screen returns to this result.
                    it=new Intent(getApplicationContext(), IndianaRecordActivity.class);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
            }
        }
    }
}
