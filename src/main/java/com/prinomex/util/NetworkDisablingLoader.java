package com.prinomex.util;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;
import java.io.InputStream;

/**
 * a glide model loader which won't load anything.
 */
public class NetworkDisablingLoader implements ModelLoader<File, InputStream> {
    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(File file, int width, int height, Options options) {
        return null;
    }

    /**
     * Returns false for every File, so Glide takes no load data from this loader.
     */
    @Override
    public boolean handles(File file) {
        return false;
    }
}
