/*
 * Holds the one process-wide instance of the request registry, created on the first getInstance_
 * call with the application context and returned on every later call.
 */
package com.prinomex.manager;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RequestManager_
        extends RequestManager {

    private static RequestManager_ instance;
    private Context context;

    private RequestManager_(Context context) {
        this.context = context;
    }

    /**
     * The view-change notifier is set to null during construction and then restored, so building
     * this bean does not register with any layout notifier currently in use.
     */
    public static RequestManager_ getInstance_(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is used so the instance does not keep a reference to the
            // Activity that happened to call first.
            instance = new RequestManager_(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init() {
    }

}
