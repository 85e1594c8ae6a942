/*
 * ScrollView with a rubber-band effect. When it sits at its top or bottom, finger moves shift the
 * first child's own scroll offset instead, and on release a Handler steps that offset back to 0
 * every 5 ms. flinging and flingDistance are shared between the touch path and the Handler, and a
 * new drag at an edge clears flinging, which stops a running return.
 */
package com.prinomex.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

@SuppressLint("HandlerLeak")
public class CustomerScrollView extends ScrollView {

    private int flingDistance = 0;
    private boolean flinging = false;
    private int flingStep = 0;
    private View scrollContent;
    private Context context;
    private float lastTouchY;

    public CustomerScrollView(Context context) {
        super(context);
        this.context = context;
    }

    public CustomerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CustomerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        int childCount = getChildCount();
        if (childCount > 0) {
            scrollContent = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The press is recorded here because intercept sees it even when a child consumes it
            // and onTouchEvent never gets it.
            lastTouchY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollContent == null) {
            return super.onTouchEvent(ev);
        } else {
            handleScrollTouch(ev);
            return super.onTouchEvent(ev);
        }
    }


    private void handleScrollTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                float curY = ev.getY();
                // Positive when the finger moves up: last 500, now 480 gives 20, and the child
                // scrolls by 16.
                int delY = (int) (lastTouchY - curY);
                lastTouchY = curY;

                // overscroll the content only when the scroll view is at its top or bottom
                if (!isAtEdge()) {
                    break;
                }
                int scrolledY = scrollContent.getScrollY();
                // The limit checks the offset before the move, so it can end past 400: 395 plus 16
                // is 411.
                if (scrolledY < 400 && scrolledY > -400) {
                    scrollContent.scrollBy(0, (int) (delY * 0.8f));
                    flinging = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (scrollContent.getScrollY() != 0) {
                    flinging = true;
                    startFling();
                }
                break;
        }
    }


    private boolean isAtEdge() {

        // The bottom counts as reached when the scroll equals child height minus view height; a
        // shorter child makes this negative, so only y == 0 matches.
        int edge = scrollContent.getMeasuredHeight() - getHeight();
        int y = getScrollY();
        return (y == 0 || y == edge);
    }

    private void startFling() {
        flingDistance = scrollContent.getScrollY();
        // A tenth of the offset, but at least one pixel: 95 gives 9, 7 gives 1, and -5 gives -1.
        flingStep = flingDistance / 10;
        if (flingStep == 0) {
            flingStep = Integer.signum(flingDistance);
        }
        scrollHandler.sendEmptyMessage(0);
    }

    // steps the overscrolled content back to its resting position
    Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (flingDistance != 0 && flinging) {
                flingDistance = flingDistance - flingStep;
                // Clamps an overshoot past 0: from 5 with step 9 the next value is -4, which is
                // set to 0, and the loop ends on the next message.
                if ((flingStep < 0 && flingDistance > 0)
                        || (flingStep > 0 && flingDistance < 0)) {
                    flingDistance = 0;
                }
                scrollContent.scrollTo(0, flingDistance);
                this.sendEmptyMessageDelayed(0, 5);
            }
        }
    };
}
