/*
 * Hosts the user's record lists under a three-segment control. Each tap builds a new fragment for
 * the chosen segment and replaces whatever sits in the container, so nothing from the previous
 * segment is kept.
 */
package com.melnerix.client.indiana.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.apps.BaseActivity;
import com.melnerix.client.indiana.fragment.FragmentIndianaAll;
import com.melnerix.client.indiana.fragment.FragmentIndianaNow;
import com.melnerix.client.indiana.fragment.FragmentIndianaOld;
import com.melnerix.client.indiana.views.SegmentControl;

/**
 * 我的一元夺宝纪录: 全部 / 进行中 / 已揭晓.
 * 三个 Fragment 共用 Apps.Page, 所以每次只显示一个 (replace), 切换时重新加载第一页.
 */
public class IndianaRecordActivity extends BaseActivity {

	private static final String TAG = "IndianaRecordActivity";

	private SegmentControl segBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indiana_record);
		initView();
		initData();
	}

	private void initData() {
		// 默认显示全部
		segBtn.setSelectedIndex(0);
		// Called after the control has been set to segment 0, so the highlight matches the
		// fragment that is shown.
		showTab(0);
	}

	private void initView() {
		segBtn = (SegmentControl) findViewById(R.id.segment_control);
		segBtn.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
			@Override
			public void onSegmentControlClick(int index) {
				showTab(index);
			}
		});
	}

	/**
	 * 0 全部, 1 进行中, 2 已揭晓
	 */
	private void showTab(int index) {
		Fragment fragment;
		switch (index) {
			case 1:
				fragment = new FragmentIndianaNow();
				break;
			case 2:
				fragment = new FragmentIndianaOld();
				break;
			// Index 0, and any index other than 1 or 2, ends up here, so the all-records list is
			// the fallback.
			default:
				fragment = new FragmentIndianaAll();
				break;
		}
		Log.v(TAG, "showTab=" + index);
		// commit is asynchronous, so the swap happens after this method returns. Tapping the
		// current segment again still builds a fresh instance.
		getSupportFragmentManager().beginTransaction().replace(R.id.indiana_record_content, fragment).commit();
	}

	public void OnBack(View v) {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
