package com.prinomex.map;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.prinomex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交线路图层：每个站点一个标记，站点之间按顺序连一条线
 */
public class BusLineOverlay extends MapOverlayGroup {

    private BusLineResult busLineResult;

    public BusLineOverlay(BaiduMap map) {
        super(map);
    }

    /**
     * A null result leaves the overlay empty.
     */
    public void setData(BusLineResult result) {
        this.busLineResult = result;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        if (busLineResult == null || busLineResult.getStations() == null) {
            return null;
        }
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        List<LatLng> points = new ArrayList<LatLng>();
        List<BusLineResult.BusStation> stations = busLineResult.getStations();
        for (int i = 0; i < stations.size(); i++) {
            BusLineResult.BusStation station = stations.get(i);
            if (station.getLocation() == null) {
                continue;
            }
            points.add(station.getLocation());
            options.add(new MarkerOptions().position(station.getLocation())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.v2_lbs_icon))
                    .zIndex(10).anchor(0.5f, 0.5f).title(station.getTitle()));
        }
        // A polyline needs at least two points.
        if (points.size() >= 2) {
            options.add(new PolylineOptions().width(10).color(Color.parseColor("#0066FF")).points(points));
        }
        return options;
    }

    /**
     * A click on one of this line's stations centres the map on it.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (overlays == null || !overlays.contains(marker)) {
            return false;
        }
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));
        return true;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
