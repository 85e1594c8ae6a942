/*
 * Lets the user long-press a grid item and drag it to reorder the items. onInterceptTouchEvent
 * records each press and installs a long-click listener bound to that press. A successful long
 * click sets dragView and selectedPosition, which switch onTouchEvent from plain GridView handling
 * to drag handling. On each move, OnMove hides the dragged item and slides each item between it
 * and the item under the finger one slot toward it with a TranslateAnimation. When the target
 * item's animation ends, the adapter (cast to NewsChannelAdapter2) moves the channel, and the
 * target becomes the new start; isAnimating blocks further moves until then.
 */
package com.prinomex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;

import com.prinomex.ui.adapter.NewsChannelAdapter2;

public class UserSelectedGrid extends GridView {

    /**
     * 按下时X坐标
     */
    public int downX;
    public int downY;
    public int lastX;
    public int lastY;
    /**
     * Difference between the press's raw screen coordinates and its view-local ones, set when a
     * drag starts.
     */
    int dragOffsetX;
    int dragOffsetY;
    public int selectedPosition;  //被拖动的item的position
    private View dragView = null;

    /**
     * Adapter position where the current drag segment began; OnMove measures every shift from
     * here, and it moves to targetPosition after each committed move.
     */
    private int startPosition;

    /**
     * Size of the long-pressed child, used to express the spacing as a fraction of an item for the
     * self-relative animations.
     */
    private int itemHeight;
    private int itemWidth;

    /**
     * Items per row, used only to tell whether two positions share a row by integer division, e.g.
     * positions 3 and 5 both give row 1.
     */
    private int columnCount = 3;

    private boolean isAnimating = false;  //是否有动画在执行

    /**
     * 动画开始和目标位置
     */
    private int movingPosition;
    private int targetPosition;

    /**
     * 往返动画只监控最后targetPosition的动画，动画运行结束刷新界面
     */
    private String lastAnimationTag;

    /**
     * Gap between items; init converts horizontalSpacing from dp to pixels, while verticalSpacing
     * keeps its raw value of 15.
     */
    private int horizontalSpacing = 15;
    private int verticalSpacing = 15;

    public UserSelectedGrid(Context context) {
        super(context);
        init(context);
    }

    public UserSelectedGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserSelectedGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 15dp at density 2.0 gives 30.5,
     * then 30.
     */
    private int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void init(Context context) {
        horizontalSpacing = dpToPx(context, horizontalSpacing);
    }

    /**
     * Every press is recorded here, before any child sees it, and the long-click listener is
     * re-bound to that press so a later long click knows where the finger went down; the event
     * then goes on as a normal GridView would handle it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            lastX = (int) ev.getX();
            lastY = (int) ev.getY();
            setOnItemLongClickListener(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an active drag the touch gets plain GridView handling, so taps, scrolling and
        // long-press detection keep working.
        if (dragView == null || selectedPosition == -1) {
            return super.onTouchEvent(ev);
        }
        super.onTouchEvent(ev);
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                lastX = (int) ev.getX();
                downY = (int) ev.getY();
                lastY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves that arrive while items are still sliding are skipped, so no new shift
                // starts from a position the adapter has not committed yet.
                if (!isAnimating) {
                    OnMove(x, y);
                }
                pointToPosition(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lets parents intercept again and ends the drag, so later events fall back to the
                // non-drag branch above.
                requestDisallowInterceptTouchEvent(false);
                dragView = null;
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Overloads the framework setter: it takes the press event rather than a listener and installs
     * a new listener on each press, whose captured coordinates give the drag offset.
     */
    public void setOnItemLongClickListener(final MotionEvent ev) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        final float rawX = ev.getRawX();
        final float rawY = ev.getRawY();
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {

                startPosition = position;
                selectedPosition = position;
                // Position 0 cannot be dragged; returning false leaves the long press unconsumed.
                if (startPosition < 1) {
                    return false;
                }

                // The child index is the adapter position minus the first visible position, since
                // the grid holds views only for visible items.
                View itemView = getChildAt(selectedPosition
                        - getFirstVisiblePosition());

                itemHeight = itemView.getHeight();
                itemWidth = itemView.getWidth();

                if (selectedPosition != AdapterView.INVALID_POSITION) {
                    dragOffsetX = (int) (rawX - x);
                    dragOffsetY = (int) (rawY - y);
                    isAnimating = false;
                    dragView = itemView;
                    // Keeps parent views such as a scroll container from taking the following move
                    // events while dragging.
                    requestDisallowInterceptTouchEvent(true);
                    return true;
                }

                return false;
            }

        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by 2 because MeasureSpec keeps the mode in the top two bits;
        // with AT_MOST and this huge limit, GridView measures the height of all rows instead of
        // scrolling.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * endX and endY are multiples of the animated view's own width and height, because all four
     * types are RELATIVE_TO_SELF; fill-after keeps the item at its end offset until the adapter
     * redraws the grid.
     */
    public Animation getMoveAnimation(float endX, float endY) {
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, endX, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, endY);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(300);
        return translateAnimation;
    }

    /**
     * Works out which items must slide to make room between the drag start and the item under (x,
     * y), then starts one animation per item; the animation on the target commits the move to the
     * adapter.
     */
    public void OnMove(int x, int y) {
        int tempPosition = pointToPosition(x, y);
        // INVALID_POSITION (-1) and positions 0 and 1 are never used as targets.
        if (tempPosition <= 1) {
            return;
        }

        if (tempPosition == AdapterView.INVALID_POSITION || tempPosition == selectedPosition) {
            return;
        }

        targetPosition = tempPosition;

        // Every shift is computed from startPosition, so after this line selectedPosition equals
        // startPosition and delta below is targetPosition minus startPosition.
        if (selectedPosition != startPosition) {
            selectedPosition = startPosition;
        }

        int delta = 0;
        if (!(selectedPosition != startPosition && selectedPosition == targetPosition)) {
            delta = targetPosition - selectedPosition;  //计算需要动画的旋转顺序
        }

        if (delta == 0) {
            return;
        }

        // One animated item per slot crossed: dragging from 3 to 5 animates items 4 and 5.
        int moveCount = Math.abs(delta);

        if (tempPosition != selectedPosition) {
            // Here the adapter position is used directly as a child index; the dragged item is
            // hidden so only the shifting items are seen.
            ViewGroup moveView = (ViewGroup) getChildAt(selectedPosition);
            moveView.setVisibility(View.INVISIBLE);
        } else {
            return;
        }

        float endX = 0, endY = 0;

        // One slot in units of item size: with itemWidth 200 and horizontalSpacing 30, rX is
        // 30/200 + 1 = 1.15, that is 230 pixels.
        float rX = (horizontalSpacing / Float.valueOf(itemWidth)) + 1;
        float rY = (verticalSpacing / Float.valueOf(itemHeight)) + 1;

        for (int i = 0; i < moveCount; i++) {
            // Dragging forward, each item after the start slides one slot left; an item in another
            // row whose position is a multiple of 4 instead moves three slots right and one row
            // up. With start 3 and target 5, items 4 and 5 share row 1 with 3, so both get endX =
            // -rX.
            if (delta > 0) {
                movingPosition = selectedPosition + i + 1;

                if (selectedPosition / columnCount == movingPosition / columnCount) { //同一行
                    endX = -rX;
                    endY = 0;
                } else {  //不同行
                    if (movingPosition % 4 == 0) {  //跨行
                        endX = 3 * rX;
                        endY = -rY;
                    } else {
                        endX = -rX;
                        endY = 0;
                    }
                }
            } else {
                // Dragging backward mirrors the forward case: items before the start slide one
                // slot right, and an item in another row whose position plus 1 is a multiple of 4
                // moves three slots left and one row down.
                movingPosition = selectedPosition - i - 1;
                if (selectedPosition / columnCount == movingPosition / columnCount) { //同一行
                    endX = rX;
                    endY = 0;
                } else {  //不同行
                    if ((movingPosition + 1) % 4 == 0) { //跨行
                        endX = -3 * rX;
                        endY = rY;
                    } else {
                        endX = rX;
                        endY = 0;
                    }
                }
            }

            final ViewGroup moveView = (ViewGroup) getChildAt(movingPosition);
            Animation moveAnimation = getMoveAnimation(endX, endY);
            moveView.startAnimation(moveAnimation);

            // Only the target's animation is tagged, so only its end commits the move, even though
            // several animations end.
            if (movingPosition == targetPosition) {
                lastAnimationTag = moveAnimation.toString();
            }

            moveAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Set by whichever animation starts, which keeps onTouchEvent from calling
                    // OnMove until the target's animation clears it.
                    isAnimating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (animation.toString().equalsIgnoreCase(lastAnimationTag)) {
                        ((NewsChannelAdapter2) getAdapter()).moveChannel(startPosition, targetPosition);
                        startPosition = targetPosition;
                        selectedPosition = targetPosition;
                        isAnimating = false;
                    }
                }
            });
        }
    }
}
