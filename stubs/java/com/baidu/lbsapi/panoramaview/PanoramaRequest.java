// Stand-in for the Baidu Panorama SDK's PanoramaRequest: there is no panorama service, so every place answers
// "no panorama".
package com.baidu.lbsapi.panoramaview;

import android.content.Context;

import com.baidu.lbsapi.model.BaiduPoiPanoData;

public class PanoramaRequest {
    private static PanoramaRequest instance;

    private PanoramaRequest() {
    }

    public static synchronized PanoramaRequest getInstance(Context context) {
        if (instance == null) {
            instance = new PanoramaRequest();
        }
        return instance;
    }

    public BaiduPoiPanoData getPanoramaInfoByUid(String uid) {
        return new BaiduPoiPanoData();
    }
}
