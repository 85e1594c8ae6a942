/*
 * Curtain panel that holds one content view and slides it in and out by scrolling itself with a
 * bouncing Scroller. setView must come first: it hides the content and, after layout, scrolls it
 * up by its full height. onRopeClick then moves between that closed offset and 0, and
 * computeScroll applies each Scroller step.
 */
package com.prinomex.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.prinomex.R;
import com.prinomex.ui.fragment.CalendarFragment;

@SuppressLint("InflateParams")
public class CurtainView extends RelativeLayout {

	private Scroller scroller;
	private Context context;

	public CurtainView(Context context) {
		super(context);
		init(context);
	}

	public CurtainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CurtainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

    /**
     * True while the content is shown; onRopeClick flips it and refresh clears it.
     */
    public boolean opened = false;
	private int curtainHeight = 0;
	/**
	 * Both durations start at 0 and nothing here changes them, so each move lands at its end on
	 * the next computeScroll.
	 */
	private int openDuration = 0;
	private int closeDuration = 0;

    /**
     * This does not touch the curtain state; the activity must hold a CalendarFragment under
     * R.id.calendar, or the cast or the refresh call fails.
     */
    public void resetTime(FragmentActivity activity) {
        CalendarFragment calendar = (CalendarFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.calendar);
        calendar.refresh();
    }


	private View contentView;

	private void init(Context context) {
		this.context = context;
		BounceInterpolator bi = new BounceInterpolator();
		scroller = new Scroller(context, bi);

		this.setBackgroundColor(Color.argb(0, 0, 0, 0));
	}

	public void setView(final View view) {
		contentView = view;
		this.addView(view);
		view.setVisibility(View.INVISIBLE);
		view.post(new Runnable() {
			@Override
			public void run() {
				// The height is read in a posted runnable because it is only known after layout.
				curtainHeight = view.getHeight();
				scrollTo(0, curtainHeight);
			}
		});
	}

	public void startMoveAnim(int startPointY, int distance, int duration) {
        scroller.startScroll(0, startPointY, 0, distance, duration);
		invalidate();
	}

	public void refresh(int height) {
		// Jumps to the closed offset for the new height only when the height changed or the
		// curtain is open.
		if (curtainHeight != height || opened) {
            curtainHeight = height;
			startMoveAnim(0, curtainHeight, 0);
		}
        opened = false;
	}

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);
    }

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			this.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			this.postInvalidate();
		}
		super.computeScroll();
	}

	public synchronized void onRopeClick() {
		if (opened) {
			startMoveAnim(0, curtainHeight, openDuration);
		} else {
			contentView.setVisibility(View.VISIBLE);
			startMoveAnim(curtainHeight, -curtainHeight, closeDuration);
		}
		opened = ! opened;
	}	
	
}
