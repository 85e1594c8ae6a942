/*
 * Extends HorizontalScrollView to forward every scroll-position change to one optional listener
 * set through setScrollViewListener. The listener is called before the base class handles the
 * change.
 */
package com.prinomex.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class OnScrollListenerHScrollView extends HorizontalScrollView {
	private ScrollViewListener scrollViewListener;

	public OnScrollListenerHScrollView(Context context) {
		super(context);
	}

	public OnScrollListenerHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OnScrollListenerHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// With no listener set, which is the default, the change only reaches the base class.
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
		super.onScrollChanged(x, y, oldx, oldy);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	public interface ScrollViewListener {
		void onScrollChanged(OnScrollListenerHScrollView scrollView, int x, int y, int oldx, int oldy);
	}
}
