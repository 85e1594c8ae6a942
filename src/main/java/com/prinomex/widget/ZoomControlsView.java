/*
 * Shows a pair of zoom-in and zoom-out buttons for a Baidu map. setMapView binds the map, reads
 * its zoom limits and registers a status listener. Each click then zooms the map one level from
 * its current zoom, refreshes which buttons are enabled and tells the optional ZoomInterface. The
 * status listener refreshes the buttons on every map change, so zooming by gesture also enables or
 * disables them; before setMapView, clicks only reach the ZoomInterface.
 */
package com.prinomex.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.prinomex.R;
import com.prinomex.ccxinterface.ZoomInterface;
import com.prinomex.ui.custom.CCXImageButton;

/**
 * 缩放控件
 */
public class ZoomControlsView extends LinearLayout implements View.OnClickListener {
    private CCXImageButton zoomInButton;  //放大按钮
    private CCXImageButton zoomOutButton; //缩小按钮

    private BaiduMap baiduMap;  //百度地图引用
    /**
     * Map status read around each click; the zoom step is taken from its zoom value.
     */
    private MapStatus mapStatus;  //百度当前状态

    /**
     * Zoom limits read once in setMapView; each button is disabled at its limit.
     */
    private float minZoom;  //地图最小缩放级别
    private float maxZoom;  //地图最大缩放级别

    private ZoomInterface zoomInterface;  //设置监听器

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ZoomControlsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public ZoomControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflated without a parent and then added, so the layout's root gets default LinearLayout
        // parameters instead of the ones in its XML.
        LinearLayout root = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.v2_zoom_controls_in_out, null);
        zoomInButton = (CCXImageButton) root.findViewById(R.id.btn_zoom_in);
        zoomOutButton = (CCXImageButton) root.findViewById(R.id.btn_zoom_out);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        addView(root);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Reads the status right before zooming so the step is relative to the zoom the map has
        // now.
        if (baiduMap != null) {
            mapStatus = baiduMap.getMapStatus();
        }

        switch (id) {
            case R.id.btn_zoom_in:  //放大
                if (baiduMap != null) {
                    // One level up from the current zoom, e.g. 15 becomes 16; the buttons are
                    // refreshed right away rather than waiting for the listener.
                    baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mapStatus.zoom + 1));
                    updateZoomButtons();
                }

                // The listener is told of the click whether or not a map is bound.
                if (zoomInterface != null) {
                    zoomInterface.zoomIn();
                }

                break;
            case R.id.btn_zoom_out: //缩小
                if (baiduMap != null) {
                    baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mapStatus.zoom - 1));
                    updateZoomButtons();
                }

                if (zoomInterface != null) {
                    zoomInterface.zoomOut();
                }

                break;
        }

        if (baiduMap != null) {
            mapStatus = baiduMap.getMapStatus();
        }
    }

    /**
     * 设置百度MapView
     */
    public void setMapView(MapView mapView) {
        // mapView must not be null. The limits are read before the first updateZoomButtons call,
        // which compares the current zoom against them.
        baiduMap = mapView.getMap();
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
        maxZoom = baiduMap.getMaxZoomLevel();
        minZoom = baiduMap.getMinZoomLevel();

        updateZoomButtons();
    }

    /**
     * 设置放大缩小监听器
     */
    public void setZoomInterface(ZoomInterface zoomInterface) {
        this.zoomInterface = zoomInterface;
    }

    /**
     * Disables each button at its limit: with maxZoom 21, a zoom of 21 or more disables zoom-in,
     * and zoom-out is enabled whenever the zoom is above minZoom.
     */
    private void updateZoomButtons() {
        if (baiduMap == null || baiduMap.getMapStatus() == null) {
            return;
        }

        float nowZoom = baiduMap.getMapStatus().zoom;
        if (nowZoom >= maxZoom) {
            zoomInButton.setEnabled(false);
        } else {
            zoomInButton.setEnabled(true);
        }
        if (nowZoom <= minZoom) {
            zoomOutButton.setEnabled(false);
        } else {
            zoomOutButton.setEnabled(true);
        }
    }

    /**
     * 地图状态改变监听
     */
    BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
        }

        // Runs as the map status changes, including by gestures, so the buttons also track zoom
        // that did not come from them; the other callbacks do nothing.
        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
            updateZoomButtons();
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
        }
    };

}
