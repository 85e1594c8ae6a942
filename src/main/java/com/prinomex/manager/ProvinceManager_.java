/*
 * Singleton subclass of ProvinceManager. getInstance_ creates the instance on the first call with
 * the application context rather than the caller's, and returns that same instance afterwards. The
 * view-change notifier is cleared while the instance is built, then restored.
 */
package com.prinomex.manager;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProvinceManager_
    extends ProvinceManager
{

    private Context context;
    private static ProvinceManager_ instance;

    private ProvinceManager_(Context context) {
        this.context = context;
    }

    public static ProvinceManager_ getInstance_(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new ProvinceManager_(context.getApplicationContext());
            instance.afterInject();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void afterInject() {
    }

}
