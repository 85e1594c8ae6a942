/*
 * Runs a one-shot Android GPS fix to refine a Baidu location and hands one result to
 * HomeKeyManager.onLocationResult. requestLocation checks SBDLocation.isNeedStartGps, an
 * in-progress flag and whether GPS is on. startGps then stores the Baidu fix as a baseline, arms a
 * timeout task on a Handler and registers a GPS listener. handleLocation compares the system fix's
 * accuracy with the Baidu radius, delivers the better result, clears the locating flag and
 * unregisters through stopGps.
 */
package com.prinomex.old.system;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.prinomex.old.base.BaseBean;
import com.prinomex.old.bean.SBDLocation;
import com.prinomex.old.util.CommonUtils;

public class SystemGps extends BaseBean {

	private LocationManager locationManager = null;
	
	private Context context = null;
	
	/**
	 * Baidu fix given to startGps. handleLocation treats null as no baseline, so any non-null
	 * system fix is delivered after conversion.
	 */
	BDLocation currentLocation;

	private Handler handler;
	private Runnable timeoutTask;

	/**
	 * True from startGps until handleLocation finishes. requestLocation reads it to ignore a
	 * second request while a fix is pending.
	 */
	boolean locating = false;

	private byte[] lock = new byte[0];

	public boolean isLocating() {
		return locating;
	}

	private void setLocating(boolean locating) {
		synchronized (lock) {
			this.locating = locating;
		}
	}

	public SystemGps(Context context) {
		super();
		this.context = context;

		handler = new Handler();
		timeoutTask = new GpsTimeoutTask(this);

	}

	public void requestLocation(BDLocation location) {
		boolean canStartGps = SBDLocation.isNeedStartGps(location);
		if (!canStartGps) {
			log.info("不符合启用系统定位逻辑");
			HomeKeyManager.getInstance(false).onLocationResult(location);
			return;
		}

		// A request that arrives mid-fix delivers nothing for this call.
		if (locating) {
			log.info("在gps定位中，接受到再次启动gps请求，直接返回");
			return;
		}

		if (CommonUtils.isGpsOpen(context)) {
			log.info("gps状态为开启状态，开始gps定位...");

			startGps(location);
		} else {
			log.info("gps状态为未开启状态");
			
			// With GPS off, the Baidu result is passed through unchanged, but a null one is
			// dropped and no result is reported.
			if(location != null){
				HomeKeyManager.getInstance(false).onLocationResult(location);
			}			
		}
	}

	public void startGps(BDLocation bdLocation) {
		if (!SBDLocation.isNeedStartGps(bdLocation)) {
			log.info("不符合启用系统定位逻辑");
			HomeKeyManager.getInstance(false).onLocationResult(bdLocation);
			return;
		}

		currentLocation = bdLocation;

		setLocating(true);

		// Removing the task first keeps at most one pending timeout when startGps runs again.
		handler.removeCallbacks(timeoutTask);
		handler.postDelayed(timeoutTask, getGpsTimeout());

		// 获取LocationManager服务
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		locationManager.getLastKnownLocation(getBestProvider());
		// Updates come only from the GPS provider, at most every 5000 ms and after 200 m of
		// movement.
		locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 5000, 200,
				locationListener); // 监听状态
	}

	/**
	 * 距上次定位不超过3小时为60秒，否则为3分钟
	 */
	public int getGpsTimeout() {
		int timeout = (int) (3 * 60 * 1000);

		// Example: a stored time 2 hours ago gives a gap of 7,200,000 ms, which is within the
		// 10,800,000 ms window, so 60,000 ms is returned. With no stored time the result stays
		// 180,000 ms. The preference must parse as a long, or Long.valueOf throws.
		String lastTime = CommonUtils.getPreference(
				"LAST_LOCATION_TIME", context);
		if (!TextUtils.isEmpty(lastTime)) {
			long last = Long.valueOf(lastTime);
			long now = System.currentTimeMillis();

			long gap = (long) (3 * 60 * 60 * 1000);
			
			if((now - last) <= gap ){
				timeout = (int) (60 * 1000);
			}
		}

		return timeout;
	}

	private String getBestProvider() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_HIGH);

		return locationManager.getBestProvider(criteria, true);
	}

	private LocationListener locationListener = new GpsLocationListener(this);

	private void handleLocation(Location location) {
		if (currentLocation == null && location != null) {
			log.info("系统定位成功，将系统定位信息转化为百度坐标，并广播监控该条消息的类");

			HomeKeyManager.getInstance(false).onLocationResult(convertToBaidu(location));
		} else if (currentLocation != null && location != null) {
			log.info("系统定位成功，将系统定位信息和百度定位的坐标精度对比");

			float radius = currentLocation.getRadius();

			float systemRadius = location.getAccuracy();
			// A smaller accuracy value means a tighter fix. With a Baidu radius of 80 and a system
			// accuracy of 25, the converted system fix is sent; equal values keep the Baidu
			// result.
			if (systemRadius < radius) {
				log.info("对比结果，系统定位精度高于百度非gps定位结果，发出通知");

				HomeKeyManager.getInstance(false).onLocationResult(convertToBaidu(location));
			} else {
				log.info("对比结果，系统定位精度低于百度非gps定位结果，发出通知");

				HomeKeyManager.getInstance(false).onLocationResult(currentLocation);
			}
		} else {
			// Reached when the system location is null: the failure is recorded and no result is
			// delivered.
			SBDLocation.saveGpsLocation(null, false);
			
			log.info("系统定位gps失败");
		}

		setLocating(false);
		stopGps();
	}

	public void stopGps() {
		if (locationManager != null) {
			/* 移除定位监听 */
			if (locationListener != null) {
				locationManager.removeUpdates(locationListener);
			}
			// Nulling the manager makes a repeated stop skip removeUpdates and only log.
			locationManager = null;
		}

		log.info("关闭系统定位监听");
	}

	/**
	 * 系统GPS结果转化为百度定位结果
	 */
	public BDLocation convertToBaidu(Location location) {
		LatLng sourceLatLng = new LatLng(location.getLatitude(),
				location.getLongitude());

		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(sourceLatLng);
		LatLng desLatLng = converter.convert();

		BDLocation bl = new BDLocation();
		bl.setLatitude(desLatLng.latitude);
		bl.setLongitude(desLatLng.longitude);
		bl.setRadius(location.getAccuracy());
		bl.setLocType(BDLocation.TypeGpsLocation);
		return bl;
	}

}
