/*
 * Extends ScrollView so that one listener gets every scroll-position change plus a coarse scroll
 * state, using the AbsListView state constants. onTouchEvent reports the touch-driven states and
 * keeps isTouching. onScrollChanged forwards positions, sets isScrolling, and reports IDLE when
 * motion stops while no finger is down. The two shared flags make whichever callback sees the end
 * of motion last report IDLE: a lift with no fast scrolling reports IDLE at once, and otherwise
 * the settling scroll reports it. Nothing is reported until setOnScrollListener receives a
 * non-null listener.
 */
package com.prinomex.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    protected GenericOnScrollListener<ObservableScrollView> scrollListener;
    /**
     * Scaled distance in pixels that a single scroll step must exceed to count as scrolling; each
     * constructor sets it once.
     */
    protected int touchSlop;

    /**
     * Set on DOWN or MOVE and cleared on UP or CANCEL; while it is set, onScrollChanged does not
     * report IDLE.
     */
    protected boolean isTouching;
    /**
     * True while the last step was larger than the slop and inside the scroll range; UP and CANCEL
     * read it to decide whether IDLE is due now.
     */
    protected boolean isScrolling;

    public ObservableScrollView(Context context) {
        super(context);
        initTouchSlop();
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    /**
     * Reads the slop through this view's context, so the density of that display scales it.
     */
    protected void initTouchSlop() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
    }

    public void setOnScrollListener(GenericOnScrollListener<ObservableScrollView> scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Implement in the activity/fragment/view that you want to listen to the scroll events
     */
    public interface GenericOnScrollListener<T> {

        /**
         * Called when the scroll position within the {@link ScrollView} changes.
         */
        public void onScrollChanged(T scrollView, int x, int y, int oldX, int oldY);

        /**
         * Called when the scroll state of the {@link ScrollView} changes.
         */
        public void onScrollStateChanged(T scrollView, int scrollState);

    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, x, y, oldX, oldY);
            // A step counts as scrolling only if it exceeds the slop and y lies strictly between 0
            // and the largest scroll offset. For example, with a slop of 8, a 5 px step or landing
            // at y = 0 ends scrolling.
            if (Math.abs(y - oldY) > touchSlop && y > 0 && y < computeVerticalScrollRange() - computeVerticalScrollExtent()) {
                isScrolling = true;
            } else {
                isScrolling = false;
                // IDLE is reported here only when no finger is down; during a drag, UP or CANCEL
                // in onTouchEvent reports it instead.
                if (!isTouching) scrollListener.onScrollStateChanged(this, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // DOWN is reported as TOUCH_SCROLL before any movement happens.
                    scrollListener.onScrollStateChanged(this, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                    isTouching = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Every MOVE reports FLING, so a listener sees this state many times during
                    // one drag.
                    scrollListener.onScrollStateChanged(this, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
                    isTouching = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isTouching = false;
                    // If the view is still moving fast, IDLE is left to onScrollChanged, which
                    // reports it once a step falls within the slop or reaches an edge.
                    if (!isScrolling) scrollListener.onScrollStateChanged(this, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                    break;
                // ACTION_SCROLL sets both flags, so IDLE then waits for an UP or CANCEL to clear
                // isTouching.
                case MotionEvent.ACTION_SCROLL:
                    scrollListener.onScrollStateChanged(this, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
                    isScrolling = true;
                    isTouching = true;
                default:
                    break;
            }
        }
        // The base class still handles every event; the listener calls never consume one.
        return super.onTouchEvent(ev);
    }
}
