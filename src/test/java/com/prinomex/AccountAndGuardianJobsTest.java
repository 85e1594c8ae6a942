package com.prinomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prinomex.alarm.alert.AlarmAlertActivity;
import com.prinomex.alarm.alert.AlarmAlertBroadcastReceiver;
import com.prinomex.bean.PostAlarm;
import com.prinomex.dao.Location;
import com.prinomex.dao.Target;
import com.prinomex.dao.User;
import com.prinomex.manager.AlarmManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.push.PushMessageProcessor;
import com.prinomex.secure.DesCipher;
import com.prinomex.secure.DigestUtil;
import com.prinomex.service.CCXService_;
import com.prinomex.system.LocationHelper;
import com.prinomex.ui.AppIntroActivity_;
import com.prinomex.ui.ChildInfoActivity_;
import com.prinomex.ui.FindPWActivity_;
import com.prinomex.ui.FindTargetActivity_;
import com.prinomex.ui.MainActivity_;
import com.prinomex.ui.ModifyPWDActivity_;
import com.prinomex.ui.MonitorNoteActivity_;
import com.prinomex.ui.ProfileActivity_;
import com.prinomex.ui.SettingActivity_;
import com.prinomex.ui.SportDetailChartActivity_;
import com.prinomex.ui.SportPieChartActivity_;
import com.prinomex.ui.TargetProfileActivity_;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** The account jobs and the guardian's jobs, each from the screen where the program starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Screens.App.class)
public class AccountAndGuardianJobsTest {
    private static BackendServer.Handle backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Screens.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Screens of earlier tests stay registered on the program's EventBus; each test starts with a bus of its own. */
    @Before
    public void freshEventBus() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static JsonObject json(String text) {
        return new Gson().fromJson(text, JsonObject.class);
    }

    /** Registers a user on the server as its own device would, with a name, password and phone number; returns its ID. */
    private static long account(String name, String type, String phone) throws Exception {
        long id = deviceAccount(name, type, phone);
        Screens.call(backend, "POST", "Post_real_user", "{\"ID\":" + id + ",\"New_password\":\"" + DigestUtil.digest("123456") + "\"}");
        return id;
    }

    /** A user registered by device only, with a name and phone number but no password. */
    private static long deviceAccount(String name, String type, String phone) throws Exception {
        String id = Screens.call(backend, "POST", "Post_device_user", "{\"User_id\":\"" + name + "-device\",\"Type\":\"" + type
                + "\",\"Source\":\"old\"}").replaceAll(".*\"ID\":(\\d+).*", "$1");
        Screens.call(backend, "PUT", "Put_user_setting", "{\"ID\":" + id + ",\"Name\":\"" + name + "\",\"Phone_no\":\"" + phone + "\"}");
        return Long.parseLong(id);
    }

    private static int login(String name, String password) throws Exception {
        return json(Screens.call(backend, "GET", "Get_log_in?Name=" + name + "&Password=" + DigestUtil.digest(password), null)).get("Code").getAsInt();
    }

    /** The server's settings stored as the start leaves them. */
    @SuppressWarnings("unchecked")
    private static void settings() throws Exception {
        SystemSettingManager.updateSystemSetting(new Gson().fromJson(json(Screens.call(backend, "GET",
                "System_setting?Source=old&Version=1&ID=0&Device_id=x", null)).get("Data"), Map.class));
    }

    /** A guardian logged in on this device as the log-in leaves it. */
    private static User guardian(String name) throws Exception {
        settings();
        UserUtil.cachedUserId = 0L;
        User user = new User();
        user.setID(account(name, "F", "1390000" + (name.hashCode() & 0xffff)));
        user.setName(name);
        user.setType("F");
        user.setPassword(DesCipher.encrypt(DigestUtil.digest("123456"), "CHANGEME"));
        CCXApplication.getInstance().getDaoSession().getUserDao().insert(user);
        CCXUtil.savePara(RuntimeEnvironment.getApplication(), "LAST_USER", name);
        return user;
    }

    /** A target the guardian follows, on the server and in the program's Target table. */
    private static Target target(User guardian, String name) throws Exception {
        Target target = new Target();
        target.setID(account(name, "T", "1380000" + (name.hashCode() & 0xffff)));
        target.setName(name);
        target.setType("T");
        target.setPhone_no("1380000" + (name.hashCode() & 0xffff));
        target.setUserId(guardian.getID());
        Screens.call(backend, "PUT", "Put_relation", "{\"ID_f\":" + guardian.getID() + ",\"ID_t\":" + target.getID() + "}");
        CCXApplication.getInstance().getDaoSession().getTargetDao().insert(target);
        return target;
    }

    private static Activity open(Class<?> type) throws Exception {
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Clicks the button that shows the given word. */
    private static void press(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The SMS code service confirms no code, so the submit stops at the code check: the password stays and the
     * result telling the new password stays hidden.
     */
    @Test
    public void forgottenPasswordStopsAtTheUnconfirmedSmsCode() throws Exception {
        account("c4user", "T", "13800000004");
        settings();
        Activity screen = open(FindPWActivity_.class);
        type(screen, R.id.phone, "13800000004");
        type(screen, R.id.passwd, "1234");
        press(screen, "\u63d0\u4ea4");
        Screens.next(1500);
        assertEquals("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u9a8c\u8bc1\u7801!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, login("c4user", "123456"));
        assertEquals(View.GONE, screen.findViewById(R.id.tips).getVisibility());
    }

    /** Past a confirmed SMS code, the password is reset to six random digits that the screen shows and that log in. */
    @Test
    public void forgottenPasswordIsResetToTheShownOne() throws Exception {
        account("c4reset", "T", "13800000014");
        settings();
        Activity screen = open(FindPWActivity_.class);
        type(screen, R.id.phone, "13800000014");
        ((com.prinomex.ui.FindPWActivity) screen).resetPassword();
        Screens.next(1500);
        String shown = ((TextView) screen.findViewById(R.id.tips)).getText().toString().replaceAll("\\D", "");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tips).getVisibility());
        assertEquals(6, shown.length());
        assertEquals(0, login("c4reset", shown));
        assertFalse(login("c4reset", "123456") == 0);
    }

    /** Settings, change password: the server takes the new one and the program stores its digest. */
    @Test
    public void changePasswordFromSettings() throws Exception {
        guardian("c5user");
        Activity setting = open(SettingActivity_.class);
        Screens.click(setting, R.id.modify_password);
        Activity screen = Screens.open(Screens.next(2000));
        assertEquals(ModifyPWDActivity_.class, screen.getClass());
        type(screen, R.id.oldPassword, "123456");
        type(screen, R.id.newPassword, "abcdef");
        type(screen, R.id.confirmPassword, "abcdef");
        Screens.click(screen, R.id.btn1);
        Screens.next(2000);
        assertEquals(0, login("c5user", "abcdef"));
        assertEquals(DesCipher.encrypt(DigestUtil.digest("abcdef"), "CHANGEME"),
                CCXApplication.getInstance().getDaoSession().getUserDao().loadAll().get(0).getPassword());
    }

    /** Settings, exit, confirm: the local account and its targets are gone, the name is remembered, the log-in opens. */
    @Test
    public void exitFromSettingsLogsOut() throws Exception {
        target(guardian("c6user"), "c6target");
        Activity setting = open(SettingActivity_.class);
        Screens.click(setting, R.id.setting_exit);
        Screens.click(setting, R.id.sure);
        assertEquals(AppIntroActivity_.class.getName(), Screens.next(2000).getComponent().getClassName());
        assertTrue(CCXApplication.getInstance().getDaoSession().getUserDao().loadAll().isEmpty());
        assertTrue(CCXApplication.getInstance().getDaoSession().getTargetDao().loadAll().isEmpty());
        assertEquals("c6user", CCXUtil.getPara("LAST_USER", RuntimeEnvironment.getApplication()));
    }

    /**
     * The service logs a user in again at its heartbeat once the last log-in is an hour old, also after the alarm list
     * that followed the last one could not be read.
     */
    @Test
    public void serviceLogsInAgainAfterAnUnreadableAlarmList() throws Exception {
        User user = guardian("c6relogin");
        Screens.call(backend, "PUT", "Put_user_setting", "{\"ID\":" + user.getID() + ",\"Type\":\"\"}");
        Screens.call(backend, "POST", "Post_alarm", "{\"ID_f\":" + user.getID() + ",\"ID_t\":" + user.getID() + ",\"Time\":\"09:30\",\"Repeat\":\"daily\"}");
        org.robolectric.android.controller.ServiceController<CCXService_> service = Robolectric.buildService(CCXService_.class).create().startCommand(0, 1);
        Screens.next(1500);
        String hourAgo = String.valueOf(System.currentTimeMillis() - 3600001);
        CCXUtil.savePara(RuntimeEnvironment.getApplication(), "LAST_RE_LOGIN_TIME", hourAgo);
        Screens.next(29000);
        service.startCommand(0, 2);
        Screens.next(1500);
        assertFalse("no log-in since " + hourAgo, hourAgo.equals(CCXUtil.getPara("LAST_RE_LOGIN_TIME", RuntimeEnvironment.getApplication())));
    }

    /** The guardian's home with a target picked from the action bar's target menu, as the user picks it. */
    private static Activity mainWith(Target target) throws Exception {
        Activity main = Screens.follow(open(MainActivity_.class), 3000);
        Screens.click(main, R.id.btn2);
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_menu_list);
        assertEquals(target.getName(), ((Target) list.getAdapter().getItem(0)).getName());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Screens.next(2000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.functionLayout).getVisibility());
        return main;
    }

    private static void location(Target target, String date, String time) throws Exception {
        Screens.call(backend, "POST", "Post_location", "{\"ID\":" + target.getID() + ",\"Data\":[{\"Date\":\"" + date
                + "\",\"Time\":\"" + time + "\",\"Latitude\":39.9,\"Longitude\":116.4}]}");
    }

    /**
     * Picking a target on the guardian's map loads its locations of the day into the program's Location table;
     * another day picked in the date curtain's calendar loads that day's.
     */
    @Test
    public void guardianMapLoadsTheTargetsLocationHistory() throws Exception {
        Target target = target(guardian("c7user"), "c7target");
        String today = CCXUtil.getFormatDate("yyyy-MM-dd");
        location(target, today, "08:00:00");
        location(target, today, "09:00:00");
        Activity main = mainWith(target);
        List<Location> rows = CCXApplication.getInstance().getDaoSession().getLocationDao().loadAll();
        assertEquals(2, rows.size());
        assertEquals(target.getID(), rows.get(0).getID());
        Screens.click(main, R.id.btn3);
        GridView days = main.findViewById(R.id.calendar_grid);
        int other = days.getAdapter().getItem(0).toString().equals(today) ? 1 : 0;
        String date = days.getAdapter().getItem(other).toString();
        location(target, date, "07:30:00");
        days.performItemClick(days.getChildAt(other), other, other);
        Screens.next(2000);
        assertEquals(date, ((TextView) main.findViewById(R.id.btn3)).getText().toString());
        assertEquals(3, CCXApplication.getInstance().getDaoSession().getLocationDao().loadAll().size());
    }

    /** The picked target can be called, and urgent tracking of it starts once the server takes the request; the pictures of its waiting dialog are the app's own. */
    @Test
    public void urgentTrackingAndCallingTheTarget() throws Exception {
        Target target = target(guardian("c8user"), "c8target");
        Activity main = mainWith(target);
        Screens.click(main, R.id.call);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:" + target.getPhone_no(), dial.getDataString());
        Screens.click(main, R.id.urgent);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.next(1500);
        assertEquals(target.getID(), CCXApplication.getInstance().getValue("currentUrgentTarget"));
        assertTrue(main.findViewById(R.id.urgent).isSelected());
        android.app.Dialog waiting = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Screens.showsPicture(waiting.findViewById(R.id.outer), R.drawable.track);
        Screens.showsPicture(waiting.findViewById(R.id.inner), R.drawable.call_track);
        Screens.next(1000);
        assertTrue(((android.widget.ImageView) waiting.findViewById(R.id.inner)).getDrawable() != null);
    }

    /** A first urgent request that the network fails leaves the urgent button off. */
    @Test
    public void urgentTrackingFailedByTheNetworkStaysOff() throws Exception {
        Activity main = mainWith(target(guardian("c8buser"), "c8btarget"));
        backend.stop();
        try {
            Screens.click(main, R.id.urgent);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.next(1500);
        } finally {
            backend = Screens.startBackend();
        }
        assertFalse(main.findViewById(R.id.urgent).isSelected());
    }

    /**
     * The guardian finds a target by phone number and follows it with the target's password; his home shows the
     * function bar only once the followed target is picked, and its profile button opens the target's profile, which
     * shows the age she never gave as 0.
     */
    @Test
    public void followATargetFoundByPhone() throws Exception {
        User guardian = guardian("c9user");
        assertEquals(View.GONE, Screens.follow(open(MainActivity_.class), 3000).findViewById(R.id.functionLayout).getVisibility());
        long targetId = account("c9target", "T", "13800000009");
        Activity screen = open(FindTargetActivity_.class);
        type(screen, R.id.phone, "13800000009");
        Screens.click(screen, R.id.sure);
        Screens.next(1500);
        assertEquals("c9target", ((TextView) screen.findViewById(R.id.usname)).getText().toString());
        Screens.click(screen, R.id.add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.passwd)).setText("123456");
        dialog.findViewById(R.id.sure).performClick();
        Screens.next(1500);
        assertEquals("c9target", CCXApplication.getInstance().getDaoSession().getTargetDao().load(targetId).getName());
        String answer = Screens.call(backend, "GET", "Get_log_in?ID=" + guardian.getID(), null);
        assertTrue(answer, answer.contains("\"ID\":" + targetId));
        Screens.click(mainWith(CCXApplication.getInstance().getDaoSession().getTargetDao().load(targetId)), R.id.userInfo);
        Activity profile = Screens.open(Screens.next(2000));
        assertEquals(TargetProfileActivity_.class, profile.getClass());
        assertEquals("13800000009", ((TextView) profile.findViewById(R.id.phone)).getText().toString());
        assertEquals("0", ((TextView) profile.findViewById(R.id.age)).getText().toString());
    }

    /**
     * The target's profile shows the name and age she saved after being followed, once the guardian logs in again;
     * from it the guardian finds the target's settings not yet set; once they are, he sets the
     * target's wake-up time, then unfollows the target.
     */
    @Test
    public void targetProfileSettingsAndUnfollow() throws Exception {
        User guardian = guardian("c10user");
        Target target = target(guardian, "c10target");
        Screens.call(backend, "PUT", "Put_user_setting", "{\"ID\":" + target.getID() + ",\"Name\":\"c10mother\",\"Age\":70}");
        Robolectric.buildService(CCXService_.class).create().startCommand(0, 1);
        Screens.next(1500);
        Activity profile = Screens.open(new Intent(RuntimeEnvironment.getApplication(), TargetProfileActivity_.class)
                .putExtra("targetId", target.getID()));
        assertEquals("c10mother 70", ((TextView) profile.findViewById(R.id.usname)).getText() + " " + ((TextView) profile.findViewById(R.id.age)).getText());
        assertEquals(target.getPhone_no(), ((TextView) profile.findViewById(R.id.phone)).getText().toString());
        press(profile, "\u8bbe\u7f6e");
        Activity unset = Screens.open(Screens.next(2000));
        Screens.next(1000);
        assertEquals("\u957f\u8f88\u8fd8\u6ca1\u6709\u8bbe\u7f6e", ShadowToast.getTextOfLatestToast());
        assertEquals("08:00:00", ((TextView) unset.findViewById(R.id.startTime)).getText().toString());
        unset.finish();
        Screens.call(backend, "PUT", "Put_target_setting", "{\"ID\":" + target.getID()
                + ",\"Sleep_start\":\"21:00:00\",\"Sleep_end\":\"06:00:00\",\"Home_latitude\":39.9,\"Home_longitude\":116.4}");
        press(profile, "\u8bbe\u7f6e");
        Activity setting = Screens.open(Screens.next(2000));
        Screens.next(1000);
        assertEquals("06:00:00", ((TextView) setting.findViewById(R.id.startTime)).getText().toString());
        Screens.click(setting, R.id.startTime);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.click(setting, R.id.btn1);
        Screens.next(1500);
        assertTrue(Screens.call(backend, "GET", "Get_target_setting?ID=" + target.getID(), null).contains("\"Sleep_end\":\"07:30:00\""));
        Screens.click(profile, R.id.relieve);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.next(1500);
        assertEquals(null, CCXApplication.getInstance().getDaoSession().getTargetDao().load(target.getID()));
        assertTrue(!Screens.call(backend, "GET", "Get_log_in?ID=" + guardian.getID(), null).contains("\"ID\":" + target.getID()));
    }

    /**
     * The elder's side: her guardian, who gave no age and renamed himself once followed, reaches this device with the service's login and opens from
     * her guardians' list with no "null" on his profile, where the elder sets her home where she is; this device and the
     * server keep it. The call button of a row reused for her second guardian dials his number.
     */
    @Test
    public void elderSetsHerHomeFromHerGuardiansProfile() throws Exception {
        User elder = elderOnThisDevice("c10elder");
        long guardian = account("c10guardian", "F", "13900001010");
        Screens.call(backend, "PUT", "Put_relation", "{\"ID_f\":" + guardian + ",\"ID_t\":" + elder.getID() + "}");
        Screens.call(backend, "PUT", "Put_relation", "{\"ID_f\":" + account("c10uncle", "F", "13900001011") + ",\"ID_t\":" + elder.getID() + "}");
        Screens.call(backend, "PUT", "Put_user_setting", "{\"ID\":" + guardian + ",\"Name\":\"c10father\"}");
        Robolectric.buildService(CCXService_.class).create().startCommand(0, 1);
        Screens.next(1500);
        ListView guardians = open(com.prinomex.ui.MyMonitorActivity_.class).findViewById(android.R.id.list);
        View row = guardians.getAdapter().getView(0, null, guardians);
        guardians.getAdapter().getView(1, row, guardians).findViewById(R.id.call).performClick();
        assertEquals("tel:13900001011", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        guardians.performItemClick(guardians.getChildAt(0), 0, 0);
        Activity profile = Screens.open(Screens.next(1000));
        assertEquals(ProfileActivity_.class, profile.getClass());
        assertTrue(Screens.shown(profile), Screens.shown(profile).contains("c10father") && !Screens.shown(profile).contains("null"));
        press(profile, "\u8bbe\u7f6e");
        Activity setting = Screens.follow(Screens.open(Screens.next(2000)), 1500);
        press(setting, "\u8bbe\u7f6e\u4f4f\u5740");
        Activity map = Screens.follow(Screens.open(Screens.next(2000)), 1000);
        Screens.click(map, R.id.btn1);
        Screens.follow(setting, 1500);
        assertEquals("\u5bb6\u5ead\u4f4d\u7f6e\u8bbe\u7f6e\u6210\u529f", ShadowToast.getTextOfLatestToast());
        assertEquals(LocationHelper.getInstance().getLocationOrDefault().getLatitude() + "", CCXUtil.getPara("HOME_POSITION_LAT", setting));
        assertTrue(Screens.call(backend, "GET", "Get_target_setting?ID=" + elder.getID(), null).contains("\"Home_latitude\":" + CCXUtil.getPara("HOME_POSITION_LAT", setting)));
    }

    /**
     * From the picked target the guardian opens its fitness note, with the level and this week's chart computed from
     * the two exercises the target's device posted, then the chart screen and the detail chart (which the program opens
     * for the logged-in user).
     */
    @Test
    public void targetFitnessNoteAndCharts() throws Exception {
        Target target = target(guardian("c11user"), "c11target");
        String today = java.time.LocalDate.now().toString();
        for (String type : new String[]{"A", "B"}) {
            Screens.call(backend, "POST", "Post_fitness_record", "{\"ID\":" + target.getID() + ",\"Type\":\"" + type
                    + "\",\"Start_time\":\"" + today + " 00:00:00\",\"End_time\":\"" + today + " 00:30:00\",\"Detail\":{}}");
        }
        Activity main = mainWith(target);
        Screens.click(main, R.id.setting);
        Activity note = Screens.open(Screens.next(2000));
        Screens.next(1500);
        assertEquals(MonitorNoteActivity_.class, note.getClass());
        assertEquals("c11target", ((TextView) note.findViewById(R.id.username)).getText().toString());
        assertEquals("\u5165\u95e8\n\u7b49\u7ea72", ((TextView) note.findViewById(R.id.level)).getText().toString());
        assertTrue(Screens.shown(note), Screens.shown(note).contains("\u5e7f\u573a\u821e, 1, \u516c\u56ed\u6668\u7ec3, 1")
                && Screens.shown(note).contains("\u672c\u5468\u5df2\u8fd0\u52a82\u6b21"));
        Screens.click(note, R.id.pieChat);
        Activity pie = Screens.open(Screens.next(2000));
        Screens.next(1500);
        assertEquals(SportPieChartActivity_.class, pie.getClass());
        Screens.click(pie, R.id.detail);
        assertEquals(SportDetailChartActivity_.class, Screens.open(Screens.next(2000)).getClass());
        Screens.next(1500);
    }

    private static String alarm(long from, long to, String time, String name) throws Exception {
        return Screens.call(backend, "POST", "Post_alarm", "{\"ID_f\":" + from + ",\"ID_t\":" + to + ",\"Time\":\"" + time
                + "\",\"Tag\":\"" + name + "\",\"Ring\":\"ring_bell\",\"Repeat\":{\"Days\":[0,1,2,3,4,5,6]}}");
    }

    /** The guardian lists the target's reminders from the server and adds one for a chosen day, saved to the server and the AlarmTable. */
    @Test
    public void guardianListsAndAddsTheTargetsReminders() throws Exception {
        User guardian = guardian("c12user");
        Target target = target(guardian, "c12target");
        alarm(guardian.getID(), target.getID(), "08:00", "\u6563\u6b65");
        Activity main = mainWith(target);
        Screens.click(main, R.id.care);
        Activity list = Screens.open(Screens.next(2000));
        Screens.next(1500);
        assertTrue(Screens.texts(list.getWindow().getDecorView(), "", new ArrayList<>()).toString().contains("08:00"));
        Screens.click(list, R.id.btn1);
        Activity edit = Screens.open(Screens.next(2000));
        ((TextView) edit.findViewById(R.id.content)).setText("\u559d\u6c34");
        ((View) edit.findViewById(R.id.repeatContent).getParent()).performClick();
        Dialog repeat = ShadowDialog.getLatestDialog();
        repeat.findViewById(R.id.byday).performClick();
        repeat.findViewById(R.id.yes).performClick();
        Screens.click(edit, R.id.btn1);
        Screens.next(1500);
        String saved = Screens.call(backend, "GET", "Get_alarm?ID_t=" + target.getID() + "&ID_f=" + guardian.getID(), null);
        assertTrue(saved.contains("\u559d\u6c34") && saved.contains("OneDay"));
        assertEquals(2, AlarmManager.getAllByTargetId(target.getID()).size());
    }

    /** A reminder whose repeat rule lists no weekday is listed with its time. */
    @Test
    public void guardianListsAReminderWithoutWeekdays() throws Exception {
        User guardian = guardian("c12nodays");
        Target target = target(guardian, "c12nodaystarget");
        Screens.call(backend, "POST", "Post_alarm", "{\"ID_f\":" + guardian.getID() + ",\"ID_t\":" + target.getID()
                + ",\"Time\":\"09:30\",\"Tag\":\"\u6563\u6b65\",\"Ring\":\"ring_bell\",\"Repeat\":{\"Days\":[]}}");
        Screens.click(mainWith(target), R.id.care);
        Activity list = Screens.open(Screens.next(2000));
        Screens.next(1500);
        assertTrue(Screens.texts(list.getWindow().getDecorView(), "", new ArrayList<>()).toString().contains("09:30"));
    }

    /** Unticking every weekday of a new reminder leaves the last one ticked, as the reminder still repeats on it. */
    @Test
    public void reminderKeepsItsLastWeekdayTicked() throws Exception {
        Screens.click(mainWith(target(guardian("c12lastday"), "c12lastdaytarget")), R.id.care);
        Screens.click(Screens.open(Screens.next(2000)), R.id.btn1);
        Activity edit = Screens.open(Screens.next(2000));
        ((View) edit.findViewById(R.id.repeatContent).getParent()).performClick();
        Dialog repeat = ShadowDialog.getLatestDialog();
        ListView days = repeat.findViewById(R.id.weekList);
        Screens.next(300);
        for (int day = 0; day < 7; day++) {
            days.getChildAt(day).performClick();
        }
        Screens.next(300);
        android.widget.ImageView saturday = days.getChildAt(6).findViewById(R.id.choose);
        assertEquals(R.drawable.v2_alarm_checked, shadowOf(saturday.getDrawable()).getCreatedFromResId());
        repeat.findViewById(R.id.yes).performClick();
        assertEquals("\u5468\u516d", ((TextView) edit.findViewById(R.id.repeatContent)).getText().toString());
    }

    /** A notice of sub type H about a target reaches her guardian as a notification that opens his home on her. */
    @Test
    public void guardianIsNotifiedOfTheTargetsNotice() throws Exception {
        User guardian = guardian("hnotice");
        Target target = target(guardian, "hnoticetarget");
        PushMessageProcessor.getInstance(RuntimeEnvironment.getApplication()).handlePushMessage("{\"title\":\"\u63d0\u9192\",\"description\":\"\",\"custom_content\":{\"T\":\"J\",\"F\":\"H\",\"I\":4410,\"U\":"
                + guardian.getID() + ",\"ID\":" + target.getID() + "}}", RuntimeEnvironment.getApplication(), 2, false);
        Notification notice = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10);
        assertTrue(notice != null);
        Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MainActivity_.class.getName(), opens.getComponent().getClassName());
        assertEquals((long) target.getID(), opens.getLongExtra("targetId", 0));
    }

    /**
     * On the target's device a reminder due now is scheduled by the service's heartbeat and rings in AlarmAlertActivity,
     * also with a cached weather that has no description; an alert with nothing due leaves the ring volume as it was.
     */
    @Test
    public void dueReminderRingsOnTheTargetsDevice() throws Exception {
        User elder = elderOnThisDevice("c12elder");
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        Robolectric.buildActivity(AlarmAlertActivity.class).setup().destroy();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
        CCXUtil.savePara(RuntimeEnvironment.getApplication(), "WEATHER_T", "25\u2103;");
        long monitor = account("c12monitor", "F", "13900001212");
        alarm(monitor, elder.getID(), new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date()), "\u5403\u836f");
        JsonObject answer = json(Screens.call(backend, "GET", "Get_alarm?ID_t=" + elder.getID() + "&ID_f=0", null));
        AlarmManager.saveAlarmToDbFromServer(Arrays.asList(new Gson().fromJson(answer.get("Data"), PostAlarm[].class)), elder.getID());
        Robolectric.buildService(CCXService_.class).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
            if (AlarmAlertBroadcastReceiver.class.getName().equals(shadowOf(scheduled.operation).getSavedIntent().getComponent().getClassName())) {
                scheduled.operation.send();
            }
        }
        Intent alert = Screens.next(2000);
        assertEquals(AlarmAlertActivity.class.getName(), alert.getComponent().getClassName());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity ringing = Screens.open(alert);
        assertEquals("\u5403\u836f", ((TextView) ringing.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("25\u2103", ((TextView) ringing.findViewById(R.id.weather)).getText().toString());
        assertTrue(CCXApplication.getInstance().getDaoSession().getAlarmTableDao().loadAll().get(0).getIsAlarm());
        assertTrue(shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    /**
     * A guardian registered by device only completes the registration from Settings; the name and password then log in,
     * also after he has saved a new name and age on his info screen.
     */
    @Test
    public void guardianCompletesTheRegistration() throws Exception {
        settings();
        UserUtil.cachedUserId = 0L;
        String id = Screens.call(backend, "POST", "Post_device_user", "{\"User_id\":\"c13-device\",\"Type\":\"F\",\"Source\":\"old\"}")
                .replaceAll(".*\"ID\":(\\d+).*", "$1");
        User user = new User();
        user.setID(Long.parseLong(id));
        user.setName("\u5fc3\u53cb" + id);
        user.setType("F");
        CCXApplication.getInstance().getDaoSession().getUserDao().insert(user);
        Activity setting = open(SettingActivity_.class);
        Screens.click(setting, R.id.modify_password);
        Screens.click(setting, R.id.sure);
        Activity info = Screens.open(Screens.next(2000));
        Screens.next(1000);
        assertEquals(ChildInfoActivity_.class, info.getClass());
        type(info, R.id.usname, "c13user");
        type(info, R.id.phone, "13900001313");
        type(info, R.id.password, "qwerty");
        Screens.click(info, R.id.btn1);
        Screens.next(1500);
        assertEquals(0, login("c13user", "qwerty"));
        assertEquals(DesCipher.encrypt(DigestUtil.digest("qwerty"), "CHANGEME"),
                CCXApplication.getInstance().getDaoSession().getUserDao().loadAll().get(0).getPassword());
        // He then changes his name and age on his info screen (the home's menu header), logs out and logs in again.
        Screens.click(Screens.follow(open(MainActivity_.class), 3000), R.id.btn1);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_menu_list);
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        info = Screens.open(Screens.next(2000));
        Screens.next(1000);
        type(info, R.id.usname, "c13father");
        type(info, R.id.age, "38");
        Screens.click(info, R.id.btn1);
        Screens.next(1500);
        assertTrue(info.isFinishing());
        Screens.click(setting, R.id.setting_exit);
        Screens.click(setting, R.id.sure);
        Activity intro = Screens.open(Screens.next(2000));
        type(intro, R.id.usname, "c13father");
        type(intro, R.id.passwd, "qwerty");
        Screens.click(intro, R.id.login_button);
        assertEquals(MainActivity_.class, Screens.follow(intro, 8000).getClass());
    }

    /** An elder watched by a guardian asks on her profile to become a guardian; she is sent to end the relation first. */
    @Test
    public void roleChangeWaitsForTheRelationToEnd() throws Exception {
        User elder = elderOnThisDevice("c13elder");
        long guardian = account("c13guardian", "F", "13900001314");
        Screens.call(backend, "PUT", "Put_relation", "{\"ID_f\":" + guardian + ",\"ID_t\":" + elder.getID() + "}");
        Activity setting = open(SettingActivity_.class);
        Screens.click(setting, R.id.my_info);
        Activity info = Screens.open(Screens.next(2000));
        Screens.next(1500);
        assertEquals(View.VISIBLE, info.findViewById(R.id.changeRole).getVisibility());
        Screens.click(info, R.id.changeRole);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.next(1500);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(com.prinomex.ui.MyMonitorActivity_.class.getName(), Screens.next(1000).getComponent().getClassName());
    }

    // The elder's own device: its location in the background, the boot receiver, her profile.

    /** An elder registered by this device, with no password, as the first run leaves her. */
    private static User elderOnThisDevice(String name) throws Exception {
        settings();
        UserUtil.cachedUserId = 0L;
        User elder = new User();
        elder.setID(deviceAccount(name, "T", "1370000" + (name.hashCode() & 0xffff)));
        elder.setName(name);
        elder.setType("T");
        CCXApplication.getInstance().getDaoSession().getUserDao().insert(elder);
        return elder;
    }

    /** The device finds itself at a place: a fix from the network and one from the satellites, as Android hands them on. */
    private static void locatedAt(double latitude, double longitude) throws Exception {
        android.location.LocationManager manager = (android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{android.location.LocationManager.NETWORK_PROVIDER, android.location.LocationManager.GPS_PROVIDER}) {
            android.location.Location fix = new android.location.Location(provider);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            fix.setAccuracy(30);
            fix.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(fix);
            Screens.next(600);
        }
    }

    /** What the server keeps in a collection it has no read interface for. */
    private static String stored(String collection) throws Exception {
        Field field = BackendServer.Handle.class.getDeclaredField("backend");
        field.setAccessible(true);
        Object server = field.get(backend);
        Field store = BackendServer.class.getDeclaredField("store");
        store.setAccessible(true);
        synchronized (server) {
            return String.valueOf(((Map<?, ?>) store.get(server)).get(collection));
        }
    }

    /** The elder's device uploads where it is, and answers her guardian's urgent request with its position. */
    @Test
    public void elderDeviceUploadsItsLocationAndAnswersAnUrgentRequest() throws Exception {
        User elder = elderOnThisDevice("cn3elder");
        long guardian = account("cn4guardian", "F", "13900000304");
        // A new process: the location helper of an earlier test listens on an earlier bus.
        com.prinomex.system.LocationHelper.getInstance().destroy();
        Robolectric.buildService(CCXService_.class).create().startCommand(0, 1);
        locatedAt(31.2456, 121.4567);
        locatedAt(31.2457, 121.4568);
        assertTrue(com.prinomex.bean.SBDLocation.getCacheLocation() != null);
        assertTrue(Screens.call(backend, "GET", "Get_location_bydate?ID=" + elder.getID() + "&Date=" + CCXUtil.getFormatDate("yyyy-MM-dd"), null)
                .contains("\"ID\":" + elder.getID()));
        com.xiaomi.mipush.sdk.MiPushMessage push = new com.xiaomi.mipush.sdk.MiPushMessage();
        push.setContent("{\"title\":\"\u7d27\u6025\u6c42\u52a9\",\"description\":\"\",\"custom_content\":{\"I\":4401,\"T\":\"G\",\"U\":"
                + elder.getID() + ",\"F\":" + guardian + "}}");
        new com.prinomex.push.MIMessageReceiver().onReceiveMessage(RuntimeEnvironment.getApplication(), push);
        locatedAt(31.2501, 121.4701);
        locatedAt(31.2502, 121.4702);
        String reply = stored("urgent");
        assertTrue(reply, reply.contains("\"ID_f\":" + guardian) && reply.contains("\"ID_t\":" + elder.getID()));
    }

    /** When the phone has started, the boot broadcast reaches the program, which starts its service 10 s later. */
    @Test
    public void phoneStartStartsTheService() throws Exception {
        elderOnThisDevice("cn7elder");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        List<String> started = new ArrayList<>();
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(CCXService_.class.getName()));
    }

    /** The elder renames herself on her profile, reached from Mine; the server and this device keep the new name, her password logs her in by it. */
    @Test
    public void elderRenamesHerselfOnHerProfile() throws Exception {
        settings();
        UserUtil.cachedUserId = 0L;
        User elder = new User();
        elder.setID(account("c27elder", "T", "13800002727"));
        elder.setName("c27elder");
        elder.setType("T");
        elder.setPhone_no("13800002727");
        elder.setPassword(DesCipher.encrypt(DigestUtil.digest("123456"), "CHANGEME"));
        CCXApplication.getInstance().getDaoSession().getUserDao().insert(elder);
        CCXUtil.savePara(RuntimeEnvironment.getApplication(), "LAST_USER", "c27elder");
        Activity home = Screens.launch();
        Screens.click(home, R.id.btn2);
        Activity mine = Screens.follow(Screens.open(Screens.next(2000)), 1500);
        Screens.click(mine, R.id.btn2);
        Activity info = Screens.follow(Screens.open(Screens.next(2000)), 1500);
        type(info, R.id.usname, "\u5468\u5927\u7237");
        Screens.click(info, R.id.btn1);
        Screens.next(2000);
        assertTrue(info.isFinishing());
        assertTrue(Screens.call(backend, "GET", "Get_log_in?ID=" + elder.getID(), null).contains("\"Name\":\"\u5468\u5927\u7237\""));
        assertEquals("\u5468\u5927\u7237", UserUtil.getCurrentUser().getName());
        assertEquals(0, login(java.net.URLEncoder.encode("\u5468\u5927\u7237", "UTF-8"), "123456"));
    }
}
