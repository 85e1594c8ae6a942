/*
 * Creates a new manager on each getInstance_ call, keeps the given Context and runs initDao, which
 * loads the DAO and prunes old read records; rebind swaps the Context and runs that setup again.
 */
package com.prinomex.manager;

import android.content.Context;

public final class ArticleReadStatusManager_
        extends ArticleReadStatusManager {

    private Context context_;

    private ArticleReadStatusManager_(Context context) {
        context_ = context;
        init_();
    }

    public static ArticleReadStatusManager_ getInstance_(Context context) {
        return new ArticleReadStatusManager_(context);
    }

    private void init_() {
        initDao();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
