/*
 * Container that slides its contents vertically with a bouncing Scroller animation between a
 * scroll of offset and zero. setView adds a child hidden and posts a ShowViewTask for it. reset
 * records the offset and moves there, and toggle animates between offset and zero while flipping
 * expanded. computeScroll drives each frame. refreshCalendar finds the CalendarFragment with id
 * calendar in the given activity and resets it to today.
 */
package com.prinomex.old.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.prinomex.old.R;
import com.prinomex.old.ui.fragment.CalendarFragment;

@SuppressLint("InflateParams")
public class CurtainView extends RelativeLayout {
	Context context;
	private Scroller scroller;
	int offset = 0;
	public boolean expanded = false;
	private int openDuration = 500;
	private int closeDuration = 500;

	public CurtainView(Context context) {
		super(context);
		this.initScroller(context);
	}

	public CurtainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initScroller(context);
	}

	public CurtainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initScroller(context);
	}

	public void refreshCalendar(FragmentActivity activity) {
		FragmentManager fm = activity.getSupportFragmentManager();
		CalendarFragment calendar = (CalendarFragment) fm.findFragmentById(R.id.calendar);
		// A missing fragment makes this throw NullPointerException.
		calendar.resetToToday();
	}

	private void initScroller(Context context) {
		this.context = context;
		BounceInterpolator interpolator = new BounceInterpolator();
		this.scroller = new Scroller(context, interpolator);
		this.setBackgroundColor(Color.argb(0, 0, 0, 0));
	}

	public void setView(View view) {
		this.addView(view);
		view.setVisibility(View.INVISIBLE);
		view.post(new ShowViewTask(this, view));
	}

	public void animateScroll(int startY, int dy, int duration) {
		scroller.startScroll(0, startY, 0, dy, duration);
		invalidate();
	}

	public void reset(int offset) {
		this.offset = offset;
		// Always starts from scroll 0 and runs for 50 ms, so reset(300) moves from 0 to 300
		// whatever the current position.
		this.animateScroll(0, this.offset, 50);
		this.expanded = false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void computeScroll() {
		// Returns true while an animation runs, and postInvalidate asks for the next frame until
		// the scroller finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	public void toggle() {
		// With offset 300, closing scrolls from 0 to 300 and expanding from 300 to 0, both over
		// 500 ms.
		if (expanded) {
			// close
			this.animateScroll(0, offset, openDuration);
		} else {
			// expand
			this.animateScroll(offset, -offset, closeDuration);
		}
		expanded = !expanded;
	}

}
