/*
 * Collects overlay options for a map overlay group and answers marker taps with a popup. Callers
 * fill the list with addData and reset it with clearList, and getOverlayOptions returns that same
 * list. The current target and time are stored so callers can check with isEqualTarget and
 * isEqualTime whether the displayed data still matches. Icon heights are read once in the
 * constructor and used to offset the popup from the tapped marker.
 */
package com.prinomex.manager;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.prinomex.R;
import com.prinomex.map.MapOverlayGroup;
import com.prinomex.dao.Target;

import java.util.ArrayList;
import java.util.List;

public class LiOverlayManager extends MapOverlayGroup {
    private List<OverlayOptions> overlayOptions = new ArrayList<OverlayOptions>();
    private BaiduMap baiduMap;
    private Target currentTarget;
    private Context context;
    private String time = "";
    private int endIconHeight;
    private int waitIconHeight;
    private int positionIconHeight;
    public LiOverlayManager(BaiduMap baiduMap, Context context) {
        super(baiduMap);
        this.baiduMap = baiduMap;
        this.context = context;
        endIconHeight = context.getResources().getDrawable(R.drawable.icon_track_navi_end).getIntrinsicHeight();
        waitIconHeight = context.getResources().getDrawable(R.drawable.icon_track_navi_wait).getIntrinsicHeight();
        positionIconHeight =  context.getResources().getDrawable(R.drawable.position).getIntrinsicHeight();
    }

    public void setCurrentTarget(Target currentTarget) {
        this.currentTarget = currentTarget;
    }
    public void setTime(String time) {
        this.time = time;
    }

    public boolean isEqualTime(String time) {
        return this.time.equals(time);
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }

    /**
     * False when either side is null; otherwise it compares IDs by long value, not by Long
     * identity.
     */
    public boolean isEqualTarget(Target target) {
        if (this.currentTarget == null || target == null) {
            return false;
        }
        return this.currentTarget.getID().longValue() == target.getID().longValue();
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        return overlayOptions;
    }

    /**
     * Type 0 gives half the position icon height, type 1 half the wait icon height, and any other
     * type the full end icon height.
     */
    private int getIconOffset(int type){
        if (type == 0) {
            return positionIconHeight / 2;
        }
        if (type == 1) {
            return waitIconHeight / 2;
        }
        return endIconHeight;
    }

    /**
     * Centers the map on the marker and shows its title in a popup offset by the icon height;
     * tapping the popup hides it. Each marker needs an extra-info Bundle, and a missing "Type" key
     * reads as 0.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        final Button button = new Button(context);
        button.setBackgroundResource(R.drawable.popup);
        button.setText(marker.getTitle());
        button.setTextColor(Color.parseColor("#000000"));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));
        int type = marker.getExtraInfo().getInt("Type");
        int y = getIconOffset(type);
        InfoWindow infoWindow = new InfoWindow(button, marker.getPosition(), -y);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baiduMap.hideInfoWindow();
            }
        });
        baiduMap.showInfoWindow(infoWindow);
        return false;
    }

    public void addData(OverlayOptions overlayOption) {
        overlayOptions.add(overlayOption);
    }

    public void clearList() {
        overlayOptions.clear();
    }

    public int size() {
        return overlayOptions.size();
    }
}
