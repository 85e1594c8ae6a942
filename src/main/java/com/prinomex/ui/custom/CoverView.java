/*
 * Overlay view that lets its parent see every touch. A press makes the parent clickable, and a
 * release inside this view's on-screen bounds fires this view's click and replays the release to
 * itself and the parent. A release or cancel sets the parent back to non-clickable. touchStarted
 * makes sure a release only counts after a press this view saw.
 */
package com.prinomex.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class CoverView extends View {

    private boolean touchStarted = false;

    public CoverView(Context context) {
        super(context);
    }

    public CoverView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CoverView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The parent must be a ViewGroup, or the cast throws.
        ViewGroup parent = (ViewGroup) getParent();
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            parent.setClickable(true);
            touchStarted = true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL ||
                motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (touchStarted && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // Raw coordinates are screen-based, matching getLocationOnScreen in the check. A
                // cancel only resets the state and never clicks.
                boolean clicked = checkDownPointerInView(this, motionEvent.getRawX(), motionEvent.getRawY());
                if (clicked) {
                    performClick();
                    super.onTouchEvent(motionEvent);
                    parent.onTouchEvent(motionEvent);
                }
            }
            parent.setClickable(false);
            touchStarted = false;
        }

        // In every branch the event also goes to the parent, and the parent's result decides
        // whether this view keeps the gesture.
        return parent.onTouchEvent(motionEvent);
    }

    /**
     * Edges count as inside: with the view at screen position (100, 200) and 50 px wide, x from
     * 100 to 150 passes.
     */
    public static boolean checkDownPointerInView(View view, float x, float y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return x >= location[0] && x <= location[0] + view.getWidth() &&
                y >= location[1] && y <= location[1] + view.getHeight();
    }
}
