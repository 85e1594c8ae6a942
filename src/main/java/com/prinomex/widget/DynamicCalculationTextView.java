package com.prinomex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Shrinks its text size on every draw until the text fits the view width minus padding.
 */
public class DynamicCalculationTextView extends TextView {
	
	private Paint paint;
	private float fittedTextSize;
	
	public DynamicCalculationTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	//缩放字号算法
	private void fitTextToWidth(String text, int viewWidth){
		
		// A width of 0, as before layout, skips fitting.
		if(viewWidth > 0){
			paint = new Paint();
			paint.set(getPaint());
			int availableWidth = viewWidth - getPaddingLeft() - getPaddingRight();
			Rect bounds = new Rect();
			paint.getTextBounds(text, 0, text.length(), bounds);
			int textWidth = bounds.width();
			fittedTextSize = getTextSize();
			// Stops before the size would drop to 0 or below: Paint ignores a negative size, so
			// the width would stop shrinking and the loop would never end.
			while(textWidth > availableWidth && fittedTextSize > 10){
				// Shrinks 10 px per step, e.g. 48 → 38 → 28.
				fittedTextSize -= 10;
				paint.setTextSize(fittedTextSize);
				textWidth = (int) paint.measureText(text);
			}
			// COMPLEX_UNIT_PX because getTextSize returns pixels; plain setTextSize would read the
			// value as sp.
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, fittedTextSize);
		}
	}
	
	/**
	 * Sets the text to the given size in pixels, so views shown side by side share the smallest fitted size.
	 */
	public void setMaxSize(float size) {
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final String text = getText().toString();
		fitTextToWidth(text, this.getWidth());
	}
}
