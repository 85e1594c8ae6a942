/*
 * Renders a rating of up to 10 as five star images, two levels per star, rebuilt on each setLevel
 * call.
 */
package com.prinomex.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinomex.R;

/**
 * 展示星星层
 * 
 */
public class StarsView extends LinearLayout {

	private int starSize;

	public StarsView(Context context) {
		super(context);
		setLevel(10);
	}

	public StarsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLevel(10);
	}

	public void setLevel(int level) {
		int safeLevel = level > 10 ? 10 : level;
		removeAllViews();
		addStars(safeLevel);
	}

	private void addStars(int level) {
		// Density is truncated to an int first, so at 1.5 each star is 25 px square.
		int density = (int) getContext().getResources().getDisplayMetrics().density;
		starSize = 25 * density;
		for (int i = 1; i < 6; i++) {
			int current = i * 2;
			// For level 7, stars 1 to 3 are full, star 4 is half because 7 is one below its 8, and
			// star 5 is empty.
			if (current - 1 == level && level != 0) {
				addStar(R.drawable.icon_part_star);
			} else if (current <= level) {
				addStar(R.drawable.icon_fill_star);
			} else {
				addStar(R.drawable.icon_empty_star);
			}
		}
	}

	private void addStar(int resId) {
		ImageView image = new ImageView(getContext());
		LayoutParams lp = new LayoutParams(starSize, starSize);
		image.setImageResource(resId);
		addView(image, lp);
	}
}
