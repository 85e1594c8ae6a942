// Stand-in for the Baidu Map SDK's PoiIndoorResult: places inside a building; only its "not found" state is used.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
    PoiIndoorResult() {
    }
}
