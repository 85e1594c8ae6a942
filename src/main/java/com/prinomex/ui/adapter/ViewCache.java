package com.prinomex.ui.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * ListView getView 方法优化工具类
 */
public class ViewCache {
	/**
	 * Find a view by ID resourceId if it is in cache, otherwise add it to cache.
	 */
	@SuppressWarnings("unchecked")
    public static <T extends View> T findCachedView(View parentView, int resourceId) {
		// The parent's tag is taken over for the cache, so a tag holding anything else fails this
		// cast. A view that isn't found is looked up again on the next call, because the stored
		// null reads as absent.
		SparseArray<View> cachedViews = (SparseArray<View>) parentView.getTag();
		if (cachedViews == null) {
			cachedViews = new SparseArray<>();
			parentView.setTag(cachedViews);
		}

		View view = cachedViews.get(resourceId);
		if (view == null) {
			view = parentView.findViewById(resourceId);
			cachedViews.put(resourceId, view);
		}
		return (T) view;
	}
}
