/*
 * Draws text with an outline by rendering it twice per frame: first thickened in the stroke color,
 * then on top in the fill color. Colors come from styled attributes or constructor arguments.
 * Before each pass, the color is written into TextView's current-color field by reflection, and
 * then the superclass draw runs.
 */
package com.prinomex.old.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prinomex.old.R;

import java.lang.reflect.Field;

/**
 * 带描边的TextView
 */
public class StrokeTextView extends TextView {
    private boolean strokeEnabled = true;

    int strokeColor;
    int fillColor;
    /**
     * The TextView's own paint, so the style and stroke width set here apply to what super.onDraw
     * draws.
     */
    TextPaint paint;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = getPaint();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);

        fillColor = typedArray.getColor(1, 0xFFFFFF);
        strokeColor = typedArray.getColor(0, 0xFFFFFF);
        typedArray.recycle();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle, int strokeColor, int fillColor) {
        super(context, attrs, defStyle);
        paint = getPaint();
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
    }

    public StrokeTextView(Context context, int strokeColor, int fillColor) {
        super(context);
        paint = getPaint();
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
    }

    /**
     * With stroking on, the first pass draws FILL_AND_STROKE at width 3, so glyphs spread past
     * their normal edges. The second pass at width 0 covers the middle and leaves only a ring of
     * stroke color.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // 先用描边色画一遍加粗的文字，再用填充色覆盖
        if (strokeEnabled) {
            setTextColorUseReflection(strokeColor);
            paint.setStrokeWidth(3);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setFakeBoldText(false);
            super.onDraw(canvas);

            setTextColorUseReflection(fillColor);
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setFakeBoldText(false);
            // The fill pass clears the shadow so it is not drawn a second time. The call after the
            // final draw restores it from the view's own shadow settings.
            paint.setShadowLayer(0, 0, 0, 0);
        }

        super.onDraw(canvas);
        paint.setShadowLayer(getShadowRadius(), getShadowDx(), getShadowDy(), getShadowColor());
    }

    /**
     * 通过反射修改TextView当前的文字颜色，并同步到画笔
     */
    private void setTextColorUseReflection(int color) {
        Field textColorField;
        try {
            textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            // super.onDraw sets the paint color from this field, so changing only the paint color
            // would be overridden.
            textColorField.set(this, color);
            textColorField.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        paint.setColor(color);
    }
}
