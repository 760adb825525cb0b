/*
 * Scrolls a column of fixed-height text rows and snaps so that one row sits in the middle of a
 * window offset * 2 + 1 rows tall. initData pads the items with blank rows, and onScrollChanged
 * turns the scroll position into selectedIndex and tells the listener. After the finger lifts,
 * scrollerTask waits for the fling to stop and then scrolls to that index. Any change to items or
 * offset rebuilds all rows.
 */
package com.melnerix.client.indiana.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：竖直滚动的一列文字，停下后对齐到中间一行，中间一行即选中项。
 * offset 为选中项上下各露出的行数。
 */
public class WheelView extends ScrollView {
	public static final String TAG = "WheelView";

	private LinearLayout views;
	private List<String> items = new ArrayList<String>();
	private int offset = 1;
	private int itemHeight;
	private int selectedIndex = 0;
	private OnWheelViewListener onWheelViewListener;

	// 松手后等滚动停下再对齐
	private Runnable scrollerTask = new Runnable() {
		// -1 marks that no poll has run yet, so the first run always waits one more round.
		private int lastY = -1;

		@Override
		public void run() {
			int y = getScrollY();
			if (y != lastY) {
				lastY = y;
				// Polls every 50 ms and snaps only once two polls see the same scroll position,
				// meaning the fling has ended.
				postDelayed(this, 50);
				return;
			}
			lastY = -1;
			// A scroll y of selectedIndex * itemHeight puts item row selectedIndex + offset
			// exactly offset rows below the top, which is the middle row.
			smoothScrollTo(0, selectedIndex * itemHeight);
		}
	};

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	public void setOffset(int offset) {
		this.offset = offset;
		initData();
	}

	public void setItems(List<String> list) {
		items.clear();
		items.addAll(list);
		initData();
	}

	/**
	 * 选中第 position 项并滚到它
	 */
	public void setSeletion(final int position) {
		// selectedIndex is set before scrolling, so the onScrollChanged that follows finds no
		// change and the listener is not called.
		selectedIndex = position;
		refreshItemView();
		// 布局前 scrollTo 会被限制在 0，所以排到布局之后
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, position * itemHeight);
			}
		});
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		onWheelViewListener = listener;
	}

	/**
	 * 上下各补 offset 个空行，使第一项和最后一项也能停在中间
	 */
	private void initData() {
		views.removeAllViews();
		for (int i = 0; i < offset; i++) {
			views.addView(createView(""));
		}
		for (String item : items) {
			views.addView(createView(item));
		}
		for (int i = 0; i < offset; i++) {
			views.addView(createView(""));
		}
		refreshItemView();
		requestLayout();
	}

	private TextView createView(String item) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setText(item);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	/**
	 * 选中项红色，其余灰色
	 */
	private void refreshItemView() {
		for (int i = 0; i < views.getChildCount(); i++) {
			TextView tv = (TextView) views.getChildAt(i);
			tv.setTextColor(i == selectedIndex + offset ? Color.parseColor("#E53935") : Color.parseColor("#BBBBBB"));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度固定为 offset * 2 + 1 行
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (items.isEmpty()) {
			return;
		}
		// With itemHeight 120 px, a scroll of 190 gives 1.58, which rounds to index 2. The clamp
		// keeps an overscroll from choosing a blank padding row.
		int index = Math.round((float) t / itemHeight);
		index = Math.max(0, Math.min(index, items.size() - 1));
		if (index != selectedIndex) {
			selectedIndex = index;
			refreshItemView();
			if (onWheelViewListener != null) {
				onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			removeCallbacks(scrollerTask);
			// Any earlier pending check is removed first, so only one poll chain runs.
			postDelayed(scrollerTask, 50);
		}
		return super.onTouchEvent(ev);
	}
}
