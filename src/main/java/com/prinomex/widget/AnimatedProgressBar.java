package com.prinomex.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Horizontal progress bar (0 to 100) whose bar grows to a new value over one second instead of
 * jumping to it.
 */
public class AnimatedProgressBar extends View {

    private static final long ANIMATION_DURATION = 1000;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * The progress being drawn, which follows the set progress during the animation.
     */
    private float shownProgress;
    private ValueAnimator animator;

    public AnimatedProgressBar(Context context) {
        super(context);
        init();
    }

    public AnimatedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimatedProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        trackPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setColor(Color.parseColor("#FF8A00"));
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        int target = Math.max(0, Math.min(100, progress));
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(shownProgress, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2;
        rect.set(0, 0, getWidth(), height);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        if (shownProgress > 0) {
            rect.set(0, 0, getWidth() * shownProgress / 100f, height);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
