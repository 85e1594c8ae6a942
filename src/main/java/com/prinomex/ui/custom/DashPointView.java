package com.prinomex.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 线路站点之间的竖向圆点虚线。Nothing is drawn until setShowNormal is called; then a column of
 * round dots fills the view's height along its horizontal centre.
 */
public class DashPointView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showNormal;

    public DashPointView(Context context) {
        super(context);
        init();
    }

    public DashPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DashPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(Color.parseColor("#cccccc"));
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 显示普通的圆点虚线
     */
    public void setShowNormal() {
        showNormal = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showNormal) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 1.5f * density;
        float gap = 4 * density;
        float x = getWidth() / 2f;
        for (float y = radius; y + radius <= getHeight(); y += 2 * radius + gap) {
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
