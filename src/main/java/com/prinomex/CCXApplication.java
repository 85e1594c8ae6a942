/*
 * Holds app-wide state for one process. When the process is named com.prinomex.old, it sets up the
 * greenDAO database, the X5 web core, the Ximalaya request, player and download SDKs, push, the
 * map SDK, storage folders and the crash handler. attachBaseContext records a timestamp that
 * onCreate turns into a startup duration, which isSlowerDevice reads. After init, screens share
 * the logged-in user, the current activity and a string-keyed value map through getInstance. exit
 * and exitToLogin both cancel notifications and empty that map, and exit also ends the process.
 */
package com.prinomex;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;

import com.baidu.mapapi.SDKInitializer;
import com.prinomex.base.BaseActivity;
import com.prinomex.dao.DaoMaster;
import com.prinomex.dao.DaoSession;
import com.prinomex.dao.User;
import com.prinomex.db.ReleaseOpenHelper;
import com.prinomex.system.SingletonCrashHandler;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.FileUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.sdkdownloader.XmDownloadManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.database.Database;

/**
 * Application object shared by the whole app. Full SDK and database setup runs only in the process
 * named "com.prinomex.old"; other processes get none of it, and getInstance() returns null there.
 */
public class CCXApplication extends MultiDexApplication {
    /**
     * Set only by init, so it stays null in processes that skip init.
     */
    private static CCXApplication instance;
    private BaseActivity currentContext;
    private User user;
    private int networkType;
    /**
     * Untyped per-process store used by setValue and getValue. init puts "isInit" = "yes" here
     * once its SDK calls succeed, and both exit paths clear it.
     */
    public HashMap<String, Object> valueMap = new HashMap<>();
    private DaoSession daoSession;
    /**
     * Holds the wall-clock time from attachBaseContext until onCreate, then the milliseconds that
     * passed between the two.
     */
    private long startTime;

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setCurrentContext(BaseActivity currentContext) {
        this.currentContext = currentContext;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Startup counts as slow above 3000 ms between attachBaseContext and onCreate. For example,
     * attach at 10,000 and onCreate at 13,500 leaves 3,500, so this returns true.
     */
    public boolean isSlowerDevice() {
        return startTime > 3 * 1000L;
    }

    /**
     * With startTime back at 0, a later attachBaseContext call records a fresh timestamp, because
     * that method writes only when the field is 0.
     */
    public void resetStartTime() {
        this.startTime = 0;
    }

    /**
     * Returns the cached user, or else loads every row of the user table and caches the first.
     * When the table is empty it returns null and caches nothing, so the next call queries again.
     */
    public User getLoginUser() {
        if (user != null) {
            return user;
        }

        List<User> users = daoSession.getUserDao().loadAll();
        if (users != null && users.size() > 0) {
            user = users.get(0);
        }

        return user;
    }


    public void setValue(String key, Object value) {
        valueMap.put(key, value);
    }

    public Object getValue(String key) {
        return valueMap.get(key);
    }

    public BaseActivity getCurrentContext() {
        return currentContext;
    }

    /**
     * 创建数据库
     *
     * @param DB_NAME 数据库名称
     */
    public void initDaoSession(String DB_NAME) {
        // The open helper is picked from Constants.isDebugModel at call time: DevOpenHelper when
        // it is true, ReleaseOpenHelper otherwise.
        Database db = (Constants.isDebugModel ?
                new DaoMaster.DevOpenHelper(this, DB_NAME, null) :
                new ReleaseOpenHelper(this, DB_NAME, null)).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    /**
     * 获取数据库操作对象
     */
    public DaoSession getDaoSession() {
        // Clears the session's cached entities on every call, so entities are read again from the
        // database instead of being reused.
        daoSession.clear();
        return daoSession;
    }

    /**
     * 退出软件
     */
    public void exit() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        valueMap.clear();
        // Ends the process after the cleanup, so nothing after this call runs.
        System.exit(0);
    }

    /**
     * Same cleanup as exit, but the process keeps running and the cached user and current activity
     * fields are left as they are.
     */
    public void exitToLogin() {
        valueMap.clear();
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    public static synchronized CCXApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // attachBaseContext ran first and stored the current time, so this subtraction leaves the
        // startup duration in milliseconds.
        startTime = System.currentTimeMillis() - startTime;
        String processName = getProcessName(this);
        // getProcessName returns null when no running entry matches this pid, and init is then
        // skipped as well.
        if ("com.prinomex.old".equals(processName)) { // 仅在主进程中初始化
            init();
        }
    }

    public void init() {
        // A failure at any step in this block skips the rest of it, including the "isInit" flag,
        // but the steps after the catch still run.
        try {
            // Set before anything else so the map thread started from initPushAndMap can reach
            // this object through getInstance.
            instance = this;
            initDaoSession("sxdb");
            // Both callbacks are empty, so the outcome of the X5 setup is ignored.
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

                @Override
                public void onViewInitFinished(boolean b) {

                }

                @Override
                public void onCoreInitFinished() {

                }
            };

            QbSdk.initX5Environment(getApplicationContext(), cb);

            CommonRequest mXimalaya = CommonRequest.getInstanse();
            mXimalaya.init(this, "YOUR_XIMALAYA_APP_SECRET");

            valueMap.put("isInit", "yes");
            initPushAndMap();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        // Runs outside the try, so folders, player, downloader and crash handler are set up even
        // when the SDK setup failed.
        createStorageDirectories();

        initPlayerAndDownloader();

        SingletonCrashHandler.getInstance(this).init(this);
    }


    private void initPlayerAndDownloader() {
        try {
            XmPlayerManager mPlayerManager = XmPlayerManager.getInstance(this);
            mPlayerManager.init();

            // The space limit is Long.MAX_VALUE, so only the storage itself bounds downloads.
            // Retries are capped at 3, and progress comes at most every 1000 ms.
            XmDownloadManager mDownloadManager = XmDownloadManager
                    .Builder(this)
                    .maxDownloadThread(1)       // 最大的下载个数（目前单任务)
                    .maxSpaceSize(Long.MAX_VALUE).connectionTimeOut(15000) // 下载时的超时时间
                    .readTimeOut(15000) // 下载时的超时时间
                    .fifo(false) // 等待队列的是否先进先出
                    .maxRetryCount(3)
                    .progressCallBackMaxTimeSpan(1000)
                    .create();
            mPlayerManager.setCommonBusinessHandle(mDownloadManager);
            String path = getVoiceSavePath();
            // The save path is applied after the manager is built, using the folder chosen by
            // getVoiceSavePath.
            mDownloadManager.changeSavePath(path);

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With exactly two external storage directories and the second card present, voice files go
     * under PrinoMex_OLD/voice/ on that card, which is created if absent. Any other count, or a
     * missing card, falls back to Constants.StoragePaths.voiceDir. The result ends with a
     * separator either way.
     */
    private String getVoiceSavePath() {
        int count = CCXUtil.getExternalDirCount(this);
        if (count == 2) {
            String path = CCXUtil.getSecondSdcard(this);
            if (FileUtil.storageExist(path)) {
                path += File.separator + "PrinoMex_OLD" + File.separator + "voice" + File.separator;
                File storage = new File(path);
                if (!storage.exists()) {
                    storage.mkdirs();
                }
                return path;
            }
        }
        return Constants.StoragePaths.voiceDir;
    }

    public void initPushAndMap() {
        try {
            // Push is registered only when isMainProcess finds this pid running under the package
            // name.
            if(isMainProcess()) {
                MiPushClient.registerPush(this,"YOUR_MI_PUSH_APP_ID","YOUR_MI_PUSH_APP_KEY");
            }
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The thread gets its own Looper before the SDK call, and loop() then
                        // keeps the thread alive serving its message queue.
                        Looper.prepare();
                        // 在新线程中初始化百度地图SDK
                        SDKInitializer.initialize(CCXApplication.getInstance());
                        Looper.loop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false when the activity service is unavailable, or when no running entry has both
     * this pid and the package name as its process name.
     */
    private boolean isMainProcess() {
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        if(am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        String packageName = getPackageName();
        int myPid = android.os.Process.myPid();
        for(ActivityManager.RunningAppProcessInfo info : processes){
            if(info.pid == myPid && packageName.equals(info.processName)){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Runs the exit cleanup, which ends with System.exit.
        exit();
    }

    /**
     * 建立应用程序相关文件目录
     */
    private void createStorageDirectories() {
        String state = Environment.getExternalStorageState();
        // Nothing is created when external storage is not mounted.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String[] paths = new String[]{
                    Constants.StoragePaths.fileDir,
                    Constants.StoragePaths.imageDir,
                    Constants.StoragePaths.logDir,
                    Constants.StoragePaths.voiceDir,
                    Constants.StoragePaths.photoDir,
                    Constants.StoragePaths.articleDir,
                    Constants.StoragePaths.videoDir,
                    Constants.StoragePaths.videoCopyDir
            };
            for (String path : paths) {
                File storage = new File(path);
                if (!storage.exists()) {
                    storage.mkdirs();
                }
            }

            // An empty .nomedia file in a folder makes Android's media scanner skip it, which
            // keeps cached images, photos, articles and videos out of gallery apps.
            String[] nomediaPaths = new String[]{
                    Constants.StoragePaths.imageDir,
                    Constants.StoragePaths.photoDir,
                    Constants.StoragePaths.articleDir,
                    Constants.StoragePaths.videoDir
            };
            for (String path : nomediaPaths) {
                // These directory constants end with a separator, so plain concatenation names a
                // file inside the folder.
                File file = new File(path + ".nomedia");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (
                            IOException e)

                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Records the time only while the field is 0; resetStartTime re-arms it.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        super.attachBaseContext(base);
    }

    /**
     * Looks up this pid in the running-process list. Returns null if the activity service, the
     * list or a matching entry with a name is missing.
     */
    private String getProcessName(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos)
            if (processInfo.pid == android.os.Process.myPid() && processInfo.processName != null) {
                return processInfo.processName;
            }

        return null;
    }
}
