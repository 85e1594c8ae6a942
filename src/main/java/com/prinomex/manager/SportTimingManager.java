package com.prinomex.manager;

import android.os.Message;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.prinomex.CCXApplication;
import com.prinomex.bean.FitNessDetail;
import com.prinomex.bean.FitnessRecord;
import com.prinomex.event.CCXEvent;
import com.prinomex.system.LocationHelper;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.MyLogger;
import com.prinomex.util.UserUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import de.greenrobot.event.EventBus;

/**
 * Times the sports that are only timed, not counted: "A" square dance and "B" park exercise. The
 * start time of a running sport is kept in the preferences under SPORT_TIMING_START_&lt;type&gt;,
 * so timing goes on while its screen is closed. While a sport is timed the location is submitted
 * every minute; a timing left running longer than MAX_TIMING_MS is stopped and recorded.
 */
public class SportTimingManager {

    private static final MyLogger log = MyLogger.getLogger(SportTimingManager.class.getSimpleName());

    private static final String[] TYPES = {"A", "B"};

    /**
     * A run shorter than one minute is not recorded.
     */
    private static final long MIN_RECORD_MS = 60 * 1000;

    /**
     * Four hours.
     */
    private static final long MAX_TIMING_MS = 4 * 60 * 60 * 1000;

    private static String key(String type) {
        return "SPORT_TIMING_START_" + type;
    }

    private static long getStartTime(String type) {
        String value = CCXUtil.getPara(key(type), CCXApplication.getInstance());
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        return Long.valueOf(value);
    }

    public static boolean isTiming(String type) {
        return getStartTime(type) > 0;
    }

    /**
     * Starts timing the sport, unless it is already timed.
     */
    public static void startTiming(String type) {
        if (isTiming(type)) {
            return;
        }
        CCXUtil.savePara(CCXApplication.getInstance(), key(type), String.valueOf(System.currentTimeMillis()));
    }

    /**
     * The time already timed, as the hours, minutes and seconds of a calendar that starts at
     * 00:00:00 (the form TimeView counts from). Zero when the sport is not timed.
     */
    public static Calendar getTimingFromLastLeave(String type) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = getStartTime(type);
        if (start > 0) {
            calendar.add(Calendar.SECOND, (int) ((System.currentTimeMillis() - start) / 1000));
        }
        return calendar;
    }

    public static boolean isNeedRecord(String type) {
        long start = getStartTime(type);
        return start > 0 && System.currentTimeMillis() - start >= MIN_RECORD_MS;
    }

    /**
     * Ends the timing. A run of at least one minute is submitted as a fitness record; the
     * EVENT_STOP_TIMING event, carrying the type, tells an open timing screen.
     */
    public static void stop(String type) {
        long start = getStartTime(type);
        if (start <= 0) {
            return;
        }
        if (isNeedRecord(type)) {
            FitnessRecord record = new FitnessRecord();
            record.ID = UserUtil.getCurrentUserID();
            record.Type = type;
            record.Start_time = CCXUtil.getFormatDate("yyyy-MM-dd HH:mm:ss", new Date(start));
            record.End_time = CCXUtil.getFormatDate("yyyy-MM-dd HH:mm:ss");
            BDLocation location = LocationHelper.getInstanceAndLocate(false).getLocationOrDefault();
            if (location != null) {
                record.Latitude = location.getLatitude();
                record.Longitude = location.getLongitude();
            }
            record.Detail = new FitNessDetail();
            FitnessRecordManager_.getInstance_(CCXApplication.getInstance()).submit(record);
        } else {
            log.d("timing shorter than one minute, not recorded");
        }
        CCXUtil.savePara(CCXApplication.getInstance(), key(type), "");
        CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_STOP_TIMING;
        Message msg = Message.obtain();
        msg.obj = type;
        event.setMessage(msg);
        EventBus.getDefault().post(event);
    }

    /**
     * True while any sport is timed.
     */
    public static boolean isNeedSubmitLocationEveryMin() {
        for (String type : TYPES) {
            if (isTiming(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops (and records) each timing that has run longer than MAX_TIMING_MS.
     */
    public static void toggleIsNeedStop() {
        long now = System.currentTimeMillis();
        for (String type : TYPES) {
            long start = getStartTime(type);
            if (start > 0 && now - start > MAX_TIMING_MS) {
                log.d("sport " + type + " timed too long, stopping");
                stop(type);
            }
        }
    }
}
