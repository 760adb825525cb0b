/*
 * Builds a row of equal-width tappable TextViews from the android:text attribute split at "|", so
 * "注册|登录" gives two segments. The layout's red background shows through its 1 dp padding and the 1
 * dp gaps between segments as borders. setSelectedIndex colours the chosen segment, and a tap both
 * selects it and reports its index to the listener.
 */
package com.melnerix.client.indiana.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一排可点的分段按钮。各段的文字来自布局的 android:text，用“|”隔开，如 android:text="注册|登录"
 */
public class SegmentControl extends LinearLayout {
	public static final String TAG = "SegmentControl";
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	private static final int COLOR_RED = Color.parseColor("#E53935");

	private OnSegmentControlClickListener mListener;

	public interface OnSegmentControlClickListener {
		void onSegmentControlClick(int index);
	}

	public SegmentControl(Context context) {
		// Without attributes there is no text, so this constructor produces a control with no
		// segments.
		this(context, null);
	}

	public SegmentControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// 红色底当边框，各段之间留 1dp 的缝
		int border = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		setBackgroundColor(COLOR_RED);
		setPadding(border, border, border, border);

		String text = attrs == null ? null : attrs.getAttributeValue(ANDROID_NS, "text");
		if (text == null) {
			return;
		}
		// split drops trailing empty strings, so "A|B|" gives two segments, while "A||B" keeps an
		// empty middle one.
		String[] labels = text.split("\\|");
		for (int i = 0; i < labels.length; i++) {
			TextView tv = new TextView(context);
			tv.setText(labels[i]);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			if (i > 0) {
				lp.leftMargin = border;
			}
			final int index = i;
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The style is updated before the listener runs, so the listener already sees
					// the new selection.
					setSelectedIndex(index);
					if (mListener != null) {
						mListener.onSegmentControlClick(index);
					}
				}
			});
			addView(tv, lp);
		}
		setSelectedIndex(0);
	}

	/**
	 * 选中第 index 段（只改样式，不回调）
	 */
	public void setSelectedIndex(int index) {
		// Every child is cast to TextView, so only the generated segments may be children. An
		// index outside the range leaves all segments unselected.
		for (int i = 0; i < getChildCount(); i++) {
			TextView tv = (TextView) getChildAt(i);
			boolean selected = i == index;
			tv.setSelected(selected);
			tv.setBackgroundColor(selected ? COLOR_RED : Color.WHITE);
			tv.setTextColor(selected ? Color.WHITE : COLOR_RED);
		}
	}

	public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
		mListener = listener;
	}
}
