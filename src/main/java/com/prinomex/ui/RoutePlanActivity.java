package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.event.CCXEvent;
import com.prinomex.system.LocationHelper;
import com.prinomex.ui.custom.NewJustifyTextView;
import com.prinomex.ui.custom.PanoDialog;
import com.prinomex.widget.ZoomControlsView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 路线规划：the way from the user's position to a place (its point, city and name come from the
 * caller). The transit route is searched first; the bottom buttons switch to walking or driving.
 * The found route's summary shows at the top, and its stops open in RouteStopsActivity, which reads
 * the result from the application's valueMap under "MapRouteLineResult". A place with a street
 * view (pano) offers it through sightView.
 */
@SuppressLint("HandlerLeak")
@EActivity(R.layout.activity_routeplan)
public class RoutePlanActivity extends BaseActivity implements OnGetRoutePlanResultListener {

    /** Route types as RouteStopsActivity reads them: 3 walking, 2 transit, any other driving. */
    static final int ROUTE_DRIVING = 1;
    static final int ROUTE_TRANSIT = 2;
    static final int ROUTE_WALKING = 3;

    @ViewById
    NewJustifyTextView stopsView;
    @ViewById
    View sightView;
    @ViewById
    ZoomControlsView zoomControlView;
    @ViewById
    View bottomView;

    @Extra("eLatitude")
    Double latitude;
    @Extra("eLongitude")
    Double longitude;
    @Extra
    String city;
    @Extra
    String address;
    @Extra
    String uid;
    @Extra("isPano")
    boolean pano;
    /** Transit routes leave the subway out. */
    @Extra("isNotSubway")
    boolean notSubway;

    private MapView mapView;
    private BaiduMap baiduMap;
    private RoutePlanSearch routeSearch;
    private LatLng destination;
    private int routeType = ROUTE_TRANSIT;
    private SearchResult routeResult;
    private RouteLine<?> routeLine;

    @Override
    protected void initViews() {
        eventBus.register(this);
    }

    @Override
    protected void releaseResources() {
        eventBus.unregister(this);
        if (routeSearch != null) {
            routeSearch.destroy();
        }
    }

    @AfterViews
    void afterViews() {
        setupActionBar(TextUtils.isEmpty(address) ? "路线" : address, true, -1, -1, -1, false);
        if (latitude == null || longitude == null) {
            showWarnToastLong("数据错误，请稍后再试！");
            finish();
            return;
        }
        mapView = (MapView) findViewById(R.id.map);
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        zoomControlView.setMapView(mapView);

        BDLocation location = LocationHelper.getInstance().getLocationOrDefault();
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setMyLocationData(new MyLocationData.Builder()
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .accuracy(location.getRadius())
                .build());

        destination = new LatLng(latitude, longitude);
        baiduMap.addOverlay(new MarkerOptions().position(destination)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_track_navi_end)));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(destination, 16));

        sightView.setVisibility(pano ? View.VISIBLE : View.GONE);
        bottomView.setVisibility(View.GONE);
        findViewById(R.id.nodeLayout).setVisibility(View.GONE);
        findViewById(R.id.routeTypeLayout).setVisibility(View.VISIBLE);

        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);
        searchRoute(ROUTE_TRANSIT);
    }

    public void clickTransit(View view) {
        searchRoute(ROUTE_TRANSIT);
    }

    public void clickWalking(View view) {
        searchRoute(ROUTE_WALKING);
    }

    public void clickDriving(View view) {
        searchRoute(ROUTE_DRIVING);
    }

    /**
     * Searches from the user's current position to the place.
     */
    private void searchRoute(int type) {
        BDLocation location = LocationHelper.getInstance().getLocationOrDefault();
        PlanNode from = PlanNode.withLocation(new LatLng(location.getLatitude(), location.getLongitude()));
        PlanNode to = PlanNode.withLocation(destination);
        boolean sent;
        if (type == ROUTE_WALKING) {
            sent = routeSearch.walkingSearch(new WalkingRoutePlanOption().from(from).to(to));
        } else if (type == ROUTE_TRANSIT) {
            sent = routeSearch.transitSearch(new TransitRoutePlanOption().from(from).to(to).city(city)
                    .policy(notSubway ? TransitRoutePlanOption.TransitPolicy.EBUS_NO_SUBWAY
                            : TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST));
        } else {
            sent = routeSearch.drivingSearch(new DrivingRoutePlanOption().from(from).to(to));
        }
        if (sent) {
            progressDialog.show();
        }
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        showRoute(result, result == null ? null : result.getRouteLines());
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        showRoute(result, result == null ? null : result.getRouteLines());
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        showRoute(result, result == null ? null : result.getRouteLines());
    }

    /**
     * Shows the first route found: its length and time, e.g. "约2.5公里，约35分钟".
     */
    private void showRoute(SearchResult result, List<? extends RouteLine<?>> lines) {
        if (isActivityIsDestroyed()) {
            return;
        }
        progressDialog.dismiss();
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || lines == null || lines.isEmpty()) {
            routeResult = null;
            routeLine = null;
            stopsView.setText("未找到合适的路线");
            bottomView.setVisibility(View.GONE);
            return;
        }
        routeResult = result;
        routeType = result instanceof WalkingRouteResult ? ROUTE_WALKING
                : result instanceof TransitRouteResult ? ROUTE_TRANSIT : ROUTE_DRIVING;
        routeLine = lines.get(0);
        stopsView.setText(String.format("约%.1f公里，约%d分钟", routeLine.getDistance() / 1000f, Math.max(1, routeLine.getDuration() / 60)));
        bottomView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the stops of the route shown.
     */
    public void clickRouteDetail(View view) {
        if (routeResult == null) {
            return;
        }
        CCXApplication.getInstance().valueMap.put("MapRouteLineResult", routeResult);
        RouteStopsActivity_.intent(this)
                .withType(routeType)
                .withStartStation("我的位置")
                .withEndStation(address)
                .start();
    }

    /**
     * 街景
     */
    public void clickSight(View view) {
        PanoDialog dialog = new PanoDialog(this);
        dialog.show();
        dialog.setPlace(latitude, longitude, address, uid);
    }

    /**
     * A stop picked in RouteStopsActivity: its step's distance and the place are shown at the top.
     */
    public void onEvent(CCXEvent.GeneralEvent event) {
        if (event == CCXEvent.GeneralEvent.EVENT_ON_CLICK_ITEM_OF_ROUTE_LINE && routeLine != null
                && event.getMessage() != null && event.getMessage().obj instanceof Integer) {
            int position = (Integer) event.getMessage().obj;
            if (routeLine.getAllStep() != null && position >= 0 && position < routeLine.getAllStep().size()) {
                stopsView.setText(String.format("第%d段，约%d米", position + 1, routeLine.getAllStep().get(position).getDistance()));
            }
        }
    }

    @Override
    protected void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mapView != null) {
            baiduMap.clear();
            mapView.onDestroy();
        }
        super.onDestroy();
    }
}
