/*
 * Maps animation progress through a cubic Bezier easing curve, passing each call to one shared
 * path interpolator.
 */
package com.prinomex.widget;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

/**
 * Ease bezier: CAMediaTimingFunction(controlPoints: 0.25, 0.1, 0.25, 1)
 */
final class BezierEaseInterpolator implements Interpolator{

    /**
     * Static, so the curve is built once and shared by every instance.
     */
    private static final Interpolator curve = PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f);

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
