/*
 * Draws a progress bar as usual and then writes a caller-set percentage label over its centre.
 * setText only stores the label and requests a redraw; it leaves the bar's own progress value
 * untouched.
 */
package com.melnerix.client.indiana.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 横向进度条，中间写着百分比
 */
public class MyTextProgress extends ProgressBar {
	/**
	 * Starts empty, so nothing is written until setText is first called.
	 */
	private String text = "";
	private Paint mPaint;

	public MyTextProgress(Context context) {
		super(context);
		initText();
	}

	public MyTextProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initText();
	}

	public MyTextProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initText();
	}

	private void initText() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.parseColor("#333333"));
		mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 显示百分比，percent 为 0-100 的数值
	 */
	public void setText(int percent) {
		text = percent + "%";
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 文字在进度条正中
		float y = getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2;
		canvas.drawText(text, getWidth() / 2f, y, mPaint);
	}
}
