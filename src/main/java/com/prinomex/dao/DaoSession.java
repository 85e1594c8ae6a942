package com.prinomex.dao;

import java.util.Map;

import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.b.a;
import org.greenrobot.greendao.c_2;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.c_2
 */
public class DaoSession extends c_2 {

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
    private final a gamePluginInfoDaoConfig;
    private final a articleDaoConfig;
    private final a articleReadStatusDaoConfig;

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
     * Every DAO class must be present in daoConfigMap. A missing entry makes get return null, and
     * the chained call throws NullPointerException. All configs are prepared with type first, then
     * the DAOs are built from them, then each is registered against its entity class.
     */
    public DaoSession(org.greenrobot.greendao.a.a db, IdentityScopeType type, Map<Class<? extends a_2<?, ?>>, a> 
            daoConfigMap) {
        super(db);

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

        gamePluginInfoDaoConfig = daoConfigMap.get(GamePluginInfoDao.class).a();
        gamePluginInfoDaoConfig.a(type);

        articleDaoConfig = daoConfigMap.get(ArticleDao.class).a();
        articleDaoConfig.a(type);

        articleReadStatusDaoConfig = daoConfigMap.get(ArticleReadStatusDao.class).a();
        articleReadStatusDaoConfig.a(type);

        // Each DAO gets this session along with its own config, so they must be built after all
        // configs above.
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

        // Each entity class must be paired with the DAO built for it. A mismatched pair would send
        // that entity to the wrong table.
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
     * Covers each config field once. A new DAO needs its own line here, or clear leaves its config
     * untouched.
     */
    public void clear() {
        gamesScoreDaoConfig.c();
        newsDaoConfig.c();
        newsChannelDaoConfig.c();
        userDaoConfig.c();
        targetDaoConfig.c();
        monitorDaoConfig.c();
        alarmTableDaoConfig.c();
        systemSettingDaoConfig.c();
        locationDaoConfig.c();
        crashLogDaoConfig.c();
        fitnessLevelDaoConfig.c();
        userLogDaoConfig.c();
        healthNewsDaoConfig.c();
        reachedNewsNotificationDaoConfig.c();
        gamePluginInfoDaoConfig.c();
        articleDaoConfig.c();
        articleReadStatusDaoConfig.c();
    }

    /**
     * The fields are final, so each getter returns the same DAO instance for the life of the
     * session.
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

    public GamePluginInfoDao getGamePluginInfoDao() {
        return gamePluginInfoDao;
    }

    public ArticleDao getArticleDao() {
        return articleDao;
    }

    public ArticleReadStatusDao getArticleReadStatusDao() {
        return articleReadStatusDao;
    }

}
