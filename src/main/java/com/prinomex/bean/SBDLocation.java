/*
 * Stores location fixes in CacheUtil as serializable copies and reads them back to decide whether
 * to start a fresh GPS fix. saveBDLocation writes under "BDLocation", and getCacheLocation
 * rebuilds a BDLocation from that entry. saveGpsLocation writes under "LastGpsLocation" with the
 * save time and success flag, and isNeedStartGps reads that entry. Baidu Address values are copied
 * into CCXLocationAddress for storage and converted back when read.
 */
package com.prinomex.bean;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.prinomex.CCXApplication;
import com.prinomex.system.LocationHelper;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.CacheUtil;
import com.prinomex.util.MyLogger;

import java.io.Serializable;

/**
 * 保存到工具中以后不能保存一个接口的引用对象
 *
 */
public class SBDLocation implements Serializable {

    private static final long serialVersionUID = 3L;
    private static MyLogger log = MyLogger.getLogger(SBDLocation.class.getSimpleName());

    public double lat = 0; // 纬度
    public double longt = 0;// 经度
    public String address;
    public CCXLocationAddress cAddress;
    public float radius;
    public float direction;
    public int locType;//定位环境
    /**
     * 保存时间
     */
    public long saveTime;
    /**
     * 本次gps定位是否成功
     */
    public boolean isLocationSuccess = false;

    /**
     * mLocation and its getAddress() result must be non-null. saveTime and isLocationSuccess are
     * not set here, so they stay 0 and false in this entry, and getCacheLocation later passes "0"
     * on as the time.
     */
    public static void saveBDLocation(BDLocation mLocation) {
        SBDLocation sLocation = new SBDLocation();
        sLocation.lat = mLocation.getLatitude(); // 纬度
        sLocation.longt = mLocation.getLongitude();// 经度
        sLocation.address = mLocation.getAddrStr();
        sLocation.radius = mLocation.getRadius();
        sLocation.locType = mLocation.getLocType();
        sLocation.direction = mLocation.getDerect();
        sLocation.cAddress = baiDuAddressToCCXAddress(mLocation.getAddress());
        CacheUtil.saveDataToCache(CCXApplication.getInstance(), "BDLocation",
                sLocation);
    }

    /**
     * Reads the address fields directly, so a null address throws NullPointerException.
     */
    private static CCXLocationAddress baiDuAddressToCCXAddress(Address address) {
        CCXLocationAddress ccxAddress = new CCXLocationAddress();
        ccxAddress.address = address.address;
        ccxAddress.city = address.city;
        ccxAddress.cityCode = address.cityCode;
        ccxAddress.country = address.country;
        ccxAddress.countryCode = address.countryCode;
        ccxAddress.district = address.district;
        ccxAddress.province = address.province;
        ccxAddress.street = address.street;
        ccxAddress.streetNumber = address.streetNumber;
        return ccxAddress;
    }

    /**
     * Rebuilds a Baidu Address through its Builder. A null argument throws, and getCacheLocation's
     * catch absorbs that.
     */
    private static Address CCXAddressToBaiDuAddress(CCXLocationAddress address) {
        return new Address.Builder().city(address.city).cityCode(address.cityCode)
                .country(address.country).countryCode(address.countryCode)
                .district(address.district).province(address.province).street(address.street)
                .streetNumber(address.streetNumber).build();
    }

    /**
     * A null mLocation still writes an entry, with zero coordinates but the current time and the
     * success flag. So a failed attempt also restarts the five-minute window in isNeedStartGps.
     */
    public static void saveGpsLocation(BDLocation mLocation, boolean isSuccess) {
        SBDLocation sLocation = new SBDLocation();
        if (mLocation != null) {
            sLocation.lat = mLocation.getLatitude(); // 纬度
            sLocation.longt = mLocation.getLongitude();// 经度
            sLocation.address = mLocation.getAddrStr();
            sLocation.radius = mLocation.getRadius();
            sLocation.direction = mLocation.getDerect();
            sLocation.cAddress = baiDuAddressToCCXAddress(mLocation.getAddress());
        }
        sLocation.saveTime = System.currentTimeMillis();
        sLocation.isLocationSuccess = isSuccess;
        CacheUtil.saveDataToCache(CCXApplication.getInstance(), "LastGpsLocation",
                sLocation);
    }

    /**
     * 是否需要开启GPS进行定位
     */
    public static boolean isNeedStartGps(BDLocation mLocation) {
        // GPS未打开
        if (!CCXUtil.isOPen(CCXApplication.getInstance())) {
            log.d("系统gps未打开");
            return false;
        }
        // 上次保存的gps定位信息
        Object dataFromCache = CacheUtil.getDataFromCache(CCXApplication.getInstance(),
                "LastGpsLocation");
        // The decision goes in this order. GPS off gives false, and no earlier GPS entry gives
        // true. A successful last attempt gives true, and so does a failed one at least 300000 ms
        // (5 minutes) old. Otherwise the answer is true only if LocationHelper reports more than
        // 300 m between the current location and the cached "BDLocation". Example: a failed
        // attempt 2 minutes ago with a current position 350 m away gives true; 250 m gives false.
        log.d("上次是否成功定位gps" + (dataFromCache != null));
        if (dataFromCache == null) {
            return true;// 未获取到定位信息 直接进行gps定位
        }
        // The entry is expected to be an SBDLocation, as saveGpsLocation writes it.
        SBDLocation sLocation = (SBDLocation) dataFromCache;
        log.d("上次gps定位是否成功" + sLocation.isLocationSuccess);

        if (sLocation.isLocationSuccess) {// 上次定位成功了 就直接进行定位
            return true;
        }

        // 距离上次保存的时间大于300秒
        if (System.currentTimeMillis() - sLocation.saveTime >= 300000L) {
            log.d("距离上次成功gps定位的时间超过5min");
            return true;
        }

        log.d("距离上次成功gps定位的时间未超过5min");
        // 获取上次成功定位的位置实体
        BDLocation cachedLocation = getCacheLocation();

        log.d("计算上次定位成功的经纬度和现在的经纬度的距离是否超过300");
        // 两次定位的距离大于300m
        if (mLocation != null && cachedLocation != null) {
            double distanceBetween = LocationHelper.getInstanceAndLocate(false).distanceBetween(
                    mLocation, cachedLocation);
            log.d("上次定位成功的经纬度和现在的经纬度的距离是否超过300" + (distanceBetween > 300));
            if (distanceBetween > 300) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取上次定位成功的定位信息实体
     */
    public static BDLocation getCacheLocation() {
        // Any exception while reading or converting makes this return null, the same as having no
        // cache. Examples are a wrongly typed entry or a null cAddress. saveTime is carried over
        // as the location's time string.
        try {
            Object dataFromCache = CacheUtil.getDataFromCache(CCXApplication.getInstance(),
                    "BDLocation");
            if (dataFromCache == null) {
                return null;
            }
            SBDLocation sLocation = (SBDLocation) dataFromCache;
            BDLocation location = new BDLocation();
            location.setAddrStr(sLocation.address);
            location.setLatitude(sLocation.lat);
            location.setLongitude(sLocation.longt);
            location.setLocType(sLocation.locType);
            location.setRadius(sLocation.radius);
            location.setDirection(sLocation.direction);
            location.setTime(String.valueOf(sLocation.saveTime));
            location.setAddr(CCXAddressToBaiDuAddress(sLocation.cAddress));
            return location;
        } catch (Exception e) {// 防止取缓存出现异常：location的数据是从网络中获取的 出现异常无关紧要
        }
        return null;
    }

}
