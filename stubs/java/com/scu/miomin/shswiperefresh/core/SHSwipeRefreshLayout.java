// Stand-in for SHSwipeRefreshLayout (pull-to-refresh plus load-more), on the support library's
// SwipeRefreshLayout: the pull-down refresh is the support one; load-more is started by the caller
// (b(), when its list reaches the end) and finished with f(). Names as the callers use them.
package com.scu.miomin.shswiperefresh.core;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class SHSwipeRefreshLayout extends SwipeRefreshLayout {

    /** Refresh / load-more listener. */
    public interface a {
        /** A refresh starts. */
        void a();

        /** A load-more starts. */
        void b();

        /** The refresh pull moved: y distance and direction. */
        void a(float y, int direction);

        /** The load-more pull moved: y distance and direction. */
        void b(float y, int direction);
    }

    private a listener;
    private boolean refreshEnable = true;
    private boolean loadmoreEnable = true;
    private boolean loading;

    public SHSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SHSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) listener.a();
            }
        });
    }

    public void setOnRefreshListener(a listener) {
        this.listener = listener;
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
        setEnabled(enable);
    }

    public void setLoadmoreEnable(boolean enable) {
        loadmoreEnable = enable;
    }

    /** Starts a refresh: shows the spinner and tells the listener. */
    public void a() {
        if (!refreshEnable || isRefreshing()) return;
        setRefreshing(true);
        if (listener != null) listener.a();
    }

    /** Starts a load-more, when it is enabled and none is running, and tells the listener. */
    public void b() {
        if (!loadmoreEnable || loading) return;
        loading = true;
        if (listener != null) listener.b();
    }

    /** Finishes the refresh. */
    public void e() {
        setRefreshing(false);
    }

    /** Finishes the load-more. */
    public void f() {
        loading = false;
    }

    /** Whether load-more is enabled. */
    public boolean g() {
        return loadmoreEnable;
    }

    /** Whether load-more is enabled (the callers' second name for it). */
    public boolean h() {
        return loadmoreEnable;
    }

    /** Whether a refresh or a load-more is running. */
    public boolean i() {
        return loading || isRefreshing();
    }

    /** Height in pixels of the load-more footer (48dp). */
    public int getLoadingHeight() {
        return (int) (48 * getResources().getDisplayMetrics().density);
    }
}
