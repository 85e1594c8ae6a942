/*
 * Holds the database schema for fourteen greenDAO tables at version 1. createAllTables and
 * dropAllTables call each DAO's static createTable or dropTable, and the constructor registers the
 * same DAO classes so the base class builds one config per DAO for newSession to hand to a
 * DaoSession. OpenHelper creates all tables when the database file is first made. DevOpenHelper
 * handles any version change by dropping every table and recreating it, which discards all stored
 * rows.
 */
package com.prinomex.old.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both SQLiteOpenHelper and AbstractDaoMaster; raising it makes SQLiteOpenHelper
     * call onUpgrade on existing databases, and with DevOpenHelper that wipes every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // A new DAO has to appear in three lists: here, in dropAllTables and in the constructor's
        // registrations.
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
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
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
    }
    
    /**
     * Declared abstract because it leaves onUpgrade, which SQLiteOpenHelper requires, to
     * subclasses.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs only for a newly created database file, where
            // none of the tables can exist yet.
            createAllTables(db, false);
        }
    }
    
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Passes true so missing tables are not an error, then rebuilds the whole schema
            // through onCreate.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Registration builds the daoConfigMap that every session receives; a DAO class left out here
     * has no config in any session.
     */
    public DaoMaster(SQLiteDatabase db) {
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
    }

    @Override
    public DaoSession newSession() {
        // The default Session identity scope makes loads of the same key within one session return
        // the same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
