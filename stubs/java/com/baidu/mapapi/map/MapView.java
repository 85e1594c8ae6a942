// Stand-in for the Baidu Map SDK's MapView: a plain FrameLayout that owns a BaiduMap and draws no map. Children
// added with MapViewLayoutParams (and the info window) are laid out at their map point for the current camera
// (spherical Mercator, 1 metre per pixel at zoom 18). It holds a ZoomControls child whose buttons zoom the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

public class MapView extends FrameLayout {
    private static final double EARTH_RADIUS = 6378137.0;

    private final BaiduMap map = new BaiduMap(this);
    private final ZoomControls zoomControls;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom + 1));
            }
        });
        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom - 1));
            }
        });
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    /** Nothing is drawn, so there is no rendering to pause. */
    public void onPause() {
    }

    public void onResume() {
    }

    /** Drops the overlays and the info window: the map is not used after this. */
    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        MapStatus status = map.getMapStatus();
        double metresPerPixel = Math.pow(2, 18 - status.zoom);
        double centreX = mercatorX(status.target.longitude);
        double centreY = mercatorY(status.target.latitude);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (!(lp instanceof MapViewLayoutParams) || ((MapViewLayoutParams) lp).position == null) {
                continue;
            }
            MapViewLayoutParams params = (MapViewLayoutParams) lp;
            int x = (right - left) / 2 + (int) Math.round((mercatorX(params.position.longitude) - centreX) / metresPerPixel);
            int y = (bottom - top) / 2 - (int) Math.round((mercatorY(params.position.latitude) - centreY) / metresPerPixel);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The child's bottom centre sits on the point.
            int childLeft = x - w / 2;
            int childTop = y - h + params.yOffset;
            child.layout(childLeft, childTop, childLeft + w, childTop + h);
        }
    }

    static double mercatorX(double longitude) {
        return EARTH_RADIUS * Math.toRadians(longitude);
    }

    static double mercatorY(double latitude) {
        double lat = Math.max(-85.05, Math.min(85.05, latitude));
        return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }
}
