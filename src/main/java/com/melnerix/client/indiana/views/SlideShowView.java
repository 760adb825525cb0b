/*
 * Shows one image at a time from a stack of full-size ImageViews and switches to the next every 4
 * seconds while attached to a window. setImageUris rebuilds the stack and starts playback, and
 * slideTask advances and re-posts itself on the handler. The attach and detach callbacks start and
 * stop the task, and every start follows a stop, so at most one post is pending.
 */
package com.melnerix.client.indiana.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melnerix.client.indiana.apps.Apps;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页广告轮播：每张图一个 ImageView 叠在一起，定时轮流显示其中一张
 */
public class SlideShowView extends FrameLayout {
	public static final String TAG = "SlideShowView";
	// 切换间隔
	private static final int TIME_INTERVAL = 4000;

	private int currentItem = 0;
	private Handler handler = new Handler();
	private Runnable slideTask = new Runnable() {
		@Override
		public void run() {
			// With three images the order is 0, 1, 2, 0. startPlay posts only when there are two
			// or more images, so the modulo never divides by zero.
			showItem((currentItem + 1) % getChildCount());
			handler.postDelayed(this, TIME_INTERVAL);
		}
	};

	public SlideShowView(Context context) {
		super(context);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置轮播的图片地址，替换原有的图片
	 */
	public void setImageUris(List<String> imageUris) {
		stopPlay();
		removeAllViews();
		for (String uri : imageUris) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			ImageLoader.getInstance().displayImage(uri, imageView, Apps.options);
		}
		showItem(0);
		// 不在窗口上时等 onAttachedToWindow 再开始
		if (getWindowToken() != null) {
			startPlay();
		}
	}

	private void showItem(int index) {
		currentItem = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 两张以上才轮播
	 */
	private void startPlay() {
		if (getChildCount() > 1) {
			handler.postDelayed(slideTask, TIME_INTERVAL);
		}
	}

	private void stopPlay() {
		handler.removeCallbacks(slideTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		stopPlay();
		startPlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the post here stops the task from running and holding the view after it leaves
		// the window.
		stopPlay();
		super.onDetachedFromWindow();
	}
}
