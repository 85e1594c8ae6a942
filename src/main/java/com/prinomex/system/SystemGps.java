/*
 * Decides whether a network location result should be refined by a system GPS fix, and publishes
 * the chosen result through LocationHelper. onBaiduLocation either publishes the incoming location
 * at once or calls startGpsLocation, which stores it as lastLocation, marks GPS as running, arms a
 * timeout and registers for GPS updates. The first fix goes to onGpsLocation, which publishes
 * whichever result has the smaller accuracy radius, then clears the running flag and unregisters.
 * If no fix arrives first, the timeout stops GPS and publishes the stored location instead.
 */
package com.prinomex.system;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.prinomex.base.BaseManager;
import com.prinomex.bean.SBDLocation;
import com.prinomex.util.CCXUtil;

public class SystemGps extends BaseManager {

	private LocationManager locationManager = null;
	private Context context = null;
	private BDLocation lastLocation;

	/**
	 * Guards against a second registration while a request is pending; both the first fix and the
	 * timeout clear it.
	 */
	private boolean gpsRunning = false;
	public boolean isGpsRunning() {
		return gpsRunning;
	}

	private final byte[] lock = new byte[0];

	private void setGpsRunning(boolean gpsRunning) {
		synchronized (lock) {
			this.gpsRunning = gpsRunning;
		}
	}

	public SystemGps(Context context) {
		this.context = context;
		handler = new Handler();
		timeoutRunnable = new Runnable() {
			@Override
			public void run() {
				// Acts only if no fix has cleared the flag, so a timeout firing after a fix does
				// nothing.
				if (isGpsRunning()) {
					log.d("系统定位gps超时");
					stopGpsLocation();
					setGpsRunning(false);
					SBDLocation.saveGpsLocation(null, false);
					if (null != lastLocation)
						LocationHelper.getInstanceAndLocate(false)
								.publishLocation(lastLocation);
				}
			}
		};
	}

	public void onBaiduLocation(BDLocation location) {
		if (SBDLocation.isNeedStartGps(location)) {
			if (isGpsRunning()) {
				log.d("在gps定位中，接受到再次启动gps请求，直接返回");
				return;
			}

			// 打开gps了，启动并注册gps定位
			if (CCXUtil.isOPen(context)) {
				log.d("gps状态为开启状态，开始gps定位...");
				startGpsLocation(location);
			}
			// 没有打开gps，直接使用百度定位结果并广播
			else {
				log.d("gps状态为未开启状态");
				// With GPS off, a null location is dropped rather than published.
				if (null == location)
					return;
				LocationHelper.getInstanceAndLocate(false).publishLocation(
						location);
			}
		} else {
			log.d("不符合启用系统定位逻辑");
			LocationHelper.getInstanceAndLocate(false).publishLocation(location);
		}
	}

	public void startGpsLocation(BDLocation bdLocation) {
		if (!SBDLocation.isNeedStartGps(bdLocation)) {
			log.d("不符合启用系统定位逻辑");
			LocationHelper.getInstanceAndLocate(false).publishLocation(
					bdLocation);
			return;
		}

		lastLocation = bdLocation;

		setGpsRunning(true);

		// Removing first leaves at most one timeout pending, so a restart resets the countdown.
		handler.removeCallbacks(timeoutRunnable);
		handler.postDelayed(timeoutRunnable, getGpsTimeout());

		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		String strLocationProvider = getBestProvider();
		locationManager.getLastKnownLocation(strLocationProvider);
		// 目的是及时获得系统定位，然后比较精度，因此设置5秒更新一次
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				5000, 200, locationListener);
	}	

	private Runnable timeoutRunnable = null;
	private Handler handler = null;
	private final static int TIME_OUT_ROUTINE = 3 * 60 * 1000;
	private final static int TIME_OUT_SHORT = 1 * 60 * 1000;
	
	/**
	 * Example: a last location saved four hours ago gives 180000 ms and one saved an hour ago
	 * gives 60000 ms; no saved time gives the longer wait. The stored value must parse as a long.
	 */
	public int getGpsTimeout() {
		String lastTime = CCXUtil.getPara("LAST_LOCATION_TIME", context);
		if (TextUtils.isEmpty(lastTime))
			return TIME_OUT_ROUTINE; // 初次安装，保证可以定位成功
		long lastlocationTime = Long.valueOf(lastTime);

		// 超过3小时需要重新定位
		if (System.currentTimeMillis() - lastlocationTime > 3 * 60 * 60 * 1000)
			return TIME_OUT_ROUTINE;
		else
			return TIME_OUT_SHORT;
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

	private void onGpsLocation(Location location) {
		if (null == lastLocation && null != location) {
			log.d("系统定位成功，将系统定位信息转化为百度坐标，并广播监控该条消息的类");
			LocationHelper.getInstanceAndLocate(false).publishLocation(
					convertToBaidu(location));
		} else if (null != lastLocation && null != location) {
			log.d("系统定位成功，将系统定位信息和百度定位的坐标精度对比");
			// 百度定位
			float baiduAccuracy = lastLocation.getRadius();
			// 系统gps定位
			float systemAccuracy = location.getAccuracy();

			// 比较两个定位结果的精度
			if (systemAccuracy < baiduAccuracy) {
				log.d("对比结果，系统定位精度高于百度非gps定位结果，发出通知");
				LocationHelper.getInstanceAndLocate(false).publishLocation(
						convertToBaidu(location));
			} else {
				log.d("对比结果，系统定位精度低于百度非gps定位结果，发出通知");
				LocationHelper.getInstanceAndLocate(false).publishLocation(
						lastLocation);
			}
		} else {
			SBDLocation.saveGpsLocation(null, false);
			log.d("系统定位gps失败");
		}
		// This runs after any callback, including a null location, so a single update ends the
		// session.
		setGpsRunning(false);
		stopGpsLocation();
	}	

	public void stopGpsLocation() {
		if (locationManager != null) {
			if (locationListener != null) {
				locationManager.removeUpdates(locationListener);
			}
			// Nulling the manager makes a second stop skip removeUpdates; startGpsLocation fetches
			// it again.
			locationManager = null;
		}
		log.d("关闭系统定位监听");
	}

	// 事件监听类
	private LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			onGpsLocation(location);
		}

		public void onProviderDisabled(String provider) {

		}

		public void onProviderEnabled(String provider) {

		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	};

	// 将系统定位获取的标准的经纬度坐标转化为百度系统的经纬度坐标
	public BDLocation convertToBaidu(Location location) {
		LatLng sourceLatLng = new LatLng(location.getLatitude(),
				location.getLongitude());
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		// sourceLatLng待转换坐标
		converter.coord(sourceLatLng);

		LatLng desLatLng = converter.convert();
		BDLocation bdLocation = new BDLocation();
		bdLocation.setLatitude(desLatLng.latitude);
		bdLocation.setLongitude(desLatLng.longitude);
		// The GPS accuracy becomes the radius, so later comparisons between results use the same
		// measure.
		bdLocation.setRadius(location.getAccuracy());
        //定位结果以GPS定位的Code为准
		bdLocation.setLocType(BDLocation.TypeGpsLocation);
		return bdLocation;
	}
}
