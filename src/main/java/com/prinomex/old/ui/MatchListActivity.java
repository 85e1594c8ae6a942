/*
 * Lists POIs matching a keyword, either within a named city or around the last known location
 * within a radius, loading 20 results per page. A header pull reloads from the first page, a
 * footer pull loads the next one, and each search callback appends to the adapter and decides
 * whether more pages remain. Tapping a row opens route planning to that POI. keyword, radius and
 * city come from launch extras that must be read before resetConfiguration and the first search.
 */
package com.prinomex.old.ui;

import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.system.HomeKeyManager;
import com.prinomex.old.ui.adapter.PoiListAdapter;
import com.prinomex.old.widget.PullToRefreshView;

import java.util.List;

public class MatchListActivity extends BaseActivity implements
        OnGetPoiSearchResultListener, PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {
    // 页面创建参数
    String keyword;
    /**
     * Used only for nearby searches, when city is empty.
     */
    int radius;
    /**
     * Null or empty selects the nearby search around the last location.
     */
    String city;
    ListView listView;
    PullToRefreshView pullToRefreshView;
    private PoiSearch poiSearch;
    PoiListAdapter poiAdapter;
    UserMethod userMethod;
    CCXRestErrorHandler restErrorHandler;

    /**
     * Creates the search client and registers this activity for results; this must happen before
     * searchPois runs.
     */
    void resetConfiguration() {

        userMethod.setRestErrorHandler(restErrorHandler);
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
    }

    /**
     * The footer starts disabled and is turned on only by onGetPoiResult once a full page suggests
     * more results. Calling headerRefreshing puts the list in its loading state for the first
     * load.
     */
    void initViews3() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(keyword);
        listView.setAdapter(poiAdapter);
        pullToRefreshView.setHeaderEnabled(true);
        pullToRefreshView.setFooterEnabled(false);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        pullToRefreshView.headerRefreshing();
    }

    /**
     * Uses the position of the tapped row to fetch the POI's coordinates, city and name for the
     * route screen.
     */
    void openRoutePlan(int i) {
        PoiInfo poi = poiAdapter.getPoi(i);

        RoutePlanActivity_.intent(this)
                .latitude(poi.location.latitude).longitude(poi.location.longitude)
                .city(poi.city).title(poi.name + "路线").start();
    }

    /**
     * When isAppend is true, the adapter is cleared first, so the page is computed from zero. The
     * page is the loaded count divided by 20: a count of 0 gives page 0, 40 gives page 2, and 45
     * also gives 2 because of integer division.
     */
    private void searchPois(boolean isAppend) {
        if (isAppend) {
            poiAdapter.clear();
        }
        int pageNum = poiAdapter.getCount() / 20;
        // 有城市时按城市检索,否则检索附近
        if (!TextUtils.isEmpty(city)) {
            PoiCitySearchOption option = new PoiCitySearchOption();
            option.city(city).keyword(keyword)
                    .pageCapacity(20).pageNum(pageNum);
            poiSearch.searchInCity(option);
        } else {
            PoiNearbySearchOption option = new PoiNearbySearchOption();
            // The nearby search centres on the last location known to HomeKeyManager.
            BDLocation location = HomeKeyManager.getInstance(false).getLastLocation();
            option.keyword(keyword).location(new LatLng(location.getLatitude(), location.getLongitude()))
                    .radius(radius).pageCapacity(20).pageNum(pageNum);
            poiSearch.searchNearby(option);
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        searchPois(false);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        searchPois(true);
    }

    @Override
    protected void onDestroy() {

        poiSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult arg0) {
    }

    /**
     * Stops both refresh indicators whichever pull started the search. The footer is enabled only
     * when a full page of 20 arrived and the total differs from the loaded count. For example,
     * with a total of 45 and 40 loaded, the footer stays on, and the final page of 5 turns it off.
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
        pullToRefreshView.onHeaderRefreshComplete();
        pullToRefreshView.onFooterRefreshComplete();
        List<PoiInfo> allPoi = result.getAllPoi();
        poiAdapter.addPois(allPoi, getIconResource());
        if (allPoi != null && allPoi.size() >= 20 && result.getTotalPoiNum() != poiAdapter.getCount()) {
            pullToRefreshView.setFooterEnabled(true);
        } else {
            pullToRefreshView.setFooterEnabled(false);
        }
    }

    // 对于特殊的类型,返回显示的图标
    public int getIconResource() {
        int iconResId = -1;
        if (!TextUtils.isEmpty(keyword)) {
            if (keyword.equals("公交站")) {
                iconResId = R.drawable.bus_icon;
            } else if (keyword.equals("超市")) {
                iconResId = R.drawable.market_icon;
            } else if (keyword.equals("银行")) {
                iconResId = R.drawable.bank_icon;
            } else if (keyword.equals("公园")) {
                iconResId = R.drawable.park_icon;
            } else if (keyword.equals("医院")) {
                iconResId = R.drawable.hospital;
            } else if (keyword.equals("药店")) {
                iconResId = R.drawable.pharmacy;
            } else if (keyword.equals("厕所")) {
                iconResId = R.drawable.toilet;
            }
        }
        return iconResId;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar up arrow closes this screen.
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
