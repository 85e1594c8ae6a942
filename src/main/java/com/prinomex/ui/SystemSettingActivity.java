/*
 * Settings screen that lists options and acts on the one tapped. afterViews installs
 * SystemSettingAdapter and this activity as the click listener. onItemClick maps each row to a
 * string resource id and either opens another settings screen or, for clearing the cache, asks for
 * confirmation first. After confirmation it clears Glide's memory cache on the UI thread and then,
 * on a new thread, removes cookies from both WebView cookie stores, image and file caches, cache
 * directories, WebView databases and three DAO tables. It returns to the UI thread to close the
 * progress dialog and show a toast.
 */
package com.prinomex.ui;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.prinomex.CCXApplication;
import com.prinomex.Constants;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.ui.adapter.SystemSettingAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.FileUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_target_games_list)
public class SystemSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewById
    ListView settingList;

    private SystemSettingAdapter adapter;

    @AfterViews
    void afterViews() {
        setupActionBar(getString(R.string.more_system_setting), true, -1, -1, -1, false);
        adapter = new SystemSettingAdapter(this);
        settingList.setAdapter(adapter);
        settingList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
        // The adapter returns a string resource id for the row, and that id selects the action; an
        // id with no case does nothing.
        switch (adapter.getSettingId(position)) {
            case R.string.setting_clear_cache:
                new CCXDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //清除缓存操作
                        clearMemoryCache();
                        progressDialog.show();
                        // The slower disk, cookie and database clearing runs on a separate thread,
                        // which Glide requires for clearDiskCache.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Both the tbs SDK's cookie manager and the platform's are
                                // cleared, since each keeps its own cookie store. createInstance
                                // is called before getInstance on each.
                                CookieSyncManager.createInstance(SystemSettingActivity.this);
                                CookieManager cookieManager = CookieManager.getInstance();
                                cookieManager.removeAllCookie();
                                //同时清除系统WebView的Cookie
                                android.webkit.CookieSyncManager.createInstance(SystemSettingActivity.this);
                                android.webkit.CookieManager systemCookieManager = android.webkit.CookieManager.getInstance();
                                systemCookieManager.removeAllCookie();
                                clearAllCache();
                                // Using the current time as the cutoff removes every entry last
                                // modified before now, which in practice is the whole cache
                                // directory.
                                deleteOldFiles(getCacheDir(), System.currentTimeMillis());
                                deleteWebViewDatabases();
                                //清理用户日志、崩溃日志和新闻数据表
                                CCXApplication.getInstance().getDaoSession().getUserLogDao().deleteAll();
                                CCXApplication.getInstance().getDaoSession().getCrashLogDao().deleteAll();
                                CCXApplication.getInstance().getDaoSession().getNewsDao().deleteAll();
                                // The dialog and toast must be handled on the UI thread, so the
                                // final step is posted back there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        showToastLong("一键清理成功", ToastMaster.TYPE_TIP);
                                    }
                                });
                            }
                        }).start();
                    }
                }, R.string.tips_clear_cache_tips, false).show();
                break;
            case R.string.setting_fm_time:
                FMSettingActivity_.intentBuilder(this).start();
                break;
            case R.string.setting_privacy:
                PrivacySettingActivity_.intentBuilder(this).start();
                break;
            case R.string.setting_home:
                // Target users are sent to address setup; everyone else goes to home and time
                // settings, both keyed by the current user ID.
                if (UserUtil.isTarget()) {
                    AddressSetActivity_.intentBuilder(this).userId(UserUtil.getCurrentUserID()).start();
                } else {
                    HomeAndTimeSettingActivity_.createIntentBuilder(this).userId(UserUtil.getCurrentUserID()).start();
                }
                break;
            case R.string.news_setting:
                NewsSettingActivity_.createIntentBuilder(this).start();
                break;
            case R.string.setting_app_tips_notice:
                AppNoticeSettingActivity_.intentBuilder(this).start();
                break;
        }
    }

    /**
     * Counts successful deletes, directories included, and returns 0 for a null or non-directory
     * argument. Recursion empties a subdirectory before trying to delete it, because File.delete
     * fails on non-empty directories. For a directory holding file a and subdirectory s with file
     * b, all older than timeNow, the count is b, s, a = 3. A null from listFiles throws inside the
     * try, and the count so far is returned.
     */
    private int deleteOldFiles(File dir, long timeNow) {
        int delNum = 0;
        if (dir == null || !dir.isDirectory()) {
            return delNum;
        }
        try {
            for (File childFile : dir.listFiles()) {
                if (childFile.isDirectory()) {
                    delNum += deleteOldFiles(childFile, timeNow);
                }
                if (childFile.lastModified() < timeNow) {
                    if (childFile.delete()) {
                        delNum++;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return delNum;
    }

    public void clearDiskCache() {
        // This must be called on a background thread.
        try {
            // Glide's disk clearing blocks on I/O, so it must run off the main thread; here it
            // runs on the worker started in onItemClick.
            Glide.get(this).clearDiskCache();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 清除图片内存缓存
     */
    public void clearMemoryCache() {
        // This method must be called on the main thread.
        try {
            // Off the main thread this silently does nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(this).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除图片磁盘缓存、外部缓存及缓存目录
     */
    public void clearAllCache() {
        // Order matters: the disk cache is cleared, then external cache files, then the app's
        // storage directories are deleted and recreated.
        clearDiskCache();
        clearExternalCache();
        resetCacheDirs();
    }

    public void clearExternalCache() {
        // The external cache is touched only while external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFilesIn(getExternalCacheDir());
        }
    }

    /**
     * Deletes only the direct children; a non-empty subdirectory fails File.delete and is left in
     * place, and the return value is not checked.
     */
    private void deleteFilesIn(File path) {
        if (path != null && path.exists() && path.isDirectory()) {
            for (File file : path.listFiles()) {
                file.delete();
            }
        }
    }

    private void resetCacheDirs() {
        // fileDir, logDir, photoDir and videoDir are deleted here. imageDir is not deleted, but it
        // is in the recreate list below, so it is only created if missing.
        FileUtil.deleteDir(new File(Constants.StoragePaths.fileDir));
        FileUtil.deleteDir(new File(Constants.StoragePaths.logDir));
        FileUtil.deleteDir(new File(Constants.StoragePaths.photoDir));
        FileUtil.deleteDir(new File(Constants.StoragePaths.videoDir));
        // The directories are recreated only when external storage is mounted; otherwise they
        // remain deleted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //重新创建缓存目录
            for (String cacheDir : new String[]{
                    Constants.StoragePaths.fileDir,
                    Constants.StoragePaths.imageDir,
                    Constants.StoragePaths.logDir,
                    Constants.StoragePaths.photoDir,
                    Constants.StoragePaths.videoDir}) {
                File dir = new File(cacheDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
        }
    }

    private void deleteWebViewDatabases() {
        // deleteDatabase returns false when a database is absent, and the result is not checked,
        // so a missing file causes no error.
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
    }
}
