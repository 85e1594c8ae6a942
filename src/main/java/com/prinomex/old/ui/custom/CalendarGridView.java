/*
 * Seven-column grid filling the parent's width, with one-pixel gaps over the calendar background
 * colour. The constructor casts its context to Activity to read the display, so it needs an
 * Activity context.
 */
package com.prinomex.old.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.prinomex.old.R;

public class CalendarGridView extends GridView {

	private Context activity;

	public CalendarGridView(Context activity) {
		super(activity);
		this.activity = activity;
		configureGrid();
	}

	private void configureGrid() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		setNumColumns(7);
		setGravity(Gravity.CENTER_VERTICAL);
		setVerticalSpacing(1);
		setHorizontalSpacing(1);
		setBackgroundColor(getResources().getColor(R.color.calendar_background));
		Display display = ((Activity) activity).getWindowManager().getDefaultDisplay();
		// Integer division: a 1080-pixel display gives 154 per column and 1078 in all, so the left
		// padding is (1080 - 1078) / 2 = 1.
		int width = display.getWidth() / 7;
		int displayWidth = width * 7;
		// 左边留出整除7后剩余宽度的一半
		this.setPadding((display.getWidth() - displayWidth) / 2, 0, 0, 0);
	}
}
