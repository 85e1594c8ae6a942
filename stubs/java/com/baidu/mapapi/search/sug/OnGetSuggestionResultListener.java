// Stand-in for the Baidu Map SDK's OnGetSuggestionResultListener: receives the answers of a SuggestionSearch.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
