/*
 * Shows the help and support layout; the only action is the top-left image, which closes the
 * screen with a fade. initData has nothing to load.
 */
package com.melnerix.client.indiana.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.apps.BaseActivity;

/**
 * 帮助与客服
 *
 */
public class SupportHelpActivity extends BaseActivity {
	
	private ImageView imgLeft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_help);
		
		initView();
		initData();
		
	}

	private void initData() {
		
	}

	private void initView() {
		imgLeft = (ImageView) findViewById(R.id.rl_top_left);
		imgLeft.setOnClickListener(new MyClickListener());	
	}
	
	
	/**
	 * 点击事件监听器
	 */
	private class MyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Only the back image is handled; the finish call runs before the fade transition is
			// set.
			switch (v.getId()) {
			case R.id.rl_top_left:
				SupportHelpActivity.this.finish();
				// 动画
				SupportHelpActivity.this.overridePendingTransition(android.R.anim.fade_in,
			            android.R.anim.fade_out);
				break;

			default:
				break;
			}
		}
		
	}
}
