package com.prinomex.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.bean.PushBean;
import com.prinomex.dao.Location;
import com.prinomex.dao.Target;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.LiOverlayManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.system.LocationHelper;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.MyLogger;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.DrawWaterWave;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that draws the urgent-tracking wave and marker on the map and listens to map moves to
 * redraw the wave. It also reports this device's location back.
 */
@EBean(scope = EBean.Scope.Singleton)
public class UrgentTrackService implements BaiduMap.OnMapStatusChangeListener {
    @Bean
    CCXRestErrorHandler restErrorHandler;
    @RestService
    UserMethod userMethod;
    private MyLogger logger = MyLogger.getLogger("UrgentService");
    private JSONObject targetJson = null;
    /**
     * Metres per map scale step, read by getZoomMetres at index 20 - zoom. For example, zoom 18
     * gives 100 and zoom 17 gives 200. Zoom above 18 uses 20.
     */
    private int[] zoomLevels= new int[]{20,50,100,200,500,1000,2000,5000,10000,20000,25000,50000,100000,200000,500000,1000000,2000000};
    private Context context;
    private MapView mapView;

    @Background
    public void reportLocation(long fromId, BDLocation location) {
        saveLocation(location);
        LocationHelper.getInstanceAndLocate(false).stopClient();
        if (!CCXUtil.isNetworkAvailable(CCXApplication.getInstance())) {
            return;
        }

        userMethod.setRestErrorHandler(restErrorHandler);
        // The root URL is set on each call because userMethod is shared by other requests.
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_reply_position"));

        Map<String, Object> para = new HashMap<>();
        // ID_f carries the caller's fromId; ID_t carries the current user's ID.
        para.put("ID_f", fromId);
        para.put("ID_t", UserUtil.getCurrentUserID());
        para.put("Longitude", location.getLongitude());
        para.put("Latitude", location.getLatitude());
        para.put("Radius", location.getRadius());

        userMethod.replayTrack(para);
    }

    private boolean isUrgentTracking() {
        // Tracking is on only when this value is a nonzero Long. A null or empty value means off.
        // Any other type fails the cast below.
        Object prinomexUrgentId = CCXApplication.getInstance().getValue("currentUrgentTarget");
        if (prinomexUrgentId != null && TextUtils.isEmpty(prinomexUrgentId.toString())){
            prinomexUrgentId = null;
        }
        long urgentTrackTargetId = prinomexUrgentId == null ? 0 : (long) (prinomexUrgentId);
        return urgentTrackTargetId != 0;
    }

    private void saveLocation(BDLocation location) {
        // A fix with zero latitude or zero longitude is dropped without saving.
        if(location.getLatitude()==0d||location.getLongitude()==0d){
            return;
        }
        // One Date feeds both the time and the date fields, so the two always agree.
        Date locationDate = new Date();
        Location locationBean = new Location();
        locationBean.setLatitude(location.getLatitude());
        locationBean.setLongitude(location.getLongitude());
        locationBean.setID(UserUtil.getCurrentUser().getID());
        locationBean.setIsCookie(false);
        locationBean.setRadius(location.getRadius());
        // The default is B. GPS fixes become G and network fixes become W, except a network type
        // of "cl", which stays B.
        String type = "B";
        if (location.getLocType() == BDLocation.TypeGpsLocation) {
            type = "G";
        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
            type = "W";
            if (!TextUtils.isEmpty(location.getNetworkLocationType()) && (location.getNetworkLocationType().equals("cl"))) {
                type = "B";
            }
        }

        locationBean.setType(type);
        locationBean.setTime(CCXUtil.getFormatDate("HH:mm:ss", locationDate));
        locationBean.setDate(CCXUtil.getFormatDate("yyyy-MM-dd", locationDate));
        CCXApplication.getInstance().getDaoSession().getLocationDao().insert(locationBean);
    }

    /**
     * Requires a non-null pushBean, custom_content and mapView, and requires tracking to be on.
     * The push description must be JSON whose ID matches the target, or nothing is drawn.
     */
    public void startUrgentTrack(PushBean pushBean, Target target, MapView mapView, LiOverlayManager overlayManager, Context context) {
        if (pushBean == null || pushBean.custom_content == null || mapView == null) {
            logger.d("pushBean null 或者pushBean.custom_content 为null");
            return;
        }

        if(!isUrgentTracking()){
            logger.d("紧急追踪模式已经关闭");
            return;
        }

        // Stored before drawing because clearOverlays, the wave runnable and the map callbacks
        // read these fields.
        this.context = context;
        this.mapView = mapView;

        try {
            targetJson = new JSONObject(pushBean.description);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        if(targetJson.optLong("ID") != target.getID()){
            logger.d("ID 不等，直接返回，当前target 的name 为" + target.getName());
            return;
        }

        // Order matters: clear the old overlays, draw the wave, then add the marker and start the
        // zoom animation.
        clearOverlays(overlayManager);
        showWaveView();
        showTargetMarker(overlayManager);
        // Sent only after the map has been redrawn for the matched target.
        EventBus.getDefault().post(CCXEvent.IndexFragmentEvent.EVENT_CONTINUE_URGENT_REQUEST);
    }

    private void clearOverlays(LiOverlayManager overlayManager) {
        // Runs only if the manager holds overlays. map.clear() then removes every overlay on the
        // map, not just the manager's.
        if (overlayManager != null
                && overlayManager.getOverlayOptions().size() > 0) {
            overlayManager.clearList();
            overlayManager.removeFromMap();
            mapView.getMap().clear();
        }
    }

    private void hideWaveView(){
        // 9090 is the id showWaveView gives the wave view. Hiding it keeps the view for reuse.
        View view = mapView.findViewById(9090);
        if(view != null){
            view.setVisibility(View.INVISIBLE);
        }
    }

    @SuppressLint("InflateParams")
    private View showWaveView() {
        // Latitude and Longitude must be decimal numbers in the JSON, because opt's result is cast
        // straight to Double.
        LatLng targetPoint = new LatLng((Double) targetJson.opt("Latitude"), (Double) targetJson.opt("Longitude"));

        // A missing Radius gives NaN. NaN fails the > 1 test in radiusToPixels, so the wave falls
        // back to the 40-pixel minimum.
        double radius = targetJson.optDouble("Radius");
        final int radiusToShow = radiusToPixels(radius);
        int waveSize = getWaveSize(radiusToShow);

        logger.e("zoom width is " + waveSize);

        // mapMode ties the view to targetPoint so it moves with the map.
        waveParams = new MapViewLayoutParams.Builder()
                .width(waveSize)
                .height(waveSize)
                .position(targetPoint)
                .yOffset(waveSize / 2)
                .layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
                .build();

        View waveView = mapView.findViewById(9090);

        // The view is inflated once. Later calls move it and make it visible again after
        // hideWaveView.
        if(waveView == null) {
            waveView = LayoutInflater.from(context).inflate(R.layout.wavewater, null);
            waveView.setId(9090);
            mapView.addView(waveView, waveParams);
        }else{
            mapView.updateViewLayout(waveView, waveParams);
            waveView.setVisibility(View.VISIBLE);
        }

        // Drops any start still pending so only the latest radius is applied.
        if(this.waveRunnable != null) waveView.removeCallbacks(waveRunnable);

        this.waveRunnable = new Runnable(){

            @Override
            public void run() {
                // Runs later on the UI thread, so the view is looked up again at run time.
                if(mapView == null){
                    return;
                }

                View wavePoint = mapView.findViewById(9090);

                if(wavePoint != null){
                    ((DrawWaterWave)wavePoint.findViewById(R.id.urgent)).startByPara(radiusToShow, radiusToShow + 50, 2f, 2f, 20f, Color.parseColor("#3d77c4"));
                }
            }

        };

        // Posting delays the start until the view has been added or relaid out.
        waveView.post(waveRunnable);
        return waveView;
    }

    private MapViewLayoutParams waveParams = null;
    private Runnable waveRunnable = null;

    private void showTargetMarker(LiOverlayManager overlayManager) {
        LatLng targetPoint = new LatLng((Double) targetJson.opt("Latitude"), (Double) targetJson.opt("Longitude"));

        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(targetPoint,17f);
        mapView.getMap().animateMapStatus(update);
        // The zoom animation fires the start and finish callbacks below, which hide the wave and
        // then redraw it at the zoom-17 scale.
        mapView.getMap().setOnMapStatusChangeListener(this);

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.urgent);

        Bundle bundle = new Bundle();
        bundle.putInt("Type", 1);

        MarkerOptions markerOption = new MarkerOptions().position(targetPoint)
                .icon(bitmapDescriptor).zIndex(1).anchor(0.5f, 0.5f).extraInfo(bundle);
        overlayManager.addData(markerOption);
        overlayManager.addToMap();
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Recomputes the wave size from the new zoom once the map settles.
        if(isUrgentTracking()) {
            showWaveView();
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // The wave is hidden while the map moves, because its pixel size only fits one zoom.
        if(isUrgentTracking()) {
            hideWaveView();
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
        if(isUrgentTracking()) {
            hideWaveView();
        }
    }

    /**
     * 获取当前地图米数
     */
    private int getZoomMetres(){
        // The zoom is truncated, so 17.6 is treated as 17.
        int zoom = (int) mapView.getMap().getMapStatus().zoom;

        logger.i("zoom level is " + zoom);

        if(zoom > 18){
            return zoomLevels[0];
        }else {
            return zoomLevels[19 - zoom + 1];
        }
    }

    private int radiusToPixels(double meters){
        int metreOfCurrentMap = getZoomMetres();
        // Example: a 500 m radius at zoom 17 (200 m) gives a scale of 2.5, which is 100 px. A
        // scale of 1 or less stays at 40 px.
        double scale = meters/metreOfCurrentMap;
        logger.e("zoom metreOfCurrentMap " + metreOfCurrentMap + ";scale is " + scale);

        if(scale > 1){
            return (int)(40 * scale);
        }else{
            return 40;
        }
    }

    private int getWaveSize(float scale){
        // Example: 100 px gives 100 * 2.5 + 100 = 350. The 40-pixel minimum gives 200.
        scale = (float)(scale*2.5 + 100);
        return (int)scale;
    }
}
