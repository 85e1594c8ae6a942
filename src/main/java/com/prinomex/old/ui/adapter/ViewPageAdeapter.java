/*
 * Pages a fixed list of views in a ViewPager, each page keyed by the view itself, which
 * isViewFromObject compares by identity.
 */
package com.prinomex.old.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * <p>
 * Description: viewPage Adapter
 * <p>
 */
public class ViewPageAdeapter extends PagerAdapter {

	private List<View> views;

	public ViewPageAdeapter(List<View> views) {
		super();
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {

		try {
			// A View can belong to only one parent and addView throws if it already has one, hence
			// the detach branch below.
			View popupView = views.get(position);
			// 视图已有父容器时先移除再添加
			if (popupView.getParent() == null) { 
				((ViewPager) container).addView(popupView, 0); 
			} else {
				((ViewGroup) popupView.getParent()).removeView(popupView);
				((ViewPager) container).addView(popupView, 0);
			}
		} catch (Exception e) {
			// A failure is only printed; the view is still returned as the page key.
			e.printStackTrace();
		}

		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
