/*
 * View that hands every touch event to its parent layout and returns the parent's answer. It makes
 * the parent clickable only while a gesture begun here is in progress. A release inside the view's
 * screen bounds also performs this view's click and passes the up event to View's own handling and
 * to the parent first. The parent must be a ViewGroup.
 */
package com.prinomex.old.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class CoverView extends View {

	private boolean touching = false;

	public CoverView(Context context) {
		super(context);
	}

	public CoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CoverView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		ViewGroup parentLayout = ((ViewGroup) getParent());

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			parentLayout.setClickable(true);
			touching = true;
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP) {
			// Clicks only if the gesture began on this view and ended inside its on-screen bounds.
			// Cancel only resets the state and never clicks.
			if (touching && event.getAction() == MotionEvent.ACTION_UP
					&& this.isTouchInside(this, event.getRawX(), event.getRawY())) {
				this.performClick();
				super.onTouchEvent(event);
				// On a click the parent sees this up event here and again in the return below.
				parentLayout.onTouchEvent(event);
			}
			parentLayout.setClickable(false);
			touching = false;
		}
		return parentLayout.onTouchEvent(event);
	}

	public static boolean isTouchInside(final View view, final float rawX,
			final float rawY) {
		final int[] location = new int[2];
		view.getLocationOnScreen(location);
		final int x = location[0];
		final int y = location[1];
		// Edges count: a 50 by 40 view at (100, 200) accepts rawX from 100 to 150 and rawY from
		// 200 to 240.
		return rawX >= x && rawX <= (x + view.getWidth()) && rawY >= y
				&& rawY <= (y + view.getHeight());
	}
}
