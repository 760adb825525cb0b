/*
 * A HorizontalScrollView with no behavior of its own, giving layouts a named type for a sideways
 * scrolling row.
 */
package com.melnerix.client.indiana.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动的一行（心愿页“帮TA实现的人”头像行）
 */
public class HorizontalListView extends HorizontalScrollView {

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
