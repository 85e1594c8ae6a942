/*
 * Holds one row of GAME_PLUGIN_INFO as mutable, nullable fields that GamePluginInfoDao binds and
 * reads back. gameID is the text primary key, and the object validates none of its values.
 */
package com.prinomex.dao;

/**
 * Entity mapped to table "GAME_PLUGIN_INFO".
 */
public class GamePluginInfo {

    /**
     * Must be non-null before an insert, because the DAO uses this string as the entity key and
     * the column is NOT NULL.
     */
    private String gameID;
    private String gameIcon;
    private String gameURL;
    private Integer gameVersion;
    /**
     * Declared Long rather than Integer, which matches the getLong and bindLong calls the DAO
     * makes for this column.
     */
    private Long byteLength;
    private String gameName;
    private String packageName;
    private String apkPath;
    private String mainActivity;
    private String rank;
    private Integer currentInstalledVersion;

    /**
     * This constructor and the id-only one leave every other field null, which the DAO stores as
     * SQL NULL.
     */
    public GamePluginInfo() {
    }

    public GamePluginInfo(String gameID) {
        this.gameID = gameID;
    }

    /**
     * GamePluginInfoDao.readEntity passes cursor columns to this constructor by position, so the
     * parameter order must match the column order. Most parameters are Strings, so reordering them
     * would still compile but silently swap values.
     */
    public GamePluginInfo(String gameID, String gameIcon, String gameURL, Integer gameVersion, Long byteLength, String gameName, String packageName, String apkPath, String mainActivity, String rank, Integer currentInstalledVersion) {
        this.gameID = gameID;
        this.gameIcon = gameIcon;
        this.gameURL = gameURL;
        this.gameVersion = gameVersion;
        this.byteLength = byteLength;
        this.gameName = gameName;
        this.packageName = packageName;
        this.apkPath = apkPath;
        this.mainActivity = mainActivity;
        this.rank = rank;
        this.currentInstalledVersion = currentInstalledVersion;
    }

    public String getGameID() {
        return gameID;
    }

    /**
     * Changing the id of an object that is already stored makes later updates and deletes target
     * the row with the new id, not the old one.
     */
    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGameURL() {
        return gameURL;
    }

    public void setGameURL(String gameURL) {
        this.gameURL = gameURL;
    }

    public Integer getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(Integer gameVersion) {
        this.gameVersion = gameVersion;
    }

    public Long getByteLength() {
        return byteLength;
    }

    public void setByteLength(Long byteLength) {
        this.byteLength = byteLength;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(String mainActivity) {
        this.mainActivity = mainActivity;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public Integer getCurrentInstalledVersion() {
        return currentInstalledVersion;
    }

    public void setCurrentInstalledVersion(Integer currentInstalledVersion) {
        this.currentInstalledVersion = currentInstalledVersion;
    }

}
