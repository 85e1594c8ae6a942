/*
 * Platform video view that measures itself to whatever size the parent's specs give, rather than
 * to the video's aspect ratio.
 */
package com.prinomex.view;

import android.content.Context;

public class VideoView extends android.widget.VideoView {
	private int measuredHeight;
    private int measuredWidth;
	
	public VideoView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an UNSPECIFIED spec the previous measured value is kept, which is 0 at first.
		measuredWidth = getDefaultSize(measuredWidth, widthMeasureSpec);
		measuredHeight = getDefaultSize(measuredHeight, heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

}
