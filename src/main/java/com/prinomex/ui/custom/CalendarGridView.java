/*
 * A seven-column grid for calendar cells that fills its parent's width, with one-pixel gaps over
 * the calendar background color.
 */
package com.prinomex.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.prinomex.R;

public class CalendarGridView extends GridView
{
	private Context context;

	public CalendarGridView(Context context)
	{
		super(context);
		// setupGrid casts this context to Activity, so it must be one.
		this.context = context;
		setupGrid();
	}

	private void setupGrid()
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		setNumColumns(7);
		setGravity(Gravity.CENTER_VERTICAL);
		setVerticalSpacing(1);
		setHorizontalSpacing(1);
		int color = getResources().getColor(R.color.calendar_background);
		setBackgroundColor(color);
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		int columnWidth = display.getWidth() / 7;
		// Pixels left over when the width does not split evenly into seven columns, halved to pad
		// the left; e.g. width 1080 gives column 154, remainder 2, padding 1.
		int left = display.getWidth() - columnWidth * 7;
		left = left / 2;
		setPadding(left, 0, 0, 0);
	}
}
