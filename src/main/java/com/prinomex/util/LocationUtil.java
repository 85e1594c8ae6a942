package com.prinomex.util;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.prinomex.CCXApplication;
import com.prinomex.base.BaseManager;
import com.prinomex.bean.LocationBean;
import com.prinomex.bean.Response;
import com.prinomex.dao.Location;
import com.prinomex.dao.LocationDao;
import com.prinomex.dao.User;
import com.prinomex.manager.SportTimingManager;
import com.prinomex.manager.StepsCountManager_;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.system.LocationHelper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Application-wide singleton. Obtain it through LocationUtil_.getInstance_ so the injected fields
 * and the background submitLocation are in place.
 */
@EBean(scope = EBean.Scope.Singleton)
public class LocationUtil extends BaseManager {

    /**
     * 记录五分钟的间隔时间
     */
    private final long submitInterval = 5 * 60 * 1000;
    /**
     * One-minute floor. It replaces the five-minute interval while the steps manager status is 2
     * or SportTimingManager asks for per-minute submits.
     */
    private final long minLocationInterval = 60 * 1000;

    /**
     * 特制终端没有监护人时的间隔
     */
    private final long homeInterval = 60 * 60 * 1000;

    /**
     * 上次定位成功的时间，进来后应该通过系统保留值去赋值
     */
    private long lastRequestTime;

    /**
     * 子女账户每间隔两个小时至少要提交一次位置信息，
     * 其余情况根据距离上次提交的时间间隔决定是否提交定位信息
     **/
    public void toggleSubmit(BDLocation baiduLocation) {
        // 如果不是特制终端
        if (!UserUtil.isTarget()) {
            // For non-target accounts the two-hour check comes first. When it is due, the location
            // is submitted at once and the interval checks below are skipped.
            if (this.isMonitorSubmitDue()) {
                this.submitLocation(baiduLocation);
                return;
            }
        }

        boolean isGeting = StepsCountManager_.getInstance_(CCXApplication.getInstance()).getStatus() == 2;
        //判断之前定位和现在时间间隔  看下是否用来上次http提交到现在过了多久而已
        long intervalTime = System.currentTimeMillis() - lastRequestTime;
        boolean isNeedSubmitLocationEveryMin = SportTimingManager.isNeedSubmitLocationEveryMin();
        // This runs whenever the per-minute flag is set, before the interval check, so it runs
        // even when nothing is submitted.
        if (isNeedSubmitLocationEveryMin)
            SportTimingManager.toggleIsNeedStop();
        // && binds tighter than ||. Submit when (status 2 or per-minute) and more than 60000 ms
        // have passed, or when at least 300000 ms have passed. With lastRequestTime still 0 the
        // interval is huge, so the first event submits.
        if ((isGeting || isNeedSubmitLocationEveryMin) && intervalTime > minLocationInterval || !(intervalTime < submitInterval)) {
            log.d("service接收到位置定位成功的event，并且距离上次定位时间已经大于等于设定的阀值，开始提交定位信息");
            submitLocation(baiduLocation);
        } else {
            log.d("service接收到位置定位成功的event，但距离上次定位时间已经小于设定的阀值");
        }
    }

    /**
     * 判断是不是需要提交位置信息给服务器
     *
     * @return
     */
    private boolean isMonitorSubmitDue() {
        log.d("开始验证子女账户是否需要提交位置信息");
        // 得到上次提交位置时间
        String lastSubmitLocationTime = CCXUtil.getPara("LAST_SUBMIT_MONITOR_LOCATION_TIME", CCXApplication.getInstance());

        if (TextUtils.isEmpty(lastSubmitLocationTime)) {
            log.d("第一次需要提交");
            return true;
        }

        // A stored value that is not a number makes Long.valueOf throw here.
        long lastTime = Long.valueOf(lastSubmitLocationTime);

        // 1000*60*60*2 = 7200000 ms. Exactly two hours is not yet due.
        if (System.currentTimeMillis() - lastTime > 1000 * 60 * 60 * 2) {
            log.d("已经2个小时没有提交了，该提交");
            return true;
        } else return false;
    }

    /**
     * 初始化上次请求时间
     */
    public void initLastTime() {
        // This key must match the one written in submitLocation, spelling included. When it is
        // absent, lastRequestTime stays 0.
        String time = CCXUtil.getPara("LAST_REQUEST_LICATION_TIME", CCXApplication.getInstance());
        if (!TextUtils.isEmpty(time)) {
            lastRequestTime = Long.valueOf(time);
        }
    }


    /**
     * Requests a fix only for target accounts, only inside the time window or away from home, and
     * only once the interval has passed. The one-minute floor applies as in toggleSubmit.
     */
    public void toggleLocation() {
        boolean needOpenLoc = isNeedOpenLocation(CCXApplication.getInstance());
        boolean isGeting = StepsCountManager_.getInstance_(CCXApplication.getInstance()).getStatus() == 2;
        long intervalTime = System.currentTimeMillis() - lastRequestTime;
        boolean isTarget = UserUtil.isTarget();
        boolean needSubmitLocationEveryMin = SportTimingManager.isNeedSubmitLocationEveryMin();

        if (needOpenLoc && isTarget && ((isGeting || needSubmitLocationEveryMin) && intervalTime > minLocationInterval
                || intervalTime >= this.getLocationInterval())) {
            if (isGeting) {
                log.d("上次成功请求跑步位置的时间和现在的间隔已到设定的阀值，开始请求定位");
            } else {
                log.d("上次成功请求位置的时间和现在的间隔已到设定的阀值，开始请求定位");
            }
            LocationHelper.getInstanceAndLocate(true);
        }
    }

    /**
     * One hour for a target account with no monitors, otherwise five minutes. A null user gets
     * five minutes.
     */
    private long getLocationInterval() {
        User user = UserUtil.getCurrentUser();
        if (UserUtil.isTarget() && user != null && (user.getMonitor() == null || user.getMonitor().isEmpty())) {
            return homeInterval;
        }
        return submitInterval;
    }

    /**
     * 根据时间区间判断是不是需要打开定位
     *
     * @param context
     * @return
     */
    public boolean isNeedOpenLocation(Context context) {
        String fromTime = CCXUtil.getPara("START_TIME", context);
        String endTime = CCXUtil.getPara("END_TIME", context);

        // Missing settings default to 08:00:00 through 22:00:00. Colons are stripped so "07:30:00"
        // becomes "073000" and compares with the HHmmss clock.
        if (fromTime.equals("")) {
            fromTime = "080000";
        } else {
            fromTime = fromTime.replaceAll(":", "");
        }

        if (endTime.equals("")) {
            endTime = "220000";
        } else {
            endTime = endTime.replaceAll(":", "");
        }

        boolean isBetween = CCXUtil.between(CCXUtil.getFormatDate("HHmmss"), fromTime, endTime);
        if (isBetween) {
            return true;
        } else {
            // 当不在这个区间内还需要判断有没有在家里
            return !this.isInHome();
        }
    }

    /**
     * 根据记录的家庭坐标判断当前是不是在家里,距离小于400米认为是在家里
     *
     * @return
     */
    public boolean isInHome() {
        String latitude = CCXUtil.getPara("HOME_POSITION_LAT", CCXApplication.getInstance());
        String longitude = CCXUtil.getPara("HOME_POSITION_LONG", CCXApplication.getInstance());

        // Without saved home coordinates the device is treated as away from home.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {

            BDLocation baiduLocation = LocationHelper.getInstanceAndLocate(false).getLocationOrDefault();

            BDLocation homeLocation = new BDLocation();
            homeLocation.setLatitude(Double.valueOf(latitude));
            homeLocation.setLongitude(Double.valueOf(longitude));

            double distance = LocationHelper.getInstanceAndLocate(false).distanceBetween(homeLocation, baiduLocation);

            if (Math.abs(distance) < 400) {
                log.d("程序判断出在家里");
                return true;
            }
        }
        log.d("程序判断出不在家里");
        return false;
    }

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    /**
     * 提交定位信息
     */
    @Background
    protected void submitLocation(BDLocation baiduLocation) {

        User currentUser = UserUtil.getCurrentUser();

        // Without a user nothing is stamped, so the next event tries again.
        if (currentUser == null) {
            return;
        }

        // The timestamps are stored before saving and uploading, so a failed upload still restarts
        // both intervals.
        lastRequestTime = System.currentTimeMillis();

        // 将保存下来的时间作为一个永久保留的值来记录上次成功请求的时间
        CCXUtil.savePara(CCXApplication.getInstance(),
                "LAST_REQUEST_LICATION_TIME", lastRequestTime + "");


        // Users of type "T" do not stamp the two-hour key.
        if (!"T".equals(currentUser.getType()))
            CCXUtil.savePara(CCXApplication.getInstance(),
                    "LAST_SUBMIT_MONITOR_LOCATION_TIME", lastRequestTime + "");

        // 定位信息保存到数据库
        saveLocation(baiduLocation);

        // 发送定位信息到服务器
        uploadLocations(currentUser);
    }

    private void saveLocation(BDLocation baiduLocation) {

        // A zero latitude or longitude is taken as no fix, and nothing is stored.
        if (baiduLocation.getLatitude() == 0 || baiduLocation.getLongitude() == 0) {
            return;
        }

        Date now = new Date();
        Location locationTb = new Location();

        locationTb.setLatitude(baiduLocation.getLatitude());
        locationTb.setLongitude(baiduLocation.getLongitude());
        locationTb.setID(UserUtil.getCurrentUserID());
        // Rows are stored with IsCookie false, which is what queryUnsubmittedLocations selects as
        // pending.
        locationTb.setIsCookie(false);
        locationTb.setRadius(baiduLocation.getRadius());

        // 根据定位类型记录来源：61为GPS，161为网络定位（基站定位"cl"记为B），其余记为B
        String type_ = "B";
        if (baiduLocation.getLocType() == 61) {
            type_ = "G";
        } else {
            if (baiduLocation.getLocType() == 161) {
                type_ = "W";
                if (!TextUtils.isEmpty(baiduLocation.getNetworkLocationType()) && baiduLocation.getNetworkLocationType().equals("cl")) {
                    type_ = "B";
                }
            }
        }

        locationTb.setType(type_);
        locationTb.setTime(CCXUtil.getFormatDate("HH:mm:ss", now));
        locationTb.setDate(CCXUtil.getFormatDate("yyyy-MM-dd", now));

        // A failed insert is only printed. The upload still runs with rows stored earlier.
        try {
            CCXApplication.getInstance().getDaoSession().getLocationDao()
                    .insertInTx(locationTb);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询没有上传的定位信息地址
     *
     * @param currentUser
     * @return
     */
    private List<Location> queryUnsubmittedLocations(User currentUser) {

        QueryBuilder<Location> qb = CCXApplication.getInstance().getDaoSession().getLocationDao().queryBuilder();

        qb.where(qb.and(
                LocationDao.Properties.ID.eq(currentUser.getID()),
                LocationDao.Properties.IsCookie.eq(false))
        );


        // 按照位置纪录时间排序
        qb.orderAsc(LocationDao.Properties.Time);

        // 只取出符合条数的位置信息
        qb.limit(30);

        return qb.list();
    }

    private void uploadLocations(User currentUser) {

        // Without network the rows stay in the table for a later submit.
        if (!CCXUtil.isNetworkAvailable(CCXApplication.getInstance())) {
            return;
        }

        List<Location> locations = this.queryUnsubmittedLocations(currentUser);

        if (locations == null || locations.size() == 0) {
            return;
        }

        // Walks from the end so a removal does not shift entries still to be visited.
        for (int i = locations.size() - 1; i >= 0; i--) {
            Location location = locations.get(i);
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();

            // Drops entries whose coordinate sum truncates to 10 or less. For example, 116.4 +
            // 39.9 gives 156 and is kept, while 3.2 + 4.5 gives 7 and is dropped.
            if (longitude == 0 || latitude == 0 || new BigDecimal(longitude).add(new BigDecimal(latitude)).intValue() <= 10) {
                //过滤无效坐标
                locations.remove(location);
            }
        }


        // If every entry was filtered out, an empty list is still posted.
        int count = locations.size();


        LocationBean locationData = new LocationBean();
        locationData.Data = locations;
        locationData.ID = currentUser.getID();
        locationData.Password = UserUtil.getmp();
        userMethod.setRestErrorHandler(restErrorHandler);
        String url = SystemSettingManager.getUrlByKey("Post_location");
        // Without a configured URL nothing is sent and the rows are kept.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        userMethod.setRootUrl(url);
        restErrorHandler.isBackGroundRequest = true;

        try {
            Response response = userMethod.setLocation(locationData);
            // Rows are deleted only after a response with Code 0. Any other result keeps them for
            // the next submit.
            if (response != null && response.Code == 0) {

                CCXApplication.getInstance().getDaoSession().getLocationDao().deleteInTx(locations);

                if (count > 30) { // 如果还有未上传的
                    uploadLocations(currentUser);
                }
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
