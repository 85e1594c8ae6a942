// Stand-in for the Baidu Location SDK's LocationClient: takes real positions from Android's LocationManager
// (network provider, plus GPS when the option opens it), turns each into a BDLocation in the coordinate type the
// option asks for, and hands it to the registered listeners on the main thread. No reverse geocoding: the
// address fields of the fixes stay empty.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private BDLocation lastLocation;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
            // A scan span under one second asks for a single fix.
            if (option.getScanSpan() < 1000) {
                locationManager.removeUpdates(this);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** A running client listens again with the new option. */
    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
        if (started) {
            locationManager.removeUpdates(systemListener);
            listen();
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /** Starts listening on the providers the option allows, and delivers the freshest fix already known. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        listen();
        Location known = freshestKnown();
        if (known != null) {
            deliver(known);
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        locationManager.removeUpdates(systemListener);
    }

    /**
     * Asks for a new fix: the freshest one the system already has is delivered at once, and a one-shot client
     * listens again. Returns 0, or 1 when the client is not started.
     */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        if (option.getScanSpan() < 1000) {
            listen();
        }
        Location known = freshestKnown();
        if (known != null) {
            deliver(known);
        }
        return 0;
    }

    /** The last fix delivered, or null before the first. */
    public BDLocation getLastKnownLocation() {
        return lastLocation;
    }

    private List<String> providers() {
        List<String> wanted = new ArrayList<String>();
        List<String> all = locationManager.getAllProviders();
        if (all.contains(LocationManager.NETWORK_PROVIDER)) {
            wanted.add(LocationManager.NETWORK_PROVIDER);
        }
        if (option.isOpenGps() && all.contains(LocationManager.GPS_PROVIDER)) {
            wanted.add(LocationManager.GPS_PROVIDER);
        }
        return wanted;
    }

    private void listen() {
        long interval = Math.max(option.getScanSpan(), 1000);
        for (String provider : providers()) {
            locationManager.requestLocationUpdates(provider, interval, 0, systemListener, Looper.getMainLooper());
        }
    }

    private Location freshestKnown() {
        Location best = null;
        for (String provider : providers()) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    private void deliver(Location location) {
        final BDLocation bd = toBDLocation(location);
        lastLocation = bd;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(bd);
                }
            }
        });
    }

    private BDLocation toBDLocation(Location location) {
        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
        String coorType = option.getCoorType();
        if ("bd09ll".equals(coorType)) {
            point = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(point).convert();
        } else if (!"wgs84".equals(coorType)) {
            point = wgs84ToGcj02(point.latitude, point.longitude);
        }
        BDLocation bd = new BDLocation();
        bd.setLatitude(point.latitude);
        bd.setLongitude(point.longitude);
        bd.setRadius(location.getAccuracy());
        if (location.hasBearing()) {
            bd.setDirection(location.getBearing());
        }
        bd.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        bd.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(location.getTime())));
        return bd;
    }

    // WGS-84 to GCJ-02 with the published offset formula; points outside China are left as they are.
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private static LatLng wgs84ToGcj02(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new LatLng(lat, lng);
        }
        double x = lng - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new LatLng(lat + dLat, lng + dLng);
    }
}
