/*
 * Configures Glide's caches and network stack: a disk cache in the image folder, a memory cache
 * and bitmap pool sized from the heap limit, ARGB_8888 decoding by default, and OkHttp for loading
 * URLs.
 */
package com.prinomex;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * Glide 配置缓存
 *
 */
public class GlideModelConfig implements GlideModule {

    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes.
     */
    int diskCacheSize = 50 * 1024 * 1024;
    /**
     * One twelfth of the heap limit; a 192 MiB limit gives 16 MiB. The same size is used for both
     * the memory cache and the bitmap pool.
     */
    int memoryCacheSize = (((int) (Runtime.getRuntime().maxMemory())) / 12);

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The disk cache lives in the same image folder that createStorageDirectories marks with
        // .nomedia.
        builder.setDiskCache(new DiskLruCacheFactory(Constants.StoragePaths.imageDir, diskCacheSize));
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Replaces the default URL loader, so image fetches go through an OkHttp client built with
        // default settings.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(new OkHttpClient.Builder().build()));
    }

}
