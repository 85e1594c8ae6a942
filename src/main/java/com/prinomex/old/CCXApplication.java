/*
 * Application object that holds the process-wide state for the app: a static reference to itself,
 * a string-keyed attribute map and a greenDAO session. onCreate runs startup in a fixed order. It
 * records the instance, registers Xiaomi push only in the main process, opens the "sxdb" database,
 * initializes the Baidu map SDK, sets the "isInit" attribute, starts an InitTask thread and
 * initializes SystemManager. getInstance returns null until onCreate has run.
 */
package com.prinomex.old;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.mapapi.SDKInitializer;
import com.prinomex.old.dao.DaoMaster;
import com.prinomex.old.dao.DaoSession;
import com.prinomex.old.db.DbOpenHelper;
import com.prinomex.old.system.SystemManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.List;

public class CCXApplication extends Application {
	/**
	 * Assigned in onCreate, so it is null for any code that runs before the framework creates the
	 * application.
	 */
	private static CCXApplication instance;
	private Context context;
	private DaoSession daoSession;

	public HashMap<String, Object> attributes;

	public CCXApplication() {
		attributes = new HashMap<String, Object> ();
	}
	public void setContext(Context c) {
		context = c;
	}

	public void putAttribute(String key, Object o) {
		attributes.put(key, o);
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	/**
	 * Debug builds use DaoMaster.DevOpenHelper and other builds use DbOpenHelper.
	 * getWritableDatabase opens the file, creating or upgrading it as needed, before the DaoMaster
	 * and session are built on top of it.
	 */
	public void initDatabase(String db) {
        SQLiteOpenHelper helper = AppConfig.DEBUG ?
        		new DaoMaster.DevOpenHelper(this, db, null) :
        			new DbOpenHelper(
        					this, 
        					db, 
        					null);
		SQLiteDatabase database = helper.getWritableDatabase();
		DaoMaster daoMaster = new DaoMaster(database);
		daoSession = daoMaster.newSession();
	}

	/**
	 * 清空数据库缓存
	 */
	public DaoSession getDaoSession() {
		// Needs initDatabase to have run first, which onCreate does. Every caller shares this one
		// session, and each call empties its identity cache.
		daoSession.clear();

		return daoSession;
	}

	/**
	 * 退出应用程序。
	 */
	public void exitApp() {
		NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		manager.cancelAll();
		
		attributes.clear();
		
		System.exit(0);
	}
	
	public static CCXApplication getInstance() {
		return instance;
	}

	@Override
	  public void onCreate() {
	    super.onCreate();

	    instance=this;
	    
		// onCreate runs once in every process the app starts, so this check keeps push
		// registration to the process named after the package.
		if (isMainProcess()) {
    		MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }

		initDatabase("sxdb");

		SDKInitializer.initialize(this);
		
		// Set before the init thread starts, so the flag is already visible to InitTask.
		attributes.put("isInit", "yes");
		
		startInitThread();
		
        SystemManager.getInstance(this).init(this);
	  }
	
	/**
	 * Scans the running processes for the one with this pid and checks that its name equals the
	 * package name. A secondary process has a different name, so this returns false for it.
	 */
	private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
	
	private void startInitThread() {
		new Thread(
				new InitTask(
						this)
				).start();
	}
}
