// Stand-in for the Baidu Map SDK's PoiResult: the places a POI search found. The stand-in search finds none: the
// list is null and the total 0.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private List<PoiInfo> pois;
    private int totalPoiNum;

    PoiResult() {
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    public int getTotalPoiNum() {
        return totalPoiNum;
    }
}
