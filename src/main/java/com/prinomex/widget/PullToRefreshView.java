package com.prinomex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Vertical container around one scrolling view (list, grid or scroll view) given in the layout.
 * Pulling down at the top of the content reveals a header; released far enough, it refreshes and
 * calls the header listener until onHeaderRefreshComplete. Pulling up at the bottom loads more:
 * the footer shows and the footer listener is called until onFooterRefreshComplete. Either end
 * can be switched off with isAllowDisplayHeader / isAllowDisplayFooter.
 */
public class PullToRefreshView extends LinearLayout {

    private static final int STATE_NORMAL = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    /**
     * Set while a child (SwipeListView) handles a mostly horizontal move; pulls are ignored then.
     */
    public boolean disMove;

    private View headerView;
    private TextView headerText;
    private ProgressBar headerProgress;
    private View footerView;
    private View contentView;
    private View refreshLogoBg;

    private int headerHeight;
    private int footerHeight;
    private int touchSlop;

    private int headerState = STATE_NORMAL;
    private int footerState = STATE_NORMAL;
    private boolean allowHeader = true;
    private boolean allowFooter = true;

    private float downY;
    private float lastY;
    private boolean pullingDown;
    private boolean pullingUp;
    private float pullUpDistance;

    private OnHeaderRefreshListener onHeaderRefreshListener;
    private OnFooterRefreshListener onFooterRefreshListener;

    public PullToRefreshView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        footerHeight = (int) (50 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(View.GONE);
        header.addView(headerProgress);
        headerText = new TextView(context);
        headerText.setPadding((int) (8 * density), 0, 0, 0);
        headerText.setText("下拉刷新");
        header.addView(headerText);
        headerView = header;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        params.topMargin = -headerHeight;
        addView(headerView, 0, params);

        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        footer.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView footerText = new TextView(context);
        footerText.setPadding((int) (8 * density), 0, 0, 0);
        footerText.setText("正在加载...");
        footer.addView(footerText);
        footer.setVisibility(View.GONE);
        footerView = footer;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout's own child is the content; it takes the room left beside header and footer.
        if (getChildCount() > 1) {
            contentView = getChildAt(1);
            LayoutParams params = (LayoutParams) contentView.getLayoutParams();
            params.height = 0;
            params.weight = 1;
            contentView.setLayoutParams(params);
        }
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.onHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        this.onFooterRefreshListener = listener;
    }

    public void isAllowDisplayHeader(boolean allow) {
        this.allowHeader = allow;
    }

    public void isAllowDisplayFooter(boolean allow) {
        this.allowFooter = allow;
    }

    public boolean getIsAllowDisplayFooter() {
        return allowFooter;
    }

    public boolean headerIsRefreshing() {
        return headerState == STATE_REFRESHING;
    }

    /**
     * The view (e.g. a logo behind the list) shown only while the header is pulled out.
     */
    public void setRefreshLogoBg(View view) {
        this.refreshLogoBg = view;
        updateRefreshLogo();
    }

    private boolean contentAtTop() {
        return contentView == null || !contentView.canScrollVertically(-1);
    }

    private boolean contentAtBottom() {
        return contentView == null || !contentView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                lastY = y;
                pullingDown = false;
                pullingUp = false;
                pullUpDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                return startPull(y);
        }
        return false;
    }

    /**
     * Decides from the move since the finger went down whether a pull begins: down at the top of
     * the content opens the header, up at its bottom loads more.
     */
    private boolean startPull(float y) {
        if (disMove || headerState == STATE_REFRESHING || footerState == STATE_REFRESHING) {
            return false;
        }
        float dy = y - downY;
        if (Math.abs(dy) < touchSlop) {
            return false;
        }
        if (dy > 0 && allowHeader && contentAtTop()) {
            pullingDown = true;
            lastY = y;
            return true;
        }
        if (dy < 0 && allowFooter && onFooterRefreshListener != null && contentAtBottom()) {
            pullingUp = true;
            lastY = y;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child takes the touch (e.g. below a short list).
                downY = y;
                lastY = y;
                pullingDown = false;
                pullingUp = false;
                pullUpDistance = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pullingDown && !pullingUp) {
                    startPull(y);
                    return true;
                }
                float dy = y - lastY;
                lastY = y;
                if (pullingDown) {
                    // Half of the finger's move, so the header follows with some resistance.
                    int margin = getHeaderTopMargin() + (int) (dy / 2);
                    margin = Math.max(-headerHeight, Math.min(margin, headerHeight));
                    setHeaderTopMargin(margin);
                    setHeaderState(margin >= 0 ? STATE_RELEASE : (margin > -headerHeight ? STATE_PULL : STATE_NORMAL));
                } else if (pullingUp) {
                    pullUpDistance -= dy;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullingDown) {
                    if (headerState == STATE_RELEASE) {
                        openRefreshView();
                    } else {
                        onHeaderRefreshComplete();
                    }
                } else if (pullingUp && pullUpDistance >= footerHeight) {
                    footerRefreshing();
                }
                pullingDown = false;
                pullingUp = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) headerView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int margin) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.topMargin = margin;
        headerView.setLayoutParams(params);
        updateRefreshLogo();
    }

    private void setHeaderState(int state) {
        headerState = state;
        switch (state) {
            case STATE_PULL:
            case STATE_NORMAL:
                headerProgress.setVisibility(View.GONE);
                headerText.setText("下拉刷新");
                break;
            case STATE_RELEASE:
                headerProgress.setVisibility(View.GONE);
                headerText.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                headerProgress.setVisibility(View.VISIBLE);
                headerText.setText("正在刷新...");
                break;
        }
    }

    private void updateRefreshLogo() {
        if (refreshLogoBg != null) {
            refreshLogoBg.setVisibility(getHeaderTopMargin() > -headerHeight ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Shows the header refreshing and calls the header listener at once, as a pull would.
     */
    public void openRefreshView() {
        setHeaderTopMargin(0);
        setHeaderState(STATE_REFRESHING);
        if (onHeaderRefreshListener != null) {
            onHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    public void onHeaderRefreshComplete() {
        setHeaderTopMargin(-headerHeight);
        setHeaderState(STATE_NORMAL);
    }

    /**
     * Shows the footer loading and calls the footer listener, unless the footer is switched off
     * or already loading.
     */
    public void footerRefreshing() {
        if (!allowFooter || footerState == STATE_REFRESHING) {
            return;
        }
        footerState = STATE_REFRESHING;
        footerView.setVisibility(View.VISIBLE);
        if (onFooterRefreshListener != null) {
            onFooterRefreshListener.onFooterRefresh(this);
        }
    }

    public void onFooterRefreshComplete() {
        footerState = STATE_NORMAL;
        footerView.setVisibility(View.GONE);
    }
}
