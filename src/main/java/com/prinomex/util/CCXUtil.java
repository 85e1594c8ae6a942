package com.prinomex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StatFs;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.Toast;

import com.prinomex.Constants;
import com.prinomex.base.BaseActivity;
import com.prinomex.widget.ToastMaster;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 通用工具类: parameters kept in the shared preferences named Constants.SHARED_PREFERENCES_NAME,
 * dates and times, screen sizes, network state, device information and the emulator checks.
 */
public class CCXUtil {

    private static final String DEVICE_ID_KEY = "DEVICE_ID";

    // ---------------------------------------------------------------- parameters

    /**
     * Value stored under key, or "" when there is none.
     */
    public static String getPara(String key, Context context) {
        return getPara(key, context, false);
    }

    /**
     * multiProcess reads the file again from disk, for values written by another process of the
     * app (the player's values).
     */
    @SuppressWarnings("deprecation")
    public static String getPara(String key, Context context, boolean multiProcess) {
        SharedPreferences sp = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME,
                multiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void savePara(Context context, String key, String value) {
        savePara(context, key, value, false);
    }

    @SuppressWarnings("deprecation")
    public static void savePara(Context context, String key, String value, boolean multiProcess) {
        SharedPreferences sp = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME,
                multiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        // commit, so a value written by another process is on disk when it reads it.
        sp.edit().putString(key, value).commit();
    }

    // ---------------------------------------------------------------- dates and times

    public static String getFormatDate(String format) {
        return getFormatDate(format, new Date());
    }

    public static String getFormatDate(String format, Date date) {
        return new SimpleDateFormat(format).format(date);
    }

    public static String longToString(long timeInMillis, String format) throws ParseException {
        return getFormatDate(format, new Date(timeInMillis));
    }

    public static String dateToString(Date date, String format) {
        return getFormatDate(format, date);
    }

    public static Date stringToDate(String date, String format) throws ParseException {
        return new SimpleDateFormat(format).parse(date);
    }

    /**
     * Today moved by days (negative for the past), in the given format.
     */
    public static String getDateByDistanceBaseOnToday(String format, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return getFormatDate(format, calendar.getTime());
    }

    /**
     * Whether current lies in [start, end]. The three strings have the same format ("HH:mm",
     * "HHmmss"), so they compare as text. A range whose start is after its end runs past midnight.
     */
    public static boolean between(String current, String start, String end) {
        if (start.compareTo(end) <= 0) {
            return current.compareTo(start) >= 0 && current.compareTo(end) <= 0;
        }
        return current.compareTo(start) >= 0 || current.compareTo(end) <= 0;
    }

    /**
     * Milliseconds between two times of the given format, whichever is later.
     */
    public static long getTimeDistance(String time1, String time2, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            return Math.abs(sdf.parse(time1).getTime() - sdf.parse(time2).getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Length of a stay from "HH:mm:ss" to "HH:mm:ss", e.g. "1小时5分钟" or "40分钟". An end before the
     * start is taken to be on the next day.
     */
    public static String getTimeDistanceString(String from, String to) {
        long distance = getTimeDistance(to, from, "HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        try {
            if (sdf.parse(to).before(sdf.parse(from))) {
                distance = 24 * 60 * 60 * 1000L - distance;
            }
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        long minutes = distance / (60 * 1000L);
        long hours = minutes / 60;
        minutes = minutes % 60;
        return hours > 0 ? hours + "小时" + minutes + "分钟" : minutes + "分钟";
    }

    /**
     * Time of a post or comment ("yyyy-MM-dd HH:mm:ss", milliseconds may follow) as the lists
     * show it: "刚刚", "5分钟前", "09:05" today, "昨天 09:05", "03-08 09:05" this year, else
     * "2015-03-08".
     */
    public static String getXYQFormatDate(String timestamp) throws ParseException {
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timestamp);
        long distance = System.currentTimeMillis() - date.getTime();
        if (distance >= 0 && distance < 60 * 1000L) {
            return "刚刚";
        }
        if (distance >= 0 && distance < 60 * 60 * 1000L) {
            return distance / (60 * 1000L) + "分钟前";
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        if (isSameDay(then, now)) {
            return getFormatDate("HH:mm", date);
        }
        now.add(Calendar.DAY_OF_MONTH, -1);
        if (isSameDay(then, now)) {
            return "昨天 " + getFormatDate("HH:mm", date);
        }
        if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return getFormatDate("MM-dd HH:mm", date);
        }
        return getFormatDate("yyyy-MM-dd", date);
    }

    private static boolean isSameDay(Calendar c1, Calendar c2) {
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Playing position in milliseconds as "mm:ss".
     */
    public static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    // ---------------------------------------------------------------- text

    /**
     * Size in bytes as text with its unit: "512K", "3.5M", "1.2G".
     */
    public static String getSByK(long bytes) {
        DecimalFormat df = new DecimalFormat("0.0");
        if (bytes < 1024L * 1024L) {
            return df.format(bytes / 1024.0) + "K";
        }
        if (bytes < 1024L * 1024L * 1024L) {
            return df.format(bytes / (1024.0 * 1024.0)) + "M";
        }
        return df.format(bytes / (1024.0 * 1024.0 * 1024.0)) + "G";
    }

    /**
     * Integer text, with an optional minus sign. null is not numeric.
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("-?[0-9]+");
    }

    /**
     * An 11-digit mobile number starting with 1.
     */
    public static boolean isPhoneNo(String phone) {
        return phone != null && phone.matches("^1[0-9]{10}$");
    }

    /**
     * Full-width characters to half-width (DBC case), the ideographic space to a plain space.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 0xFEE0);
            }
        }
        return new String(c);
    }

    /**
     * Drops the characters that take four bytes in UTF-8 (emoji and others outside the BMP).
     */
    public static String filterOffUtf8Mb4(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (codePoint <= 0xFFFF) {
                sb.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }

    /**
     * false, with a warning toast and the focus on the field, when the field holds only blanks.
     * In the elderly (target) mode the toast is centred.
     */
    public static boolean validateEditTextIsEmpty(EditText editText, int tipsResId, boolean isTarget) {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            editText.requestFocus();
            ToastMaster.makeText(editText.getContext(), editText.getContext().getString(tipsResId),
                    Toast.LENGTH_LONG, ToastMaster.TYPE_WARN, isTarget ? Gravity.CENTER : -1);
            return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- screen

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * getDensity(context) + 0.5f);
    }

    /**
     * Height of the system navigation bar in pixels, 0 when the system has none.
     */
    public static int getNavigationBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * The image resource shrunk by scale (2.4 gives 1/2.4 of its size).
     */
    public static Drawable scaleImageResource(Context context, int resId, float scale) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        int width = Math.max(1, (int) (bitmap.getWidth() / scale));
        int height = Math.max(1, (int) (bitmap.getHeight() / scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return new BitmapDrawable(context.getResources(), scaled);
    }

    /**
     * The bitmap turned clockwise by angle degrees.
     */
    public static Bitmap rotaingImageView(double angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate((float) angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Slides the view in (show) or out: from and to the top when fromTop, else the bottom.
     */
    public static void initViewAnimation(View view, boolean show, boolean fromTop) {
        float edge = fromTop ? -1.0f : 1.0f;
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, show ? edge : 0, Animation.RELATIVE_TO_SELF, show ? 0 : edge);
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * Direction from the first point to the second in degrees, clockwise from north (-180..180).
     */
    public static double getGeoPointCorner(Double lat1, Double lng1, Double lat2, Double lng2) {
        return Math.toDegrees(Math.atan2(lng2 - lng1, lat2 - lat1));
    }

    // ---------------------------------------------------------------- activities

    public static boolean activityIsRunning(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (activity instanceof BaseActivity) {
            return !((BaseActivity) activity).isActivityIsDestroyed();
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    /**
     * A context is valid unless it is an activity that is finishing or gone.
     */
    public static boolean isValidContext(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            return activityIsRunning((Activity) context);
        }
        return true;
    }

    /**
     * true when the top task belongs to another app.
     */
    @SuppressWarnings("deprecation")
    public static boolean isApplicationBroughtToBackground(Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            return !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
        }
        return false;
    }

    // ---------------------------------------------------------------- network

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Whether the GPS provider is switched on.
     */
    public static boolean isOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    // ---------------------------------------------------------------- application

    /**
     * The channel the package was built for (the UMENG_CHANNEL meta-data), "" when none is set.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel != null) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Package information of a plugin apk that is not installed, with its activities, services and
     * meta-data; null when the file is no readable apk.
     */
    public static PackageInfo getPluginPackageInfo(Context context, String apkPath) {
        return context.getPackageManager().getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_META_DATA);
    }

    // ---------------------------------------------------------------- device

    /**
     * The device's id: its IMEI, else its ANDROID_ID, else an id made once and kept in the
     * parameters.
     */
    @SuppressWarnings({"deprecation", "MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (RuntimeException e) {
            // no permission to read the phone state
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            id = getPara(DEVICE_ID_KEY, context);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                savePara(context, DEVICE_ID_KEY, id);
            }
        }
        return id;
    }

    /**
     * The phone number of the SIM, "" when it cannot be read.
     */
    @SuppressWarnings({"MissingPermission", "HardwareIds"})
    public static String getTelephone(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressWarnings({"deprecation", "HardwareIds"})
    public static String getLocalMacAddressFromWifiInfo(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return null;
        }
        WifiInfo info = wifi.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }

    /**
     * Number of the phone picked in the contacts picker (data is the picker's result), without
     * blanks and dashes; "" when it cannot be read (e.g. no permission to read the contacts).
     */
    public static String getPhoneNumber(Activity activity, Intent data) {
        if (data == null || data.getData() == null) {
            return "";
        }
        Uri uri = data.getData();
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String number = cursor.getString(0);
                return number == null ? "" : number.replace(" ", "").replace("-", "");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    public static boolean checkCameraHardware(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * A system property (android.os.SystemProperties), or defaultValue.
     */
    public static String getProperty(String key, String defaultValue) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Huawei's EMUI sets ro.build.version.emui.
     */
    public static boolean isEMUI() {
        return !TextUtils.isEmpty(getProperty("ro.build.version.emui", ""));
    }

    public static boolean isMeiZu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER) || "meizu".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * Emulator check on what the system reports about itself: the build fields that the SDK
     * emulators, Genymotion and VirtualBox images carry, and the operator name "Android" that the
     * emulators' radio reports.
     */
    public static boolean isEmulator(Context context) {
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("vbox")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT) || Build.PRODUCT.startsWith("sdk")
                || Build.PRODUCT.contains("vbox86p")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)
                || "vbox86".equals(Build.HARDWARE)) {
            return true;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
    }

    private static final String[] QEMU_FILES = {
            "/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props"
    };

    /**
     * isEmulator, and also the traces of the QEMU kernel: its device files and the
     * ro.kernel.qemu property.
     */
    public static boolean isDeepEmulator(Context context) {
        if (isEmulator(context) || "1".equals(getProperty("ro.kernel.qemu", ""))) {
            return true;
        }
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- storage

    /**
     * Number of the app's external storage directories (2 with a second card).
     */
    public static int getExternalDirCount(Context context) {
        int count = 0;
        for (File dir : ContextCompat.getExternalFilesDirs(context, null)) {
            if (dir != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Root of the second external storage (the part before "/Android/data/"), null when there is
     * no second storage.
     */
    public static String getSecondSdcard(Context context) {
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        if (dirs.length < 2 || dirs[1] == null) {
            return null;
        }
        String path = dirs[1].getAbsolutePath();
        int index = path.indexOf(File.separator + "Android" + File.separator + "data");
        return index > 0 ? path.substring(0, index) : path;
    }

    /**
     * Whether more than 1 MB is free on the storage of the given directory.
     */
    public static boolean haveEnoughSpace(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            return (long) stat.getAvailableBlocks() * stat.getBlockSize() > 1024L * 1024L;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
