package com.prinomex.manager;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinomex.CCXApplication;
import com.prinomex.alarm.Alarm;
import com.prinomex.alarm.alert.AlarmAlertBroadcastReceiver;
import com.prinomex.bean.PostAlarm;
import com.prinomex.dao.AlarmTable;
import com.prinomex.dao.AlarmTableDao;
import com.prinomex.util.MyLogger;
import com.prinomex.util.UserUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores the reminders (alarms) in the AlarmTable and schedules them with the system alarm
 * service, so that AlarmAlertBroadcastReceiver opens AlarmAlertActivity when one is due.
 * <p>
 * Column use: Time is "HH:mm", Tag the alarm's name, Ring the tone name, OneDay the date of a
 * one-off alarm ("yyyy-MM-dd"), AlarmDays one byte per weekday (Day ordinal, 0 = Sunday), null
 * for a one-off alarm, AlarmType 0 for a weekly and 1 for a one-off alarm, IsAlarm whether the
 * current occurrence has already rung and AlarmTime when it rang. Repeat keeps the alarm's repeat
 * rule as sent to and received from the server: {"Days":[0..6]} or {"OneDay":"yyyy-MM-dd"}.
 */
@SuppressLint("SimpleDateFormat")
public class AlarmManager {

    private static final MyLogger log = MyLogger.getLogger(AlarmManager.class.getSimpleName());

    private static final int TYPE_WEEKLY = 0;
    private static final int TYPE_ONE_DAY = 1;

    /**
     * Schedules every alarm of the current user with the system alarm service. An alarm whose
     * occurrence rang at least the trigger window ago is marked as not rung again, so its next
     * occurrence rings. Called by CCXService on its heartbeat.
     */
    public void listenAlarm() {
        long userId = UserUtil.getCurrentUserID();
        if (userId == 0L) {
            return;
        }
        Context context = CCXApplication.getInstance();
        long now = System.currentTimeMillis();
        AlarmTableDao dao = getDao();
        for (AlarmTable table : queryByTarget(userId)) {
            if (Boolean.TRUE.equals(table.getIsAlarm()) && table.getAlarmTime() != null
                    && now - table.getAlarmTime() >= Alarm.TRIGGER_WINDOW_MS) {
                table.setIsAlarm(false);
                dao.update(table);
            }
            Alarm alarm = AlarmTableToAlarm(table);
            // A one-off alarm whose date and time have passed is not scheduled again.
            if (!TextUtils.isEmpty(alarm.getOneDay())) {
                Calendar occurrence = parseDateTime(alarm.getOneDay(), alarm.getAlarmTimeString());
                if (occurrence == null || now - occurrence.getTimeInMillis() >= Alarm.TRIGGER_WINDOW_MS) {
                    continue;
                }
            }
            log.d("schedule alarm " + alarm.getAlarm_id() + " " + alarm.getAlarmTimeString());
            alarm.schedule(context);
        }
    }

    /**
     * The current user's alarm that is due now, that is whose occurrence began less than
     * Alarm.TRIGGER_WINDOW_MS ago. One that has not rung yet is preferred; null when none is due.
     */
    public static Alarm getNext() {
        long userId = UserUtil.getCurrentUserID();
        if (userId == 0L) {
            return null;
        }
        long now = System.currentTimeMillis();
        Alarm rung = null;
        for (AlarmTable table : queryByTarget(userId)) {
            Alarm alarm = AlarmTableToAlarm(table);
            if (!isDue(alarm, now)) {
                continue;
            }
            if (!alarm.isAlarm()) {
                return alarm;
            }
            if (rung == null) {
                rung = alarm;
            }
        }
        return rung;
    }

    public static List<Alarm> getAllByTargetId(long targetId) {
        List<Alarm> alarms = new ArrayList<Alarm>();
        for (AlarmTable table : queryByTarget(targetId)) {
            alarms.add(AlarmTableToAlarm(table));
        }
        return alarms;
    }

    public static void create(Alarm alarm) {
        getDao().insertOrReplace(AlarmToAlarmTable(alarm));
    }

    public static void update(Alarm alarm) {
        // An edited alarm rings again at its new time.
        alarm.setAlarm(false);
        getDao().insertOrReplace(AlarmToAlarmTable(alarm));
    }

    /**
     * Removes the alarm and cancels its pending broadcast.
     */
    public static void deleteEntry(Alarm alarm) {
        getDao().deleteByKey(alarm.getAlarm_id());
        Context context = CCXApplication.getInstance();
        android.app.AlarmManager am = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmAlertBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Long.valueOf(alarm.getAlarm_id()).intValue(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pendingIntent);
    }

    /**
     * Replaces the stored alarms of targetId with the server's list. An alarm that is kept keeps
     * its rung flag and time, so a sync does not make it ring a second time.
     */
    public static void saveAlarmToDbFromServer(List<PostAlarm> alarms, long targetId) {
        AlarmTableDao dao = getDao();
        Map<Long, AlarmTable> old = new HashMap<Long, AlarmTable>();
        List<AlarmTable> stored = queryByTarget(targetId);
        for (AlarmTable table : stored) {
            old.put(table.getAlarm_id(), table);
        }
        dao.deleteInTx(stored);
        if (alarms == null) {
            return;
        }
        List<AlarmTable> tables = new ArrayList<AlarmTable>();
        for (PostAlarm postAlarm : alarms) {
            if (postAlarm == null || postAlarm.getAlarm_id() == null) {
                continue;
            }
            AlarmTable table = new AlarmTable();
            table.setAlarm_id(postAlarm.getAlarm_id());
            table.setID_f(postAlarm.getID_f());
            table.setID_t(postAlarm.getID_t() == null ? targetId : postAlarm.getID_t());
            table.setTime(postAlarm.getTime());
            table.setLater(postAlarm.getLater());
            table.setTag(postAlarm.getTag());
            table.setRing(postAlarm.getRing());
            table.setCreator(postAlarm.getCreator());
            setRepeat(table, postAlarm.getRepeat());
            AlarmTable previous = old.get(postAlarm.getAlarm_id());
            if (previous != null && TextUtils.equals(previous.getTime(), table.getTime())) {
                table.setIsAlarm(previous.getIsAlarm());
                table.setAlarmTime(previous.getAlarmTime());
            } else {
                table.setIsAlarm(false);
            }
            tables.add(table);
        }
        dao.insertOrReplaceInTx(tables);
    }

    /**
     * The form in which an alarm is posted to the server.
     */
    public static PostAlarm LocanlAlarmToSubmitData(AlarmTable table) {
        PostAlarm postAlarm = new PostAlarm();
        // A new alarm has no server id yet; the server assigns one.
        if (table.getAlarm_id() != null && table.getAlarm_id() > 0) {
            postAlarm.setAlarm_id(table.getAlarm_id());
        }
        postAlarm.setID_f(table.getID_f());
        postAlarm.setID_t(table.getID_t());
        postAlarm.setTime(table.getTime());
        postAlarm.setLater(table.getLater());
        postAlarm.setTag(table.getTag());
        postAlarm.setRing(table.getRing());
        postAlarm.setCreator(table.getCreator());
        postAlarm.setIsAlarm(table.getIsAlarm());
        postAlarm.setLastAlarmTime(table.getAlarmTime());
        if (!TextUtils.isEmpty(table.getRepeat())) {
            postAlarm.setRepeat(new JsonParser().parse(table.getRepeat()).getAsJsonObject());
        }
        return postAlarm;
    }

    public static AlarmTable AlarmToAlarmTable(Alarm alarm) {
        AlarmTable table = new AlarmTable();
        table.setAlarm_id(alarm.getAlarm_id());
        table.setID_f(alarm.getID_f());
        table.setID_t(alarm.getID_t());
        table.setTime(alarm.getAlarmTimeString());
        table.setTag(alarm.getAlarmName());
        table.setRing(alarm.getAlarmToneName());
        table.setCreator(alarm.getCreator());
        table.setIsAlarm(alarm.isAlarm());
        table.setAlarmTime(alarm.getLastAlarmTime());
        JsonObject repeat = new JsonObject();
        if (!TextUtils.isEmpty(alarm.getOneDay())) {
            table.setOneDay(alarm.getOneDay());
            table.setAlarmType(TYPE_ONE_DAY);
            repeat.addProperty("OneDay", alarm.getOneDay());
        } else {
            table.setAlarmType(TYPE_WEEKLY);
            JsonArray days = new JsonArray();
            if (alarm.getDays() != null) {
                byte[] bytes = new byte[alarm.getDays().length];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) alarm.getDays()[i].ordinal();
                    days.add(alarm.getDays()[i].ordinal());
                }
                table.setAlarmDays(bytes);
                repeat.add("Days", days);
            }
        }
        table.setRepeat(repeat.toString());
        return table;
    }

    private static Alarm AlarmTableToAlarm(AlarmTable table) {
        Alarm alarm = new Alarm();
        alarm.setAlarm_id(table.getAlarm_id() == null ? 0L : table.getAlarm_id());
        alarm.setID_f(table.getID_f() == null ? 0L : table.getID_f());
        alarm.setID_t(table.getID_t() == null ? 0L : table.getID_t());
        if (!TextUtils.isEmpty(table.getTime())) {
            alarm.setAlarmTime(table.getTime());
        }
        if (!TextUtils.isEmpty(table.getTag())) {
            alarm.setAlarmName(table.getTag());
        }
        alarm.setAlarmToneName(table.getRing() == null ? "" : table.getRing());
        alarm.setCreator(table.getCreator());
        alarm.setOneDay(table.getOneDay());
        byte[] bytes = table.getAlarmDays();
        if (bytes == null || !TextUtils.isEmpty(table.getOneDay())) {
            alarm.setDays(null);
        } else {
            Alarm.Day[] days = new Alarm.Day[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                days[i] = Alarm.Day.values()[bytes[i]];
            }
            alarm.setDays(days);
        }
        alarm.setRepeat(alarm.getDays() != null);
        alarm.setAlarm(table.getIsAlarm());
        alarm.setLastAlarmTime(table.getAlarmTime() == null ? 0L : table.getAlarmTime());
        return alarm;
    }

    /**
     * Fills OneDay, AlarmDays, AlarmType and Repeat from the server's repeat rule.
     */
    private static void setRepeat(AlarmTable table, JsonObject repeat) {
        table.setAlarmType(TYPE_WEEKLY);
        if (repeat == null) {
            return;
        }
        table.setRepeat(repeat.toString());
        JsonElement oneDay = repeat.get("OneDay");
        if (oneDay != null && !oneDay.isJsonNull() && !TextUtils.isEmpty(oneDay.getAsString())) {
            table.setOneDay(oneDay.getAsString());
            table.setAlarmType(TYPE_ONE_DAY);
            return;
        }
        JsonElement days = repeat.get("Days");
        if (days != null && days.isJsonArray()) {
            JsonArray array = days.getAsJsonArray();
            byte[] bytes = new byte[array.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) array.get(i).getAsInt();
            }
            table.setAlarmDays(bytes);
        }
    }

    /**
     * Due means the occurrence of today (or of the one-off date) began less than the trigger window
     * ago. A weekly alarm is due only on its weekdays; one with neither days nor date rings daily.
     */
    private static boolean isDue(Alarm alarm, long now) {
        Calendar occurrence;
        if (!TextUtils.isEmpty(alarm.getOneDay())) {
            occurrence = parseDateTime(alarm.getOneDay(), alarm.getAlarmTimeString());
        } else {
            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(now);
            if (alarm.getDays() != null
                    && !Arrays.asList(alarm.getDays()).contains(Alarm.Day.values()[today.get(Calendar.DAY_OF_WEEK) - 1])) {
                return false;
            }
            occurrence = parseDateTime(new SimpleDateFormat("yyyy-MM-dd").format(today.getTime()), alarm.getAlarmTimeString());
        }
        if (occurrence == null) {
            return false;
        }
        long passed = now - occurrence.getTimeInMillis();
        return passed >= 0 && passed < Alarm.TRIGGER_WINDOW_MS;
    }

    private static Calendar parseDateTime(String date, String time) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date + " " + time));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    private static List<AlarmTable> queryByTarget(long targetId) {
        return getDao().queryBuilder().where(AlarmTableDao.Properties.ID_t.eq(targetId)).list();
    }

    private static AlarmTableDao getDao() {
        return CCXApplication.getInstance().getDaoSession().getAlarmTableDao();
    }
}
