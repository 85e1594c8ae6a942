// Stand-in for the Baidu Map SDK's GeoCoder: there is no address database behind it, so every geocode and reverse
// geocode answers "not found" (error RESULT_NOT_FOUND, no point, no address) to the registered listener, later on
// the main thread. After destroy() nothing is answered.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Returns whether the search was sent: not without an address or a listener. */
    public boolean geocode(GeoCodeOption option) {
        if (option == null || option.address == null || listener == null) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(new GeoCodeResult());
                }
            }
        });
        return true;
    }

    /** Returns whether the search was sent: not without a point or a listener. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null || listener == null) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult());
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
