/*
 * Draws a row of page-indicator dots and highlights the one for the current page. Callers set the
 * page count, then call setUp, which hides the layout for one page or fewer and otherwise adds one
 * dot per page and selects page 0; setSelectedPage then moves the highlight between dots it finds
 * by id.
 */
package com.prinomex.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinomex.R;

/**
 * 页码指示小圆点,显示当前选中的是第几页
 * 
 */
public class SlideLayout extends RelativeLayout {

	private float density;
	private int pageCount;
	private int selectedPage;
	private int dotMargin = 5;

	public SlideLayout(Context context) {
		super(context);
		init(context);
	}

	public SlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlideLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setPageSize(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setUp() {
		updateVisibility();
		createDots();
	}

	public void setSelectedPage(int page) {
		if (selectedPage != page) {
			// Each dot's id is the hash of its index followed by "dot", the same key addDot
			// assigns, so the page must already have a dot.
			ImageView dot = (ImageView) findViewById((selectedPage + "dot").hashCode());
			dot.setImageResource(R.drawable.cycle_page_normal);
		}

		ImageView dot = (ImageView) findViewById((page + "dot").hashCode());
		dot.setImageResource(R.drawable.cycle_page_selected);
		selectedPage = page;
	}

	private void updateVisibility() {
		if (pageCount <= 1) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
		}
	}

	private void createDots() {
		if (pageCount <= 1) {
			return;
		}

		int count = pageCount;
		for (int i = 0; i < count; ++i) {
			addDot(i);
		}

		setSelectedPage(0);
	}

	private void addDot(int i) {
		ImageView dot = new ImageView(getContext());
		dot.setId((i + "dot").hashCode());
		dot.setImageResource(R.drawable.cycle_page_normal);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (i != 0) {
			// Each dot after the first sits right of the previous one with a margin of 5 dp; at
			// density 2.0 that is 10 px.
			lp.addRule(RelativeLayout.RIGHT_OF, (i - 1 + "dot").hashCode());
			lp.leftMargin = (int) (dotMargin * density);
		}
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		dot.setLayoutParams(lp);

		addView(dot);
	}

}
