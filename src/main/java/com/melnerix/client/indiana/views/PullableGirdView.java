/*
 * A plain GridView with no added behavior. PullToRefreshLayout decides whether to take over a drag
 * by calling its standard canScrollVertically.
 */
package com.melnerix.client.indiana.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 PullToRefreshLayout 里的 GridView，能否继续滚动由 PullToRefreshLayout 自己判断
 */
public class PullableGirdView extends GridView {

	public PullableGirdView(Context context) {
		super(context);
	}

	public PullableGirdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableGirdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
