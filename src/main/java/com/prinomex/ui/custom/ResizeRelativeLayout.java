package com.prinomex.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.prinomex.ccxinterface.OnSizeChangedCallback;

/**
 * 根布局：its size changes when the soft keyboard opens or closes, and each change is reported to
 * the callback (the screens scroll their message list to the end then).
 */
public class ResizeRelativeLayout extends RelativeLayout {

    private OnSizeChangedCallback sizeChangedCallback;

    public ResizeRelativeLayout(Context context) {
        super(context);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSizeChangedCallback(OnSizeChangedCallback callback) {
        this.sizeChangedCallback = callback;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedCallback != null && oldh != 0 && oldh != h) {
            sizeChangedCallback.onSizeChanged();
        }
    }
}
