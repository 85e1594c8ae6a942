/*
 * Lets the user pick a home location on a map and posts the chosen coordinate on the event bus.
 * Setup centres the map on a given or last known point, drops a draggable marker and
 * reverse-geocodes it into the search box. Typing fetches address suggestions, the search button
 * forward-geocodes the typed text, and dragging the marker moves the stored point. The latitude
 * and longitude fields are the shared state that these paths write and the confirm action reads.
 * resetConfiguration needs the view fields already bound, because it wires listeners onto them and
 * initMap reads mapView.
 */
package com.prinomex.old.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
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
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.system.HomeKeyManager;
import com.prinomex.old.ui.adapter.SuggestionAdapter;
import com.prinomex.old.util.CommonUtils;

public class LocationActivity extends BaseActivity implements TextWatcher,
        BaiduMap.OnMarkerDragListener, OnGetGeoCoderResultListener, OnGetPoiSearchResultListener,
        OnGetSuggestionResultListener {
    TextView titleView;
    AutoCompleteTextView searchInput;
    ProgressBar searchProgress;
    Button searchButton;
    MapView mapView;
    /**
     * The chosen point. Latitude 0 counts as "not given" and makes initLocation fall back to the
     * last fix. Geocoding, marker drag end and initLocation write it; clickRight reads it.
     */
    double latitude, longitude;

    SuggestionAdapter suggestionAdapter;

    // 定位相关
    private BaiduMap baiduMap;
    // 搜索相关
    private PoiSearch poiSearch = null;
    private SuggestionSearch suggestionSearch = null; // 搜索建议
    private GeoCoder geoCoder = null;// 地理编码
    /**
     * One icon per instance, shared by every marker drawn; onDestroy recycles it after the map is
     * destroyed.
     */
    BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_tag);
    // 注册 SDK 广播监听者
    private BaiduReceiver receiver;
    private String address;

    /**
     * City that narrows forward geocoding in geocodeAddress; the suggestion request passes its own
     * literal instead of this field.
     */
    String city = "上海市";

    /**
     * initMap must run before the text listener is attached, because any text change calls
     * searchSuggestions, which needs suggestionSearch to exist.
     */
    protected void resetConfiguration() {
        initActionBar("家庭位置设定", true, "确定", null);
        initMap();
        searchInput.setAdapter(suggestionAdapter);
        searchInput.setOnItemClickListener(new SuggestionItemClickListener(this));
        searchInput.addTextChangedListener(this);
    }

    /**
     * Wraps the current latitude and longitude in a LatLng carried as Message.obj, posts the event
     * and closes. If nothing was ever located, the posted point is 0, 0.
     */
    public void clickRight(View v) {

        CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_SET_HOME_ADDRESS_SUCCESS;
        Message m = Message.obtain();
        final LatLng coord = new LatLng(latitude, longitude);
        m.obj = coord;
        event.setMessage(m);
        eventBus.post(event);

        finish();
    }

    /**
     * The progress dialog shown here is cancelled in onGetGeoCodeResult; the text is sent even
     * when empty.
     */
    void geocodeAddress() {
        logger.info("使用百度地图将输入的地址信息转换为具体的坐标信息");
        String addressString = searchInput.getText().toString();
        progressBar.show();
        geoCoder.geocode(new GeoCodeOption().city(city).address(addressString));
    }

    void searchSuggestions() {
        String incompleteAddress = searchInput.getText().toString();
        logger.debug("开始搜索输入的内容，获取匹配地址");

        // Empty input sends no request, so the spinner stays hidden and the adapter keeps its
        // earlier suggestions.
        if (incompleteAddress.length() > 0) {
            searchProgress.setVisibility(View.VISIBLE);
            suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(
                    incompleteAddress).city("上海市"));
        }
    }

    private void initMap() {
        // 初始化地图展示
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);

        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);

        baiduMap = mapView.getMap();
        baiduMap.setOnMapLongClickListener(new MapLongClickListener(this));
        baiduMap.setOnMarkerDragListener(this);
        // Zoom is set once here, so later calls to showLocation only move the centre.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));

        // 注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        receiver = new BaiduReceiver();
        // Registered once per instance and unregistered in onDestroy; the pair stays balanced only
        // while initMap runs once.
        this.registerReceiver(receiver, iFilter);
        // 初始化地理编码实例
        geoCoder = GeoCoder.newInstance();
        // 设置地理编码实体接口回调
        geoCoder.setOnGetGeoCodeResultListener(this);
        // 初始化百度地图
        initLocation();
    }

    private void initLocation() {
        baiduMap.setMyLocationEnabled(true);
        LatLng l = null;
        // Only latitude is tested, so a given point with latitude exactly 0 also takes this
        // branch. The last fix is copied into the fields so that confirming without moving returns
        // it.
        if (latitude == 0) {
            // 只有未给定定位时，使用上一次定位地址。
            BDLocation bdLocation = HomeKeyManager.getInstance(false).getLastLocation();
            if (bdLocation != null) {
                l = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                latitude = l.latitude;
                longitude = l.longitude;
            }

        } else {
            l = new LatLng(latitude, longitude);
        }

        // With no extras and no earlier fix, no marker is drawn and the map keeps its default
        // centre.
        if (l != null) {
            showLocation(l);
        }

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // Returns before touching the dialog or map when CommonUtils.isActivityAlive reports
        // false.
        if (!CommonUtils.isActivityAlive(this)) {
            return;
        }
        progressBar.cancel();

        // A null result and a null location both show the same toast and leave the earlier
        // coordinate unchanged.
        if (geoCodeResult == null) {
            showToastLong("抱歉，未能找到结果");
            return;
        }

        LatLng latLng = geoCodeResult.getLocation();

        if (latLng == null) {
            showToastLong("抱歉，未能找到结果");
            logger.debug(" latlng 为空！");
            return;
        }

        latitude = latLng.latitude;
        longitude = latLng.longitude;

        logger.info("经度：" + latLng.latitude + "  纬度：" + latLng.longitude);
        showLocation(latLng);
    }

    /**
     * Clearing first keeps exactly one marker on the map. The new marker is draggable at z-index
     * 9, and the reverse-geocode reply fills the search box through onGetReverseGeoCodeResult.
     */
    private void showLocation(LatLng latLng) {
        baiduMap.clear();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        MarkerOptions options = new MarkerOptions().position(latLng).icon(markerIcon).zIndex(9)
                .draggable(true);
        baiduMap.addOverlay(options);
        baiduMap.setOnMarkerDragListener(this);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // On failure the search box keeps its old text.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            showToastLong("抱歉，未能找到结果");
        } else {
            logger.verbose("反编码得到的地址：" + result.getAddress());

            address = result.getAddress();

            // Detaching the watcher stops onTextChanged from firing a suggestion request for text
            // the code itself filled in.
            searchInput.removeTextChangedListener(this);
            searchInput.setText(address);
            searchInput.addTextChangedListener(this);

            showToastLong(result.getAddress());
        }
    }

    /**
     * The map view is paused and resumed in step with the activity.
     */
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
     * Tear-down runs in this order: the location layer is switched off before the map is
     * destroyed, the receiver from initMap is unregistered, each search instance is destroyed, and
     * the icon is recycled last.
     */
    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        // 取消监听 SDK 广播
        unregisterReceiver(receiver);
        geoCoder.destroy();
        suggestionSearch.destroy();
        poiSearch.destroy();
        super.onDestroy();
        markerIcon.recycle();
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        logger.debug("正在拖拽当前的标记");
    }

    /**
     * Only drag end commits the new point. No reverse geocoding starts here, so the search box
     * still shows the previous address.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        logger.debug("拖拽标记完成");
        latitude = marker.getPosition().latitude;
        longitude = marker.getPosition().longitude;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        logger.debug("拖拽开始");
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        // The spinner is hidden on every reply; a null or empty list leaves the adapter's earlier
        // entries in place.
        searchProgress.setVisibility(View.GONE);
        if (suggestionResult != null && suggestionResult.getAllSuggestions() != null
                && suggestionResult.getAllSuggestions().size() != 0) {
            suggestionAdapter.setSuggestions(suggestionResult.getAllSuggestions());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Every edit, deletions included, starts a new suggestion request.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        searchSuggestions();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class BaiduReceiver extends BroadcastReceiver {
        /**
         * Matches the two actions registered in initMap; no other action reaches this receiver.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            if (s.equals("permission check error")) {
                showToastLong("key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
            } else if (s
                    .equals("network error")) {
                showToastLong("网络出错");
            }
        }
    }
}
