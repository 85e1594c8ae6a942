/*
 * Base class for plugin activities that sends their explicit launches through the host components.
 * setPackageInfo stores the plugin's package name and APK path. startActivity and startService
 * attach both to every rewritten intent, so the HostActivity or HostService that gets launched can
 * load the target class from the same APK. Intents with no component are passed to the given
 * context unchanged.
 */
package com.prinomex.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseActivityAdapter extends FragmentActivity {
    private String mApkPathInApp;
    private String mPackageName;
    private UiContext mContext;

    public BaseActivityAdapter() {
    }

    public void setPackageInfo(String packageInfoName, String apkPath) {
        this.mApkPathInApp = apkPath;
        this.mPackageName = packageInfoName;
    }

    public void setUIContext(UiContext mContext) {
        this.mContext = mContext;
    }

    public Context getUIContext() {
        // Falls back to the activity itself when no plugin context has been set, so callers always
        // get a usable Context.
        return mContext == null ? this : mContext;
    }

    protected void startActivity(Intent intent, Context context) {
        if (intent.getComponent() == null) {
            context.startActivity(intent);
            return;
        }
        Bundle bundle = intent.getExtras();
        // The target's class name travels as an extra instead of as the component. Only the
        // original intent's extras bundle is copied, not its action, data or flags.
        Intent iHostActivity = new Intent(context, HostActivity.class);
        iHostActivity.putExtra(FrameworkConstants.EXTR_TARGET_ACTIVITY, intent.getComponent().getClassName());
        iHostActivity.putExtra(FrameworkConstants.EXTR_PACKAGE_INFO_NAME, mPackageName);
        iHostActivity.putExtra(FrameworkConstants.EXTR_APK_PATH, mApkPathInApp);
        if (bundle != null) {
            // The caller's extras are merged after the framework keys, so a caller extra with the
            // same key replaces the framework value.
            iHostActivity.putExtras(bundle);
        }

        context.startActivity(iHostActivity);
    }

    protected void startService(Intent intent, Context context) {
        if (intent.getComponent() == null) {
            context.startService(intent);
            return;
        }
        Bundle bundle = intent.getExtras();
        Intent iHostService = new Intent(context, HostService.class);
        iHostService.putExtra(FrameworkConstants.EXTR_TARGET_SERVICE, intent.getComponent().getClassName());
        iHostService.putExtra(FrameworkConstants.EXTR_PACKAGE_INFO_NAME, mPackageName);
        iHostService.putExtra(FrameworkConstants.EXTR_APK_PATH, mApkPathInApp);
        if (bundle != null) {
            iHostService.putExtras(bundle);
        }
        context.startService(iHostService);
    }
}
