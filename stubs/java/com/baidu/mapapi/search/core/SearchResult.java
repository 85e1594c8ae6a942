// Stand-in for the Baidu Map SDK's SearchResult: the base of every search answer, with its error state.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR,
        /** The search found nothing: what every search stand-in answers. */
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
