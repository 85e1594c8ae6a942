package com.prinomex.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 下载进度背景：a layout whose background fills from the left in proportion to the current
 * progress (0 to 100); its children are drawn on top.
 */
public class ProgressLayout extends RelativeLayout {

    private static final int MAX_PROGRESS = 100;
    private final Paint progressPaint = new Paint();
    private int currentProgress;

    public ProgressLayout(Context context) {
        super(context);
        init();
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        progressPaint.setColor(Color.parseColor("#33e25a4c"));
        progressPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setCurrentProgress(int progress) {
        currentProgress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float right = getWidth() * currentProgress / (float) MAX_PROGRESS;
        canvas.drawRect(0, 0, right, getHeight(), progressPaint);
    }
}
