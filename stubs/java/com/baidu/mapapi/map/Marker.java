// Stand-in for the Baidu Map SDK's Marker: a marker a map holds (point, icon, title, extra data).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    String title;
    float anchorX;
    float anchorY;
    boolean draggable;
    int period;

    Marker() {
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
