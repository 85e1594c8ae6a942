package com.prinomex.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的 TextView：every line but the last of a paragraph is stretched to the full width.
 */
public class JustifyTextView extends TextView {

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JustifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMText(String text) {
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        JustifyDrawer.draw(this, layout, canvas);
    }

    /**
     * Draws the laid-out lines one glyph at a time, spreading the spare width of each full line
     * evenly between its characters.
     */
    static class JustifyDrawer {
        static void draw(TextView view, Layout layout, Canvas canvas) {
            TextPaint paint = view.getPaint();
            paint.setColor(view.getCurrentTextColor());
            paint.drawableState = view.getDrawableState();
            CharSequence text = view.getText();
            int viewWidth = view.getMeasuredWidth() - view.getPaddingLeft() - view.getPaddingRight();
            float left = view.getPaddingLeft();
            float top = view.getPaddingTop();
            for (int i = 0; i < layout.getLineCount(); i++) {
                int start = layout.getLineStart(i);
                int end = layout.getLineEnd(i);
                String line = text.subSequence(start, end).toString();
                float y = top + layout.getLineBaseline(i);
                boolean lastOfParagraph = i == layout.getLineCount() - 1 || line.endsWith("\n");
                String drawn = line.endsWith("\n") ? line.substring(0, line.length() - 1) : line;
                if (lastOfParagraph || drawn.length() < 2) {
                    canvas.drawText(drawn, left, y, paint);
                    continue;
                }
                float lineWidth = paint.measureText(drawn);
                float gap = (viewWidth - lineWidth) / (drawn.length() - 1);
                float x = left;
                for (int c = 0; c < drawn.length(); c++) {
                    String ch = String.valueOf(drawn.charAt(c));
                    canvas.drawText(ch, x, y, paint);
                    x += paint.measureText(ch) + gap;
                }
            }
        }
    }
}
