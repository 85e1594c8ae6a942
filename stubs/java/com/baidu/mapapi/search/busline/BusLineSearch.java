// Stand-in for the Baidu Map SDK's BusLineSearch: there is no transit database behind it, so every search answers
// "not found" (a BusLineResult with error RESULT_NOT_FOUND) to the registered listener, later on the main thread.
// After destroy() nothing is answered.
package com.baidu.mapapi.search.busline;

import android.os.Handler;
import android.os.Looper;

public class BusLineSearch {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetBusLineSearchResultListener listener;

    private BusLineSearch() {
    }

    public static BusLineSearch newInstance() {
        return new BusLineSearch();
    }

    public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
        this.listener = listener;
    }

    /** Returns whether the search was sent: not without a line uid or a listener. */
    public boolean searchBusLine(BusLineSearchOption option) {
        if (option == null || option.uid == null || listener == null) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetBusLineResult(new BusLineResult());
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
