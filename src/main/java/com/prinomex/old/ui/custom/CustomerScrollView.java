/*
 * When the outer scroll sits at its top or bottom, further vertical drags scroll the first child
 * itself. Lifting the finger hands a rebound to a ScrollHandler built with this view. lastY is
 * taken on down and updated on each move. Without a child, touches get plain ScrollView handling.
 */
package com.prinomex.old.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

// 到达边缘时可拖动内容并回弹的ScrollView
@SuppressLint("HandlerLeak")
public class CustomerScrollView extends ScrollView {
	View content;
	private float lastY;
	// 松手时内容的滚动偏移
	int releaseScrollY = 0;
	boolean bouncing = false;
	int step = 0;
	Handler handler = new ScrollHandler(this);
	Context context;

	public CustomerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public CustomerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public CustomerScrollView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			content = getChildAt(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return content == null ? super.onTouchEvent(ev) : handleTouch(ev);
	}

	private boolean handleTouch(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE: {
			float y = ev.getY();
			// Positive when the finger moves up.
			int dy = (int) (lastY - y);
			lastY = y;
			if (isAtEdge()) {
				int scrollY = content.getScrollY();
				// 是有已经超出了force
				if (scrollY < 400 && scrollY > -400) {
					// The compound assignment truncates: dy 7 becomes 5.
					dy *= 0.8F; // 阻尼, 内容只跟随拖动距离的0.8倍
					content.scrollBy(0, dy);
					bouncing = false;
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (content.getScrollY() != 0) {
				bouncing = true;
				this.startRebound();
			}
			break;
		}
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtEdge() {
		// Content 1500 tall in a 1000-high view gives 500.
		int maxScroll = content.getMeasuredHeight() - getHeight();
		int scrollY = this.getScrollY();
		return scrollY == 0 || scrollY == maxScroll;
	}

	private void startRebound() {
		releaseScrollY = content.getScrollY();
		// A release at 95 gives step 9. At 7 the division gives 0, so signum makes it 1, and at -7
		// it makes it -1.
		step = releaseScrollY / 10;
		if (step == 0) {
			step = Integer.signum(releaseScrollY);
		}
		// 马上发出一个消息, 通知UI刷新
		handler.sendEmptyMessage(0);
	}
}
