/*
 * Base class for a group of Baidu map overlays that are drawn, removed and framed together.
 * Subclasses supply the overlay descriptions through getOverlayOptions and must implement the
 * marker and polyline click callbacks. addToMap first removes this group's earlier overlays, then
 * adds each option and keeps the returned Overlay objects. removeFromMap and zoomToSpan later work
 * from that kept list.
 */
package com.prinomex.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图图层处理类
 */
public abstract class MapOverlayGroup implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    /**
     * 百度地图对象
     */
    BaiduMap map = null;
    /**
     * 需要额外添加到地图上的图层
     */
    private List<OverlayOptions> pendingOptions = null;
    /**
     * 已经添加到地图上的图层
     */
    List<Overlay> overlays = null;

    /**
     * 图层处理类构造函数
     *
     * @param map 百度地图对象
     */
    public MapOverlayGroup(BaiduMap map) {
        // The map may be null; each public method then returns without acting.
        this.map = map;
        if (pendingOptions == null) {
            pendingOptions = new ArrayList<OverlayOptions>();
        }
        if (overlays == null) {
            overlays = new ArrayList<Overlay>();
        }

    }

    /**
     * 清除已添加的图层后，将 getOverlayOptions() 返回的图层添加到地图上
     */
    public final synchronized void addToMap() {
        if (map == null) {
            return;
        }
        try {
            removeFromMap();
            // getOverlayOptions is called twice, once for this null check and again for the list
            // that is actually added.
            if (getOverlayOptions() != null) {
                // 获取返回的结果数据，加到等待队列中
                pendingOptions.addAll(getOverlayOptions());
            }
            // 循环待处理数据，加到已处理数据队列中
            for (OverlayOptions options : pendingOptions) {
                // The overlays stay in this list so removeFromMap removes exactly these. An
                // exception midway leaves the overlays added so far on the map and in the list.
                overlays.add(map.addOverlay(options));
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * 从地图中剔除自己绑定的图层
     */
    public final void removeFromMap() {
        if (map == null) {
            return;
        }
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        pendingOptions.clear();
        overlays.clear();
    }

    /**
     * 按照自己控制的地图点集合尺寸对负责展示的地图进行相应的缩放
     */
    public void zoomToSpan() {
        if (map == null) {
            return;
        }
        // Only Marker overlays contribute positions, and the map is moved to fit the bounds of all
        // of them.
        if (overlays.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Overlay overlay : overlays) {
                if (overlay instanceof Marker) {
                    Marker marker = (Marker) overlay;
                    builder.include(marker.getPosition());
                }

            }
            map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    /**
     * 获取设定好的坐标参数实现对应的处理图层
     *
     * @return 要添加到地图上的图层集合
     */
    public abstract List<OverlayOptions> getOverlayOptions();
}
