/*
 * Subclass that copies the root context into the handler's context field and posts showError to
 * the UI thread with no delay. Each getInstance_ call builds a new handler, so the background flag
 * belongs to one instance.
 */
package com.prinomex.rest;

import android.content.Context;

import org.androidannotations.api.UiThreadExecutor;

public final class CCXRestErrorHandler_ extends CCXRestErrorHandler {

    private Context rootContext;

    private CCXRestErrorHandler_(Context context) {
        rootContext = context;
        init_();
    }

    public static CCXRestErrorHandler_ getInstance_(Context context) {
        return new CCXRestErrorHandler_(context);
    }

    private void init_() {
        context = rootContext;
    }

    /**
     * Swaps the context used for later toasts.
     */
    public void rebind(Context context) {
        rootContext = context;
        init_();
    }

    @Override
    void showError(final String errorMsg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CCXRestErrorHandler_.super.showError(errorMsg);
            }
        }, 0L);
    }

}
