/*
 * Lets the user pick a home location on a Baidu map and publishes it as a latitude/longitude pair
 * when the save button is pressed. The chosen point lives in the latitude and longitude fields.
 * These are filled from intent extras, the device location, a long press, a dragged marker, or a
 * forward geocode of the search box text. Most new points go through showLocation, which redraws a
 * single draggable marker and starts a reverse geocode whose address is written back into the
 * search box. Typing asks for address suggestions, and picking one sets the city and runs the same
 * geocode search as the button.
 */
package com.prinomex.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.event.CCXEvent;
import com.prinomex.system.LocationHelper;
import com.prinomex.ui.adapter.SuggestionAdapter;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.prinomex.widget.ZoomControlsView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 家庭位置设定
 */
@EActivity(R.layout.activity_location)
public class LocationActivity extends BaseActivity implements TextWatcher, BaiduMap.OnMarkerDragListener, OnGetGeoCoderResultListener,
        OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

    @ViewById(R.id.title)
    TextView titleView;
    @ViewById(R.id.zoomControlView)
    ZoomControlsView zoomControls;
    @Bean
    SuggestionAdapter suggestionAdapter;

    @ViewById(R.id.location_search_content)
    AutoCompleteTextView searchInput;

    @ViewById(R.id.location_search_btn)
    Button searchButton;

    @ViewById(R.id.bmapView)
    MapView mapView;

    /**
     * Latitude of the point that clickRight saves. A value of 0 tells initLocation that no point
     * was given, so the device location is used instead.
     */
    @Extra("lat")
    double latitude;
    /**
     * Paired with latitude but never checked on its own, so only latitude decides whether a point
     * was passed in.
     */
    @Extra("lon")
    double longitude;

    private BaiduMap baiduMap;
    private BaiduReceiver receiver;
    /**
     * Address from the last successful reverse geocode, the same text that was written into the
     * search box.
     */
    private String address;

    /**
     * Created and given this activity as its listener in initMap, and destroyed in onDestroy.
     */
    private PoiSearch poiSearch = null;
    private SuggestionSearch suggestionSearch = null;
    private GeoCoder geoCoder = null;
    /**
     * One icon shared by every marker this screen draws. It is recycled in onDestroy after
     * super.onDestroy, so no marker may be added after that.
     */
    private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.v2_lbs_icon);
    /**
     * City passed to the forward geocode. It starts as the fixed default and is replaced by the
     * city of any suggestion the user picks, so later button searches stay in that city.
     */
    private String city = "上海市";

    @AfterViews
    protected void afterViews() {

        setupActionBar("家庭位置设定", true, R.drawable.v2_btn_save, -1, -1, false);

        // Also places the initial marker, so the first reverse geocode may already be running when
        // the search box listeners are attached below.
        initMap();

        // Non-target users get a save icon scaled 2.4 times from the resource, plus 17sp text in
        // the search row.
        if (!UserUtil.isTarget()) {
            setActionBarButtonDrawable(R.id.btn1, CCXUtil.scaleImageResource(this, R.drawable.v2_btn_save, 2.4f));
            searchButton.setTextSize(17);
            searchInput.setTextSize(17);
        }
        searchInput.setAdapter(suggestionAdapter);

        // Picking a suggestion stores that suggestion's city and then clicks the search button.
        // onSearchClick then geocodes the box text within the chosen city instead of the default.
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SuggestionResult.SuggestionInfo suggestionInfo = suggestionAdapter.getSuggestion(position);
                city = suggestionInfo.city;
                searchButton.performClick();
            }
        });


        // Attached last, so only later edits trigger suggestion requests;
        // onGetReverseGeoCodeResult detaches it while writing an address.
        searchInput.addTextChangedListener(this);
    }

    /**
     * Save button: posts the current fields as a LatLng inside a pooled Message on the
     * home-address event, then closes the screen. If no point was ever set, both values are 0.
     */
    @Override
    public void clickRight(View view) {
        CCXEvent.GeneralEvent generalEvent = CCXEvent.GeneralEvent.EVENT_SET_HOME_ADDRESS_SUCCESS;
        Message msg = Message.obtain();
        msg.obj = new LatLng(latitude, longitude);
        generalEvent.setMessage(msg);
        EventBusHelper.post(generalEvent);
        this.finish();
    }

    /**
     * Forward-geocodes the raw box text in the current city. The progress dialog shown here is
     * cancelled only in onGetGeoCodeResult.
     */
    @Click(R.id.location_search_btn)
    void onSearchClick() {
        logger.d("使用百度地图将输入的地址信息转换为具体的坐标信息");

        String addressStr = searchInput.getText().toString();
        progressDialog.show();
        geoCoder.geocode(new GeoCodeOption().city(city).address(addressStr));
    }

    /**
     * Runs on every text change, from onTextChanged. An empty box sends nothing. Requests always
     * use the fixed default city rather than the city field, and results arrive in
     * onGetSuggestionResult.
     */
    void requestSuggestions() {
        String keyWord = searchInput.getText().toString();
        logger.e("开始搜索输入的内容，获取匹配地址");

        if (keyWord.length() <= 0) {
            return;
        }
        suggestionSearch.requestSuggestion(
                new SuggestionSearchOption().keyword(keyWord).city("上海市"));
    }

    /**
     * 初始化百度地图
     */
    private void initMap() {

        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);

        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);

        baiduMap = mapView.getMap();

        boolean isTarget = UserUtil.isTarget();

        mapView.showZoomControls(!isTarget);  // 目标用户隐藏地图自带的缩放控件

        // Target users zoom through the custom control bound to this map. For everyone else the
        // built-in control stays and the custom one is hidden.
        if (isTarget) {
            zoomControls.setMapView(mapView);
        } else {
            zoomControls.setVisibility(View.GONE);
        }
        // A long press makes the pressed point the saved point and redraws it through
        // showLocation, which also reverse-geocodes it.
        baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                latitude = latLng.latitude;
                longitude = latLng.longitude;

                showLocation(latLng);
            }
        });

        // Drags finish in onMarkerDragEnd; showLocation registers this same listener again each
        // time it draws.
        baiduMap.setOnMarkerDragListener(this);
        // 设置地图缩放比例
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));

        // 注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        // The SDK reports key and network failures through these broadcast actions. BaiduReceiver
        // turns them into toasts, and onDestroy unregisters it.
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        receiver = new BaiduReceiver();
        registerReceiver(receiver, iFilter);

        // Geo搜索实例化
        geoCoder = GeoCoder.newInstance();
        // 设置查询结果监听者
        geoCoder.setOnGetGeoCodeResultListener(this);

        // Must follow the geocoder setup above, because showLocation starts a reverse geocode on
        // it.
        initLocation();
    }

    private void initLocation() {

        baiduMap.setMyLocationEnabled(true);  // 打开定位图层

        LatLng latLng = null;
        // A latitude of 0 means no point came in the extras. The code then falls back to the
        // location helper's fix and adopts it as the saved point; for example, with no extras and
        // a fix from the helper, both fields take its values before the marker is drawn.
        if (latitude == 0) {
            BDLocation location = LocationHelper.getInstanceAndLocate(false).getLocationOrDefault();
            if (location != null) {
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
                latitude = latLng.latitude;
                longitude = latLng.longitude;
            }
        } else {
            latLng = new LatLng(latitude, longitude);
        }

        // With no extras and no fix, no marker is drawn and the saved point stays 0,0.
        if (latLng == null) return;
        showLocation(latLng);
    }

    // 地址解析从地点到latng
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

        // The result can arrive after the activity has stopped. Cancel the dialog, then return
        // before touching the views.
        progressDialog.cancel();
        // Cancelling the dialog first, before this check, means it is dismissed even when the rest
        // of the result is dropped.
        if (!CCXUtil.activityIsRunning(this)) {
            return;
        }

        // A null result and a result without a location both end with the same warning toast and
        // leave the saved point unchanged.
        if (result == null) {
            showToastLong("抱歉，未能找到结果", ToastMaster.TYPE_WARN);
            return;
        }
        LatLng latLng = result.getLocation();

        if (latLng == null) {
            showToastLong("抱歉，未能找到结果", ToastMaster.TYPE_WARN);
            logger.e(" latlng 为空！");
            return;
        }

        // A found location replaces the saved point. showLocation then recenters and
        // reverse-geocodes it, which rewrites the search box with the address the service returns.
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        logger.d("经度：" + latLng.latitude + "  纬度：" + latLng.longitude);

        showLocation(latLng);
    }

    /**
     * Common path for a new point: clear all overlays so only one marker exists, center the map on
     * the point, add a draggable marker, and start a reverse geocode answered in
     * onGetReverseGeoCodeResult.
     */
    private void showLocation(LatLng latLng) {

        baiduMap.clear();

        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));

        MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                .icon(markerIcon).zIndex(9).draggable(true);
        baiduMap.addOverlay(markerOptions);
        baiduMap.setOnMarkerDragListener(this);

        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    /**
     * 反地理编码查询结果回调函数
     *
     * @param result 反地理编码查询结果
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // On failure only a warning is shown, and the search box and address keep their previous
        // text.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            showToastLong("抱歉，未能找到结果", ToastMaster.TYPE_WARN);
        } else {
            logger.i("反编码得到的地址：" + result.getAddress());
            address = result.getAddress();

            // The watcher is removed around setText so that writing the address does not fire
            // requestSuggestions for it.
            searchInput.removeTextChangedListener(this);
            searchInput.setText(address);
            searchInput.addTextChangedListener(this);
            showToastLong(result.getAddress(), ToastMaster.TYPE_TIP);
        }
    }

    @Override
    protected void onPause() {
        // Forwards each pause and resume to the map view along with the activity.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    /**
     * Releases the location layer, map view, SDK receiver and then the three search clients.
     * markerIcon is recycled last, after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        // 关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;

        unregisterReceiver(receiver);
        geoCoder.destroy();
        poiSearch.destroy();
        suggestionSearch.destroy();
        super.onDestroy();
        markerIcon.recycle();
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        // 拖动 marker 过程中
        logger.e("正在拖拽当前的标记");
    }

    /**
     * The dropped marker's point becomes the saved point, as a search, suggestion or long press
     * sets it.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        // 拖动 marker 结束
        logger.e("拖拽标记完成");
        // Only the fields change here; no reverse geocode runs, so the search box keeps the
        // previous point's address until another search or long press.
        latitude = marker.getPosition().latitude;
        longitude = marker.getPosition().longitude;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        // 拖动 marker 开始
        logger.e("拖拽开始");
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // Null or empty suggestion lists are ignored, leaving the adapter's previous list in
        // place; otherwise the adapter's list is replaced.
        if (res == null || res.getAllSuggestions() == null || res.getAllSuggestions().size() == 0) {
            return;
        }
        suggestionAdapter.setSuggestions(res.getAllSuggestions());
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    /**
     * Shows a warning toast for the two SDK error actions registered in initMap; any other action
     * does nothing.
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Sends a suggestion request for each change to the box text, including each typed
        // character.
        requestSuggestions();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


}
