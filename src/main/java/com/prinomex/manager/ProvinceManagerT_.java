/*
 * Singleton subclass of ProvinceManagerT. getInstance_ creates the instance on the first call with
 * the application context rather than the caller's, and returns that same instance afterwards. The
 * view-change notifier is cleared while the instance is built, then restored.
 */
package com.prinomex.manager;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProvinceManagerT_
    extends ProvinceManagerT
{

    private Context context;
    private static ProvinceManagerT_ instance;

    private ProvinceManagerT_(Context context) {
        this.context = context;
    }

    public static ProvinceManagerT_ getInstance_(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new ProvinceManagerT_(context.getApplicationContext());
            instance.afterInject();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void afterInject() {
    }

}
