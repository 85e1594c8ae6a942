/*
 * Extends RecyclerView with two optional listeners: one gets every scroll-position change, and the
 * other is asked to show or hide something as the user drags vertically, then to show it later
 * once a drag ends. onTouchEvent keeps the offset from the last notification in lastScrollY and
 * records whether the gesture moved, starting fresh on each DOWN. Every touch event still goes to
 * the base class.
 */
package com.prinomex.ui.custom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class OnScrollListenerRecyclerView extends RecyclerView {

    private ScrollViewListener scrollViewListener;
    private ProgressTXWebView.OnScrollListener scrollListener;

    /**
     * Vertical offset taken at DOWN or at the last show/hide notification; movement is measured
     * from this value.
     */
    private int lastScrollY;
    /**
     * Set once the current gesture passes the 20 px threshold, so delayShow fires on UP only after
     * a real drag.
     */
    private boolean hasMoved = false;

    public OnScrollListenerRecyclerView(Context context) {
        super(context);
    }

    public OnScrollListenerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnScrollListenerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
                lastScrollY = computeVerticalScrollOffset();
                break;
            case MotionEvent.ACTION_MOVE:
                final int distance = lastScrollY - computeVerticalScrollOffset();
                // Steps of 20 px or less are ignored and leave lastScrollY unchanged, so a slow
                // drag adds up until it passes 20 px.
                if (Math.abs(distance) > 20) {
                    hasMoved = true;
                    boolean show;
                    // Shows when the offset grew or stayed the same, or when it is within 40 px of
                    // the top. Example: with lastScrollY at 100, an offset of 130 shows, 70 hides,
                    // and 30 shows even though the user moved up.
                    if (lastScrollY <= computeVerticalScrollOffset() || computeVerticalScrollOffset() < 40) {
                        show = true;
                    } else {
                        show = false;
                    }
                    if (scrollListener != null) scrollListener.showOrHide(show);
                    // Resets the reference, so the next notification needs another 20 px from
                    // here.
                    lastScrollY = computeVerticalScrollOffset();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a gesture that crossed the threshold asks for a delayed show; a tap changes
                // nothing.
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
        super.onScrollChanged(x, y, oldx, oldy);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setOnScrollListener(ProgressTXWebView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollViewListener {
        void onScrollChanged(OnScrollListenerRecyclerView scrollView, int x, int y, int oldx,
                             int oldy);
    }
}
