/*
 * Pages a ViewPager through a fixed list of already built views, and each page view serves as its
 * own key object. instantiateItem attaches the view for a position and destroyItem detaches it; no
 * view is created or recycled here.
 */
package com.prinomex.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPageAdeapter extends PagerAdapter {
    private List<View> pages;

    public ViewPageAdeapter() {
    }

    public ViewPageAdeapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // There are zero pages when the adapter is built with the no-argument constructor.
        if (pages != null)
            return pages.size();
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        try {
            View content = pages.get(position);
            // A view can have only one parent, so it is detached from any earlier parent before
            // being added; otherwise addView throws.
            if (content.getParent() == null) {

                ((ViewPager) container).addView(content, 0);

            } else {
                ((ViewGroup) content.getParent()).removeView(content);
                ((ViewPager) container).addView(content, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returned as the key that isViewFromObject compares by identity.
        return pages.get(position);
    }

}
