package com.prinomex.widget.bubble;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Chat bubble drawn over the drawable's own bounds (unlike BubbleDrawable, which keeps the
 * rectangle given to its Builder): a rounded rectangle with a small arrow near the top of the
 * left side (ARROW_LEFT, a received message) or of the right side (ARROW_RIGHT, a sent one).
 */
public class BubbleDrawable2 extends Drawable {

    public static final int ARROW_LEFT = 0;
    public static final int ARROW_RIGHT = 1;

    private final int arrowSide;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF body = new RectF();
    private float radius = 12;
    private float arrowWidth = 16;
    private float arrowDepth = 10;
    private float arrowTop = 20;

    public BubbleDrawable2(int arrowSide) {
        this.arrowSide = arrowSide;
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        buildPath(bounds);
    }

    private void buildPath(Rect bounds) {
        path.reset();
        if (arrowSide == ARROW_RIGHT) {
            body.set(bounds.left, bounds.top, bounds.right - arrowDepth, bounds.bottom);
        } else {
            body.set(bounds.left + arrowDepth, bounds.top, bounds.right, bounds.bottom);
        }
        path.addRoundRect(body, radius, radius, Path.Direction.CW);
        float top = bounds.top + arrowTop;
        if (arrowSide == ARROW_RIGHT) {
            path.moveTo(body.right, top);
            path.lineTo(bounds.right, top + arrowWidth / 2f);
            path.lineTo(body.right, top + arrowWidth);
        } else {
            path.moveTo(body.left, top);
            path.lineTo(bounds.left, top + arrowWidth / 2f);
            path.lineTo(body.left, top + arrowWidth);
        }
        path.close();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // The corners and the space beside the arrow stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
