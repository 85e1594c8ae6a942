package com.prinomex.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：a grey ring with the progress drawn as an arc from the top, clockwise. In the middle
 * it shows the percentage (when textVisible) and below it an optional text.
 */
public class RoundProgressBar extends View {

    /** Whether the percentage is drawn in the middle. */
    public boolean textVisible = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private String text;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
        this.progress = Math.min(this.progress, max);
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Values above max are drawn as max; negative values are ignored.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            return;
        }
        this.progress = Math.min(progress, max);
        postInvalidate();
    }

    public void setText(String text) {
        this.text = text;
        postInvalidate();
    }

    /**
     * Shows or hides the whole bar.
     */
    public void show(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float strokeWidth = 4 * density;
        float centre = Math.min(getWidth(), getHeight()) / 2f;
        float radius = centre - strokeWidth / 2;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.parseColor("#e5e5e5"));
        canvas.drawCircle(centre, centre, radius, paint);

        paint.setColor(Color.parseColor("#e25a4c"));
        oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
        int currentMax = getMax();
        float sweep = currentMax == 0 ? 0 : 360f * getProgress() / currentMax;
        canvas.drawArc(oval, -90, sweep, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextAlign(Paint.Align.CENTER);
        if (textVisible) {
            int percent = currentMax == 0 ? 0 : (int) (getProgress() * 100f / currentMax);
            paint.setTextSize(centre / 2.5f);
            canvas.drawText(percent + "%", centre, centre + paint.getTextSize() / 3, paint);
        }
        if (!TextUtils.isEmpty(text)) {
            paint.setTextSize(centre / 5f);
            canvas.drawText(text, centre, centre + centre / 2, paint);
        }
    }
}
