/*
 * Extends ScrollView with the same pair of optional listeners as the RecyclerView variant, but it
 * measures with getScrollY and reverses the direction rule: scrolling toward a larger offset hides
 * and scrolling toward a smaller one shows. onScrollChanged also calls goBottom whenever the
 * bottom of the last child is in view. The touch-tracking state resets on each DOWN, and every
 * event still reaches the base class.
 */
package com.prinomex.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class OnScrollListenerScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener;
    private ProgressTXWebView.OnScrollListener scrollListener;
    private Context context;

    private int lastScrollY;
    private boolean hasMoved = false;

    public OnScrollListenerScrollView(Context context) {
        super(context);
        this.context = context;
    }

    public OnScrollListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public OnScrollListenerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hasMoved = false;
                lastScrollY = getScrollY();
                break;
            case MotionEvent.ACTION_MOVE:
                final int distance = lastScrollY - getScrollY();
                // Uses the same 20 px threshold, and smaller steps leave lastScrollY unchanged so
                // they add up. Example: with lastScrollY at 0 and getScrollY at 25, the distance
                // is -25, so hide is sent and the reference becomes 25.
                if (Math.abs(distance) > 20) {
                    hasMoved = true;
                    boolean show;
                    if (lastScrollY <= getScrollY()) {
                        show = false;
                    } else {
                        show = true;
                    }
                    if (scrollListener != null) scrollListener.showOrHide(show);
                    lastScrollY = getScrollY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // delayShow is requested only after a drag that crossed the threshold.
                if (hasMoved && scrollListener != null) {
                    scrollListener.delayShow();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
        // The remaining distance is the last child's bottom minus the bottom of the visible area;
        // zero or less means the end is shown. Example: a child bottom of 2000, a height of 800
        // and a scrollY of 1200 give 0, so goBottom fires, and it fires again on every later
        // change while the view stays at the end.
        if (getChildAt(getChildCount()-1).getBottom() - (getHeight() + getScrollY()) <= 0) {
            if (scrollListener != null) scrollListener.goBottom();
        }
        super.onScrollChanged(x, y, oldx, oldy);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setOnScrollListener(ProgressTXWebView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollViewListener {
        void onScrollChanged(OnScrollListenerScrollView scrollView, int x, int y, int oldx,
                             int oldy);
    }
}
