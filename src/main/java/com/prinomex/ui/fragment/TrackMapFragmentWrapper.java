/*
 * Supplies TrackMapFragment with its collaborators and threads. Instances come only from create,
 * because the constructor is private, and the constructor fills the injected fields. Each loader
 * or display method is overridden to run the parent body on a background executor or the UI
 * thread. The parent calls these methods on itself, so each load runs in the background and its
 * results come back through the UI-thread overrides.
 */
package com.prinomex.ui.fragment;

import android.content.Context;

import com.prinomex.bean.Response;
import com.prinomex.bean.SubLocation;
import com.prinomex.dao.Location;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.service.UrgentTrackServiceProvider;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

/**
 * Sets up the injected beans by hand and routes each annotated method to its thread: display
 * and drawing methods to the UI thread, loading to a background executor.
 */
public final class TrackMapFragmentWrapper extends TrackMapFragment {

    /**
     * Becomes the parent's context, so it must be an Activity, since showTargetLocations casts it.
     */
    private Context appContext;

    private TrackMapFragmentWrapper(Context context) {
        appContext = context;
        initBeans();
    }

    public static TrackMapFragmentWrapper create(Context context) {
        return new TrackMapFragmentWrapper(context);
    }

    /**
     * Must run before any load, because the loaders use restService and restErrorHandler; mapView
     * and progressBar still come from init.
     */
    private void initBeans() {
        restErrorHandler = CCXRestErrorHandler_.getInstance_(appContext);
        pushService = UrgentTrackServiceProvider.getInstance(appContext);
        context = appContext;
        restService = new UserMethod_(appContext);
    }

    @Override
    void showAllLocations(final Response<List<Location>> response) {
        // The parent's own calls go through this override, so results from the background loaders
        // reach the UI thread here.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TrackMapFragmentWrapper.super.showAllLocations(response);
            }
        }, 0);
    }

    @Override
    void showTargetLocations(final Response<List<SubLocation>> response,
                                     final List<Location> list) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TrackMapFragmentWrapper.super.showTargetLocations(response, list);
            }
        }, 0);
    }

    @Override
    void hideProgress() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TrackMapFragmentWrapper.super.hideProgress();
            }
        }, 0);
    }

    @Override
    void loadTargetLocations(final long targetId) {
        // A failure in the loader is passed to the default uncaught-exception handler rather than
        // left inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    TrackMapFragmentWrapper.super.loadTargetLocations(targetId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });

    }

    @Override
    void loadAllLocations() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    TrackMapFragmentWrapper.super.loadAllLocations();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });

    }

    @Override
    void drawTrack(final List<Location> list) {
        // Both callers, showAllLocations and showTargetLocations, reach drawTrack through this
        // override as well.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                TrackMapFragmentWrapper.super.drawTrack(list);
            }
        }, 0);
    }
}
