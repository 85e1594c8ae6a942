/*
 * Holds one working set of 17 DAOs over a single database. The constructor takes the master's
 * per-DAO configs and clones each one, so this session gets its own identity scope of the
 * requested type. It then builds every DAO on its clone and registers each DAO under its entity
 * class, so the base session's generic methods can send an entity to the right DAO. clear empties
 * all 17 identity scopes at once, and the getters hand out the DAOs. Each config is initialized
 * before its DAO is built on it.
 */
package com.prinomex.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One cloned config per DAO, owned by this session; clear reaches each DAO's identity scope
     * through these fields.
     */
    private final DaoConfig gamesScoreDaoConfig;
    private final DaoConfig newsDaoConfig;
    private final DaoConfig newsChannelDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig targetDaoConfig;
    private final DaoConfig monitorDaoConfig;
    private final DaoConfig alarmTableDaoConfig;
    private final DaoConfig systemSettingDaoConfig;
    private final DaoConfig locationDaoConfig;
    private final DaoConfig crashLogDaoConfig;
    private final DaoConfig fitnessLevelDaoConfig;
    private final DaoConfig userLogDaoConfig;
    private final DaoConfig healthNewsDaoConfig;
    private final DaoConfig reachedNewsNotificationDaoConfig;
    private final DaoConfig gamePluginInfoDaoConfig;
    private final DaoConfig articleDaoConfig;
    private final DaoConfig articleReadStatusDaoConfig;

    /**
     * Each DAO is bound to this session and to the config field of the same table.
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
    private final GamePluginInfoDao gamePluginInfoDao;
    private final ArticleDao articleDao;
    private final ArticleReadStatusDao articleReadStatusDao;

    /**
     * type sets the identity scope for every DAO in this session; daoConfigMap is keyed by DAO
     * class.
     */
    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> 
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity caches apart: DaoMaster hands the same map to every session
        // it creates, so without clone two sessions would share one scope. The map must hold every
        // DAO class used here, and DaoMaster's constructor registers all 17.
        gamesScoreDaoConfig = daoConfigMap.get(GamesScoreDao.class).clone();
        // initIdentityScope must run before the DAO is built from this config below; type Session
        // gives a cache, None gives none.
        gamesScoreDaoConfig.initIdentityScope(type);

        newsDaoConfig = daoConfigMap.get(NewsDao.class).clone();
        newsDaoConfig.initIdentityScope(type);

        newsChannelDaoConfig = daoConfigMap.get(NewsChannelDao.class).clone();
        newsChannelDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        targetDaoConfig = daoConfigMap.get(TargetDao.class).clone();
        targetDaoConfig.initIdentityScope(type);

        monitorDaoConfig = daoConfigMap.get(MonitorDao.class).clone();
        monitorDaoConfig.initIdentityScope(type);

        alarmTableDaoConfig = daoConfigMap.get(AlarmTableDao.class).clone();
        alarmTableDaoConfig.initIdentityScope(type);

        systemSettingDaoConfig = daoConfigMap.get(SystemSettingDao.class).clone();
        systemSettingDaoConfig.initIdentityScope(type);

        locationDaoConfig = daoConfigMap.get(LocationDao.class).clone();
        locationDaoConfig.initIdentityScope(type);

        crashLogDaoConfig = daoConfigMap.get(CrashLogDao.class).clone();
        crashLogDaoConfig.initIdentityScope(type);

        fitnessLevelDaoConfig = daoConfigMap.get(FitnessLevelDao.class).clone();
        fitnessLevelDaoConfig.initIdentityScope(type);

        userLogDaoConfig = daoConfigMap.get(UserLogDao.class).clone();
        userLogDaoConfig.initIdentityScope(type);

        healthNewsDaoConfig = daoConfigMap.get(HealthNewsDao.class).clone();
        healthNewsDaoConfig.initIdentityScope(type);

        reachedNewsNotificationDaoConfig = daoConfigMap.get(ReachedNewsNotificationDao.class).clone();
        reachedNewsNotificationDaoConfig.initIdentityScope(type);

        gamePluginInfoDaoConfig = daoConfigMap.get(GamePluginInfoDao.class).clone();
        gamePluginInfoDaoConfig.initIdentityScope(type);

        articleDaoConfig = daoConfigMap.get(ArticleDao.class).clone();
        articleDaoConfig.initIdentityScope(type);

        articleReadStatusDaoConfig = daoConfigMap.get(ArticleReadStatusDao.class).clone();
        articleReadStatusDaoConfig.initIdentityScope(type);

        // DAOs are created only after all configs are initialized; passing this gives each DAO its
        // session.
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
        gamePluginInfoDao = new GamePluginInfoDao(gamePluginInfoDaoConfig, this);
        articleDao = new ArticleDao(articleDaoConfig, this);
        articleReadStatusDao = new ArticleReadStatusDao(articleReadStatusDaoConfig, this);

        // Maps each entity class to its DAO so a generic call such as inserting a CrashLog reaches
        // crashLogDao; the class on the left must be the DAO's entity type.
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
        registerDao(GamePluginInfo.class, gamePluginInfoDao);
        registerDao(Article.class, articleDao);
        registerDao(ArticleReadStatus.class, articleReadStatusDao);
    }
    
    /**
     * Empties every table's identity cache, so the next load of any key reads the row again and
     * returns a new object; objects returned earlier keep their values but are no longer the
     * cached copies. Call it after rows change outside these DAOs, or a load can return an
     * outdated cached object.
     */
    public void clear() {
        gamesScoreDaoConfig.clearIdentityScope();
        newsDaoConfig.clearIdentityScope();
        newsChannelDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        targetDaoConfig.clearIdentityScope();
        monitorDaoConfig.clearIdentityScope();
        alarmTableDaoConfig.clearIdentityScope();
        systemSettingDaoConfig.clearIdentityScope();
        locationDaoConfig.clearIdentityScope();
        crashLogDaoConfig.clearIdentityScope();
        fitnessLevelDaoConfig.clearIdentityScope();
        userLogDaoConfig.clearIdentityScope();
        healthNewsDaoConfig.clearIdentityScope();
        reachedNewsNotificationDaoConfig.clearIdentityScope();
        gamePluginInfoDaoConfig.clearIdentityScope();
        articleDaoConfig.clearIdentityScope();
        articleReadStatusDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single DAO instance built in the constructor, so repeated calls give
     * the same object.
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

    /**
     * Returns the DAO for CRASH_LOG, whose rows map to CrashLog through CrashLogDao's column
     * order.
     */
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

    public GamePluginInfoDao getGamePluginInfoDao() {
        return gamePluginInfoDao;
    }

    public ArticleDao getArticleDao() {
        return articleDao;
    }

    /**
     * Last of the 17 getters; a DAO added to the schema needs a field, a config, a construction, a
     * registration, a clear line and a getter here.
     */
    public ArticleReadStatusDao getArticleReadStatusDao() {
        return articleReadStatusDao;
    }

}
