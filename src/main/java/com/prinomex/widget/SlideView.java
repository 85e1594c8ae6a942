package com.prinomex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * "Slide to stop" bar: a round knob at the left end of a rounded track. Dragging the knob to the
 * right end completes the slide and calls the listener once; letting go earlier puts the knob
 * back at the start.
 */
public class SlideView extends View {

    public interface SlideListener {
        void onDone();
    }

    private SlideListener slideListener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();

    private String hint = "向右滑动关闭闹钟";

    /**
     * How far the knob has been dragged from its start, in pixels.
     */
    private float offset;
    private float downX;
    private boolean dragging;
    private boolean done;

    public SlideView(Context context) {
        super(context);
        init();
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        trackPaint.setColor(Color.parseColor("#66000000"));
        knobPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    private float knobRadius() {
        return getHeight() / 2f - getHeight() / 12f;
    }

    private float maxOffset() {
        return getWidth() - getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        trackRect.set(0, 0, getWidth(), height);
        canvas.drawRoundRect(trackRect, height / 2, height / 2, trackPaint);
        textPaint.setTextSize(height / 3);
        canvas.drawText(hint, getWidth() / 2f + height / 4, height / 2 - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        canvas.drawCircle(height / 2 + offset, height / 2, knobRadius(), knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (done) {
            return true;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the knob starts a slide.
                dragging = x <= getHeight() + offset;
                downX = x - offset;
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    offset = Math.max(0, Math.min(x - downX, maxOffset()));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && offset >= maxOffset() * 0.9f) {
                    offset = maxOffset();
                    done = true;
                    invalidate();
                    if (slideListener != null) {
                        slideListener.onDone();
                    }
                } else {
                    offset = 0;
                    invalidate();
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
