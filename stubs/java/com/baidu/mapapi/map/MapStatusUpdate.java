// Stand-in for the Baidu Map SDK's MapStatusUpdate: a change of the map's camera (new centre, new zoom, or a box
// to fit), made by MapStatusUpdateFactory and applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    /** The status after this change, for a map of width x height pixels (0 when not laid out yet). */
    MapStatus apply(MapStatus current, int width, int height, float minZoom, float maxZoom) {
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
        if (bounds != null) {
            newTarget = bounds.getCenter();
            if (width > 0 && height > 0) {
                double spanX = MapView.mercatorX(bounds.northeast.longitude) - MapView.mercatorX(bounds.southwest.longitude);
                double spanY = MapView.mercatorY(bounds.northeast.latitude) - MapView.mercatorY(bounds.southwest.latitude);
                double metresPerPixel = Math.max(spanX / width, spanY / height);
                newZoom = metresPerPixel > 0 ? (float) (18 - Math.log(metresPerPixel) / Math.log(2)) : maxZoom;
            }
        }
        newZoom = Math.max(minZoom, Math.min(maxZoom, newZoom));
        return new MapStatus(newTarget, newZoom);
    }
}
