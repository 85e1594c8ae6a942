package com.prinomex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Expanding concentric rings around the view's centre. A new ring starts whenever the newest one
 * reaches waveWidth, and frames are spaced about 25 ms apart.
 */
public class DrawWaterWave extends View {
    /**
     * Radius the newest wave must reach before the next one starts
     */
    private float waveWidth;
    /**
     * The speed of the wave
     */
    private float waveSpeed;
    /**
     * Maximum stroke width in the wave
     */
    private float maxWidth;
    /**
     * Minimum stroke width in the wave
     */
    private float minWidth;
    /**
     * Maximum radius of the wave ripples occur
     */
    private float maxRadius;
    /**
     * The center of the wave ripples
     */
    private float centerX;
    private float centerY;
    /**
     * Whether complete ring covering views
     */
    private boolean fillAllView;
    /**
     * If greater than 0, the center point indicates the source fill the kernel
     * If equal to 0, without source, indicates the central hollow wave source
     * Default value is 50
     */
    private float sourceRadius;
    /**
     * Wave colors
     */
    private int waveColor;
    /**
     * Store a plurality of active wave, the first is the innermost
     */
    private final List<Wave> waves;
    private Interpolator interpolator = new CycleInterpolator(0.5f);
    /**
     * Wave kept for reuse
     */
    private Wave spareWave;
    /**
     * System time, is used to control the rendering time
     */
    private long lastFrameTime;

    /**
     * Zero-length array used only as the monitor for startByPara.
     */
    private final byte[] lock;

    private final Paint strokePaint;
    private final Paint fillPaint;

    public DrawWaterWave(Context context) {
        super(context);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillAllView = false;
        sourceRadius = 50;
        waves = new ArrayList<Wave>();
        lock = new byte[0];
    }

    public DrawWaterWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillAllView = false;
        sourceRadius = 50;
        waves = new ArrayList<Wave>();
        lock = new byte[0];
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Integer halves, e.g. a 200x100 view centres at (100, 50). maxRadius is then 50, the
        // shorter half, or about 111.8, the half-diagonal, when fillAllView is set.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        /**
         * maxRadius is the value must be recalculated each time the layout changes
         */
        float newMaxRadius = fillAllView ? (float) Math.sqrt(centerX * centerX + centerY
                * centerY) : Math.min(centerX, centerY);
        // Waves are cleared only when the radius actually changes.
        if (maxRadius != newMaxRadius) {
            maxRadius = newMaxRadius;
            resetWave();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long time = System.currentTimeMillis();
        // Advances at most once per 25 ms. A frame inside that window redraws the current waves
        // without advancing them or scheduling a new frame; the delayed invalidate posted by the
        // last full frame keeps the loop running.
        boolean advance = lastFrameTime == 0 || time - lastFrameTime >= 25;
        if (advance) {
            lastFrameTime = time;
        }
        // Advance the waves, then draw them
            if (advance) {
                updateWaves();
            }
            for (Wave wave : waves) {
                strokePaint.setColor(wave.color);
                strokePaint.setStrokeWidth(wave.width);
                canvas.drawCircle(centerX, centerY, wave.radius, strokePaint);
            }
            // Only sourceRadius greater than 0, a set circle of solid ripples occur
            if (sourceRadius > 0) {
                // Draw the filled wave source
                canvas.drawCircle(centerX, centerY, sourceRadius, fillPaint);
            }
            // While hidden, the waves are cleared and no frame is scheduled until the next
            // invalidate, e.g. from resetWave.
            if (getVisibility() == View.VISIBLE) {
                // With a delay happens, achieve a specific frame rate
                if (advance) {
                    postInvalidateDelayed(25);
                }
            } else {
                // Drop the waves while the view is hidden
                waves.clear();
            }
    }

    private void updateWaves() {
        // Index 0 holds the newest, innermost wave; a new one is inserted there once it has grown
        // to waveWidth.
        Wave newest = waves.isEmpty() ? null : waves.get(0);
        if (newest == null || newest.radius >= waveWidth) {
            Wave wave = null;
            if (spareWave != null) {
                wave = spareWave;
                spareWave = null;
                wave.reset();
            } else {
                wave = new Wave();
            }
            waves.add(0, wave);
        }
        float diff = maxWidth - minWidth;
        for (int i = 0, len = waves.size(); i < len; i++) {
            Wave wave = waves.get(i);
            float r = 0;
            // Rings start just outside the filled source: radius is raised to at least
            // (int)sourceRadius + 5, e.g. 55 for a source of 50.
            if (wave.radius < (int) sourceRadius + 5) {
                wave.radius = (int) sourceRadius + 5;
            }

            // r is the progress toward maxRadius, capped at 1. Width grows linearly from minWidth
            // to maxWidth, e.g. min 2, max 10 at r 0.5 gives 6.
            r = wave.radius / maxRadius;
            if(r > 1) {
                r = 1;
            }
            wave.width = minWidth + r * diff;
            // Width and colour use the radius from before this step's growth.
            wave.radius += waveSpeed;
            // CycleInterpolator(0.5) gives sin(pi * r), so alpha is 0 at the start, 255 halfway
            // and back near 0 at the edge. Only the RGB of waveColor is kept.
            wave.color = (int) (0xfF * interpolator.getInterpolation(r));
            wave.color <<= 24;
            wave.color |= waveColor & 0x00ffffff;
        }

        Wave last = waves.get(waves.size() - 1);
        // At most one ring is removed per frame: the outermost, once it lies fully outside
        // maxRadius including half its stroke.
        if (last.radius > maxRadius + last.width / 2) {
            waves.remove(waves.size() - 1);
        }
    }

    public void setFillAllView(boolean fillAllView) {
        this.fillAllView = fillAllView;
        resetWave();
    }

    public void resetWave() {
        waves.clear();
        postInvalidate();
    }

    public void setFillWaveSourceShapeRadius(float sourceRadius) {
        this.sourceRadius = sourceRadius;
    }

    class Wave {
        /**
         * Radius waves
         */
        public float radius;
        /**
         * The current width of the wave
         */
        public float width;
        /**
         * The current color of the wave
         */
        public int color;

        public Wave() {
            reset();
        }

        public void reset() {
            width = minWidth;
            color = waveColor;
        }

        @Override
        public String toString() {
            return "Wave [radius=" + radius + ", width=" + width + ", color="
                    + color + "]";
        }
    }

    public void startByPara(float sourceRadius, float distance, float speed, float minWidth, float maxWidth,
                            int waveColor){
        synchronized (lock) {
            // Zero makes the next onDraw draw at once instead of waiting out the 25 ms throttle.
            lastFrameTime = 0;

            this.setFillWaveSourceShapeRadius(sourceRadius);
            // Distance is measured from the centre, so one shorter than the source radius is
            // pushed past it, e.g. source 50, distance 30 gives 80.
            if (distance < sourceRadius)
                distance += sourceRadius;
            this.waveWidth = distance;
            this.waveSpeed = speed;
            this.minWidth = minWidth;
            this.maxWidth = maxWidth;
            this.setWaveColor(waveColor);
            resetWave();
        }
    }

    /**
     * Unlike startByPara, leaves sourceRadius alone and does not adjust distance.
     */
    public void setWaveInfo(float distance, float speed, float minWidth, float maxWidth, int color){
        this.waveWidth = distance;
        this.waveSpeed = speed;
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
        this.setWaveColor(color);
        resetWave();
    }

    public void setWaveColor(int color){
        waveColor = color;
        // The source fill colour is fixed; the argument only sets the ring colour.
        fillPaint.setColor(Color.parseColor("#403d77c4"));
    }
}
