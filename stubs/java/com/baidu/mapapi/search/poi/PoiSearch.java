// Stand-in for the Baidu Map SDK's PoiSearch: there is no place database behind it, so every search answers
// "not found" (a PoiResult with error RESULT_NOT_FOUND and no places) to the registered listener, later on the
// main thread as the real search does. After destroy() nothing is answered.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

public class PoiSearch {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        return answerNotFound(option != null);
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        return answerNotFound(option != null && option.location != null);
    }

    /** Returns whether the search was sent: not without an option (or point) or a listener. */
    private boolean answerNotFound(boolean valid) {
        if (!valid || listener == null) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(new PoiResult());
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
