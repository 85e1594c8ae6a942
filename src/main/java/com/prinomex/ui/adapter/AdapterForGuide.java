/*
 * Pages a list of views in a ViewPager; each page is keyed by its view, which isViewFromObject
 * compares by identity.
 */
package com.prinomex.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * <p>
 * Description: viewPage Adapter
 * <p>
 */
public class AdapterForGuide extends PagerAdapter {
	private ArrayList<View> views;

	public AdapterForGuide(ArrayList<View> views) {
		super();
		this.views = views;
	}

	@Override
	public int getCount() {
		if (views != null) {
			return views.size();
		}
		return 0;
	}

	/**
	 * Inserts the view at child index 0 without first detaching it from any parent, and returns
	 * that same view as the page key.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);

		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

}
