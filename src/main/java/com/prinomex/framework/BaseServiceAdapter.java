/*
 * Service counterpart of BaseActivityAdapter. It keeps the plugin package name and APK path from
 * setPackageInfo. startActivity and startService use them to rewrite explicit intents into
 * launches of HostActivity or HostService that carry the target class name. Intents without a
 * component go to the given context as they are.
 */
package com.prinomex.framework;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class BaseServiceAdapter extends Service {
    private String mApkPathInApp;
    private String mPackageName;
    private UiContext mContext;

    public BaseServiceAdapter() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void setPackageInfo(String packageInfoName, String apkPath) {
        this.mApkPathInApp = apkPath;
        this.mPackageName = packageInfoName;
    }

    public void setUIContext(UiContext context) {
        this.mContext = context;
    }

    public Context getUIContext() {
        // Unlike the activity version, this returns null until setUIContext is called.
        // IServiceAdapter checks for that null to choose between plain Service behaviour and
        // plugin routing.
        return mContext;
    }


    protected void startActivity(Intent intent, Context context) {
        if (intent.getComponent() == null) {
            context.startActivity(intent);
            return;
        }
        Bundle bundle = intent.getExtras();
        Intent iServiceActivity = new Intent(context, HostActivity.class);
        iServiceActivity.putExtra(FrameworkConstants.EXTR_TARGET_ACTIVITY, intent.getComponent().getClassName());
        iServiceActivity.putExtra(FrameworkConstants.EXTR_PACKAGE_INFO_NAME, mPackageName);
        iServiceActivity.putExtra(FrameworkConstants.EXTR_APK_PATH, mApkPathInApp);
        if (bundle != null) {
            iServiceActivity.putExtras(bundle);
        }
        context.startActivity(iServiceActivity);
    }

    protected void startService(Intent intent, Context context) {
        if (intent.getComponent() == null) {
            context.startService(intent);
            return;
        }
        Bundle bundle = intent.getExtras();
        // The caller's extras are merged after the framework keys, so a caller extra with the same
        // key would replace them.
        Intent iServiceService = new Intent(context, HostService.class);
        iServiceService.putExtra(FrameworkConstants.EXTR_TARGET_SERVICE, intent.getComponent().getClassName());
        iServiceService.putExtra(FrameworkConstants.EXTR_PACKAGE_INFO_NAME, mPackageName);
        iServiceService.putExtra(FrameworkConstants.EXTR_APK_PATH, mApkPathInApp);
        if (bundle != null) {
            iServiceService.putExtras(bundle);
        }
        context.startService(iServiceService);
    }
}
