/*
 * Extends ListView to tell a listener whether each finger drag moves down or up, while still
 * passing every touch event to ListView's own scrolling. ACTION_DOWN records the Y position, and
 * each ACTION_MOVE compares the new Y with the last one.
 */
package com.prinomex.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView that reports the vertical drag direction to a listener.
 */
public class DirectionListView extends ListView {

    private float lastY = 0f;
    private int touchSlop;
    private OnScrollDirectionListener listener;

    public DirectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The slop is in pixels, scaled for screen density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public DirectionListView(Context context) {
        this(context, null);
    }

    public DirectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement is measured per event, not since the touch began: with a slop of 16,
                // two moves of 10 each fire nothing though they total 20.
                if (listener != null && Math.abs(ev.getY() - lastY) > touchSlop) {
                    // Finger moving down the screen (Y growing) reports onScrollDown; the
                    // difference cannot be zero here since it exceeds the slop.
                    if (ev.getY() - lastY >= 0) {
                        listener.onScrollDown();
                    } else {
                        listener.onScrollUp();
                    }
                }
                lastY = ev.getY();
                break;
        }
        // Returning the superclass result keeps normal list scrolling and clicks working.
        return super.onTouchEvent(ev);
    }


    public void setOnScrollDirectionListener(OnScrollDirectionListener l) {
        listener = l;
    }

    public interface OnScrollDirectionListener {
        public void onScrollUp();

        public void onScrollDown();
    }
}
