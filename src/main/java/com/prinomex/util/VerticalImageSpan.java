/*
 * An ImageSpan that centres its drawable vertically on the text line. It does this by reporting
 * font metrics that are centred on the image and by translating the canvas to the middle of the
 * line when drawing.
 */
package com.prinomex.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public  class  VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable d) {
        super(d);
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Example: a drawable 40 high and a font 20 high give top = 20 - 5 = 15 and bottom =
            // 20 + 5 = 25, so ascent -25 and descent 15 make the line exactly 40, the image
            // height.
            int top = drHeight / 2 - fontHeight / 4;      //y was in the middle
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;

        }
        // Width is taken as the bounds' right edge, which equals the width only when the left edge
        // is 0.
        return rect.right;

    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
            Drawable d = getDrawable();
        int lineHeight = bottom - top;
        canvas.save();
        // Centres the drawable in the line: with top 100, bottom 160 and a drawable 40 high,
        // transY = (60 - 40) / 2 + 100 = 110.
        int transY = (lineHeight - d.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
