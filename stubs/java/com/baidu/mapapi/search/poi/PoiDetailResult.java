// Stand-in for the Baidu Map SDK's PoiDetailResult: the details of one place; only its "not found" state is used.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    PoiDetailResult() {
    }
}
