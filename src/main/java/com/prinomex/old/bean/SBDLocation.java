/*
 * Serializable snapshot of a Baidu location, stored through ObjectStore under two keys.
 * "BDLocation" holds the last location fix; "LastGpsLocation" holds the last GPS attempt with its
 * time and success flag. saveBDLocation and saveGpsLocation write these entries, and
 * getCacheLocation rebuilds a BDLocation from the first. isNeedStartGps reads both entries to
 * decide whether GPS should be started.
 */
package com.prinomex.old.bean;

import com.baidu.location.BDLocation;
import com.prinomex.old.CCXApplication;
import com.prinomex.old.system.HomeKeyManager;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.Logger;
import com.prinomex.old.util.ObjectStore;

import java.io.Serializable;

/**
 * 序列化的Location
 *
 */
public class SBDLocation implements Serializable{

    private static Logger log = Logger.getLogger(SBDLocation.class.getSimpleName());

    /**
     * Stored objects are read back by Java deserialization, which fails if this value differs from
     * the one they were written with.
     */
    private static final long serialVersionUID = 2L;
    public String address;

    public double lat = 0.0;

    public double longt =0.0;
    
    /**
     * Only saveGpsLocation sets isLocationSuccess and saveTime. In objects saved by saveBDLocation
     * they stay false and 0.
     */
    public boolean isLocationSuccess = false;
    
    public long saveTime;
    
    public float direction;

    /*
    下面一段是针对地址定位的属性
    * 参考BDLocation的解释
    * 
    */
    
    BDLocation bd;

    /**
     * 坐标半径
     */
    public float radius;

    /**
     * 坐标类型
     */
    public int locType;

    /** 
     * 保存定位数据
     * 
     * @param location
     */
    public static void saveBDLocation(BDLocation location) {
        // location must not be null. Each call replaces the stored "BDLocation" entry.
        SBDLocation sbdLocation = new SBDLocation();
        sbdLocation.lat = location.getLatitude();
        sbdLocation.longt = location.getLongitude();
        sbdLocation.address = location.getAddrStr();
        sbdLocation.radius = location.getRadius();
        sbdLocation.locType = location.getLocType();
        sbdLocation.direction = location.getDerect();
        ObjectStore.putObject(CCXApplication.getInstance(), "BDLocation", sbdLocation);
    }
    
    
    /** 
     * 保存gps定位数据
     * 
     * @param location 当前定位的location，在定位失败的时候可以是null，或者isSuccess为false的
     * @param isSuccess 定位是否成功
     */
    public static void saveGpsLocation(BDLocation location, boolean isSuccess) {
        // locType is not copied here. With a null location, lat and longt stay 0.0 and address
        // stays null, but the time and success flag are still saved.
        SBDLocation sbdLocation = new SBDLocation();
        if (location != null) {
            sbdLocation.lat = location.getLatitude();
            sbdLocation.longt = location.getLongitude();
            sbdLocation.address = location.getAddrStr();
            sbdLocation.radius = location.getRadius();
            sbdLocation.direction = location.getDerect();
        }
        sbdLocation.saveTime = System.currentTimeMillis();
        sbdLocation.isLocationSuccess = isSuccess;
        ObjectStore.putObject(CCXApplication.getInstance(), "LastGpsLocation", sbdLocation);
        
    }
    
    
    /**
     * 是否需要启动gps进行定位，逻辑如下：
     * 1、检测当前系统是否开启了gps，没有的话返回false
     * 2、没有上次gps定位的记录，或者上次gps定位成功，返回true
     * 3、上次gps定位失败且距现在超过5min，返回true
     * 4、上次gps定位失败且距现在未超过5min，则检查缓存的位置跟当前位置相差是否超过300米，是返回true，否返回false
     * 
     * @return 
     */
    public static boolean isNeedStartGps(BDLocation currentBDLocation) {
        // If GPS is off, the method returns false before any stored data is read.
        if (!CommonUtils.isGpsEnabled(CCXApplication.getInstance())) {
        	log.debug("\u7cfb\u7edfgps\u672a\u6253\u5f00");
            //系统gps未开启，不需要启动
            return false;
        }
        //检测上次定位的gps是否成功了
        Object object = ObjectStore.getObject(CCXApplication.getInstance(), "LastGpsLocation");
        log.debug("\u4e0a\u6b21\u662f\u5426\u6210\u529f\u5b9a\u4f4dgps" + (object != null));
        // When there is no stored GPS record, or the last attempt succeeded, execution falls
        // through to return true.
        if (object != null) {
            SBDLocation sbdLocation = (SBDLocation)object;
            //上次的gps定位是否成功
            log.debug("\u4e0a\u6b21gps\u5b9a\u4f4d\u662f\u5426\u6210\u529f" + sbdLocation.isLocationSuccess);
            if (!sbdLocation.isLocationSuccess) {
                //上次gps定位距现在的时间
                long timeDuration = System.currentTimeMillis() - sbdLocation.saveTime;
                // 5*60*1000 is 300000 ms. For example, a failure saved 6 minutes ago gives 360000
                // ms, so GPS is started again.
                boolean condition1 = timeDuration >= 5*60*1000;
                if (condition1) {
                	log.debug("\u8ddd\u79bb\u4e0a\u6b21\u6210\u529fgps\u5b9a\u4f4d\u7684\u65f6\u95f4\u8d85\u8fc75min");
                    //距离上次定位的时间超过5min，需要启动
                    return true;
                } else {
                	log.debug("\u8ddd\u79bb\u4e0a\u6b21\u6210\u529fgps\u5b9a\u4f4d\u7684\u65f6\u95f4\u672a\u8d85\u8fc75min");
                    //计算缓存的经纬度和现在的经纬度的距离是否超过300米
                    BDLocation lastBDLocation = getCacheLocation();
                    log.debug("\u8ba1\u7b97\u4e0a\u6b21\u5b9a\u4f4d\u6210\u529f\u7684\u7ecf\u7eac\u5ea6\u548c\u73b0\u5728\u7684\u7ecf\u7eac\u5ea6\u7684\u8ddd\u79bb\u662f\u5426\u8d85\u8fc7300");
                    // If either location is null, the distance check is skipped and false is
                    // returned, so a recent failure then stops GPS from starting.
                    if (null != currentBDLocation && null != lastBDLocation) {
                        
                        double distance = HomeKeyManager.getInstance(false).getDistance(currentBDLocation, lastBDLocation);
                        log.debug("\u4e0a\u6b21\u5b9a\u4f4d\u6210\u529f\u7684\u7ecf\u7eac\u5ea6\u548c\u73b0\u5728\u7684\u7ecf\u7eac\u5ea6\u7684\u8ddd\u79bb\u662f\u5426\u8d85\u8fc7300" + (distance > 300));
                        if (distance > 300) {
                            //距离超过300米，需要启动gps定位，否则不需要
                            return true;
                        }
                    }
                    return false;
                }
                
            }
        }
        return true;
    }

    /**
     * 获取文件定位数据
     * @return
     */
    public static BDLocation getCacheLocation() {
        // Any exception while reading or casting the stored object ends in the null return below.
        try {
            Object object = ObjectStore.getObject(CCXApplication.getInstance(), "BDLocation");
            if (object == null) {
                return null;
            }
            SBDLocation sbd = (SBDLocation) object;
            // Only address, coordinates, locType, radius and direction are restored; saveTime and
            // isLocationSuccess are not carried over.
            BDLocation location = new BDLocation();
            location.setAddrStr(sbd.address);
            location.setLatitude(sbd.lat);
            location.setLongitude(sbd.longt);
            location.setLocType(sbd.locType);
            location.setRadius(sbd.radius);
            location.setDirection(sbd.direction);
            return location;
        } catch (Exception e) {
            // 读取失败时视为没有缓存
        }

        return null;

    }
}
