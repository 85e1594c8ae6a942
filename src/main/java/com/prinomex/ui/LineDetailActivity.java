/*
 * Shows one bus line on a Baidu map, lets the user step through its stations and keeps the user's
 * location marker and heading current. afterViews sets up the map, buttons and orientation sensor,
 * then showBusLine draws the line and centres on a station if an index was passed in. nodeClick
 * moves nodeIndex and showStation animates to that station, timing the move by the distance from
 * the previous station. updateHeading rebuilds the location marker and is driven by location
 * events and by every tenth orientation reading. onPause and onResume stop and restart location
 * and sensor updates.
 */
package com.prinomex.ui;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.map.BusLineOverlay;
import com.prinomex.base.BaseActivity;
import com.prinomex.event.CCXEvent;
import com.prinomex.system.LocationHelper;
import com.prinomex.ui.custom.CCXImageButton;
import com.prinomex.ui.custom.NewJustifyTextView;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ZoomControlsView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_routeplan)
public class LineDetailActivity extends BaseActivity implements BaiduMap.OnMapClickListener
{
	@ViewById
	ZoomControlsView zoomControls;
	
	@Extra
	String keyword;

	/**
	 * -1 means no station is selected, so showBusLine skips showStation; any other value indexes
	 * busLine's station list.
	 */
	@Extra
	int nodeIndex = -1; // 节点索引,供浏览节点时使用
	
	@ViewById
	NewJustifyTextView stopsView;

	private CCXImageButton prevButton = null; // 上一个节点
	private CCXImageButton nextButton = null; // 下一个节点
	/**
	 * Read from the application value map in showBusLine; nodeClick and showStation return early
	 * while it is null.
	 */
	private BusLineResult busLine = null;

	private MapView mapView = null; // 地图View
	private BaiduMap baiduMap = null;

	private LocationHelper locationService;

	@Override
	protected void initViews()
	{
		// Registration lets onEvent receive location events until releaseResources unregisters it.
		EventBusHelper.register(this);
		initLocationService();
	}

	@Override
	protected void releaseResources()
	{
		locationService.stopLocating();
		EventBusHelper.unregister(this);
	}

	public void onEvent(CCXEvent.IndexFragmentEvent event)
	{
		// Temporary users get no marker refresh from location events.
		if (UserUtil.isTempUser()) return;
		switch (event)
		{
			case EVENT_GET_LOCATION_SUCCESS:
				updateHeading(0);
				break;
		}
	}

	private void updateHeading(float heading)
	{
		BDLocation location = locationService.getLocationOrDefault();
		MyLocationData data = baiduMap.getLocationData();
		float direction = data == null ? 0 : data.direction;
		// The larger of the sensor heading and the location's own direction wins, and the old
		// marker direction (0 if there is none) is kept only when that maximum is 0. For example,
		// heading 0 with getDerect 90 gives 90, heading 120 with 90 gives 120, and both 0 with an
		// old direction of 45 keeps 45.
		float max = Math.max(heading, location.getDerect());
		direction = max == 0 ? direction : max;
		MyLocationData newData = new MyLocationData.Builder().
				latitude(location.getLatitude()).
				longitude(location.getLongitude()).
				direction(direction).
				accuracy(location.getRadius()).
				build();
		baiduMap.setMyLocationData(newData);
	}

	@AfterViews
	void afterViews()
	{
		initSensor();
		setupActionBar(keyword, true, -1, -1, -1,false);

		stopsView.setTextColor(getResources().getColor(R.color.textColor));
		mapView = (MapView) findViewById(R.id.map);
		baiduMap = mapView.getMap();
		mapView.showZoomControls(false);
		zoomControls.setMapView(mapView);
		baiduMap.setMyLocationEnabled(true);

		// The true argument turns on direction display, which shows the direction set in
		// updateHeading; null keeps the default marker icon.
		MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
		baiduMap.setMyLocationConfigeration(config);

		prevButton = (CCXImageButton) findViewById(R.id.pre);
		nextButton = (CCXImageButton) findViewById(R.id.next);
		prevButton.setDownDistance(4);
		nextButton.setDownDistance(4);
		baiduMap.setOnMapClickListener(this);
		// Draws a first marker before any location event arrives, from the helper's known or
		// default location.
		updateHeading(0);
		showBusLine();
	}

	private void initLocationService()
	{
		locationService = LocationHelper.getInstance();
		locationService.startHighFrequencyLocation();
	}

	/**
	 * 在地图上显示公交线路
	 */
	private void showBusLine()
	{
		// The line must be in the application value map under this key before the activity starts,
		// and the cast assumes a BusLineResult there.
		busLine = (BusLineResult) CCXApplication.getInstance().valueMap.get("MapBusLineResult");
		final BusLineOverlay ov = new BusLineOverlay(baiduMap);
		// The overlay itself handles marker taps on the drawn line.
		baiduMap.setOnMarkerClickListener(ov);
		ov.setData(busLine);
		ov.addToMap();

		if (nodeIndex != -1)
		{
			showStation();
		}

		// zoomToSpan is posted instead of run at once, so the map gets time before fitting the
		// whole line: 500 ms below API 11, 300 ms otherwise.
		if (Build.VERSION.SDK_INT < 11)
		{
			mapView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					ov.zoomToSpan();
				}
			}, 500);
		}
		else
		{
			mapView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					ov.zoomToSpan();
				}
			}, 300);
		}
	}

	/**
	 * Click handler shared by the prev and next buttons, told apart by view id. The index stays
	 * within 0..size-1. From -1, prev does nothing and next moves to 0. With 5 stations at index
	 * 4, next fails 4 < 4, so the index stays 4 and showStation redraws the same stop.
	 */
	public void nodeClick(View v)
	{
		// Scrolls the title text back to the top before the new station name replaces it.
		stopsView.scrollTo(0, 0);
		if (nodeIndex < -1 || busLine == null || nodeIndex >= busLine.getStations().size())
		{
			return;
		}
		// 上一个节点
		if (prevButton.getId() == v.getId() && nodeIndex > 0)
		{
			nodeIndex--;
		}
		// 下一个节点
		if (nextButton.getId() == v.getId() && nodeIndex < (busLine.getStations().size() - 1))
		{
			nodeIndex++;
		}

		if (nodeIndex >= 0)
			showStation();
	}

	/**
	 * 查看节点
	 */
	private void showStation()
	{
		// Returns when the buttons from afterViews are not yet assigned or no line was loaded.
		if (nextButton == null || busLine == null)
		{
			return;
		}
		baiduMap.hideInfoWindow();

		// Next is hidden on the last station, and prev on the first or when no station is
		// selected.
		nextButton.setVisibility(nodeIndex == (busLine.getStations().size() - 1) ? View.INVISIBLE : View.VISIBLE);
		prevButton.setVisibility((nodeIndex <= 0) ? View.INVISIBLE : View.VISIBLE);

		final TextView tagView = new TextView(LineDetailActivity.this);
		tagView.setBackgroundResource(R.drawable.map_tag);
		tagView.setPadding(10, 10, 10, 10);
		final LatLng stopLatlng = busLine.getStations().get(nodeIndex).getLocation();
		MapStatus ms;

		// The current zoom is kept at 16 or closer; anything farther out zooms to 18 so the stop
		// is readable.
		if (mapView.getMap().getMapStatus().zoom >= 16)
		{
			ms = new MapStatus.Builder().target(stopLatlng).build();
		}
		else
		{
			ms = new MapStatus.Builder().target(stopLatlng).zoom(18).build();
		}

		int duration=getAnimationDuration(stopLatlng);
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms),duration);

		String titleStr = busLine.getStations().get(nodeIndex).getTitle();
		stopsView.setText(titleStr);
		stopsView.postInvalidate();
		// The tag window opens after the camera animation ends. The runnable reads nodeIndex when
		// it runs, so it uses whatever index is current at that moment.
		mapView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				baiduMap.showInfoWindow(new InfoWindow(tagView, busLine.getStations().get(nodeIndex).getLocation(), 0));				
			}
		},duration);

		// Saved so the next getAnimationDuration measures from this stop.
		lastStation = stopLatlng;
	}
	
	/**
	 * The first move takes 300 ms. Moves under 1000 m take 1000 ms, moves up to 5000 m grow
	 * linearly, and longer moves take 2000 ms. For example, 3000 m gives 1000 + 2000 / 4 = 1500
	 * ms.
	 */
	private int getAnimationDuration(LatLng newLatLng)
	{
		if(lastStation==null)return 300;
		
		double distance=DistanceUtil.getDistance(newLatLng, lastStation);
		if(distance<1000)return 1000;
		if(distance<5000)return (int)(1000+(distance-1000)/4);
		return 2000;
	}

	private SensorManager sensorManager;
	private SensorEventListener sensorListener;
	private LatLng lastStation;

	@Override
	public void onMapClick(LatLng latLng)
	{
		baiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi)
	{
		return false;
	}

	@Override
	protected void onPause()
	{
		mapView.onPause();
		locationService.stopLocating();
		sensorManager.unregisterListener(sensorListener);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		mapView.onResume();
		locationService.startHighFrequencyLocation();
		sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// The listener registered in initSensor is removed here. It is also removed in onPause and registered again in onResume.
		sensorManager.unregisterListener(sensorListener);

		// Removes the overlays and info window before the map view is destroyed.
		baiduMap.clear();
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Home closes the screen, but the item is still passed to the parent handler.
		if (item.getItemId() == android.R.id.home)
		{
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void initSensor()
	{
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		sensorListener = new SensorEventListener()
		{
			// Per-listener counter of orientation callbacks, cycling from 1 to 10 and reset after
			// each update.
			int count;

			@Override
			public void onSensorChanged(SensorEvent event)
			{
				if (event.sensor.getType() == Sensor.TYPE_ORIENTATION)
				{
					// For TYPE_ORIENTATION, values[0] is the azimuth in degrees.
					float fromAngle = event.values[0];
					count++;
					// 每10次传感器回调更新一次方向
					if (count == 10)
					{
						updateHeading(fromAngle);
						count = 0;
					}
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy)
			{
			}
		};
		sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
	}
}
