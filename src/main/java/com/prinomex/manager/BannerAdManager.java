/*
 * Decides whether the banner ad platform configured for the current screen is the one coded "B",
 * and caches the answer in isBaiduPlatform.
 */
package com.prinomex.manager;

import android.content.Context;

import com.prinomex.ui.GameDDZActivity;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class BannerAdManager {

    @Bean
    AdManager adManager;
    boolean isBaiduPlatform = true;
    private boolean inDdzActivity;

    /**
     * Reads the setting "Ddz_banner_type" when context is a GameDDZActivity, otherwise
     * "Radio_banner_type"; any value other than exactly "B", null included, gives false.
     */
    public boolean getCurrentConfigPlatformIsBaiDu(Context context) {
        String type = "Radio_banner_type";
        inDdzActivity = context instanceof GameDDZActivity;
        if (inDdzActivity) {
            type = "Ddz_banner_type";
        }
        isBaiduPlatform = "B".equals(SystemSettingManager.getUrlByKey(type));
        return isBaiduPlatform;
    }

}
