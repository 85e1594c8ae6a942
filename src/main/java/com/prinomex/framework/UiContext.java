/*
 * Context for a plugin APK. The constructor builds an AssetManager pointed at the APK, resources
 * over it using the base context's display metrics and configuration, a theme, and a
 * DexClassLoader for the APK's code. getResources, getTheme and getPackageName then answer with
 * these plugin values. Any failure to load the assets makes the constructor throw.
 */
package com.prinomex.framework;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;

import java.lang.reflect.Field;

import dalvik.system.DexClassLoader;

public class UiContext extends ContextThemeWrapper {
    private Resources.Theme mTheme = null;
    private Resources mResources = null;
    private AssetManager mAssetManager = null;
    private String mPackageName;
    private String mAPKPath;
    private DexClassLoader mDexClassLoader;
    private int mThemeResId;


    public UiContext(Context base, int themeResId, String apkPath, String packageName) {
        super(base, themeResId);
        this.mPackageName = packageName;
        mAssetManager = getSelfAssets(apkPath);
        mResources = getSelfRes(base, mAssetManager);
        mTheme = getSelfTheme(mResources);
        // The APK path must be stored before initDexLoader, which reads it.
        this.mAPKPath = apkPath;
        initDexLoader();
    }

    //获取资源管理器
    private AssetManager getSelfAssets(String apkPath) {
        AssetManager assets = null;
        try {
            assets = AssetManager.class.newInstance();
            // addAssetPath is called by reflection. Any failure, including a missing method,
            // becomes a RuntimeException that names the path.
            AssetManager.class.getDeclaredMethod("addAssetPath", String.class).invoke(assets, apkPath);
        } catch (Throwable e) {
            throw new RuntimeException("Unable to load assets from " + apkPath, e);
        }

        return assets;
    }

    //获取资源
    private Resources getSelfRes(Context context, AssetManager assetManager) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Configuration config = context.getResources().getConfiguration();
        return new CCXResource(assetManager, metrics, config);
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }

    int getInnerRIdValue(String name) {
        int value = -1;
        //解析的设个R类, 如 com.prinomex.R.string.int
        try {
            // For "com.android.internal.R.style.Theme", ".R." sits at 20, so irPath is
            // "com.android.internal.R", field is "Theme" and innerCls is "style". The class loaded
            // is "com.android.internal.R$style". Any failure prints the trace and leaves -1.
            int index = name.indexOf(".R.") + 2;
            String irPath = name.substring(0, index);
            int filedSp = name.lastIndexOf(".");
            String field = name.substring(filedSp + 1, name.length());

            String cls = name.substring(0, filedSp);
            int clsSp = cls.lastIndexOf(".");
            String innerCls = cls.substring(clsSp + 1, cls.length());

            String irValue = irPath + "$" + innerCls;
            Class<?> rRClass = Class.forName(irValue);
            Field f = rRClass.getDeclaredField(field);
            value = f.getInt(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return value;
    }

    @Override
    public Resources getResources() {
        return mResources;
    }

    private Resources.Theme getSelfTheme(Resources res) {
        Resources.Theme theme = res.newTheme();
        //获取android空间的theme值
        mThemeResId = getInnerRIdValue("com.android.internal.R.style.Theme");
        if (mThemeResId == -1) {
            mThemeResId = android.R.style.Theme;
        }
        theme.applyStyle(mThemeResId, true);
        return theme;
    }

    @Override
    public Resources.Theme getTheme() {
        return mTheme;
    }

    private void initDexLoader() {
        // Optimised dex output goes into the app's private "dex" directory, taken from the base
        // context.
        String odexPath = getDir("dex", 0).getAbsolutePath();
        // The base context's class loader is the parent, so classes the plugin shares with the
        // host resolve to the host's copies.
        ClassLoader parent = getClassLoader();
        mDexClassLoader = new DexClassLoader(mAPKPath, odexPath, null, parent);
    }

    public DexClassLoader getDexClassLoader() {
        return mDexClassLoader;
    }

}
