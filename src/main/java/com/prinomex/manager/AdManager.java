package com.prinomex.manager;

import android.content.Context;
import android.text.TextUtils;

import com.prinomex.widget.AsyncImageLoader;

import org.androidannotations.annotations.EBean;

/**
 * Advertising pictures. An ad push (type "L") names the picture's URL in its title; the picture
 * is downloaded into the image file cache ahead of time, so the splash screen can show it
 * without waiting (SplashActivity shows a start-page image only once it is cached).
 */
@EBean
public class AdManager {

    public static void loadAd(String url, Context context) {
        if (TextUtils.isEmpty(url) || !url.toLowerCase().startsWith("http")) {
            return;
        }
        new AsyncImageLoader(context).onlyDownloadImage(url, null);
    }
}
