/*
 * Describes a game plugin and its installed state, and converts to and from the GamePluginInfo
 * database record. A currentInstalledVersion of 0 means the game is not installed. The version
 * checks compare that value with gameVersion to decide whether to show the new badge, offer an
 * update or start a download. db2Model turns null database numbers into 0, so a record with no
 * stored installed version reads as not installed.
 */
package com.prinomex.bean;

import android.text.TextUtils;

import com.prinomex.dao.GamePluginInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PluginGameInfoExt implements Serializable{

    public String gameID;
    public String gameName;
    public String gameIcon;
    public int gameVersion;
    public String gameURL;
    public long byteLength;
    public int currentInstalledVersion;
    public String packageName;
    public String apkPath;
    /**
     * 游戏插件的main activity
     */
    public String mainActivity;
    public String rank;

    /**
     * True only when both packageName and mainActivity are non-empty.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(mainActivity);
    }

    /**
     * 有新版本
     */
    public boolean isNewVersion() {
        // Leaves out the not-installed case. With gameVersion 3, an installed version of 0 gives
        // false and an installed version of 2 gives true.
        return gameVersion > currentInstalledVersion && currentInstalledVersion != 0;
    }

    /**
     * 本地没有此游戏 或者版本不一致
     */
    public boolean isNeedDownload() {
        // Any version difference counts, including an installed version newer than gameVersion:
        // installed 4 with gameVersion 3 gives true.
        return currentInstalledVersion == 0
                || gameVersion != currentInstalledVersion;
    }

    /**
     * 新游戏=本地未安装过此游戏
     * 应用场景：判断是否要显示new按钮
     */
    public boolean isNewGame() {
        return currentInstalledVersion == 0;
    }



    public GamePluginInfo model2Db() {
        GamePluginInfo dbModel = new GamePluginInfo();
        dbModel.setApkPath(apkPath);
        dbModel.setByteLength(byteLength);
        dbModel.setCurrentInstalledVersion(currentInstalledVersion);
        dbModel.setGameIcon(gameIcon);
        dbModel.setGameID(gameID);
        dbModel.setGameURL(gameURL);
        dbModel.setGameVersion(gameVersion);
        dbModel.setPackageName(packageName);
        dbModel.setMainActivity(mainActivity);
        dbModel.setGameName(gameName);
        dbModel.setRank(rank);
        return dbModel;
    }

    public static PluginGameInfoExt db2Model(GamePluginInfo dbModel) {
        PluginGameInfoExt model = new PluginGameInfoExt();
        model.apkPath = dbModel.getApkPath();
        // The boxed getters may return null. Each null is replaced with 0 before unboxing, because
        // unboxing a null would throw NullPointerException.
        model.byteLength = dbModel.getByteLength() == null ? 0 : dbModel.getByteLength();
        model.currentInstalledVersion = dbModel.getCurrentInstalledVersion() == null ? 0 : dbModel.getCurrentInstalledVersion();
        model.gameIcon = dbModel.getGameIcon();
        model.gameID = dbModel.getGameID();
        model.gameURL = dbModel.getGameURL();
        model.gameVersion = dbModel.getGameVersion() != null ? dbModel.getGameVersion() : 0;
        model.packageName = dbModel.getPackageName();
        model.mainActivity = dbModel.getMainActivity();
        model.gameName = dbModel.getGameName();
        model.rank = dbModel.getRank();
        return model;
    }

    /**
     * Returns null, not an empty list, for null input. Entries keep their order.
     */
    public static ArrayList<PluginGameInfoExt> dbs2Models(List<GamePluginInfo> dbs) {
        if (dbs == null) {
            return null;
        }
        ArrayList<PluginGameInfoExt> models = new ArrayList<>();
        for (GamePluginInfo db : dbs) {
            models.add(PluginGameInfoExt.db2Model(db));
        }
        return models;
    }

    /**
     * Follows the same rule in the other direction: null in gives null out.
     */
    public static ArrayList<GamePluginInfo> models2DBs(List<PluginGameInfoExt> models) {
        if (models == null) {
            return null;
        }
        ArrayList<GamePluginInfo> dbs = new ArrayList<>();
        for (PluginGameInfoExt model : models) {
            dbs.add(model.model2Db());
        }
        return dbs;
    }

}
