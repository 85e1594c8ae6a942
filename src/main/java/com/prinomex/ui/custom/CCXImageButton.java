/*
 * A LinearLayout that acts as an image button. It wraps one ImageView showing the android:src from
 * its XML attributes and shows a press by shifting its padding down. It consumes every touch, and
 * it performs a click only when the finger is released inside the bounds recorded at press time.
 */
package com.prinomex.ui.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CCXImageButton extends LinearLayout
{

	private int imageResId;
	private int downDistance;
	private Rect pressedBounds;
	private int originalPaddingTop;
	private int originalPaddingBottom;

	public CCXImageButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		// Reads the raw attribute, giving 0 when android:src is absent, which leaves the ImageView
		// empty; attrs must be non-null here.
		imageResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
		initMetrics(context);
		addImageView(context);
	}

	private void initMetrics(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// A two-dp shift, e.g. 4 pixels at density 2.0; the padding saved here is what every
		// release restores.
		downDistance = (int) (2 * metrics.density);
		originalPaddingTop = getPaddingTop();
		originalPaddingBottom = getPaddingBottom();
	}

	public void setDownDistance(int distance)
	{
		// Takes dp and truncates to pixels, e.g. 3 at density 1.5 gives 4.
		downDistance = (int) (distance * getContext().getResources().getDisplayMetrics().density);
	}

	private void addImageView(Context context)
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ImageView imageView = new ImageView(context);
		if (imageResId != 0)
		{
			imageView.setImageResource(imageResId);
		}
		addView(imageView, params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Bounds are in parent coordinates, fixed at press time.
			pressedBounds = new Rect(getLeft(), getTop(), getRight(), getBottom());
			if (isEnabled())
			{
				setPressed(true);
				// Top grows and bottom shrinks by the same amount, so the content moves down while
				// the total padding stays the same.
				setPadding(getPaddingLeft(), originalPaddingTop + downDistance, getPaddingRight(),
						originalPaddingBottom - downDistance);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moves are ignored, so sliding off does not clear the pressed look; only the release
			// position decides the click.
			return true;
		case MotionEvent.ACTION_UP:
			if (isEnabled() && !isTouchOutside(event))
			{
				performClick();
			}
			// fall through to restore the unpressed state
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			setPadding(getPaddingLeft(), originalPaddingTop, getPaddingRight(), originalPaddingBottom);
			return true;
		default:
			return true;
		}

	}

	private boolean isTouchOutside(MotionEvent event)
	{
		// Event coordinates are view-relative, so the view's left and top are added to compare
		// with the parent-space bounds; e.g. left 100 and x 20 gives 120.
		return !pressedBounds.contains(getLeft() + (int) event.getX(), getTop() + (int) event.getY());
	}
}
