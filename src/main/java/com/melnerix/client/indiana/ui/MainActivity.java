/*
 * Switches among five bottom tabs inside one container. showTab recolours the labels and detaches
 * the fragment on screen. It then either re-attaches the cached fragment for the tab id, or
 * creates, caches and adds a new one, all in one transaction. tabs and current are the shared
 * state: tabs keeps one fragment per tab id for the life of the activity, and current points at
 * the attached one.
 */
package com.melnerix.client.indiana.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.melnerix.client.indiana.R;
import com.melnerix.client.indiana.apps.BaseActivity;
import com.melnerix.client.indiana.fragment.FragmentHome;
import com.melnerix.client.indiana.fragment.FragmentMy;
import com.melnerix.client.indiana.fragment.FragmentNewest;
import com.melnerix.client.indiana.fragment.FragmentShopCart;
import com.melnerix.client.indiana.fragment.FragmentSquare;

/**
 * 主界面: 底部五个标签(首页, 最新揭晓, 广场, 清单, 我的), 每次只显示一个 Fragment.
 * 各标签的 Fragment 建好后一直留在 Activity 上, 切换时 detach/attach: 显示时重新加载数据,
 * 切走后还在路上的请求回来时 getActivity() 仍然有效.
 */
public class MainActivity extends BaseActivity {

	private static final String TAG = "MainActivity";

	private static final int COLOR_SELECTED = Color.parseColor("#E53935");
	private static final int COLOR_NORMAL = Color.parseColor("#888888");

	private TextView txtTabHome;	// 首页
	private TextView txtTabNewest;	// 最新揭晓
	private TextView txtTabSquare;	// 广场
	private TextView txtTabShopCart;	// 清单
	private TextView txtTabMy;		// 我的
	/**
	 * Keyed by the tab's view id, so each tab has at most one fragment.
	 */
	private final SparseArray<Fragment> tabs = new SparseArray<Fragment>();	// 已建好的各标签
	private Fragment current;		// 正在显示的标签

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		initData();
	}

	private void initData() {
		// 默认显示首页
		showTab(R.id.main_tab_home);
	}

	private void initView() {
		txtTabHome = (TextView) findViewById(R.id.main_tab_home);
		txtTabHome.setOnClickListener(new MyClickListener());
		txtTabNewest = (TextView) findViewById(R.id.main_tab_newest);
		txtTabNewest.setOnClickListener(new MyClickListener());
		txtTabSquare = (TextView) findViewById(R.id.main_tab_square);
		txtTabSquare.setOnClickListener(new MyClickListener());
		txtTabShopCart = (TextView) findViewById(R.id.main_tab_shop_cart);
		txtTabShopCart.setOnClickListener(new MyClickListener());
		txtTabMy = (TextView) findViewById(R.id.main_tab_my);
		txtTabMy.setOnClickListener(new MyClickListener());
	}

	/**
	 * 切换到标签 tabId 对应的 Fragment, 并把该标签的文字标红
	 */
	private void showTab(int tabId) {
		// Only the label whose id equals tabId turns red; the other four stay grey.
		txtTabHome.setTextColor(tabId == R.id.main_tab_home ? COLOR_SELECTED : COLOR_NORMAL);
		txtTabNewest.setTextColor(tabId == R.id.main_tab_newest ? COLOR_SELECTED : COLOR_NORMAL);
		txtTabSquare.setTextColor(tabId == R.id.main_tab_square ? COLOR_SELECTED : COLOR_NORMAL);
		txtTabShopCart.setTextColor(tabId == R.id.main_tab_shop_cart ? COLOR_SELECTED : COLOR_NORMAL);
		txtTabMy.setTextColor(tabId == R.id.main_tab_my ? COLOR_SELECTED : COLOR_NORMAL);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Null only on the first call, which comes from initData.
		if (current != null) {
			ft.detach(current);
		}
		// Example, home then newest then home: the first call adds a new FragmentHome. The second
		// detaches it and adds FragmentNewest. The third detaches FragmentNewest and re-attaches
		// the cached FragmentHome.
		current = tabs.get(tabId);
		if (current != null) {
			ft.attach(current).commit();
			// Returning here is what keeps a second instance of the same tab from being added to
			// the container.
			return;
		}
		switch (tabId) {
			case R.id.main_tab_newest:
				current = new FragmentNewest();
				break;
			case R.id.main_tab_square:
				current = new FragmentSquare();
				break;
			case R.id.main_tab_shop_cart:
				current = new FragmentShopCart();
				break;
			case R.id.main_tab_my:
				current = new FragmentMy();
				break;
			// main_tab_home lands here, as would any id not listed above.
			default:
				current = new FragmentHome();
				break;
		}
		Log.v(TAG, "showTab=" + current.getClass().getSimpleName());
		// Caching before the add lets the next call for this id take the attach path.
		tabs.put(tabId, current);
		ft.add(R.id.main_content, current).commit();
	}

	/**
	 * A separate instance is set on each label. It forwards the clicked view's id to showTab when
	 * the id is one of the five tab ids, and ignores any other view.
	 */
	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.main_tab_home:
				case R.id.main_tab_newest:
				case R.id.main_tab_square:
				case R.id.main_tab_shop_cart:
				case R.id.main_tab_my:
					showTab(v.getId());
					break;
				default:
					break;
			}
		}
	}
}
