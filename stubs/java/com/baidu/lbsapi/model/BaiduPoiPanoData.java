// Stand-in for the Baidu Panorama SDK's BaiduPoiPanoData: which panoramas a place has. The stand-in request finds
// none: neither indoor nor street.
package com.baidu.lbsapi.model;

public class BaiduPoiPanoData {
    private boolean innerPano;
    private boolean streetPano;

    public boolean hasInnerPano() {
        return innerPano;
    }

    public boolean hasStreetPano() {
        return streetPano;
    }
}
