package com.prinomex.system;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.prinomex.CCXApplication;
import com.prinomex.base.BaseManager;
import com.prinomex.bean.SBDLocation;
import com.prinomex.event.CCXEvent;
import com.prinomex.util.CCXUtil;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The app's one source of the device location, in Baidu (BD09) coordinates as BDLocation.
 * Fixes come from Android's LocationManager (network provider, or GPS when there is no network
 * provider); SystemGps may refine a single fix with GPS before it is published. Every published
 * fix is cached (SBDLocation) and posted as IndexFragmentEvent.EVENT_GET_LOCATION_SUCCESS; while
 * an urgent tracking request is open it is also posted as EVENT_URGENT_MODEL_LOCATION_SUCCESS,
 * whose what is the id of the guardian who asked.
 */
public class LocationHelper extends BaseManager {

    /**
     * The fallback position when no fix was ever made: the centre of Beijing, the map SDK's own
     * default centre.
     */
    private static final double DEFAULT_LATITUDE = 39.915;
    private static final double DEFAULT_LONGITUDE = 116.404;

    private static final long NORMAL_INTERVAL = 10 * 1000;
    private static final long HIGH_FREQUENCY_INTERVAL = 2 * 1000;

    private static LocationHelper instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SystemGps systemGps;
    private LocationManager locationManager;
    private BDLocation lastLocation;
    /**
     * Id of the guardian whose urgent tracking request is open, 0 when none is.
     */
    private long urgentFromId;
    private boolean updating;

    private final LocationListener singleListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onSystemLocation(location, true);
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

    private final LocationListener updatesListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onSystemLocation(location, false);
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

    private LocationHelper(Context context) {
        this.context = context;
        this.systemGps = new SystemGps(context);
        EventBus.getDefault().register(this);
    }

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper(CCXApplication.getInstance());
        }
        return instance;
    }

    /**
     * With start, continuous location updates begin (as for a map screen showing the user).
     */
    public static LocationHelper getInstance(boolean start) {
        LocationHelper helper = getInstance();
        if (start) {
            helper.start();
        }
        return helper;
    }

    /**
     * With locate, one fix is requested; it is published when it arrives.
     */
    public static LocationHelper getInstanceAndLocate(boolean locate) {
        LocationHelper helper = getInstance();
        if (locate) {
            helper.requestLocation();
        }
        return helper;
    }

    private LocationManager getLocationManager() {
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    private String getProvider() {
        LocationManager manager = getLocationManager();
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        return null;
    }

    /**
     * Requests one fix, which SystemGps may refine with GPS before it is published.
     */
    public void requestLocation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String provider = getProvider();
                if (provider == null) {
                    log.d("no location provider enabled");
                    return;
                }
                try {
                    getLocationManager().requestSingleUpdate(provider, singleListener, Looper.getMainLooper());
                } catch (SecurityException e) {
                    log.e("no location permission: " + e.getMessage());
                }
            }
        });
    }

    public void start() {
        startUpdates(NORMAL_INTERVAL);
    }

    public void startHighFrequencyLocation() {
        startUpdates(HIGH_FREQUENCY_INTERVAL);
    }

    private void startUpdates(final long interval) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String provider = getProvider();
                if (provider == null) {
                    log.d("no location provider enabled");
                    return;
                }
                try {
                    if (updating) {
                        getLocationManager().removeUpdates(updatesListener);
                    }
                    getLocationManager().requestLocationUpdates(provider, interval, 0, updatesListener, Looper.getMainLooper());
                    updating = true;
                } catch (SecurityException e) {
                    log.e("no location permission: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Ends continuous updates.
     */
    public void stop() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (updating) {
                    getLocationManager().removeUpdates(updatesListener);
                    updating = false;
                }
            }
        });
    }

    public void stopLocating() {
        stop();
    }

    /**
     * Ends every location request, the urgent tracking one included.
     */
    public void stopClient() {
        urgentFromId = 0;
        stop();
        handler.post(new Runnable() {
            @Override
            public void run() {
                getLocationManager().removeUpdates(singleListener);
            }
        });
        systemGps.stopGpsLocation();
    }

    /**
     * Stops locating and drops this helper, e.g. when the account is logged out.
     */
    public void destroy() {
        stopClient();
        synchronized (LocationHelper.class) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            if (instance == this) {
                instance = null;
            }
        }
        lastLocation = null;
    }

    /**
     * An urgent tracking request from a guardian: locate at once and report the fix to them.
     */
    public void onEvent(CCXEvent.ReceiverEvent event) {
        if (event != CCXEvent.ReceiverEvent.EVENT_RECEIVE_URGENT_REQUEST) {
            return;
        }
        Message message = event.getMessage();
        if (message == null || message.obj == null) {
            return;
        }
        try {
            urgentFromId = (long) Double.parseDouble(String.valueOf(message.obj));
        } catch (NumberFormatException e) {
            log.e("urgent request without a valid id: " + message.obj);
            return;
        }
        requestLocation();
    }

    private void onSystemLocation(Location location, final boolean single) {
        if (location == null) {
            return;
        }
        final BDLocation bdLocation = toBaidu(location);
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        // The address lookup may use the network, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                lookupAddress(bdLocation, latitude, longitude);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (single) {
                            systemGps.onBaiduLocation(bdLocation);
                        } else {
                            publishLocation(bdLocation);
                        }
                    }
                });
            }
        }).start();
    }

    private BDLocation toBaidu(Location location) {
        if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            return systemGps.convertToBaidu(location);
        }
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(location.getLatitude(), location.getLongitude()));
        LatLng converted = converter.convert();
        BDLocation bdLocation = new BDLocation();
        bdLocation.setLatitude(converted.latitude);
        bdLocation.setLongitude(converted.longitude);
        bdLocation.setRadius(location.getAccuracy());
        bdLocation.setDirection(location.getBearing());
        bdLocation.setLocType(BDLocation.TypeNetWorkLocation);
        bdLocation.setTime(CCXUtil.getFormatDate("yyyy-MM-dd HH:mm:ss"));
        return bdLocation;
    }

    /**
     * Fills the fix's address from the platform geocoder, asked with the system (WGS84) position
     * the fix came from.
     */
    private void lookupAddress(BDLocation bdLocation, double latitude, double longitude) {
        Address.Builder builder = new Address.Builder();
        if (!Geocoder.isPresent()) {
            bdLocation.setAddr(builder.build());
            return;
        }
        try {
            List<android.location.Address> found = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            if (found != null && !found.isEmpty()) {
                android.location.Address a = found.get(0);
                builder.country(a.getCountryName()).countryCode(a.getCountryCode())
                        .province(a.getAdminArea()).city(a.getLocality())
                        .district(a.getSubLocality()).street(a.getThoroughfare())
                        .streetNumber(a.getSubThoroughfare());
                if (a.getMaxAddressLineIndex() >= 0) {
                    bdLocation.setAddrStr(a.getAddressLine(0));
                }
            }
        } catch (Exception e) {
            log.d("address lookup failed: " + e.getMessage());
        }
        bdLocation.setAddr(builder.build());
    }

    /**
     * Makes the fix the current location: caches it and tells the listeners.
     */
    public void publishLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        lastLocation = location;
        SBDLocation.saveBDLocation(location);
        CCXUtil.savePara(context, "LAST_LOCATION_TIME", String.valueOf(System.currentTimeMillis()));
        if (location.getLocType() == BDLocation.TypeGpsLocation) {
            SBDLocation.saveGpsLocation(location, true);
        }

        CCXEvent.IndexFragmentEvent event = CCXEvent.IndexFragmentEvent.EVENT_GET_LOCATION_SUCCESS;
        Message msg = Message.obtain();
        msg.obj = location;
        event.setMessage(msg);
        EventBus.getDefault().post(event);

        if (urgentFromId != 0) {
            CCXEvent.IndexFragmentEvent urgentEvent = CCXEvent.IndexFragmentEvent.EVENT_URGENT_MODEL_LOCATION_SUCCESS;
            Message urgentMsg = Message.obtain();
            urgentMsg.what = (int) urgentFromId;
            urgentMsg.obj = location;
            urgentEvent.setMessage(urgentMsg);
            EventBus.getDefault().post(urgentEvent);
        }
    }

    /**
     * The latest fix of this run, else the cached one; null when there was never one.
     */
    private BDLocation getKnownLocation() {
        if (lastLocation == null) {
            lastLocation = SBDLocation.getCacheLocation();
        }
        return lastLocation;
    }

    /**
     * The latest known location, or the default position when no fix was ever made.
     */
    public BDLocation getLocationOrDefault() {
        BDLocation location = getKnownLocation();
        if (location != null) {
            return location;
        }
        BDLocation defaultLocation = new BDLocation();
        defaultLocation.setLatitude(DEFAULT_LATITUDE);
        defaultLocation.setLongitude(DEFAULT_LONGITUDE);
        return defaultLocation;
    }

    public BDLocation getLocation() {
        return getLocationOrDefault();
    }

    public BDLocation getLastLocation() {
        return getLocationOrDefault();
    }

    public String getCity() {
        return getLocationOrDefault().getCity();
    }

    /**
     * Distance in metres.
     */
    public double distanceBetween(BDLocation from, BDLocation to) {
        return DistanceUtil.getDistance(new LatLng(from.getLatitude(), from.getLongitude()),
                new LatLng(to.getLatitude(), to.getLongitude()));
    }

    /**
     * Distance in metres from the current location.
     */
    public double distanceToLocation(LatLng latLng) {
        BDLocation location = getLocationOrDefault();
        return DistanceUtil.getDistance(new LatLng(location.getLatitude(), location.getLongitude()), latLng);
    }
}
