/*
 * Draws an analog clock from drawable resources: a face, hour and minute hands with offset
 * shadows, and a center cap. onMeasure shrinks the face's intrinsic size to fit the given limits.
 * onDraw scales the canvas the same way before drawing each layer around the view's center.
 * setTime stores the hand positions that onDraw turns into angles; it does not redraw the view by
 * itself.
 */
package com.prinomex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.prinomex.R;

public class ClockView extends View {

	private final Drawable faceDrawable;
	private final Drawable hourHand;
	private final Drawable minuteHand;
	private final Drawable centerDrawable;
	private final Drawable hourShadow;
	private final Drawable minuteShadow;
	private final int faceWidth;
	private final int faceHeight;
	private final Handler handler = new Handler();
	private int minute;
	/**
	 * Hours from 0 to 12 with the minutes folded in as a fraction, so the hour hand moves between
	 * marks.
	 */
	private float hour;
	/**
	 * Base distance for the shadow drop; drawHand moves shadows down by three quarters of it.
	 */
	private int centerOffset = 10;

	public ClockView(Context context) {
		this(context, null);
	}

	public ClockView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		faceDrawable = context.getResources().getDrawable(R.drawable.v2_clock_bg);
		hourHand = context.getResources().getDrawable(R.drawable.v2_hourhand);
		minuteHand = context.getResources().getDrawable(R.drawable.v2_minutehand);
		centerDrawable = context.getResources().getDrawable(R.drawable.v2_clock_center);
		hourShadow = context.getResources().getDrawable(R.drawable.v2_hourhand_shadow);
		minuteShadow = context.getResources().getDrawable(R.drawable.v2_minutehand_shadow);

		faceWidth = faceDrawable.getIntrinsicWidth();
		faceHeight = faceDrawable.getIntrinsicHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		float scale = 1.0f;
		// The scale only shrinks, never enlarges. A 400x300 face with width AT_MOST 200 and height
		// EXACTLY 600 gives scale 0.5 and a wanted size of 200x150. resolveSize then returns
		// 200x600, because the exact height wins.
		if (widthMode != MeasureSpec.UNSPECIFIED && widthSize < faceWidth) {
			scale = (float) widthSize / (float) faceWidth;
		}

		if (heightMode != MeasureSpec.UNSPECIFIED && heightSize < faceHeight) {
			float scaleh = (float) heightSize / (float) faceHeight;
			if (scaleh < scale) {
				scale = scaleh;
			}
		}

		int resizeWidth = (int) (faceWidth * scale);
		int resizeHeight = (int) (faceHeight * scale);

		setMeasuredDimension(resolveSize(resizeWidth, widthMeasureSpec), resolveSize(resizeHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		int saveCount = canvas.getSaveCount();

		int availableWidth = getRight() - getLeft();
		int availableHeight = getBottom() - getTop();

		int x = availableWidth / 2;
		int y = availableHeight / 2;

		final Drawable dial = faceDrawable;
		int w = dial.getIntrinsicWidth();
		int h = dial.getIntrinsicHeight();

		// When the view is smaller than the face, the canvas is scaled about the center, so the
		// hands and cap drawn later shrink too.
		if (availableWidth < w || availableHeight < h) {
			float scale = Math.min((float) availableWidth / (float) w, (float) availableHeight / (float) h);
			canvas.save();
			canvas.scale(scale, scale, x, y);
		}

		dial.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
		dial.draw(canvas);

		canvas.save();

		// 15 minutes gives 90 degrees; an hour value of 3.5 gives 105 degrees.
		float minuteDegree = minute / 60f * 360;
		float hourDegree = hour / 12f * 360;

		// Shadows are drawn first so the hands cover them.
		drawHand(canvas, minuteShadow, x, y, minuteDegree, true);
		drawHand(canvas, hourShadow, x, y, hourDegree, true);

		drawHand(canvas, minuteHand, x, y, minuteDegree, false);
		drawHand(canvas, hourHand, x, y, hourDegree, false);

		canvas.save();

		w = centerDrawable.getIntrinsicWidth();
		h = centerDrawable.getIntrinsicHeight();
		centerDrawable.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
		centerDrawable.draw(canvas);
		canvas.restore();

		// Unwinds every save made in this pass, including the scale save that only happens on a
		// small view.
		canvas.restoreToCount(saveCount);
	}

	private void drawHand(Canvas canvas, Drawable drawable, int x, int y, float degree, boolean shadow) {
		canvas.save();
		if (shadow) {
			float yOffset = 3f;
			// With centerOffset 10 this is 7.5, and the compound assignment truncates back to int,
			// so a y of 100 becomes 107.
			float t = centerOffset * (yOffset / 4);
			y += t;
		}

		// Bounds end at the pivot and extend upward, so at 0 degrees a hand points to twelve and
		// positive angles turn it clockwise.
		canvas.rotate(degree, x, y);
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		drawable.setBounds(x - (w / 2), y - h, x + (w / 2), y);
		drawable.draw(canvas);
		canvas.restore();
	}

	public void setTime(float hour, int minute) {
		// 13.5 becomes 1.5; exactly 12 is kept, which draws at 360 degrees, the same spot as 0.
		if (hour > 12) {
			hour = hour % 12;
		}
		// An hour of 3 with minute 30 stores 3.5.
		this.hour = hour + minute / 60f;
		this.minute = minute;
	}

	/**
	 * the time should be "hh:mm" format
	 */
	public void setTime(String time) {
		// "15:45" sets hour 3.75 and minute 45. A string without a colon is ignored, parts after
		// the second are dropped, and an empty or non-numeric part throws NumberFormatException.
		if (time.contains(":")) {
			String[] times = time.split(":");
			if (times.length > 1) {
				setTime(Float.valueOf(times[0]), Integer.valueOf(times[1]));
			}
		}
	}

}
