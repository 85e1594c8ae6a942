// Stand-in for the Baidu Map SDK's RoutePlanSearch (walking, transit and driving routes between two
// PlanNodes): there is no route data behind it, so every search answers "not found" (a result with
// error RESULT_NOT_FOUND and no route lines) to the registered listener, later on the main thread as
// the real search does. After destroy() nothing is answered.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

public class RoutePlanSearch {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(final WalkingRoutePlanOption option) {
        if (option == null || option.from == null || option.to == null || listener == null) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetWalkingRouteResult(new WalkingRouteResult());
                }
            }
        });
        return true;
    }

    public boolean transitSearch(final TransitRoutePlanOption option) {
        if (option == null || option.from == null || option.to == null || listener == null) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetTransitRouteResult(new TransitRouteResult());
                }
            }
        });
        return true;
    }

    public boolean drivingSearch(final DrivingRoutePlanOption option) {
        if (option == null || option.from == null || option.to == null || listener == null) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(new DrivingRouteResult());
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
