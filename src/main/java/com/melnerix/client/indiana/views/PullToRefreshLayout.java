/*
 * Lets its single child be dragged past its top or bottom edge to ask for a refresh or a load.
 * onInterceptTouchEvent records the down point and, through startPull, takes over a drag the child
 * cannot scroll. onTouchEvent then moves the child with damping, and release either holds it at
 * the threshold and calls the listener or animates it back. New pulls start only from INIT, and a
 * held state ends only through refreshFinish or loadmoreFinish.
 */
package com.melnerix.client.indiana.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 下拉刷新、上拉加载的容器，只有一个子控件（ListView、PullableGirdView 或 ScrollView）。
 * 子控件到顶后再往下拉、到底后再往上拉时，由本控件接管拖动并移动子控件；
 * 松手时超过阈值就回调 onRefresh / onLoadMore，直到 refreshFinish / loadmoreFinish 才复位。
 */
public class PullToRefreshLayout extends RelativeLayout {
	public static final String TAG = "PullToRefreshLayout";

	// 状态
	private static final int INIT = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;
	private static final int REFRESHING = 3;
	private static final int LOADING = 4;

	private int state = INIT;
	private OnRefreshListener mListener;
	private float downX, downY;
	// 接管拖动时手指的位置
	private float startY;
	private int touchSlop;
	// 松手触发的距离
	private float threshold;
	private Paint paint;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// This is 60 dp in pixels. Because of the halving in onTouchEvent, the finger must travel
		// twice this: at density 2 the threshold is 120 px and the drag 240 px.
		threshold = 60 * density;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#666666"));
		paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 刷新结束，0 为成功
	 */
	public void refreshFinish(int refreshResult) {
		Log.d(TAG, "refreshFinish " + refreshResult);
		// The result code is only logged. A finish that does not match the held state, or that
		// arrives after the child was already sent back, changes nothing.
		if (state == REFRESHING) {
			back();
		}
	}

	/**
	 * 加载结束，0 为成功
	 */
	public void loadmoreFinish(int refreshResult) {
		Log.d(TAG, "loadmoreFinish " + refreshResult);
		if (state == LOADING) {
			back();
		}
	}

	/**
	 * 手指竖直移动超过 touchSlop，且子控件在这个方向上已经滚不动时，开始下拉或上拉
	 */
	private boolean startPull(float x, float y) {
		View child = getChildAt(0);
		if (state != INIT || child == null) {
			return false;
		}
		float dy = y - downY;
		// A move must exceed the touch slop and be more vertical than horizontal, so taps and
		// sideways swipes stay with the child.
		if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(x - downX)) {
			return false;
		}
		if (dy > 0 && !child.canScrollVertically(-1)) {
			state = PULL_DOWN;
		} else if (dy < 0 && !child.canScrollVertically(1)) {
			state = PULL_UP;
		} else {
			return false;
		}
		// Stops a return animation still running from back(), so that animation does not overwrite
		// the new drag. startY is taken here so the offset begins at zero rather than jumping by
		// the slop.
		child.animate().cancel();
		startY = y;
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				return startPull(ev.getX(), ev.getY());
			default:
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View child = getChildAt(0);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// 子控件不接收时，自己接收后续事件
				downX = ev.getX();
				downY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (state != PULL_DOWN && state != PULL_UP && !startPull(ev.getX(), ev.getY())) {
					return true;
				}
				// 阻尼：拉动距离减半
				float offset = (ev.getY() - startY) / 2;
				// Keeps the child from crossing to the other side: moving back past startY during
				// a pull-down leaves the child at 0 rather than shifting it upward.
				offset = state == PULL_DOWN ? Math.max(offset, 0) : Math.min(offset, 0);
				child.setTranslationY(offset);
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				release();
				return true;
			default:
				break;
		}
		return true;
	}

	private void release() {
		View child = getChildAt(0);
		if (state == PULL_DOWN && child.getTranslationY() >= threshold) {
			state = REFRESHING;
			child.setTranslationY(threshold);
			invalidate();
			if (mListener != null) {
				mListener.onRefresh(this);
			}
		} else if (state == PULL_UP && -child.getTranslationY() >= threshold) {
			state = LOADING;
			child.setTranslationY(-threshold);
			invalidate();
			if (mListener != null) {
				mListener.onLoadMore(this);
			}
		} else if (state == PULL_DOWN || state == PULL_UP) {
			back();
		}
	}

	/**
	 * 子控件回到原位
	 */
	private void back() {
		// Setting INIT before the animation makes dispatchDraw stop drawing text at once, and lets
		// a new pull start while the child is still sliding back.
		state = INIT;
		View child = getChildAt(0);
		if (child != null) {
			child.animate().translationY(0).setDuration(200).start();
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View child = getChildAt(0);
		if (child == null || child.getTranslationY() == 0) {
			return;
		}
		float offset = child.getTranslationY();
		String text;
		switch (state) {
			case REFRESHING:
				text = "正在刷新...";
				break;
			case LOADING:
				text = "正在加载...";
				break;
			case PULL_DOWN:
				text = offset >= threshold ? "释放立即刷新" : "下拉刷新";
				break;
			case PULL_UP:
				text = -offset >= threshold ? "释放立即加载" : "上拉加载更多";
				break;
			default:
				return;
		}
		// 文字画在子控件移开后露出的空白处
		float y = (offset > 0 ? child.getTop() : child.getBottom()) + offset / 2 + paint.getTextSize() / 3;
		canvas.drawText(text, getWidth() / 2f, y, paint);
	}
}
