/*
 * Shows a location on a Baidu map for the user to confirm, then publishes the chosen point as a
 * latitude/longitude pair when save is pressed. The starting point comes from the coordinate
 * extras, from geocoding the city and address extras, or from the device location when neither is
 * given. A failed geocode also falls back to the device location, and a long press moves the
 * single marker to the pressed point. The point lives in the latitude and longitude fields, which
 * all these paths share and clickRight reads.
 */
package com.prinomex.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.event.CCXEvent;
import com.prinomex.system.LocationHelper;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.prinomex.widget.ZoomControlsView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 位置确认
 */
@EActivity(R.layout.activity_location_confirm)
public class LocationConfirmActivity extends BaseActivity implements OnGetGeoCoderResultListener {

    @ViewById
    ZoomControlsView zoomControls;

    @ViewById(R.id.bmapView)
    MapView mapView;

    /**
     * A latitude of 0 means no coordinates were passed, and initLocation then looks at address.
     */
    @Extra
    double latitude, longitude;
    /**
     * Read only when latitude is 0. geocodeAddress uses both, so city must be present whenever
     * address is non-empty.
     */
    @Extra
    String city, address;

    private BaiduMap baiduMap;
    private BaiduReceiver receiver;

    private GeoCoder geoCoder = null;
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.v2_lbs_icon);

    @AfterViews
    protected void afterViews() {

        setupActionBar("位置确认", true, R.drawable.v2_btn_save, -1, -1, false);

        initMap();

    }

    @Override
    public void clickRight(View view) {
        // Posts the current fields as a LatLng on the home-address event and closes the screen;
        // with no point set, both values are 0.
        CCXEvent.GeneralEvent generalEvent = CCXEvent.GeneralEvent.EVENT_SET_HOME_ADDRESS_SUCCESS;
        Message msg = Message.obtain();
        msg.obj = new LatLng(latitude, longitude);
        generalEvent.setMessage(msg);
        EventBusHelper.post(generalEvent);
        this.finish();
    }

    private void geocodeAddress() {
        logger.d("使用百度地图将输入的地址信息转换为具体的坐标信息");

        // Cancelled in onGetGeoCodeResult, unless the activity has stopped by then.
        progressDialog.show();
        // Removes every 市 and 区 character and stores the result back in the field. For example,
        // 上海市 becomes 上海 and 浦东新区 becomes 浦东新.
        city = city.replace("市", "").replace("区", "");
        geoCoder.geocode(new GeoCodeOption().city(city).address(address));
    }

    /**
     * 初始化百度地图
     */
    private void initMap() {

        baiduMap = mapView.getMap();

        boolean isTarget = UserUtil.isTarget();

        mapView.showZoomControls(!isTarget);  // 目标用户隐藏地图自带的缩放控件

        if (isTarget) {
            zoomControls.setMapView(mapView);
        } else {
            zoomControls.setVisibility(View.GONE);
        }
        // A long press moves the saved point and draws a plain marker. Unlike showLocation, it
        // keeps the map center and starts no reverse geocode.
        baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                latitude = latLng.latitude;
                longitude = latLng.longitude;

                baiduMap.clear();
                addMarker(new LatLng(latitude, longitude));
            }
        });

        // 设置地图缩放比例
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));

        // 注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        receiver = new BaiduReceiver();
        // Turns SDK key and network failures into toasts until onDestroy unregisters the receiver.
        registerReceiver(receiver, iFilter);

        // Geo搜索实例化
        geoCoder = GeoCoder.newInstance();
        // 设置查询结果监听者
        geoCoder.setOnGetGeoCodeResultListener(this);

        // Must follow geocoder creation, because both the geocode path and showLocation use it.
        initLocation();
    }

    private void initLocation() {

        baiduMap.setMyLocationEnabled(true);  // 打开定位图层

        LatLng latLng = null;
        // Three cases. With no coordinates and no address, the device location is used. With no
        // coordinates but an address, an async geocode starts and its result draws the marker
        // later. With coordinates, the point is shown at once.
        if (latitude == 0 && TextUtils.isEmpty(address)) {
            locateCurrent();
        } else {
            if (latitude == 0) {
                geocodeAddress();
            } else {
                latLng = new LatLng(latitude, longitude);
            }
            // In the geocode case latLng is still null, so this returns and onGetGeoCodeResult
            // draws the point.
            if (latLng == null) return;
            showLocation(latLng);
        }
    }

    private void locateCurrent() {
        BDLocation location = LocationHelper.getInstanceAndLocate(false).getLocationOrDefault();
        // With no fix, nothing is drawn and the fields keep their previous values.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            LatLng latLng = new LatLng(latitude, longitude);
            showLocation(latLng);
        }
    }

    // 地址解析从地点到latng
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

        // Once the activity has stopped, the result is dropped before the dialog is touched.
        if (!CCXUtil.activityIsRunning(this)) {
            return;
        }

        progressDialog.cancel();
        // Failed geocodes fall back to the device location, so a marker still appears whenever a
        // fix exists.
        if (result == null) {
            locateCurrent();
            showToastLong("抱歉，未能找到结果", ToastMaster.TYPE_WARN);
            return;
        }
        LatLng latLng = result.getLocation();

        if (latLng == null) {
            locateCurrent();
            showToastLong("抱歉，未能找到结果", ToastMaster.TYPE_WARN);
            logger.e(" latlng 为空！");
            return;
        }

        latitude = latLng.latitude;
        longitude = latLng.longitude;
        logger.d("经度：" + latLng.latitude + "  纬度：" + latLng.longitude);

        showLocation(latLng);
    }

    /**
     * Clears every overlay, centers the map on the point, draws the marker and requests the
     * point's address.
     */
    private void showLocation(LatLng latLng) {

        baiduMap.clear();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        addMarker(latLng);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    private void addMarker(LatLng latLng) {
        // Uses the shared icon at z-index 9; unlike the home-location screen's marker, this one
        // cannot be dragged.
        MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                .icon(markerIcon).zIndex(9);
        baiduMap.addOverlay(markerOptions);
    }

    /**
     * 反地理编码查询结果回调函数
     *
     * @param result 反地理编码查询结果
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    /**
     * Tears down the location layer, geocoder, map view and receiver before super.onDestroy. The
     * icon is recycled last, after which no marker may be drawn.
     */
    @Override
    protected void onDestroy() {
        // 关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        geoCoder.destroy();
        mapView.onDestroy();
        mapView = null;

        unregisterReceiver(receiver);
        super.onDestroy();
        markerIcon.recycle();
    }

    /**
     * Shows a warning toast for the two SDK error actions registered in initMap; other actions are
     * ignored.
     */
    public class BaiduReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("permission check error")) {
                showToastLong("key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置", ToastMaster.TYPE_WARN);
            } else if (action.equals("network error")) {
                showToastLong("网络出错", ToastMaster.TYPE_WARN);
            }
        }
    }

}
