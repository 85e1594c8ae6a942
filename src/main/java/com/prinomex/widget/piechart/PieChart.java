package com.prinomex.widget.piechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Pie chart of TitleValueColorEntity slices, drawn clockwise from the top in list order, each
 * slice sized by its value's share of the total and filled with its colour. The pie is the
 * largest circle that fits in the view; without data, or when all values are 0, an empty grey
 * circle is drawn.
 */
public class PieChart extends View {

    private List<TitleValueColorEntity> data;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Takes effect at the next draw; callers invalidate the view.
     */
    public void setData(List<TitleValueColorEntity> data) {
        this.data = data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(width, height);
        if (diameter <= 0) {
            return;
        }
        float left = getPaddingLeft() + (width - diameter) / 2;
        float top = getPaddingTop() + (height - diameter) / 2;
        oval.set(left, top, left + diameter, top + diameter);

        float total = 0;
        if (data != null) {
            for (TitleValueColorEntity entity : data) {
                total += Math.max(0, entity.getValue());
            }
        }
        if (total <= 0) {
            paint.setColor(Color.LTGRAY);
            canvas.drawOval(oval, paint);
            return;
        }
        float start = -90;
        for (TitleValueColorEntity entity : data) {
            float sweep = 360f * Math.max(0, entity.getValue()) / total;
            paint.setColor(entity.getColor());
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
