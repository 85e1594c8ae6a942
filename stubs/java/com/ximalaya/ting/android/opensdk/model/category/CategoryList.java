// Stand-in for the Ximalaya open SDK's CategoryList: the album categories (getCategories).
package com.ximalaya.ting.android.opensdk.model.category;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import java.util.List;

public class CategoryList extends XimalayaResponse {
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
