/*
 * Draws outlined text by painting it twice in onDraw: first in the stroke color with a 3 px stroke
 * for a thick outline, then in the text color with no stroke on top. Colors come from the
 * constructor arguments or from the StrokeTextView styled attributes.
 */
package com.prinomex.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prinomex.R;

import java.lang.reflect.Field;

/**
 * 带边框的TextView
 * 
 */
public class StrokeTextView extends TextView {
	int textColor;
	int strokeColor;// TextView边框颜色
	TextPaint paint;
	private boolean drawStroke = true;

	public StrokeTextView(Context context, int strokeColor, int textColor) {
		super(context);
		paint = this.getPaint();
		this.textColor = textColor;
		this.strokeColor = strokeColor;
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = this.getPaint();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
		// 0xFFFFFF has a zero alpha byte, so a missing attribute gives a fully transparent color.
		textColor = a.getColor(R.styleable.StrokeTextView_textColor, 0xFFFFFF);
		strokeColor = a.getColor(R.styleable.StrokeTextView_strokeColor, 0xFFFFFF);
		a.recycle();
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle, int strokeColor, int textColor) {
		super(context, attrs, defStyle);
		paint = this.getPaint();
		this.textColor = textColor;
		this.strokeColor = strokeColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (drawStroke) {

			setTextColorUseReflection(strokeColor);
			paint.setStrokeWidth(3);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setFakeBoldText(false);
			super.onDraw(canvas);

			setTextColorUseReflection(textColor);
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setFakeBoldText(false);
			// The shadow is cleared for the fill pass and restored after it, so only the outline
			// pass draws a shadow.
			paint.setShadowLayer(0, 0, 0, 0);
		}
		super.onDraw(canvas);
		// Restores the shadow from the view's own shadow settings, which the next outline pass
		// then uses.
		paint.setShadowLayer(getShadowRadius(), getShadowDx(), getShadowDy(), getShadowColor());

	}

	/**
	 * TextView's drawing takes the paint color from its current text color field, so that field is
	 * written directly; calling setTextColor here would instead request another layout and redraw
	 * from inside onDraw.
	 */
	private void setTextColorUseReflection(int color) {
		Field textColorField;
		try {
			textColorField = TextView.class.getDeclaredField("mCurTextColor");
			textColorField.setAccessible(true);
			textColorField.set(this, color);
			textColorField.setAccessible(false);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// On reflection failure only the paint color changes.
		paint.setColor(color);
	}

}
