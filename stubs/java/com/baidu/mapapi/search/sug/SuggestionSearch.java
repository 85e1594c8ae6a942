// Stand-in for the Baidu Map SDK's SuggestionSearch: there is no place database behind it, so every request
// answers "not found" (a SuggestionResult with error RESULT_NOT_FOUND and no suggestions) to the registered
// listener, later on the main thread.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

public class SuggestionSearch {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** Returns whether the request was sent: not without a keyword or a listener. */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (option == null || option.keyword == null || listener == null) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(new SuggestionResult());
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
