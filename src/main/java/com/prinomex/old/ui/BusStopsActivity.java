/*
 * Shows the stations of one bus line using the Baidu map search SDK. resetConfiguration creates a
 * POI search and a bus-line search, with this activity listening to both. search looks the line up
 * directly by uid or, when uid is empty, by keyword in cityName, then feeds the first bus-line
 * POI's uid into a bus-line search. onGetBusLineResult hands the result to the adapter and shows
 * the first and last station and the start and end times. Opening line details stores the result
 * in the application's attributes map under "MapBusLineResult"; onDestroy removes it and destroys
 * both searches.
 */
package com.prinomex.old.ui;

import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.prinomex.old.CCXApplication;
import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.ui.adapter.BusLineAdapter;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.widget.ToastUtil;

import java.util.List;

public class BusStopsActivity extends BaseActivity implements OnGetBusLineSearchResultListener, OnGetPoiSearchResultListener {
	String uid;
	
	String cityName;
	
	String keyword;
	
	private BusLineSearch busLineSearch = null;
	
	private PoiSearch poiSearch;
	
	ListView listView;
	
	TextView timeText;
	
	TextView routeTitle;
	
	/**
	 * Holds the latest BusLineResult, which clickRight and openLineDetail publish for the detail
	 * screen.
	 */
	BusLineAdapter adapter;
	
	void resetConfiguration() {
		// Both searches have to exist before search is called, since it uses one of them right
		// away.
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		busLineSearch = BusLineSearch.newInstance();
		busLineSearch.setOnGetBusLineSearchResultListener(this);
	}
	
	void search() {
		initActionBar(keyword, true, getString(R.string.target_function_map), null);
		
		listView.setAdapter(adapter);
		
		progressBar.show();
		// Without a known line uid, the line is first looked up by name in the city
		if (TextUtils.isEmpty(uid)) {
			poiSearch.searchInCity(new PoiCitySearchOption().city(cityName).keyword(keyword));
		} else {
			busLineSearch.searchBusLine(new BusLineSearchOption().city(cityName).uid(uid));
		}
	}
	
	public void clickRight(View v) {
		// The result is passed through the shared attributes map, not the intent; clickRight
		// always opens the detail at position 0.
		CCXApplication.getInstance().attributes.put("MapBusLineResult", adapter.getBusLineResult());
		LineDetailActivity_.intentBuilder(this).keyword(keyword).position(0).a();
	}
	
	void openLineDetail(int position) {
		CCXApplication.getInstance().attributes.put("MapBusLineResult", adapter.getBusLineResult());
		LineDetailActivity_.intentBuilder(this).keyword(keyword).position(position).a();
	}
	
	@Override
	protected void onDestroy() {
		// Both searches are destroyed and the shared entry removed before super.onDestroy, so the
		// stored line result does not outlive this screen.
		poiSearch.destroy();
		busLineSearch.destroy();
		CCXApplication.getInstance().attributes.remove("MapBusLineResult");
		
		super.onDestroy();
	}
	
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	
	}
	
	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getAllPoi().size() == 0) {
			progressBar.cancel();
			ToastUtil.show(this, "抱歉，未找到结果", 1);
		} else {
			// The first bus line among the results is searched by its uid
			for (PoiInfo info : result.getAllPoi()) {
				if (info.type == PoiInfo.POITYPE.BUS_LINE) {
					busLineSearch.searchBusLine(new BusLineSearchOption().city(cityName).uid(info.uid));
					// Returning here leaves the progress bar showing until onGetBusLineResult
					// cancels it.
					return;
				}
			}
			// Reached when POIs were found but none is a bus line, which gets the same not-found
			// toast.
			progressBar.cancel();
			ToastUtil.show(this, "抱歉，未找到结果", 1);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home button finishes the activity, and the item is still passed on to the parent
		// handler.
		case  android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onGetBusLineResult(BusLineResult result) {
		progressBar.cancel();
		// The conditions are checked in order, so getStations is never called on a null result; an
		// empty station list also counts as not found.
		if ((result == null) || (result.error != SearchResult.ERRORNO.NO_ERROR) || (result.getStations() == null) || result.getStations().isEmpty()) {
			Toast.makeText(this, R.string.tips_not_find_result, 1).show();
		} else {
			// Exceptions from the adapter or from formatting are printed and otherwise ignored,
			// leaving the previous text in place.
			try {
				adapter.setBusLineResult(result);
				List<BusLineResult.BusStation> stations = result.getStations();
				// The title joins the first and last station: with stations A, B, C it reads
				// "A-->C", and a single station gives "A-->A".
				routeTitle.setText(stations.get(0).getTitle().concat("-->").concat(stations.get(stations.size() - 1).getTitle()));
				// The start and end times are formatted as HH:mm and joined by a hyphen after the
				// label, e.g. label followed by "06:00-22:30".
				timeText.setText(getString(R.string.map_station_start_end).concat(CommonUtils.formatDate("HH:mm", result.getStartTime())).concat("-").concat(CommonUtils.formatDate("HH:mm",result.getEndTime())));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
