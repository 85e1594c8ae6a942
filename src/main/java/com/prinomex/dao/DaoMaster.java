/*
 * Ties 17 table DAOs to one schema version: it creates or drops all their tables, registers each
 * DAO class so its config exists, and opens sessions that share that config map. OpenHelper
 * creates every table when the database is first created; DevOpenHelper handles a version change
 * by dropping every table and creating it again, which loses all stored rows. The same DAO list
 * appears in createAllTables, dropAllTables and the constructor, and DaoSession looks up the
 * configs by class, so a new DAO has to be added in each of these places.
 */
package com.prinomex.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 20): knows all DAOs.
*/ 
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper and to the base master; when a stored database reports a different
     * version, for example 19 against 20, the helper calls onUpgrade.
     */
    public static final int SCHEMA_VERSION = 20;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        GamesScoreDao.createTable(db, ifNotExists);
        NewsDao.createTable(db, ifNotExists);
        NewsChannelDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        TargetDao.createTable(db, ifNotExists);
        MonitorDao.createTable(db, ifNotExists);
        AlarmTableDao.createTable(db, ifNotExists);
        SystemSettingDao.createTable(db, ifNotExists);
        LocationDao.createTable(db, ifNotExists);
        CrashLogDao.createTable(db, ifNotExists);
        FitnessLevelDao.createTable(db, ifNotExists);
        UserLogDao.createTable(db, ifNotExists);
        HealthNewsDao.createTable(db, ifNotExists);
        ReachedNewsNotificationDao.createTable(db, ifNotExists);
        GamePluginInfoDao.createTable(db, ifNotExists);
        ArticleDao.createTable(db, ifNotExists);
        ArticleReadStatusDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        GamesScoreDao.dropTable(db, ifExists);
        NewsDao.dropTable(db, ifExists);
        NewsChannelDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        TargetDao.dropTable(db, ifExists);
        MonitorDao.dropTable(db, ifExists);
        AlarmTableDao.dropTable(db, ifExists);
        SystemSettingDao.dropTable(db, ifExists);
        LocationDao.dropTable(db, ifExists);
        CrashLogDao.dropTable(db, ifExists);
        FitnessLevelDao.dropTable(db, ifExists);
        UserLogDao.dropTable(db, ifExists);
        HealthNewsDao.dropTable(db, ifExists);
        ReachedNewsNotificationDao.dropTable(db, ifExists);
        GamePluginInfoDao.dropTable(db, ifExists);
        ArticleDao.dropTable(db, ifExists);
        ArticleReadStatusDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Opens or creates the named database through DevOpenHelper, so opening a database stored
        // at another schema version wipes all its tables.
        org.greenrobot.greendao.database.Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    public DaoMaster(SQLiteDatabase db) {
        // Wraps a raw Android database in greenDAO's Database interface and delegates to the
        // constructor below.
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        // registerDaoClass builds each DAO's config, and newSession later passes these configs to
        // DaoSession as daoConfigMap.
        super(db, SCHEMA_VERSION);
        registerDaoClass(GamesScoreDao.class);
        registerDaoClass(NewsDao.class);
        registerDaoClass(NewsChannelDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(TargetDao.class);
        registerDaoClass(MonitorDao.class);
        registerDaoClass(AlarmTableDao.class);
        registerDaoClass(SystemSettingDao.class);
        registerDaoClass(LocationDao.class);
        registerDaoClass(CrashLogDao.class);
        registerDaoClass(FitnessLevelDao.class);
        registerDaoClass(UserLogDao.class);
        registerDaoClass(HealthNewsDao.class);
        registerDaoClass(ReachedNewsNotificationDao.class);
        registerDaoClass(GamePluginInfoDao.class);
        registerDaoClass(ArticleDao.class);
        registerDaoClass(ArticleReadStatusDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Uses session scope: within one session, loading the same key of a table returns the same
        // cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the scope, for example IdentityScopeType.None to get a fresh
        // object on every load.
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link org.greenrobot.greendao.database.DatabaseOpenHelper#onCreate(org.greenrobot.greendao.database.Database)} and log some info.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        /**
         * name is the database file name; the version is always SCHEMA_VERSION.
         */
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
    
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because a freshly created database has no tables, so a plain CREATE
            // TABLE is expected to succeed.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
    
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Passes ifExists true so that a table missing from the older schema does not stop the
            // drops; onCreate then rebuilds every table empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
