/*
 * Measures like a plain ListView, except that an unbounded height becomes a very large AT_MOST
 * limit, so the list takes the height of all its rows.
 */
package com.melnerix.client.indiana.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里时展开显示所有行的 ListView；
 * 父布局给定高度时（如分类页左边的一列）仍是普通的可滚动列表
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift by two keeps the size inside the 30 bits a measure spec holds for it, leaving
		// the top two bits for the mode.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// ScrollView 不限高度，此时按全部行的高度测量
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
