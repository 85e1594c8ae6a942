package com.prinomex.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的 TextView (the one used in lists and route details); it keeps TextView's own
 * setText, colours and scrolling, and only draws the lines justified.
 */
public class NewJustifyTextView extends TextView {

    public NewJustifyTextView(Context context) {
        super(context);
    }

    public NewJustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewJustifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        JustifyTextView.JustifyDrawer.draw(this, layout, canvas);
    }
}
