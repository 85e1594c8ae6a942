/*
 * Manages downloadable plugin games. It lists them from the server merged with a local database
 * copy, downloads each APK through the system DownloadManager, copies and unpacks a finished
 * download, and deletes local files for games the server drops. downloadTasks maps each download
 * id to its game; it is saved to the cache under GAME_DOWNLOAD_IDS on each change and reloaded in
 * init. Downloads land at fileDir/<gameID hash>_<version>.apk, copies at filesDir/<gameID
 * hash>.apk, and unpacked contents at filesDir/<package name>.
 */
package com.prinomex.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.prinomex.CCXApplication;
import com.prinomex.Constants;
import com.prinomex.bean.PluginGameInfoExt;
import com.prinomex.bean.Response;
import com.prinomex.dao.GamePluginInfoDao;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.secure.SecureUtils;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.CacheUtil;
import com.prinomex.util.FileUtil;
import com.prinomex.util.UnzipUtil;
import com.prinomex.util.UserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.rest.spring.annotations.RestService;

@EBean(scope = EBean.Scope.Singleton)
public class GamePluginManager
{

    @RestService
    UserMethod restClient;

    @Bean
    CCXRestErrorHandler errorHandler;
    private DownloadManager downloadManager;

    /**
     * Runs after injection, by which time the field initializer has already made downloadTasks an
     * empty map. A cached HashMap replaces that map, and any other cached value leaves it empty.
     * The handler is flagged as a background-request handler before it is bound to the client.
     */
    @AfterInject
    void init() {
        errorHandler.isBackGroundRequest = true;
        restClient.setRestErrorHandler(errorHandler);
        downloadManager = (DownloadManager) CCXApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        Object cache = CacheUtil.getDataFromCache(CCXApplication.getInstance(), "GAME_DOWNLOAD_IDS");
        if (cache != null && cache instanceof HashMap) {
            downloadTasks = (HashMap) cache;
        }
    }

    private HashMap<Long, PluginGameInfoExt> downloadTasks = new HashMap<>();

    public interface PluginGamesResult {
        void gamesResult(ArrayList<PluginGameInfoExt> pluginGameInfoExts);
    }

    /**
     * True when the server setting is non-empty and differs from the stored value, including when
     * nothing is stored yet. An empty server value gives false.
     */
    public boolean hasNewPluginVersion() {
        String newVersion = SystemSettingManager.getUrlByKey("GAMES_PLUGIN_VERSION");
        if (TextUtils.isEmpty(newVersion)) return false;
        String oldVersion = CCXUtil.getPara("GAMES_PLUGIN_VERSION", CCXApplication.getInstance());
        return !TextUtils.equals(newVersion, oldVersion);
    }

    /**
     * The callback may fire twice. The first call comes at once with the cached list, if that list
     * is non-empty. The second comes on the UI thread with the merged list, or with null when the
     * server returns no games. A null response gives no second call.
     */
    public void getPluginGames(PluginGamesResult pluginGamesResult) {
        ArrayList<PluginGameInfoExt> cachedGames = loadCachedGames();
        if (cachedGames != null && !cachedGames.isEmpty()) {
            pluginGamesResult.gamesResult(cachedGames);
        }
        fetchPluginGames(pluginGamesResult);
    }

    private ArrayList<PluginGameInfoExt> loadCachedGames() {
        return PluginGameInfoExt.dbs2Models(CCXApplication.getInstance().getDaoSession().getGamePluginInfoDao().loadAll());
    }

    public void saveCachePluginGamesResult(List<PluginGameInfoExt> pluginGameInfoExts) {
        GamePluginInfoDao gamePluginInfoDao = CCXApplication.getInstance().getDaoSession().getGamePluginInfoDao();
        gamePluginInfoDao.deleteAll();
        gamePluginInfoDao.insertInTx(PluginGameInfoExt.models2DBs(pluginGameInfoExts));
    }

    @Background
    void fetchPluginGames(final PluginGamesResult pluginGamesResult) {
        String urlGetGamePluginList = SystemSettingManager.getUrlByKey("Get_game_list");
        restClient.setRootUrl(urlGetGamePluginList);
        // The request carries the current user id and the app version code. The result goes to
        // onPluginGamesFetched even when it is null.
        Response<ArrayList<PluginGameInfoExt>> response = restClient.getPluginsGameInfo(UserUtil.getCurrentUserID(), CCXUtil.getVersionCode(CCXApplication.getInstance()));
        onPluginGamesFetched(pluginGamesResult, response);

    }

    @UiThread
    void onPluginGamesFetched(PluginGamesResult pluginGamesResult, Response<ArrayList<PluginGameInfoExt>> response) {
        if (response == null) return;

        boolean isEmpty;
        if (response.getData() != null && !response.getData().isEmpty()) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }

        if (!isEmpty) {
            // The cache is loaded again here, so the merge uses the database as it stands now. The
            // merged list reaches the callback before it is saved.
            ArrayList<PluginGameInfoExt> merged = mergeGameLists(loadCachedGames(), response.getData());
            pluginGamesResult.gamesResult(merged);
            saveCachePluginGamesResult(merged);
        } else {
            pluginGamesResult.gamesResult(null);
        }

    }


    /**
     * Copies the downloaded APK into private storage, reads its package info, unpacks it into a
     * folder named after the package and fills in the install fields. For example, gameID hash 123
     * and version "2" copy fileDir/123_2.apk to filesDir/123.apk. A null package info or any
     * exception returns false.
     */
    public boolean copyAndUnzip(PluginGameInfoExt pluginGameInfoExt) {

        String sourceApkFile = Constants.StoragePaths.fileDir + File.separator + pluginGameInfoExt.gameID.hashCode() + "_" + pluginGameInfoExt.gameVersion + ".apk";
        String destApkFile = CCXApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + pluginGameInfoExt.gameID.hashCode() + ".apk";
        FileUtil.copyFile(sourceApkFile, destApkFile);

        PackageInfo packageInfo = CCXUtil.getPluginPackageInfo(CCXApplication.getInstance(), destApkFile);
        if (packageInfo == null) return false;
        try {
            String apkFileExtractTo = CCXApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator
                    + packageInfo.packageName;
            UnzipUtil.unzip(sourceApkFile, apkFileExtractTo);
            pluginGameInfoExt.packageName = packageInfo.packageName;
            pluginGameInfoExt.mainActivity = packageInfo.applicationInfo.metaData.getString("plugin_meta_main_class");
            pluginGameInfoExt.currentInstalledVersion = pluginGameInfoExt.gameVersion;
            pluginGameInfoExt.apkPath = destApkFile;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * On a new thread, deletes the unpacked package folder when packageName is set, and also the
     * copied APK. The downloaded file in fileDir is left in place.
     */
    private void deleteLocalFiles(PluginGameInfoExt pluginGameInfoExt) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String destApkFile = CCXApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + pluginGameInfoExt.gameID.hashCode() + ".apk";
                if (!TextUtils.isEmpty(pluginGameInfoExt.packageName)) {
                    String deleteDirPath = CCXApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator
                            + pluginGameInfoExt.packageName;
                    File deleteDir = new File(deleteDirPath);
                    if (deleteDir.exists()) {
                        FileUtil.deleteDir(deleteDir);
                    }
                }

                File fileDestApk = new File(destApkFile);
                if (fileDestApk.exists()) {
                    fileDestApk.delete();
                }
            }
        }).start();

    }

    /**
     * Returns the DownloadManager id. The game is recorded under that id and the map is saved, so
     * getPluginByTaskId can match the id back later. The target folder is created first and the
     * result is ignored; the file name matches the one isExistApk and copyAndUnzip use.
     */
    public long downloadGame(PluginGameInfoExt pluginGameInfoExt) {
        String gameUrl = SecureUtils.decrypt(pluginGameInfoExt.gameURL);
        Uri uri = Uri.parse(gameUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        request.setTitle("寸草心游戏" + " - " + pluginGameInfoExt.gameName + " 下载中...");
        ensureDownloadDir();
        request.setDestinationUri(Uri.fromFile(new File(Constants.StoragePaths.fileDir, pluginGameInfoExt.gameID.hashCode() + "_" + pluginGameInfoExt.gameVersion + ".apk")));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

        long downloadTaskId = downloadManager.enqueue(request);
        downloadTasks.put(downloadTaskId, pluginGameInfoExt);
        CacheUtil.saveDataToCache(CCXApplication.getInstance(), "GAME_DOWNLOAD_IDS", downloadTasks);
        return downloadTaskId;

    }

    private boolean ensureDownloadDir() {
        File dir = new File(Constants.StoragePaths.fileDir);
        if (dir.exists() && dir.isDirectory()) {
            return true;
        }
        return dir.mkdirs();
    }

    public boolean isExistTask(long taskId) {
        return downloadTasks.containsKey(taskId);
    }

    public PluginGameInfoExt getPluginByTaskId(long taskId) {
        return downloadTasks.get(taskId);
    }

    public void removeTask(long taskId) {
        downloadTasks.remove(taskId);
        CacheUtil.saveDataToCache(CCXApplication.getInstance(), "GAME_DOWNLOAD_IDS", downloadTasks);
    }

    public boolean isPluginGame(PluginGameInfoExt pluginGameInfoExt) {
        return pluginGameInfoExt.byteLength != 0;
    }

    public boolean isExistApk(PluginGameInfoExt pluginGameInfoExt) {
        File tempApk = new File(Constants.StoragePaths.fileDir, pluginGameInfoExt.gameID.hashCode() + "_" + pluginGameInfoExt.gameVersion + ".apk");
        return tempApk.exists();
    }

    public boolean isInstalled(PluginGameInfoExt pluginGameInfoExt) {

        // packageName is filled in by copyAndUnzip, so this reports whether a package name was
        // recorded there, not the system package list.
        return !TextUtils.isEmpty(pluginGameInfoExt.packageName);
    }


    /**
     * Takes the first tracked task whose gameID matches, in HashMap order if several do, and
     * returns its DownloadManager status. Returns -1 when no task matches or the system has no row
     * for it. A task id of 0 counts as not found.
     */
    public int queryDownloadStatus(String gameId) {
        Set<Long> taskIds = downloadTasks.keySet();
        long taskId = 0;
        for (long id : taskIds) {
            if (downloadTasks.get(id).gameID.equals(gameId)) {
                taskId = id;
                break;
            }
        }
        if (taskId != 0) {
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(taskId);
            Cursor cursor = downloadManager.query(query);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return -1;
    }

    /**
     * Same search as queryDownloadStatus, but returns the id itself, or -1 when no tracked task
     * has this gameId.
     */
    public long getTaskIdByGameId(String gameId) {
        Set<Long> taskIds = downloadTasks.keySet();
        for (long id : taskIds) {
            if (downloadTasks.get(id).gameID.equals(gameId))
                return id;
        }
        return -1;
    }

    /**
     * Both lists null gives null. An empty or missing cache, or an empty fetch, returns the
     * fetched list unchanged. Otherwise origin is changed in place and returned: origin [A, B]
     * with fetched [B', C] drops A and its files, updates B from B' and appends C, giving [B, C].
     */
    private ArrayList<PluginGameInfoExt> mergeGameLists(ArrayList<PluginGameInfoExt> origin, ArrayList<PluginGameInfoExt> fetched) {
        if (origin == null && fetched == null) return null;
        if (origin == null || origin.isEmpty() || fetched.isEmpty()) return fetched;

        removeStaleGames(origin, fetched);
        for (PluginGameInfoExt game : fetched) {
            mergeGame(origin, game);
        }
        return origin;
    }

    /**
     * Drops every cached game whose gameID the server no longer lists and starts deleting its
     * local files.
     */
    private void removeStaleGames(ArrayList<PluginGameInfoExt> origin, ArrayList<PluginGameInfoExt> fetched) {
        Iterator<PluginGameInfoExt> iterator = origin.iterator();
        while (iterator.hasNext()) {
            PluginGameInfoExt originExt = iterator.next();
            boolean exist = false;
            for (PluginGameInfoExt newExt : fetched) {
                if (originExt.gameID.equals(newExt.gameID)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                iterator.remove();
                deleteLocalFiles(originExt);
            }
        }
    }

    /**
     * Copies only the server fields onto the matching cached game, so local install fields such as
     * packageName, apkPath and currentInstalledVersion survive the refresh. A game with no match
     * is appended.
     */
    private void mergeGame(ArrayList<PluginGameInfoExt> origin, PluginGameInfoExt newExt) {
        boolean exist = false;
        String gameID = newExt.gameID;
        for (PluginGameInfoExt originExt : origin) {
            if (originExt.gameID.equals(gameID)) {
                exist = true;
                originExt.gameVersion = newExt.gameVersion;
                originExt.byteLength = newExt.byteLength;
                originExt.gameIcon = newExt.gameIcon;
                originExt.gameURL = newExt.gameURL;
                originExt.gameName = newExt.gameName;
                originExt.rank = newExt.rank;
                break;
            }

        }
        if (!exist) {
            origin.add(newExt);
        }
    }

    /**
     * Cancels every tracked download in DownloadManager, empties the map through its iterator and
     * saves the empty map, so nothing is restored on the next start.
     */
    public synchronized void destroy() {
        Iterator<Long> keys = downloadTasks.keySet().iterator();
        while (keys.hasNext()) {
            long downloadId = keys.next();
            downloadManager.remove(downloadId);
            keys.remove();
        }

        CacheUtil.saveDataToCache(CCXApplication.getInstance(), "GAME_DOWNLOAD_IDS", downloadTasks);
    }
}
