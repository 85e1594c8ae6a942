// Stand-in for the Baidu Map SDK's PoiInfo: one place a POI search found (name, uid, address, city, phone, point,
// kind, whether it has a panorama). The search stand-ins find none, so only callers' own data fills it.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public enum POITYPE {
        BUS_STATION,
        BUS_LINE,
        SUBWAY_STATION,
        SUBWAY_LINE
    }

    public String name;
    public String uid;
    public String address;
    public String city;
    public String phoneNum;
    public LatLng location;
    public POITYPE type;
    public boolean isPano;
}
