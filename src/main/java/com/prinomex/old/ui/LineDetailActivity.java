/*
 * Shows one bus line on a Baidu map and lets the user step through its stations with previous and
 * next buttons, while drawing the user's own position and heading. The route comes from the
 * application's attributes map rather than the intent; keyword sets the title, and nodeIndex picks
 * the station, with -1 meaning none. resetConfiguration must run after stopsView and scrollView
 * are bound, since it styles stopsView, finds the map and buttons, enables the location layer and
 * draws the line. Location comes from HomeKeyManager and an orientation sensor, both re-registered
 * on resume and dropped on pause.
 */
package com.prinomex.old.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.prinomex.old.CCXApplication;
import com.prinomex.old.R;
import com.prinomex.old.overlay.BusLineOverlay;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.system.HomeKeyManager;
import com.prinomex.old.ui.custom.JustifyTextView;
import com.prinomex.old.util.UserUtil;

public class LineDetailActivity extends BaseActivity implements BaiduMap.OnMapClickListener {

	String keyword;

    /**
     * Index of the station on display; -1 means none yet. Once set, nodeClick keeps it between 0
     * and the last station.
     */
    int nodeIndex = -1;

    JustifyTextView stopsView;
    ScrollView scrollView;
    private Button preButton = null;
    private Button nextButton = null;

    // 地图相关
    private MapView mapView = null;
    BusLineResult busLineResult = null;
    BaiduMap baiduMap = null;
    
    //地点定位相关
    private HomeKeyManager locationHelper;
    
    // 方向传感器
  	private SensorManager sensorManager;
  	private SensorEventListener sensorListener;

    /**
     * Position of the last station animated to; getAnimDuration measures from it, and null means
     * no station has been shown yet.
     */
    private LatLng lastLocation;

    // Entry point for the sensor listener to update the location overlay.
    static void callUpdateLocation(LineDetailActivity activity, float derect) {
        activity.updateLocation(derect);
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in releaseResources, so onEvent only fires between the
        // two.
        eventBus.register(this);
        initLocation();
    }

    @Override
    protected void releaseResources() {
        locationHelper.unregister();
        eventBus.unregister(this);
    }

    public void onEvent(CCXEvent.IndexFragmentEvent event) {
        // Acts only when no user is logged in. In that case a location-success event redraws the
        // position with no sensor heading, and every other event is ignored.
        if (!UserUtil.isLoggedIn()) {
            switch (event) {
                case EVENT_GET_LOCATION_SUCCESS:
                    updateLocation(0);
                    break;
            }
        }
    }

    private void updateLocation(float derect) {
        BDLocation location = locationHelper.getLocation();
        MyLocationData locData = baiduMap.getLocationData();
        // The larger of the sensor value and the fix's own heading wins unless it is 0, in which
        // case the overlay keeps its current heading, or 0 if there is none. For example, sensor 0
        // and fix 45 give 45; both 0 with an overlay at 90 keep 90.
        float direction =(locData==null)? 0 : locData.direction;
        float f = Math.max(derect, location.getDerect());
        direction = (f==0)? direction : f;
        MyLocationData locationData = new MyLocationData.Builder()
                .latitude(location.getLatitude()).longitude(location.getLongitude()).direction(direction)
                .accuracy(location.getRadius()).build();
        baiduMap.setMyLocationData(locationData);
    }
		
	void resetConfiguration() {

		// 方向传感器相关
		initSensor();
		
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(keyword);
        stopsView.setTextColor(getResources().getColor(R.color.textColor));

		mapView = (MapView)findViewById(R.id.map);
        // baiduMap is assigned here, so updateLocation and setupBusLine below can only run after
        // this point.
        baiduMap = mapView.getMap();

        // 开启定位图层(默认地图时不会打开图层，需要单独调用该函数)
        baiduMap.setMyLocationEnabled(true);
        // NORMAL mode leaves the camera where it is; the true flag shows direction, and null keeps
        // the default marker icon.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        preButton = (Button) findViewById(R.id.pre);
        nextButton = (Button) findViewById(R.id.next);

        baiduMap.setOnMapClickListener(this);

        // 位置相关
        updateLocation(0);

		setupBusLine();
	}

    private void initLocation() {
        locationHelper = HomeKeyManager.getInstance();
        locationHelper.register();
    }

	private void setupBusLine() {
		// The route is read from the shared application attributes under MapBusLineResult rather
		// than from the intent, so something must store it there before this screen opens.
		busLineResult = (BusLineResult) CCXApplication.getInstance().attributes.get("MapBusLineResult");

		BusLineOverlay busLineOverlay = new BusLineOverlay(baiduMap);
		// Marker taps go to the overlay, which is then given the route.
		baiduMap.setOnMarkerClickListener(busLineOverlay);
		busLineOverlay.setBusLine(busLineResult);
        busLineOverlay.draw();

		// A station passed in through the intent is shown at once; with -1, only the line is
		// drawn.
		if (nodeIndex != -1) {
			showStation();
		}

        // A delayed task is posted with the overlay: 500 ms below Honeycomb, 300 ms otherwise.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            mapView.postDelayed(new BusLineDelayedRunnable(this, busLineOverlay), 500);
        }
        else {
            mapView.postDelayed(new BusLineDelayedRunnableSlow(this, busLineOverlay), 300);
        }
	}
	
    public void nodeClick(View v) {
		
		// Scrolls the station text back to the top before any change.
		scrollView.scrollTo(0, 0);
		
		// With no route or an index already out of range, the view is left as it is.
		if(nodeIndex < -1 || busLineResult == null || nodeIndex >= busLineResult.getStations().size() ) {
			return ;
		}
		
		// Previous stops at station 0 and next stops at the last station, so the index never
		// leaves the list; from -1, only next moves, to 0. With three stations at index 2, next
		// leaves it at 2.
		if(preButton.equals(v) && nodeIndex > 0) {
			nodeIndex --;
		}

		if(nextButton.equals(v) && nodeIndex < busLineResult.getStations().size() - 1) {
			nodeIndex ++;
		}

		// Still -1 means previous was pressed before any station was chosen, so nothing is shown.
		if(nodeIndex >= 0) {
			showStation();
		}
	}


	private void showStation() {

        // Returns early while the buttons or the route are not set up yet.
        if(nextButton == null || busLineResult == null) return ;

		// Next is hidden on the last station and previous on the first, so the buttons match
		// nodeClick's limits.
		nextButton.setVisibility(nodeIndex == busLineResult.getStations().size() - 1 ? View.INVISIBLE : View.VISIBLE);
		preButton.setVisibility(nodeIndex > 0 ? View.VISIBLE : View.INVISIBLE);

		
		TextView tagView = new TextView(this);
		tagView.setBackgroundResource(R.drawable.map_tag);
		tagView.setPadding(10, 10, 10, 10);
		final LatLng vehicleStationLocation = busLineResult.getStations().get(nodeIndex).getLocation();
        MapStatus status;
        // Keeps the user's zoom when it is 16 or closer; otherwise zooms in to 18 on the station.
        if (mapView.getMap().getMapStatus().zoom >= 16) {
            status = new MapStatus.Builder().target(vehicleStationLocation).build();
        } else {
            status = new MapStatus.Builder().target(vehicleStationLocation).zoom(18).build();
        }
        int animDuration = getAnimDuration(vehicleStationLocation);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status), animDuration);
		
		String title = busLineResult.getStations().get(nodeIndex).getTitle();
		stopsView.setMText(title);
		stopsView.postInvalidate();

        // Posted with the same delay as the camera animation, so the tag view is handled once the
        // map has moved.
        mapView.postDelayed(new StationTagRunnable(this, tagView), animDuration);

        // Saved after the duration is computed, so the next move is measured from this station.
        lastLocation = vehicleStationLocation;
	}

    private int getAnimDuration(LatLng location) {
        int animDuration = 0;

        // Duration by distance from the last station: 300 ms for the first move, 1000 ms under 1
        // km, then a linear rise of 1 ms per 4 m up to 2000 ms at 5 km, and 2000 ms beyond. For
        // example, 3000 m gives (3000 - 1000) / 4 + 1000 = 1500 ms.
        if (lastLocation == null) {
            animDuration = 300;
        }
        else {
            double distance = DistanceUtil.getDistance(location, lastLocation);
            if (distance < 1000.0) {
                animDuration = 1000;
            }
            else if (distance < 5000) {
                animDuration = (int) ((distance - 1000.0) / 4 + 1000);
            }
            else {
                animDuration = 2000;
            }
        }

        return animDuration;
    }
	
	@Override
	public void onMapClick(LatLng point) {
		// A tap on the open map closes any info window.
		baiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// Returning false leaves POI taps unhandled.
		return false;
	}

	// 方向传感器相关
	
	private void initSensor() {
		// Uses the orientation sensor at normal rate; the listener is created anew on each call.
		sensorManager = (SensorManager)this.getSystemService(Context.SENSOR_SERVICE);
		sensorListener = new OrientationSensorListener(this);
		sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	@Override
    protected void onPause() {
    	
    	// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
    	mapView.onPause();
        // Location and sensor updates stop while paused and restart in onResume.
        locationHelper.unregister();
        sensorManager.unregisterListener(sensorListener);
        super.onPause();
    }
    
    @Override
    protected void onResume() {
    	// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
    	mapView.onResume();

        locationHelper.register();
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);

        super.onResume();
    }
    
    @Override
    protected void onDestroy() {

        sensorManager.unregisterListener(sensorListener);
        
    	// Overlays are cleared before the MapView is destroyed.
    	baiduMap.clear();

        mapView.onDestroy();
    	
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow enabled in resetConfiguration closes the screen.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
	
}
