/*
 * Builds a fresh BannerAdManager on each getInstance_ call and injects its AdManager from the held
 * Context; rebind replaces the Context and injects a new AdManager built from it.
 */
package com.prinomex.manager;

import android.content.Context;

public final class BannerAdManager_
        extends BannerAdManager {

    private Context context_;

    private BannerAdManager_(Context context) {
        context_ = context;
        init_();
    }

    public static BannerAdManager_ getInstance_(Context context) {
        return new BannerAdManager_(context);
    }

    private void init_() {
        adManager = AdManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
