package com.prinomex.framework;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The resources of a plug-in APK, read through the AssetManager that UiContext opened on it.
 */
public class CCXResource extends Resources {

    public CCXResource(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }
}
