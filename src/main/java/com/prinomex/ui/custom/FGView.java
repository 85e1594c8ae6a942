/*
 * An ImageView that takes no part in touch handling: dispatchTouchEvent returns false for every
 * event, so touches reach views beneath it and its own listeners never receive them.
 */
package com.prinomex.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class FGView extends ImageView {
    public FGView(Context context) {
        super(context);
    }

    public FGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FGView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // ignores all touch events
        return false;
    }
}
