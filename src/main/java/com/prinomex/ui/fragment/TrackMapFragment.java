/*
 * Shows tracked positions on a map, either the latest position of every target or one target's
 * route for a chosen date. init binds the map view and progress bar, registers with EventBus and
 * calls loadMap, which starts the orientation sensor and the location helper and then fetches all
 * positions in the background. The event handlers switch modes by changing the shared fields
 * target, showAllTargets and selectedDate, then reload. Loaders run off the UI thread and pass
 * their results to UI-thread methods that clear the map and call drawTrack. For a single target,
 * the server reply is cached in the local Location table, and the route is drawn from that table.
 * resume, pause and destroyMap must be called from the host's lifecycle, and destroyMap also
 * unregisters from EventBus.
 */
package com.prinomex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseManager;
import com.prinomex.bean.PushBean;
import com.prinomex.bean.Response;
import com.prinomex.bean.SubLocation;
import com.prinomex.dao.Location;
import com.prinomex.dao.LocationDao;
import com.prinomex.dao.Target;
import com.prinomex.dao.User;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.LiOverlayManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.service.UrgentTrackService;
import com.prinomex.system.LocationHelper;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.CustomProgressBar;
import com.prinomex.widget.ToastMaster;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.rest.spring.annotations.RestService;
import org.greenrobot.greendao.query.QueryBuilder;

@EBean
public class TrackMapFragment extends BaseManager {
	/**
	 * Target shown in single-target mode; when it is null, a refresh falls back to all targets or
	 * to the own-location marker alone.
	 */
	private Target target;
	/**
	 * Date in yyyy-MM-dd form, sent to the server and used as the cache's date column; init and
	 * the all-targets event reset it to today.
	 */
	private String selectedDate;
	private BaiduMap baiduMap;
	protected MapView mapView;
	private LiOverlayManager overlayManager;
	private LocationHelper locationProvider;
	private SensorManager sensorManager;
	private SensorEventListener orientationListener;
	@RestService
	UserMethod restService;
	@Bean
	CCXRestErrorHandler restErrorHandler;
	@Bean
	UrgentTrackService pushService;
	@RootContext
	Context context;
	/**
	 * While true, addMarker gives each marker its target's face icon and name, and drawTrack draws
	 * no route polyline.
	 */
	private boolean showAllTargets = true;
	/**
	 * Cleared by the first fix in moveToLocation; until then the my-location event zooms to 20
	 * instead of keeping the current zoom.
	 */
	private boolean firstFix = true;
	private CustomProgressBar progressBar;

	/**
	 * Call order matters: selectedDate, progressBar and baiduMap must all be set before loadMap(),
	 * because it reads them at once.
	 */
	public void init(MapView mapView, CustomProgressBar progressBar) {
		selectedDate = CCXUtil.getFormatDate("yyyy-MM-dd");
		this.progressBar = progressBar;
		this.mapView = mapView;
		hideZoomControls();
		EventBus.getDefault().register(this);
		baiduMap = mapView.getMap();
		// The my-location layer must be on for setMyLocationData in updateLocationDirection to
		// show anything.
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));

		loadMap();
	}

	public void loadMap() {
		// The location helper is started before updateLocationDirection because that method reads
		// its last location.
		initSensor();
		startLocationProvider();
		updateLocationDirection(0);

		// A fresh overlay manager is made on each load, and it also handles marker clicks.
		overlayManager = new LiOverlayManager(baiduMap, context);
		baiduMap.setOnMarkerClickListener(overlayManager);
		progressBar.show();
		// The progress bar shown here is hidden by hideProgress once showAllLocations or drawTrack
		// finishes.
		loadAllLocations();
	}

	private void startLocationProvider() {
		locationProvider = LocationHelper.getInstance();
		locationProvider.start();
	}

	/**
	 * Only the map view's direct children are checked for the zoom buttons.
	 */
	private void hideZoomControls() {
		int count = mapView.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				child.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Called on each location-success event; only the first non-null fix moves the camera, and
	 * later fixes just refresh the own-location marker.
	 */
	protected void moveToLocation(BDLocation location) {

		if (location != null && baiduMap != null) {
			updateLocationDirection(0);
			if (firstFix) {
				LatLng latlng;
				latlng = new LatLng(location.getLatitude(),
						location.getLongitude());
				// Centres on the user at zoom 16 only when no markers are queued; otherwise the
				// markers decide the view.
				if (overlayManager.getOverlayOptions() == null
						|| overlayManager.getOverlayOptions().isEmpty()) {
					MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
							.newLatLngZoom(latlng, 16);
					baiduMap.animateMapStatus(mapStatusUpdate);
				}

				firstFix = false;
				// In all-targets mode the camera is then fitted around every marker.
				if (showAllTargets && overlayManager != null) {
					overlayManager.zoomToSpan();
				}
			}
		}
	}

	public void onEventMainThread(CCXEvent.IndexFragmentEvent event) {
		switch (event) {
		case EVENT_GET_LOCATION_SUCCESS:
			BDLocation bdLocation = (BDLocation) event.getMessage().obj;
			moveToLocation(bdLocation);
			break;
		case EVENT_URGENT_REQUEST_CLOSE:
			// The close event strips every overlay, and the child view with id 9090, from the map.
			mapView.removeView(mapView.findViewById(9090));
			overlayManager.clearList();
			overlayManager.removeFromMap();
			mapView.getMap().clear();
			// A message whose what is 900 stops after clearing; any other message reloads the
			// current target's route.
			if (event.getMessage() != null && event.getMessage().what == 900) {
				break;
			}
			progressBar.show();
			loadTargetLocations(this.target.getID());
			break;
		}
	}

	public void onEventMainThread(CCXEvent.ReceiverEvent event) {
		switch (event) {
		case EVENT_RECEIVE_URGENT_REPLAY:
			// The urgent reply is drawn by the push service on the same map and overlay manager,
			// for the current target.
			pushService.startUrgentTrack((PushBean) event.getMessage().obj, target, mapView,
					overlayManager, context);
			break;
		}
	}

	public void onEventMainThread(CCXEvent.GeneralEvent event) {

		switch (event) {
		// Refresh reloads whichever mode is active: the target's route, all positions, or, with
		// neither, only the own-location marker.
		case EVENT_REFRESH_LOCATION:
			if (target != null) {
				progressBar.show();
				loadTargetLocations(target.getID());
			} else if (showAllTargets) {
				progressBar.show();
				loadAllLocations();
			} else {
				updateLocationDirection(0);
			}
			break;
		case EVENT_ALL_TARGET_POSITION:
			target = null;
			showAllTargets = true;
			progressBar.show();
			selectedDate = CCXUtil.getFormatDate("yyyy-MM-dd");
			loadAllLocations();
			break;
		case EVENT_CHANGE_TO_MY_LOCATION:
			BDLocation lastLocation = locationProvider.getLastLocation();
			LatLng latlng = new LatLng(lastLocation.getLatitude(),
					lastLocation.getLongitude());

			// Before the first fix, zoom 20 is used; after it, the current zoom is kept and only
			// the centre moves.
			float zoom = firstFix ? 20 : baiduMap.getMapStatus().zoom;
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
					.newLatLngZoom(latlng, zoom);
			baiduMap.animateMapStatus(mapStatusUpdate);
			break;
		case EVENT_CURRENT_TARGET_CHANGE:
			showAllTargets = false;
			Target eventTarget = (Target) event.getMessage().obj;
			// getID returns a Long, so longValue compares by value rather than by object identity;
			// choosing the target already shown does not reload.
			if (target == null || eventTarget.getID().longValue() != target.getID().longValue()) {
				target = eventTarget;
				progressBar.show();
				loadTargetLocations(target.getID());
			}
			break;
		case EVENT_CURRENT_TIME_CHANGE:
			String time = (String) event.getMessage().obj;
			// An unchanged date does nothing; a new date is stored even without a target and is
			// used by the next target load.
			if (time.equals(selectedDate)) {
				break;
			} else {
				selectedDate = time;
				if (target != null) {
					progressBar.show();
					loadTargetLocations(target.getID());
				}
			}
			break;
		}

	}

	@Background
	void loadTargetLocations(long targetId) {
		// The error handler and root URL are set on each call because loadAllLocations points the
		// same rest service at another URL.
		restService.setRestErrorHandler(restErrorHandler);
		restService.setRootUrl(SystemSettingManager.getUrlByKey("Get_location_bydate"));

		User user = UserUtil.getCurrentUser();
		// With no logged-in user it returns before any display call, so neither the map nor the
		// progress bar changes.
		if (user == null) {
			return;
		}
		Response<List<SubLocation>> response = restService.getHandsLocation(
				targetId, selectedDate, user.getID(), UserUtil.getmp());
		// Only a non-empty reply replaces that date's cached rows for the target; an empty or
		// failed reply leaves the cache alone, and the cached rows are still shown.
		if (response != null && response.getData() != null
				&& !response.getData().isEmpty()) {
			log.e("currentTime is " + selectedDate + ";target id is "
					+ target.getID() + ";");
			QueryBuilder<Location> qb = CCXApplication.getInstance().getDaoSession().getLocationDao()
					.queryBuilder();
			List<Location> list = qb
					.where(qb.and(LocationDao.Properties.ID.eq(target.getID()),
							LocationDao.Properties.IsCookie.eq(true),
							LocationDao.Properties.Date.eq(selectedDate)))
					.build().list();
			if (list != null && list.size() > 0) {
				CCXApplication.getInstance().getDaoSession().getLocationDao().deleteInTx(list);
			}
			saveLocations(SubLocation.ListToList(response.getData()));
		}
		// The route always comes from the local table, sorted by Time, so the polyline follows
		// time order.
		QueryBuilder<Location> qb = CCXApplication.getInstance().getDaoSession().getLocationDao()
				.queryBuilder();
		qb.where(qb.and(LocationDao.Properties.ID.eq(target.getID()),
					LocationDao.Properties.IsCookie.eq(true),
					LocationDao.Properties.Date.eq(selectedDate)))
			.orderAsc(LocationDao.Properties.Time);
		List<Location> list = qb.build().list();
		// The reply is passed along so showTargetLocations can report errors or notices with the
		// cached list.
		showTargetLocations(response,list);
	}

	@Background
	void loadAllLocations() {
		restService.setRestErrorHandler(restErrorHandler);
		restService.setRootUrl(SystemSettingManager.getUrlByKey("Get_all_locations"));
		// The reply is the latest position per target of the current user; it is drawn directly
		// and never cached.
		Response<List<Location>> response = restService.getAllLocations(
				UserUtil.getCurrentUserID(), UserUtil.getmp());
		showAllLocations(response);
	}

	@UiThread
	void showAllLocations(final Response<List<Location>> response) {
		if (mapView == null)
			return;
		// Posted to the map view's queue; it stops if the map or context is gone or the context is
		// no longer valid.
		mapView.post(new Runnable() {
			public void run() {
				if (baiduMap == null || context == null
						|| CCXUtil.isValidContext(context) == false) {
					return;
				}

				// Old markers are cleared only when the manager holds some; a null option list
				// ends the method without drawing.
				if (overlayManager != null
						&& overlayManager.getOverlayOptions() != null) {
					if (overlayManager.getOverlayOptions().size() > 0) {
						overlayManager.clearList();
						overlayManager.removeFromMap();
						baiduMap.hideInfoWindow();
						baiduMap.clear();
						hideProgress();
					}
				} else {
					return;
				}
				if (response == null) {
					ToastMaster.makeText(context, R.string.tips_unknown_error,
							Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
					hideProgress();
					return;
				}
				// A nonzero Code goes to the shared exception handler; Code 0 draws the list, and
				// drawTrack hides the progress bar itself.
				if (response.Code != 0) {
					ExceptionUtil.handleExceptionCode(response);
					hideProgress();
				} else {
					drawTrack(response.getData());
					return;
				}
			}
		});
	}

	@UiThread
	void showTargetLocations(Response<List<SubLocation>> response,
			List<Location> list) {
		// context must be an Activity here, and nothing is drawn once it has stopped running.
		if (!CCXUtil.activityIsRunning((Activity) context)) {
			return;
		}
		// At most one message is shown, checked in order: null reply, error code, missing data or
		// empty data with a notice, then an empty cached list. None of them returns, so the map is
		// still rebuilt from the cached list.
		if (response == null) {
			ToastMaster.makeText(context, R.string.tips_unknown_error,
					Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
		} else if (response.Code != 0) {
			ExceptionUtil.handleExceptionCode(response);
		} else if (response.getData() == null
				|| (response.getData().isEmpty() && !TextUtils
						.isEmpty(response.Notice))) {
			ToastMaster.makeText(context, response.Notice, Toast.LENGTH_LONG,
					ToastMaster.TYPE_WARN);
		} else if (list == null || list.isEmpty()) {
			ToastMaster.makeText(context, R.string.tips_no_data,
					Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
		}

		List<OverlayOptions> ops = overlayManager.getOverlayOptions();
		// If the manager already shows this target and date with as many markers as cached rows,
		// the map is only refitted; for example, 20 cached rows and 20 markers skips the redraw.
		if (ops != null && list != null && overlayManager.isEqualTarget(target)
				&& overlayManager.isEqualTime(selectedDate)
				&& ops.size() == list.size()) {
			hideProgress();
			overlayManager.zoomToSpan();
			return;
		}
		// The manager is tagged with the target and date before redrawing, so the check above can
		// match on the next refresh.
		overlayManager.setCurrentTarget(target);
		overlayManager.removeFromMap();
		overlayManager.clearList();
		overlayManager.setTime(selectedDate);

		baiduMap.hideInfoWindow();
		baiduMap.clear();

		drawTrack(list);
	}

	/**
	 * Runs on the UI thread because it touches the progress bar.
	 */
	@UiThread
	void hideProgress() {
		progressBar.cancel();
	}

	@UiThread
	void drawTrack(List<Location> list) {

		// A null or empty list draws nothing but still hides the progress bar.
		if (list != null && !list.isEmpty()) {
			List<LatLng> polylines = new ArrayList<LatLng>();
			int size = list.size();
			double corner = 0;
			for (int index = 0; index < size; index++) {
				Location loc = list.get(index);
				// Each point that has a successor (index < size - 1) gets the heading toward the
				// next point, and the last point reuses the previous heading.
				if (index + 2 <= size) {
					Location nextLoc = list.get(index + 1);
					corner = CCXUtil.getGeoPointCorner(loc.getLatitude(),
							loc.getLongitude(), nextLoc.getLatitude(),
							nextLoc.getLongitude());
					// Negative headings are wrapped into 0–360; for example, -30 becomes 330.
					corner = corner < 0 ? 360 + corner : corner;
				}
				addMarker(loc, overlayManager, size, corner);
				polylines.add(new LatLng(loc.getLatitude(), loc.getLongitude()));
			}
			// The route line is drawn only in single-target mode and only when there are at least
			// two points.
			if (!showAllTargets && size > 1) {
				OverlayOptions ooPolyline = new PolylineOptions().width(12)
						.color(Color.parseColor("#0066FF")).points(polylines);
				baiduMap.addOverlay(ooPolyline);
			}

			overlayManager.addToMap();
			overlayManager.zoomToSpan();
			// With exactly one marker, the span fit is followed by a fixed zoom of 15.
			if (overlayManager.getOverlayOptions() != null
					&& overlayManager.getOverlayOptions().size() == 1) {
				MapStatusUpdate zoomUpdate = MapStatusUpdateFactory
						.zoomTo(15.0f);
				baiduMap.animateMapStatus(zoomUpdate);
			}

		}
		hideProgress();
	}

	private void saveLocations(List<Location> list) {
		if (list == null) {
			return;
		}
		for (int index = 0; index < list.size(); index++) {
			Location loc = list.get(index);
			// Stepping index back after remove keeps the loop on the element that slid into this
			// slot; for example, removing A from [A, B] puts B at 0, and index-- followed by ++
			// returns to 0.
			if (loc.getLatitude() == 0 || loc.getLongitude() == 0) { // 客户端过滤xy为0记录
				list.remove(index);
				index--;
				continue;
			}
			loc.setIsCookie(true);
			loc.setDate(selectedDate);
			// IntDate is the date with its dashes removed, so yyyyMMdd numbers sort in calendar
			// order.
			loc.setIntDate(Integer.valueOf(loc.getDate()
					.replaceAll("-", "").trim()));
			// Rows are stamped with the current target's ID, which every cache query filters on.
			loc.setID(target.getID());
		}
		// Before inserting, this target's cached rows whose IntDate is before the date five days
		// ago are deleted.
		int fiveDaysAgo = Integer.valueOf(CCXUtil.getDateByDistanceBaseOnToday(
				"yyyyMMdd", -5));
		QueryBuilder<Location> qb = CCXApplication.getInstance().getDaoSession().getLocationDao()
				.queryBuilder();
		qb.where(qb.and(LocationDao.Properties.ID.eq(target.getID()),
				LocationDao.Properties.IsCookie.eq(true),
				LocationDao.Properties.IntDate.lt(fiveDaysAgo))).buildDelete()
				.executeDeleteWithoutDetachingEntities();
		CCXApplication.getInstance().getDaoSession().getLocationDao().insertInTx(list);
	}

	void addMarker(Location loc, LiOverlayManager overlays, int size,
			double corner) {
		LatLng latlng = new LatLng(loc.getLatitude(), loc.getLongitude());
		boolean wait = false;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.position);
		int type = 0;
		int zIndex = 0;
		// A marker's place in the track comes from how many markers the manager already holds, not
		// from the list index.
		int index = overlays.size();
		String title = loc.getTo();
		float anchor = 0.5f;
		// The title is the To value cut at its last colon.
		if (TextUtils.isEmpty(title) == false)
			title = title.substring(0, loc.getTo().lastIndexOf(":"));

		// A stop is a point whose From_ is set and differs from To; its title shows both times and
		// the length of the stay.
		wait = TextUtils.isEmpty(loc.getFrom_()) == false
				&& loc.getFrom_().equals(loc.getTo()) == false;
		if (wait) { // 等待状态为显示
			type = 1;
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon_track_navi_wait);
			title = loc.getFrom_().substring(0, loc.getFrom_().lastIndexOf(":"))
					+ "~" + loc.getTo().substring(0, loc.getTo().lastIndexOf(":"))
					+ "\n在此停留" + CCXUtil.getTimeDistanceString(loc.getFrom_(), loc.getTo());
		}
		// The first marker gets the start icon and the one at size - 1 the end icon; only middle
		// points are rotated to their heading.
		if (index == 0) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon_track_navi_start);
			anchor = 1.f;// 设置上中部显示
			type = 2;
			// A zIndex of 1 lifts start, end and face markers above the plain points.
			zIndex = 1;
		} else if (index == size - 1) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon_track_navi_end);
			anchor = 1.0f;
			type = 2;
			zIndex = 1;
		} else if (corner != 0) {
			bitmap = CCXUtil.rotaingImageView(corner, bitmap);
		}

		// A lone point in single-target mode shows the target's face icon, chosen by its icon
		// number modulo 12.
		if (size == 1 && !showAllTargets) {
			anchor = 1.0f;
			type = 2;
			zIndex = 1;
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					UserUtil.faceResources[Integer.valueOf(target.getIcon())
							% 12]);
		} else if (showAllTargets) {
			// In all-targets mode each icon and title come from the Target row loaded by the
			// location's ID; a missing target or a non-numeric icon skips the marker entirely.
			long targetId = loc.getID();
			Target t = CCXApplication.getInstance().getDaoSession().getTargetDao().load(targetId);
			if (t == null || CCXUtil.isNumeric(t.getIcon()) == false)
				return;
			bitmap = BitmapFactory.decodeResource(
					context.getResources(),
					UserUtil.faceResources[Integer.valueOf(t.getIcon()).intValue()
							% 12]);
			title = t.getName();
		}
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
				.fromBitmap(bitmap);
		Bundle b = new Bundle();
		// Type records the kind of marker: 0 for plain, 1 for a stop, 2 for start, end or face.
		b.putInt("Type", type);
		MarkerOptions options = new MarkerOptions().position(latlng)
				.icon(bitmapDescriptor).zIndex(zIndex).period(5).anchor(0.5f, anchor)
				.title(title).extraInfo(b);
		overlays.addData(options);

	}

	private void initSensor() {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		// Only every tenth orientation reading updates the marker heading, which cuts map updates
		// to one per ten sensor events.
		orientationListener = new SensorEventListener() {
			int sampleCount = 0;

			@Override
			public void onSensorChanged(SensorEvent event) {
				if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
					float x = event.values[SensorManager.DATA_X];
					sampleCount++;
					if (sampleCount == 10) {
						updateLocationDirection(x);
						sampleCount = 0;
					}
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {

			}
		};
		// This registration is undone in destroyMap.
		sensorManager.registerListener(orientationListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * Uses the larger of the given direction and the fix's own heading; if both are 0, the
	 * previous direction is kept. For example, 0 and 90 gives 90, and 0 and 0 after 45 keeps 45.
	 */
	private void updateLocationDirection(float direction) {
		BDLocation lastLocation = locationProvider.getLastLocation();
		MyLocationData md = baiduMap.getLocationData();
		float previousDirection = md == null ? 0 : md.direction;
		direction = Math.max(direction, lastLocation.getDerect());
		direction = (direction == 0) ? previousDirection : direction;
		md = new MyLocationData.Builder().latitude(lastLocation.getLatitude())
				.longitude(lastLocation.getLongitude()).direction(direction)
				.accuracy(lastLocation.getRadius()).build();
		baiduMap.setMyLocationData(md);

	}

	/**
	 * The null checks let resume and pause run before init or after destroyMap.
	 */
	public void resume() {
		if (mapView != null)
			mapView.onResume();
		if (locationProvider != null)
			locationProvider.start();
	}

	public void pause() {
		if (mapView != null)
			mapView.onPause();
		if (locationProvider != null)
			locationProvider.stop();
	}

	/**
	 * After this, mapView is null, so showAllLocations returns early and resume and pause skip the
	 * map.
	 */
	public void destroyMap() {
		if (mapView != null) {
			baiduMap.setMyLocationEnabled(false);
			mapView.onDestroy();
			mapView = null;
		}
		if (sensorManager != null && orientationListener != null) {
			sensorManager.unregisterListener(orientationListener);
		}
		EventBus.getDefault().unregister(this);
	}
}
