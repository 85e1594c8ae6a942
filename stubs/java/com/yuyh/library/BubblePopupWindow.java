// Stand-in for EasyPopup's BubblePopupWindow, on PopupWindow; names as the callers use them:
// a(width, height) sets the size, a(view) the bubble's content, a(anchor, gravity, arrowX) shows
// it from the window's left edge above (Gravity.TOP) or below the anchor (arrowX is where the
// bubble's arrow would point; this plain bubble has no arrow), and a() is the time it was last
// dismissed.
package com.yuyh.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class BubblePopupWindow extends PopupWindow {

    private long dismissTime;

    public BubblePopupWindow(Context context) {
        super(context);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissTime = System.currentTimeMillis();
            }
        });
    }

    /** When the bubble was last dismissed, in milliseconds. */
    public long a() {
        return dismissTime;
    }

    public void a(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    public void a(View bubbleView) {
        setContentView(bubbleView);
    }

    public void a(View anchor, int gravity, int arrowX) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int y = gravity == Gravity.TOP ? location[1] - getHeight() : location[1] + anchor.getHeight();
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, y);
    }
}
