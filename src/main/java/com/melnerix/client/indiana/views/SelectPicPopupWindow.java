/*
 * Lets the user step a number of entries up and down in fixed units, between a minimum and the
 * entries left, shown in a bottom popup. The caller's button listener reads the choice through
 * getBetsNum. The bounds are fixed in the constructor, and both step buttons share one handler
 * that clamps after each step.
 */
package com.melnerix.client.indiana.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnerix.client.indiana.R;

/**
 * 选择参与人次的弹出框：每次加减一个参与单位（goods_bets），最多到本期剩余人次
 */
public class SelectPicPopupWindow extends PopupWindow {
	public static final String TAG = "SelectPicPopupWindow";

	private TextView txtNum;
	// 每次加减的人次
	private int unit;
	// 最少、最多人次
	private int minBets, maxBets;
	// 当前选择的人次
	private int betsNum;

	/**
	 * @param context      所在页面
	 * @param itemsOnClick “立即夺宝”按钮（btn_go_duo）的监听
	 * @param minUnits     最少买几个单位
	 * @param unit         一个单位的人次（goods_bets）
	 * @param last         本期剩余人次
	 */
	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, int minUnits, int unit, int last) {
		super(context);
		this.unit = unit;
		maxBets = last;
		// Capped at last, so the start is never above the maximum: minUnits 2, unit 5 and last 7
		// give a start and minimum of 7.
		minBets = Math.min(minUnits * unit, last);
		betsNum = minBets;

		View view = LayoutInflater.from(context).inflate(R.layout.popup_select_bets, null);
		txtNum = (TextView) view.findViewById(R.id.popup_select_bets_txt_num);
		((TextView) view.findViewById(R.id.popup_select_bets_txt_last))
				.setText("剩余" + last + "人次，每次加减" + unit + "人次");
		Button btnMinus = (Button) view.findViewById(R.id.popup_select_bets_btn_minus);
		Button btnPlus = (Button) view.findViewById(R.id.popup_select_bets_btn_plus);
		btnMinus.setOnClickListener(new MyClickListener());
		btnPlus.setOnClickListener(new MyClickListener());
		view.findViewById(R.id.btn_go_duo).setOnClickListener(itemsOnClick);
		showNum();

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 点外面关闭
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setAnimationStyle(android.R.style.Animation_InputMethod);
	}

	/**
	 * 选择的参与人次
	 */
	public int getBetsNum() {
		return betsNum;
	}

	private void showNum() {
		txtNum.setText(String.valueOf(betsNum));
	}

	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.popup_select_bets_btn_minus:
					// Clamped to minBets, so repeated presses stop at the starting minimum.
					betsNum = Math.max(betsNum - unit, minBets);
					showNum();
					break;
				case R.id.popup_select_bets_btn_plus:
					// Values are not kept to multiples of unit at the cap: with unit 5 and last
					// 23, plus goes 5, 10, 15, 20, 23, and minus from 23 goes to 18.
					betsNum = Math.min(betsNum + unit, maxBets);
					showNum();
					break;
				default:
					break;
			}
		}
	}
}
