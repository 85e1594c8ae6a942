/*
 * Keeps each game's score and round count for the current user. Values are read from the
 * GamesScore table, decrypted into an in-memory map, and written back to the table encrypted.
 * saveS applies signed changes to both the cache and the table and marks the record as pending
 * submission. toggleSubmit and submit send pending records to the server and clear the flag only
 * if the sent values still match the cache. syncScoreFromServer pulls server records and
 * overwrites local ones unless a local change is still pending. The cache holds plaintext while
 * the table holds ciphertext, so every write passes a different form to each, and most paths lock
 * the instance so background threads see consistent read-modify-write sequences.
 */
package com.prinomex.manager;

import android.content.Context;
import android.text.TextUtils;

import com.prinomex.CCXApplication;
import com.prinomex.bean.GameScore;
import com.prinomex.bean.GameScoreRequest;
import com.prinomex.bean.Response;
import com.prinomex.dao.GamesScore;
import com.prinomex.dao.GamesScoreDao;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.secure.SecureUtils;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.rest.spring.annotations.RestService;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 管理游戏积分，积分和局数加密保存在本地 GamesScore 表并缓存在内存中，可与服务器同步
 * 当积分被消耗或增加时，传递正负值变量
 */
@EBean(scope = EBean.Scope.Singleton)
public class GameScoreManager {
    @RestService
    UserMethod userMethod;
    @Bean
    CCXRestErrorHandler restErrorHandler;
    /**
     * Keyed by game name only, although database queries also filter by the current user ID, so
     * entries loaded for one user stay here until destroy clears the map.
     */
    private Map<String, GamesScore> scoreCache = new HashMap<>();

    /**
     * 获取游戏当前积分,不存在则为0
     */
    public synchronized int getS(String gameName) {
        // Parses the cached plaintext directly; an empty or non-integer value yields 0 instead of
        // an exception.
        try {
            GamesScore itemGamesScore = getCachedScore(gameName);
            if (itemGamesScore != null && !TextUtils.isEmpty(itemGamesScore.getScore()))
                return Integer.valueOf(itemGamesScore.getScore());
            return 0;
        } catch (NumberFormatException e) {
            return 0;
        }

    }

    /**
     * Returns the first row matching both the game name and the current user, or null; its fields
     * are still encrypted.
     */
    private GamesScore loadScoreFromDb(String gameName) {
        QueryBuilder<GamesScore> where = CCXApplication.getInstance().getDaoSession().getGamesScoreDao()
                .queryBuilder()
                .where(GamesScoreDao.Properties.Game_name.eq(gameName), GamesScoreDao.Properties.Owner.eq(UserUtil.getCurrentUserID()));
        List<GamesScore> gamesScores = where.list();
        if (gamesScores != null && !gamesScores.isEmpty()) {
            return gamesScores.get(0);
        }
        return null;
    }

    /**
     * On a miss, loads the row or builds a default (500 for "bydr", 0 otherwise), decrypts score
     * and rounds, replaces an empty result with "0", and caches it; defaults are not written to
     * the table here.
     */
    private synchronized GamesScore getCachedScore(String gameName) {
        GamesScore score;
        if (scoreCache.containsKey(gameName)) {
            score = scoreCache.get(gameName);
            // A cached default has no id until persistScore inserts its row, so the id is copied
            // from the table once such a row exists.
            if (score.get_id() == null) {
                GamesScore dbScore = loadScoreFromDb(gameName);
                if (dbScore != null) {
                    score.set_id(dbScore.get_id());
                }
            }
        } else {
            score = loadScoreFromDb(gameName);
            if (score == null&& gameName.equals("bydr")) {
                score = createDefaultScore("bydr", 500);
            } else if (score == null) {
                score = createDefaultScore(gameName, 0);
            }
            // createDefaultScore encrypts its values, so a new default and a loaded row both go
            // through the same decryption here.
            String rounds = SecureUtils.decrypt(score.getRounds());
            String sc = SecureUtils.decrypt(score.getScore());
            if (TextUtils.isEmpty(rounds)) rounds = "0";
            if (TextUtils.isEmpty(sc)) sc = "0";
            score.setScore(sc);
            score.setRounds(rounds);
            scoreCache.put(gameName, score);
        }
        return score;
    }

    /**
     * 保存数据到内存和数据库
     */
    public synchronized void saveS(String gameName, int changeScore, int changeRounds) {
        GamesScore itemGamesScore = getCachedScore(gameName);
        String oriScore = itemGamesScore.getScore();
        String oriRounds = itemGamesScore.getRounds();
        if (!CCXUtil.isNumeric(oriScore)) {
            oriScore = "0";
        }
        if (!CCXUtil.isNumeric(oriRounds)) {
            oriRounds = "0";
        }
        String newScore = String.valueOf(Integer.valueOf(oriScore) + changeScore);
        String newRounds = String.valueOf(Integer.valueOf(oriRounds) + changeRounds);
        String encNewScore = SecureUtils.encrypt(String.valueOf(Integer.valueOf(oriScore) + changeScore));
        String encNewRounds = SecureUtils.encrypt(String.valueOf(Integer.valueOf(oriRounds) + changeRounds));
        // Timestamp 0 plus need_submit true marks an unsynced local change, which the skip check
        // in syncScoreFromServer protects from being overwritten.
        updateCachedScore(gameName, newScore, newRounds, true, 0L);
        persistScore(gameName, encNewScore, encNewRounds, true, 0L);
    }

    /**
     * Reads the row fresh from the table instead of using the cached object, because the cached
     * object holds plaintext. A null or empty argument leaves that field unchanged, and a missing
     * row is created for the current user.
     */
    private synchronized void persistScore(String gameName, String score, String rounds, Boolean needSubmit, Long timestamp) {
        GamesScore itemGamesScore = loadScoreFromDb(gameName);

        if (itemGamesScore == null) {
            itemGamesScore = new GamesScore();
            itemGamesScore.setGame_name(gameName);
            itemGamesScore.setOwner(UserUtil.getCurrentUserID());
        }
        if (needSubmit != null) itemGamesScore.setNeed_submit(needSubmit);
        if (!TextUtils.isEmpty(score)) itemGamesScore.setScore(score);
        if (!TextUtils.isEmpty(rounds)) itemGamesScore.setRounds(rounds);
        if (timestamp != null) itemGamesScore.setTimestamp(timestamp);
        CCXApplication.getInstance().getDaoSession().getGamesScoreDao().insertOrReplace(itemGamesScore);
    }

    /**
     * Does nothing for a game that is not yet cached; null or empty arguments leave fields
     * unchanged.
     */
    private synchronized void updateCachedScore(String gameName, String score, String rounds, Boolean needSubmit, Long timestamp) {
        if (scoreCache.containsKey(gameName)) {
            GamesScore cachedScore = scoreCache.get(gameName);
            if (!TextUtils.isEmpty(score)) cachedScore.setScore(score);
            if (needSubmit != null) cachedScore.setNeed_submit(needSubmit);
            if (!TextUtils.isEmpty(rounds)) cachedScore.setRounds(rounds);
            if (timestamp != null) cachedScore.setTimestamp(timestamp);
        }
    }

    /**
     * 从服务器同步，如果不强制同步则跳过本地未过期且仍待提交的记录
     *
     * @param force 是否强制同步到本地
     */
    @org.androidannotations.annotations.Background
    public void syncScoreFromServer(OnSyncListener listener, final boolean force) {
        // Runs off the UI thread when called through the subclass; the error handler is flagged
        // for a background request before the client uses it.
        restErrorHandler.isBackGroundRequest = true;
        userMethod.setRestErrorHandler(restErrorHandler);
        String server = SystemSettingManager.getUrlByKey("Get_allgame_score");
        userMethod.setRootUrl(server);
        long currentUserID = UserUtil.getCurrentUserID();
        Response response = userMethod.getAllGameScores(currentUserID);
        if (response!=null&&response.Code == 0) {
            List<GameScore> list = (List<GameScore>) response.getData();
            if (list != null && !list.isEmpty())
                for (GameScore score : list) {
                    synchronized (this) {
                    String gameName = score.Game;
                    long serverTime = score.getLongTime();
                    GamesScore pref = getCachedScore(gameName);
                    // Without force, a local record is skipped when it is pending and its
                    // timestamp is 0 or not older than the server's. For example, right after
                    // saveS (pending, timestamp 0) the server copy is ignored; a null timestamp is
                    // also skipped.
                    if (!force) {
                        if (pref == null)
                            continue;
                        Long prefTimestamp = pref.getTimestamp();
                        // 本地时间戳不早于服务器（或从未同步）且仍待提交时跳过
                        if (prefTimestamp == null || (prefTimestamp >= serverTime || prefTimestamp == 0)
                                && (prefTimestamp != 0 || pref.getNeed_submit() != null)
                                && Boolean.TRUE.equals(pref.getNeed_submit()))
                            continue;
                    }
                    // The stored timestamp is the local sync time, not the server's time for the
                    // record.
                    long timestamp = System.currentTimeMillis();
                    String decScore = SecureUtils.decrypt(score.Score);
                    String decRounds = SecureUtils.decrypt(score.Rounds);
                    // The cache receives the decrypted values and the table receives the server
                    // ciphertext unchanged; both are marked as not pending.
                    updateCachedScore(gameName, decScore, decRounds, false, timestamp);
                    persistScore(gameName, score.Score, score.Rounds, false, timestamp);
                    }
                }
            else {//服务器无记录时，只更新本地时间戳
                // An empty server list only stamps these two games with the current time, creating
                // rows without score or rounds if none exist, so that isHasSync later reports
                // true.
                String[] games = {"ddz", "bydr"};
                for (String gameName : games) {
                    long timestamp = System.currentTimeMillis();
                    persistScore(gameName, null, null, null, timestamp);
                    updateCachedScore(gameName, null,null, null,timestamp);
                }
            }
            //同步成功,回调
            runOnUiThread(listener,true);
        } else {
            runOnUiThread(listener,false);
        }
    }

    @UiThread
    public void runOnUiThread(OnSyncListener listener,boolean isSuccess) {
        if (listener!=null)
            listener.onSyncComplete(isSuccess);
    }

    /**
     * 只是查询本地是否已同步数据，通过timestamp不为0查询
     */
    public boolean isHasSync() {
        // True if any row of the current user has a timestamp other than 0, which only sync paths
        // set.
        QueryBuilder<GamesScore> where = CCXApplication.getInstance().getDaoSession().getGamesScoreDao()
                .queryBuilder()
                .where(GamesScoreDao.Properties.Timestamp.notEq(0),
                        GamesScoreDao.Properties.Owner.eq(UserUtil.getCurrentUserID()));
        List<GamesScore> gamesScores = where.list();
        if (gamesScores != null && !gamesScores.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Values are encrypted so getCachedScore can decrypt them like a stored row; timestamp 0 and
     * need_submit false mark the record as never synced and not pending.
     */
    private GamesScore createDefaultScore(String gameName, int initialScore) {
        GamesScore itemGamesScore = new GamesScore();
        itemGamesScore.setScore(SecureUtils.encrypt(String.valueOf(initialScore)));
        itemGamesScore.setOwner(UserUtil.getCurrentUserID());
        itemGamesScore.setTimestamp(0L);
        itemGamesScore.setGame_name(gameName);
        itemGamesScore.setNeed_submit(false);
        itemGamesScore.setRounds(SecureUtils.encrypt("0"));
        return itemGamesScore;
    }

    /**
     * 保存游戏积分记录到数据库
     */
    public void saveGameItem(GamesScore gamesScore) {
        // Writes the entity as given without touching the cache, so a cached copy of the same game
        // may then differ.
        CCXApplication.getInstance().getDaoSession().getGamesScoreDao().insertOrReplace(gamesScore);
    }

    /**
     * A null flag counts as not pending.
     */
    private synchronized boolean isSubmitPending(String gameName) {
        GamesScore score = getCachedScore(gameName);
        if (score != null && score.getNeed_submit() != null)
            return score.getNeed_submit();
        return false;
    }

    /**
     * Only "ddz" and "bydr" are checked, and checking loads each into the cache, creating defaults
     * if needed.
     */
    public void toggleSubmit(Context context) {
        String[] games = {"ddz", "bydr"};
        List<String> gameNames = new ArrayList<>();
        for (String game : games) {
            if (isSubmitPending(game)) {
                gameNames.add(game);
            }
        }
        if (!gameNames.isEmpty())
            submit(gameNames, context);
    }

    /**
     * Background方法不能private
     */
    @org.androidannotations.annotations.Background
    void submit(List<String> gameNames, Context context) {
        // Handles each game in turn; any exception ends the whole loop and is only printed.
        try {
            long userid = UserUtil.getCurrentUserID();
            boolean needSync = false;
            for (String gameName : gameNames) {
                userMethod.setRestErrorHandler(restErrorHandler);
                String urlByKey = SystemSettingManager.getUrlByKey("Put_game_score");
                userMethod.setRootUrl(urlByKey);
                restErrorHandler.isBackGroundRequest = true;
                GamesScore score = getCachedScore(gameName);
                String sentScore;
                String sentRounds;
                // Score and rounds are snapshotted under the lock so they can be compared with the
                // cache after the request.
                synchronized (this) {
                    sentScore = score.getScore();
                    sentRounds = score.getRounds();
                }
                GameScoreRequest gameScoreRequest = new GameScoreRequest();
                gameScoreRequest.Game = gameName;
                gameScoreRequest.ID = userid;
                gameScoreRequest.User_id = CCXUtil.getDeviceId(context);
                gameScoreRequest.Entry = new HashMap<>();
                gameScoreRequest.Entry.put("Score", SecureUtils.encrypt(sentScore));
                gameScoreRequest.Entry.put("Rounds", SecureUtils.encrypt(sentRounds));

                Response response = userMethod.submitGameScore(gameScoreRequest);
                //在这里检查本地是否被修改，如果修改则不会清空本地。
                synchronized (this) {
                GamesScore latestCachedItem = getCachedScore(gameName);
                // The pending flag is cleared only if the cache still equals the sent snapshot; a
                // saveS during the request keeps the record pending for the next submission.
                if (response!=null&&response.Code == 0 && latestCachedItem != null && latestCachedItem.getRounds().equals(sentRounds) && latestCachedItem.getScore().equals(sentScore)) {
                    persistScore(gameName, null, null, false,null);
                    updateCachedScore(gameName,null,null,false,null);
                } else
                if (response!=null&&response.Code == 239) {
                    // Code 239 queues a forced sync that runs after all games are sent.
                    needSync = true;
                }
                }
            }
            if (needSync)
                syncScoreFromServer(null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * After clearing, the next access reloads from the table for whichever user is current.
     */
    public synchronized void destroy(){
        if (scoreCache != null) {
            scoreCache.clear();
        }
    }

    public interface OnSyncListener {
        void onSyncComplete(boolean isSuccess);
    }
}
