/*
 * Base class for plugin services. Whether getUIContext returns a context decides its mode. With
 * none, it acts as a plain service. With one, as set by HostHelper, resources and strings come
 * from the plugin context, stopping goes through ServiceManager, and explicit launches are
 * rewritten into host launches. ServiceManager and HostService call its lifecycle methods directly
 * instead of the system.
 */
package com.prinomex.framework;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.IBinder;

public class IServiceAdapter extends BaseServiceAdapter {
    private final String TAG = "IServiceAdapter";
    /**
     * ServiceManager sets this right after it first stores the instance. It stays null when the
     * service is started normally.
     */
    private HostService mService;

    public IServiceAdapter() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public void setHostService(HostService hostService) {
        mService = hostService;
    }

    public Service getHostService() {
        return mService;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public void stopSelf_() {
        if (getUIContext() == null) {
            stopSelf();
        } else {
            // The key matches the one ServiceManager stored at start, because the class was loaded
            // by that same name. stopService then calls onDestroy and drops the entry while
            // HostService keeps running.
            ServiceManager.getInstance().stopService(getClass().getName());
        }
    }

    @Override
    public final Resources getResources() {
        Context context = getUIContext();
        if (null != context) {
            return context.getResources();
        }

        return super.getResources();
    }

    public String getString_(int resId) {
        Context context = getUIContext();
        if (null != context) {
            return context.getString(resId);
        }
        return super.getString(resId);
    }

    public Drawable getDrawable_(int resId) {
        Context context = getUIContext();
        if (null != context) {
            // Loads from the plugin APK's resources, so a resource ID compiled into the plugin
            // resolves correctly.
            return context.getResources().getDrawable(resId);
        }
        return super.getResources().getDrawable(resId);
    }

    @Override
    public void startActivity(Intent intent) {
        Context context = getUIContext();
        if (null == context) {
            super.startActivity(intent);
        } else {
            super.startActivity(intent, context);
        }
    }

    @Override
    public ComponentName startService(Intent intent) {
        Context context = getUIContext();
        if (context == null) {
            return super.startService(intent);
        } else {
            super.startService(intent, context);
            // No ComponentName is available because the system is asked to start HostService, not
            // the target.
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
