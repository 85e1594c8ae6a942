/*
 * Lists Baidu POI search results for a keyword received as an extra, paged 20 at a time in a
 * pull-to-refresh list. A non-empty city extra selects a city search; otherwise a nearby search
 * runs around the current or default location within the radius extra. A header refresh clears the
 * adapter and fetches page 0, a footer refresh fetches the next page by item count, and
 * onGetPoiResult appends results and decides whether the footer may load more. An action-bar
 * checkbox switches the adapter's route display.
 */
package com.prinomex.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.system.LocationHelper;
import com.prinomex.ui.adapter.PoiAdapter;
import com.prinomex.widget.PullToRefreshView;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_match_poi_list)
public class MatchListActivity extends BaseActivity implements OnGetPoiSearchResultListener,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * keyword, radius and city are read from the launching intent; radius is used only for nearby
     * searches.
     */
    @Extra
    String keyword;
    @Extra
    int radius;
    @ViewById
    ListView resultList;
    @Extra
    String city;
    @ViewById
    View refreshLogoView;
    @ViewById
    PullToRefreshView pullToRefreshView;
    @Bean
    PoiAdapter poiAdapter;
    @RestService
    UserMethod userMethod;
    @Bean
    CCXRestErrorHandler restErrorHandler;
    /**
     * Found in the inflated action bar in initActionBar.
     */
    private CheckBox checkBox;
    private PoiSearch poiSearch;

    @AfterInject
    void initAfterInject() {
        userMethod.setRestErrorHandler(restErrorHandler);
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
    }

    @AfterViews
    void setupViews() {
        initActionBar(keyword);
        resultList.setAdapter(poiAdapter);
        // The footer starts hidden and is enabled only by onGetPoiResult when another page may
        // exist.
        pullToRefreshView.isAllowDisplayHeader(true);
        pullToRefreshView.isAllowDisplayFooter(false);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        // No search starts directly in this method; results arrive through the refresh listeners
        // registered above.
        pullToRefreshView.openRefreshView();
        pullToRefreshView.setRefreshLogoBg(refreshLogoView);
    }

    protected void initActionBar(String key) {
        View v = getLayoutInflater().inflate(R.layout.v2_match_list_actionbar, null);
        setCustomActionBar(v);
        ((TextView) v.findViewById(R.id.title)).setText(key);
        checkBox = (CheckBox) v.findViewById(R.id.check);
        v.findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        v.findViewById(R.id.checkLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps anywhere on the surrounding layout toggle the checkbox, firing its change
                // listener.
                checkBox.performClick();
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                poiAdapter.setIncludeRoute(isChecked);
            }
        });
    }

    private void searchPois(boolean includeHeader) {
        // Clearing first makes the item count 0, so a header refresh always requests page 0.
        if (includeHeader) poiAdapter.clearPois();
        // Pages follow from what is already loaded, e.g. 40 items gives page 2; this relies on
        // each earlier page having been full.
        int page = poiAdapter.getCount() / 20;
        if (!TextUtils.isEmpty(city)) {
            PoiCitySearchOption searchOption = new PoiCitySearchOption();
            searchOption.city(city).keyword(keyword).pageCapacity(20).pageNum(page);
            poiSearch.searchInCity(searchOption);
        } else {
            PoiNearbySearchOption searchOption = new PoiNearbySearchOption();
            // Nearby search uses the current location or the helper's default position, so it runs
            // even without a fix.
            BDLocation location = LocationHelper.getInstance(false).getLocationOrDefault();
            searchOption.keyword(keyword).location(new LatLng(location.getLatitude(), location.getLongitude())).radius
                    (radius).pageCapacity(20).pageNum(page);
            poiSearch.searchNearby(searchOption);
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
    public void onGetPoiResult(PoiResult poiResult) {
        // Both indicators are completed because the same callback serves header and footer
        // searches.
        pullToRefreshView.onHeaderRefreshComplete();
        pullToRefreshView.onFooterRefreshComplete();
        List<PoiInfo> newPois = poiResult.getAllPoi();
        poiAdapter.addPois(newPois, keyword);
        // The footer is hidden when a page is short, null or when the loaded count reaches the
        // total. Example: total 45 loads 20, 20, then 5; the third page is under 20, so loading
        // stops.
        if (newPois == null || newPois.size() < 20 || poiResult.getTotalPoiNum() == poiAdapter.getCount()) {
            pullToRefreshView.isAllowDisplayFooter(false);
        } else {
            pullToRefreshView.isAllowDisplayFooter(true);
        }
    }

    /**
     * Only list results are used, so the detail and indoor callbacks do nothing.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
    }

}
