/*
 * Builds plugin instances from the extras that the adapters write. Each method needs a non-empty
 * package name, APK path and target class name, or it returns null. It then creates a UiContext
 * over the APK, loads the named class through that context's DexClassLoader, and instantiates it
 * with the no-argument constructor. Finally it passes the package info and context to the new
 * instance.
 */
package com.prinomex.framework;

import android.content.Intent;
import android.text.TextUtils;

/**
 * 宿主
 */
public class HostHelper {
    /**
     * 通过Intent获取IActivity
     */
    public static IActivityAdapter getIActivityByIntent(HostActivity hostActivity, Intent intent) {
        String packageInfoName = intent.getStringExtra(FrameworkConstants.EXTR_PACKAGE_INFO_NAME);
        String apkPath = intent.getStringExtra(FrameworkConstants.EXTR_APK_PATH);
        if (TextUtils.isEmpty(packageInfoName) || TextUtils.isEmpty(apkPath)) {
            return null;
        }

        String targetActivity = intent.getStringExtra(FrameworkConstants.EXTR_TARGET_ACTIVITY);
        if (TextUtils.isEmpty(targetActivity) || TextUtils.isEmpty(apkPath)) {
            return null;
        }

        UiContext uiContext = new UiContext(hostActivity, 0, apkPath, packageInfoName);
        // Set before the class is loaded, so the host already uses the plugin's resources when the
        // plugin's onCreate later calls setContentView.
        hostActivity.setContext(uiContext);
        IActivityAdapter iActivityAdapter = null;
        try {
            Class<?> clazz = uiContext.getDexClassLoader().loadClass(targetActivity);
            // The loaded class must extend IActivityAdapter and have a public no-argument
            // constructor. Otherwise the exception is printed and null is returned.
            iActivityAdapter = (IActivityAdapter) clazz.newInstance();
            iActivityAdapter.setPackageInfo(packageInfoName, apkPath);
            iActivityAdapter.setHostActivity(hostActivity);
            iActivityAdapter.setUIContext(uiContext);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iActivityAdapter;
    }

    public static IServiceAdapter getIService(HostService service, Intent intent) {
        String packageInfoName = intent.getStringExtra(FrameworkConstants.EXTR_PACKAGE_INFO_NAME);
        String apkPath = intent.getStringExtra(FrameworkConstants.EXTR_APK_PATH);
        if (TextUtils.isEmpty(packageInfoName) || TextUtils.isEmpty(apkPath)) {
            return null;
        }

        String targetService = intent.getStringExtra(FrameworkConstants.EXTR_TARGET_SERVICE);
        if (TextUtils.isEmpty(targetService) || TextUtils.isEmpty(apkPath)) {
            return null;
        }

        // Unlike the activity path, no host context is swapped here, and ServiceManager attaches
        // the host service afterwards.
        UiContext uiContext = new UiContext(service, 0, apkPath, packageInfoName);
        IServiceAdapter iServiceAdapter = null;
        try {
            Class<?> clazz = uiContext.getDexClassLoader().loadClass(targetService);
            // Only the three reflection exceptions are caught here, so a ClassCastException for a
            // class that does not extend IServiceAdapter goes up to the caller.
            iServiceAdapter = (IServiceAdapter) clazz.newInstance();
            iServiceAdapter.setUIContext(uiContext);
            iServiceAdapter.setPackageInfo(packageInfoName, apkPath);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return iServiceAdapter;
    }
}
