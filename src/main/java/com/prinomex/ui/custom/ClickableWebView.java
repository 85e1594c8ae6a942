/*
 * Turns short taps on the SDK web view into click events: a touch listener stamps each press time
 * and, on release, calls performClick when under 200 ms have passed. Only the one-argument
 * constructor installs that listener.
 */
package com.prinomex.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import java.util.Calendar;

public class ClickableWebView extends WebView {

    public ClickableWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public ClickableWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ClickableWebView(Context context) {
        super(context);
        // The listener goes on getView(), the view that receives the touches, and hands every
        // event to handleTouch.
        getView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return handleTouch(motionEvent);
            }
        });
    }

    private long touchDownTime;

    private boolean handleTouch(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN : {
                touchDownTime = Calendar.getInstance().getTimeInMillis();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // a short press counts as a click
                if (Calendar.getInstance().getTimeInMillis() - touchDownTime < 200L) {
                    super.performClick();
                }
                break;
            }
            default:
                break;
        }
        // Returning true consumes every event, so getView()'s own onTouchEvent is skipped.
        return true;
    }
}
