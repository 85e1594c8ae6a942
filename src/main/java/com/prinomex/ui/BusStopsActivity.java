/*
 * Shows the stops of one transit line, filling a header and a station list from a bus-line search
 * result. With no uid extra, it first runs a keyword POI search in the city, and the first bus or
 * subway line POI's uid feeds the line search. With a uid, the line search runs at once. The line
 * result is kept in the adapter and also placed in the application's valueMap under
 * "MapBusLineResult" before LineDetailActivity_ opens. onDestroy removes that key and releases
 * both search clients.
 */
package com.prinomex.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.ui.adapter.BusLineStationAdapter;
import com.prinomex.util.CCXUtil;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_busline_detail)
public class BusStopsActivity extends BaseActivity
        implements OnGetBusLineSearchResultListener, OnGetPoiSearchResultListener {
    /**
     * Read from the intent extras. city and busName feed both searches, and a non-empty uid skips
     * the POI step.
     */
    @Extra
    String city, busName, uid;
    @ViewById
    TextView direction, time;
    @ViewById
    ListView stations;
    @Bean
    BusLineStationAdapter adapter;
    /**
     * Created in initSearch and destroyed in onDestroy; both report their results back to this
     * activity's callbacks.
     */
    private PoiSearch poiSearch;
    private BusLineSearch busLineSearch = null;

    /**
     * Runs before the views exist. The generated subclass calls it before super.onCreate, so both
     * search clients and their listeners are ready when afterViews starts a search.
     */
    @AfterInject
    void initSearch() {
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        busLineSearch = BusLineSearch.newInstance();
        busLineSearch.setOnGetBusLineSearchResultListener(this);
    }

    @AfterViews
    void afterViews() {
        setupActionBar(busName, true, R.drawable.v2_icon_title_map, -1, -1, false);
        stations.setAdapter(adapter);
        // The dialog stays up until a callback cancels it: the POI callback on failure, or the
        // line callback on any outcome.
        loadingDialog.show();
        // A null or empty uid falls back to a keyword search on busName, whose result arrives in
        // onGetPoiResult.
        if (TextUtils.isEmpty(uid)) {
            poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(busName));
        } else {//直接使用上个界面传入的UID搜索
            busLineSearch.searchBusLine(new BusLineSearchOption().city(city).uid(uid));
        }
    }

    @Override
    public void clickRight(View v) {
        // The current line result reaches the next screen through the application-wide map, not
        // the intent. Position 0 opens the detail at the first station.
        CCXApplication.getInstance().valueMap.put("MapBusLineResult", adapter.getBusLine());
        LineDetailActivity_.intentBuilder(BusStopsActivity.this)
                .busName(busName).position(0).start();
    }

    @ItemClick
    void openStationDetail(int position) {
        // The clicked row index is passed on as the station position in the same line result.
        CCXApplication.getInstance().valueMap.put("MapBusLineResult", adapter.getBusLine());
        LineDetailActivity_.intentBuilder(BusStopsActivity.this)
                .busName(busName).position(position).start();
    }

    @Override
    protected void onDestroy() {
        poiSearch.destroy();
        busLineSearch.destroy();
        // Removes the shared result so it does not outlive this screen.
        CCXApplication.getInstance().valueMap.remove("MapBusLineResult");
        super.onDestroy();
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null result, an error code or an empty POI list all give the same not-found message.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getAllPoi().size() == 0) {
            loadingDialog.cancel();
            showWarnToastLong(getString(R.string.tips_not_find_result));
            return;
        }
        for (PoiInfo info : result.getAllPoi()) {
            // Only the first POI that is a bus or subway line is used. The return stops further
            // searches.
            if (info.type == PoiInfo.POITYPE.BUS_LINE || info.type == PoiInfo.POITYPE.SUBWAY_LINE) {
                busLineSearch.searchBusLine(new BusLineSearchOption()
                        .city(city).uid(info.uid));
                return;
            }
        }
        // Reached only when the results hold POIs but none of them is a bus or subway line.
        loadingDialog.cancel();
        showWarnToastLong(getString(R.string.tips_not_find_result));
    }

    @Override
    public void onGetBusLineResult(BusLineResult result) {
        // The dialog is closed first, so every exit path leaves it closed, including the failure
        // return and the catch.
        loadingDialog.cancel();
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
                || result.getStations() == null || result.getStations().isEmpty()) {
            showWarnToastLong(getString(R.string.tips_not_find_result));
            return;
        }
        // Any exception while filling the views is only printed; by then the adapter may already
        // hold the line.
        try {
            adapter.setBusLine(result);
            List<BusLineResult.BusStation> stationList = result.getStations();
            // The direction reads first-->last station, e.g. stops "A" … "B" give "A-->B"; a
            // one-station list gives "A-->A".
            direction.setText(stationList.get(0).getTitle()
                    .concat("-->").concat(stationList.get(stationList.size() - 1).getTitle()));
            // The label is followed by start and end times as HH:mm, e.g. label + "06:00-22:30".
            time.setText(getString(R.string.map_station_start_end)
                    .concat(CCXUtil.getFormatDate("HH:mm", result.getStartTime()))
                    .concat("-").concat(CCXUtil.getFormatDate("HH:mm", result.getEndTime())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No detail or indoor searches are started here, so these callbacks have nothing to handle.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }
}
