/*
 * Builds and holds one data-access object for each of fourteen entity tables over a single
 * SQLiteDatabase, so callers have one place to fetch any of them. The constructor works in three
 * passes. First it takes each DAO class's config from the supplied map, passes it through a() and
 * applies the identity scope type with a(type). Next it builds every DAO from its config and this
 * session. Last it registers each DAO under its entity class with registerDao. The configs stay in
 * fields so that clear() can later call b().a() on each of them, and all state is fixed in final
 * fields by the constructor.
 */
package com.prinomex.old.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.a.a;
import de.greenrobot.dao.a_2;
import de.greenrobot.dao.c;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

public class DaoSession extends c {

    /**
     * One config per DAO, each assigned once in the constructor and kept afterwards so that
     * clear() can reach it.
     */
    private final a gamesScoreDaoConfig;
    private final a newsDaoConfig;
    private final a newsChannelDaoConfig;
    private final a userDaoConfig;
    private final a targetDaoConfig;
    private final a monitorDaoConfig;
    private final a alarmTableDaoConfig;
    private final a systemSettingDaoConfig;
    private final a locationDaoConfig;
    private final a crashLogDaoConfig;
    private final a fitnessLevelDaoConfig;
    private final a userLogDaoConfig;
    private final a healthNewsDaoConfig;
    private final a reachedNewsNotificationDaoConfig;

    /**
     * Each DAO is built once per session, so every call to its getter returns the same object.
     */
    private final GamesScoreDao gamesScoreDao;
    private final NewsDao newsDao;
    private final NewsChannelDao newsChannelDao;
    private final UserDao userDao;
    private final TargetDao targetDao;
    private final MonitorDao monitorDao;
    private final AlarmTableDao alarmTableDao;
    private final SystemSettingDao systemSettingDao;
    private final LocationDao locationDao;
    private final CrashLogDao crashLogDao;
    private final FitnessLevelDao fitnessLevelDao;
    private final UserLogDao userLogDao;
    private final HealthNewsDao healthNewsDao;
    private final ReachedNewsNotificationDao reachedNewsNotificationDao;

    /**
     * The map must hold an entry for each of the fourteen DAO classes read below. Map.get returns
     * null for an absent key, and the chained a() call then throws a NullPointerException before
     * any DAO is built. The same type is applied to every config.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends a_2<?, ?>>, a> daoConfigMap) {
        // Java requires super(db) to run first, so the database goes to the parent before any
        // config or DAO exists.
        super(db);

        // The session keeps what a() returns, not the map's own entry, and calls a(type) on that
        // returned object; the same two steps repeat for each DAO class below.
        gamesScoreDaoConfig = daoConfigMap.get(GamesScoreDao.class).a();
        gamesScoreDaoConfig.a(type);

        newsDaoConfig = daoConfigMap.get(NewsDao.class).a();
        newsDaoConfig.a(type);

        newsChannelDaoConfig = daoConfigMap.get(NewsChannelDao.class).a();
        newsChannelDaoConfig.a(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).a();
        userDaoConfig.a(type);

        targetDaoConfig = daoConfigMap.get(TargetDao.class).a();
        targetDaoConfig.a(type);

        monitorDaoConfig = daoConfigMap.get(MonitorDao.class).a();
        monitorDaoConfig.a(type);

        alarmTableDaoConfig = daoConfigMap.get(AlarmTableDao.class).a();
        alarmTableDaoConfig.a(type);

        systemSettingDaoConfig = daoConfigMap.get(SystemSettingDao.class).a();
        systemSettingDaoConfig.a(type);

        locationDaoConfig = daoConfigMap.get(LocationDao.class).a();
        locationDaoConfig.a(type);

        crashLogDaoConfig = daoConfigMap.get(CrashLogDao.class).a();
        crashLogDaoConfig.a(type);

        fitnessLevelDaoConfig = daoConfigMap.get(FitnessLevelDao.class).a();
        fitnessLevelDaoConfig.a(type);

        userLogDaoConfig = daoConfigMap.get(UserLogDao.class).a();
        userLogDaoConfig.a(type);

        healthNewsDaoConfig = daoConfigMap.get(HealthNewsDao.class).a();
        healthNewsDaoConfig.a(type);

        reachedNewsNotificationDaoConfig = daoConfigMap.get(ReachedNewsNotificationDao.class).a();
        reachedNewsNotificationDaoConfig.a(type);

        // All configs are prepared above before any DAO is built, because each DAO constructor
        // takes its finished config along with this session.
        gamesScoreDao = new GamesScoreDao(gamesScoreDaoConfig, this);
        newsDao = new NewsDao(newsDaoConfig, this);
        newsChannelDao = new NewsChannelDao(newsChannelDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        targetDao = new TargetDao(targetDaoConfig, this);
        monitorDao = new MonitorDao(monitorDaoConfig, this);
        alarmTableDao = new AlarmTableDao(alarmTableDaoConfig, this);
        systemSettingDao = new SystemSettingDao(systemSettingDaoConfig, this);
        locationDao = new LocationDao(locationDaoConfig, this);
        crashLogDao = new CrashLogDao(crashLogDaoConfig, this);
        fitnessLevelDao = new FitnessLevelDao(fitnessLevelDaoConfig, this);
        userLogDao = new UserLogDao(userLogDaoConfig, this);
        healthNewsDao = new HealthNewsDao(healthNewsDaoConfig, this);
        reachedNewsNotificationDao = new ReachedNewsNotificationDao(reachedNewsNotificationDaoConfig, this);

        // Registration runs last, so every DAO passed in is already built; it pairs each entity
        // class with exactly one DAO.
        registerDao(GamesScore.class, gamesScoreDao);
        registerDao(News.class, newsDao);
        registerDao(NewsChannel.class, newsChannelDao);
        registerDao(User.class, userDao);
        registerDao(Target.class, targetDao);
        registerDao(Monitor.class, monitorDao);
        registerDao(AlarmTable.class, alarmTableDao);
        registerDao(SystemSetting.class, systemSettingDao);
        registerDao(Location.class, locationDao);
        registerDao(CrashLog.class, crashLogDao);
        registerDao(FitnessLevel.class, fitnessLevelDao);
        registerDao(UserLog.class, userLogDao);
        registerDao(HealthNews.class, healthNewsDao);
        registerDao(ReachedNewsNotification.class, reachedNewsNotificationDao);
    }
    
    /**
     * Calls b().a() on each of the fourteen configs, in the same order they were set up. It acts
     * only through those config objects and does not touch the DAOs or the database directly from
     * here.
     */
    public void clear() {
        gamesScoreDaoConfig.b().a();
        newsDaoConfig.b().a();
        newsChannelDaoConfig.b().a();
        userDaoConfig.b().a();
        targetDaoConfig.b().a();
        monitorDaoConfig.b().a();
        alarmTableDaoConfig.b().a();
        systemSettingDaoConfig.b().a();
        locationDaoConfig.b().a();
        crashLogDaoConfig.b().a();
        fitnessLevelDaoConfig.b().a();
        userLogDaoConfig.b().a();
        healthNewsDaoConfig.b().a();
        reachedNewsNotificationDaoConfig.b().a();
    }

    /**
     * The getters never return null, because the constructor assigns each field a newly built DAO
     * or fails by throwing.
     */
    public GamesScoreDao getGamesScoreDao() {
        return gamesScoreDao;
    }

    public NewsDao getNewsDao() {
        return newsDao;
    }

    public NewsChannelDao getNewsChannelDao() {
        return newsChannelDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public TargetDao getTargetDao() {
        return targetDao;
    }

    public MonitorDao getMonitorDao() {
        return monitorDao;
    }

    public AlarmTableDao getAlarmTableDao() {
        return alarmTableDao;
    }

    public SystemSettingDao getSystemSettingDao() {
        return systemSettingDao;
    }

    public LocationDao getLocationDao() {
        return locationDao;
    }

    public CrashLogDao getCrashLogDao() {
        return crashLogDao;
    }

    public FitnessLevelDao getFitnessLevelDao() {
        return fitnessLevelDao;
    }

    public UserLogDao getUserLogDao() {
        return userLogDao;
    }

    public HealthNewsDao getHealthNewsDao() {
        return healthNewsDao;
    }

    public ReachedNewsNotificationDao getReachedNewsNotificationDao() {
        return reachedNewsNotificationDao;
    }

}
