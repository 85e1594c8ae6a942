// Stand-in for the Baidu Map SDK's GeoCodeResult: the point of an address. The stand-in geocoder finds none.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private LatLng location;

    GeoCodeResult() {
    }

    public LatLng getLocation() {
        return location;
    }
}
