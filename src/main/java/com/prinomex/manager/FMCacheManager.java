/*
 * Stores the audio category list in the app cache under one key and rebuilds it on read. It
 * converts between the player SDK's Category and the app's AlbumCategory bean, which holds only
 * the id, name and two cover URLs, so other Category fields are not kept.
 */
package com.prinomex.manager;

import com.prinomex.CCXApplication;
import com.prinomex.bean.AlbumCategory;
import com.prinomex.util.CacheUtil;
import com.ximalaya.ting.android.opensdk.model.category.Category;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;

/**
 * 缓存音频分类
 */
@EBean(scope = EBean.Scope.Singleton)
public class FMCacheManager {
    /**
     * Set in init after injection; both methods pass it to CacheUtil, so they must not run before
     * init.
     */
    private CCXApplication application;

    @AfterInject
    public void init() {
        application = CCXApplication.getInstance();
    }

    /**
     * A null list leaves the existing cache unchanged, while an empty list overwrites it with an
     * empty one.
     */
    public void updateAlbumCategories(List<Category> categories) {
        if (categories != null) {
            ArrayList<AlbumCategory> albumCategories = new ArrayList<>();
            for (Category category : categories) {
                AlbumCategory albumCategory = new AlbumCategory();
                albumCategory.id = category.getId();
                albumCategory.middleUrl = category.getCoverUrlMiddle();
                albumCategory.smallUrl = category.getCoverUrlSmall();
                albumCategory.name = category.getCategoryName();
                albumCategories.add(albumCategory);
            }
            CacheUtil.saveDataToCache(application, "ALBUM_CATEGORY_CACHE", albumCategories);
        }
    }

    public List<Category> getAlbumCategories() {
        Object dataFromCache = CacheUtil.getDataFromCache(application, "ALBUM_CATEGORY_CACHE");
        if (dataFromCache != null) {
            List<Category> categories = new ArrayList<>();
            // The cast assumes the cached object is the ArrayList written by
            // updateAlbumCategories.
            ArrayList<AlbumCategory> albumCategories = (ArrayList<AlbumCategory>) dataFromCache;
            for (AlbumCategory albumCategory : albumCategories) {
                Category category = new Category();
                category.setId(albumCategory.id);
                category.setCategoryName(albumCategory.name);
                category.setCoverUrlSmall(albumCategory.smallUrl);
                category.setCoverUrlMiddle(albumCategory.middleUrl);
                categories.add(category);
            }
            return categories;
        }
        // Null means nothing has been cached yet, as opposed to an empty cached list.
        return null;
    }
}
