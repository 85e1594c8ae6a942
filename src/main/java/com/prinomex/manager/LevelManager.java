/*
 * Keeps the current user's profile result, with experience points and benefit statuses, in one
 * singleton and derives levels, icons, task lists and tier-based limits from it. The result comes
 * from a background REST call (requestMineInfo, reached through toggleRequest or
 * requestWhenIsNull). When that call fails, or before any call, it comes from MineResult's saved
 * copy, which getOrLoadResult loads lazily. Readers go through getOrLoadResult, so each must
 * handle a null result and falls back to a default. Level lookups walk expThresholds, whose index
 * also picks the big and hover icon, while each group of four indexes shares one small icon.
 */
package com.prinomex.manager;

import android.text.TextUtils;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.bean.ExpTask;
import com.prinomex.bean.Level;
import com.prinomex.bean.MineResult;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.annotations.RestService;

@EBean(scope = EBean.Scope.Singleton)
public class LevelManager {

    /**
     * Injected REST client; init attaches the error handler, and requestMineInfo sets its root URL
     * before each call.
     */
    @RestService
    UserMethod userMethod;
    @Bean
    CCXRestErrorHandler restErrorHandler;

    /**
     * Latest profile result, shared by the methods below. It is written by requestMineInfo on a
     * background thread, by setResult and updateResult, and by the lazy load in getOrLoadResult.
     */
    private MineResult mineResult;

    /**
     * Time the last toggleRequest call started a request; it starts at zero, so the first eligible
     * call always requests.
     */
    private long lastRequestTime;
    /**
     * Exclusive upper bound of each level: exp below expThresholds[i] but not below
     * expThresholds[i-1] is level i. The 20 entries match the 20 entries of bigIcons and
     * hoverIcons, and the five entries of smallIcons at four levels each.
     */
    private int[] expThresholds = { 200, 300, 500, 800, 1300, 2100, 3400,
            5500, 8900, 14400, 23300, 37700, 61000, 98700, 159700, 258400,
            418100, 676500, 1094600, 7502500 };
    private int[] bigIcons = { R.drawable.icon_level_jxqt_b_1,
            R.drawable.icon_level_jxqt_b_2, R.drawable.icon_level_jxqt_b_3,
            R.drawable.icon_level_jxqt_b_4, R.drawable.icon_level_jyby_b_1,
            R.drawable.icon_level_jyby_b_2, R.drawable.icon_level_jyby_b_3,
            R.drawable.icon_level_jyby_b_4, R.drawable.icon_level_ryhj_b_1,
            R.drawable.icon_level_ryhj_b_2, R.drawable.icon_level_ryhj_b_3,
            R.drawable.icon_level_ryhj_b_4, R.drawable.icon_level_yhzs_b_1,
            R.drawable.icon_level_yhzs_b_2, R.drawable.icon_level_yhzs_b_3,
            R.drawable.icon_level_yhzs_b_4, R.drawable.icon_level_zzhg_b_1,
            R.drawable.icon_level_zzhg_b_2, R.drawable.icon_level_zzhg_b_3,
            R.drawable.icon_level_zzhg_b_4, };
    private int[] hoverIcons = { R.drawable.icon_level_jxqt_h_1,
            R.drawable.icon_level_jxqt_h_2, R.drawable.icon_level_jxqt_h_3,
            R.drawable.icon_level_jxqt_h_4, R.drawable.icon_level_jyby_h_1,
            R.drawable.icon_level_jyby_h_2, R.drawable.icon_level_jyby_h_3,
            R.drawable.icon_level_jyby_h_4, R.drawable.icon_level_ryhj_h_1,
            R.drawable.icon_level_ryhj_h_2, R.drawable.icon_level_ryhj_h_3,
            R.drawable.icon_level_ryhj_h_4, R.drawable.icon_level_yhzs_h_1,
            R.drawable.icon_level_yhzs_h_2, R.drawable.icon_level_yhzs_h_3,
            R.drawable.icon_level_yhzs_h_4, R.drawable.icon_level_zzhg_h_1,
            R.drawable.icon_level_zzhg_h_2, R.drawable.icon_level_zzhg_h_3,
            R.drawable.icon_level_zzhg_h_4, };
    private int[] smallIcons = { R.drawable.icon_level_jxqt_s,
            R.drawable.icon_level_jyby_s, R.drawable.icon_level_ryhj_s,
            R.drawable.icon_level_yhzs_s, R.drawable.icon_level_zzhg_s };
    private int[] smallSelectedIcons = { R.drawable.icon_level_jxqt_ss,
            R.drawable.icon_level_jyby_ss, R.drawable.icon_level_ryhj_ss,
            R.drawable.icon_level_yhzs_ss, R.drawable.icon_level_zzhg_ss };

    /**
     * Keys into MineResult.User_benifits. The first eight are index-aligned with the task arrays
     * in getTasks; the last three are not tasks.
     */
    public static final String[] benefitKeys = new String[] { "Info", "News",
            "Radio", "Comment", "Game", "Follow", "Recomm", "Shopping",
            "Extra_doctor", "Resign", "Change_name" };

    /**
     * Runs after injection (LevelManager_ calls it at the end of injectBeans), so both fields are
     * set. It flags the error handler for background requests before attaching it to the client.
     */
    @AfterInject
    void init() {
        restErrorHandler.isBackGroundRequest = true;
        userMethod.setRestErrorHandler(restErrorHandler);
    }

    public void setResult(MineResult result){
        mineResult = result;
    }

    public void toggleRequest() {
        if (!UserUtil.isTarget()) {
            return;
        }
        // Allows at most one request per 20 seconds. The time is stored before the request, so a
        // failing request still blocks retries for the full interval.
        if (System.currentTimeMillis() - lastRequestTime > 20000) {
            lastRequestTime = System.currentTimeMillis();
            requestMineInfo();
        }
    }

    /**
     * Requests only when nothing is held in memory. A result already loaded from the saved copy by
     * any reader also suppresses the request.
     */
    public void requestWhenIsNull() {
        if (mineResult != null) {
            return;
        }
        if (!CCXUtil.isNetworkAvailable(CCXApplication.getInstance())) {
            return;
        }
        requestMineInfo();
    }

    /**
     * Runs off the calling thread through the LevelManager_ override. An empty "Get_my_info" URL
     * setting ends the call with no request and no state change.
     */
    @Background
    void requestMineInfo() {
        String url = SystemSettingManager.getUrlByKey("Get_my_info");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        userMethod.setRootUrl(url);
        Response<MineResult> response = userMethod.getMine(UserUtil
                .getCurrentUserID());
        handleMineResponse(response);
    }

    private void handleMineResponse(Response<MineResult> response) {
        // Any failure (a null response, a nonzero Code or null Data) replaces the in-memory result
        // with the last saved one rather than keeping the current value; only a success is saved.
        if (response == null || response.Code != 0 || response.Data == null) {
            mineResult = MineResult.getLastResult();
        } else {
            updateResult(response.Data);
        }
    }

    /**
     * Loads the saved result only while mineResult is null; the return value can still be null
     * when nothing was saved.
     */
    private MineResult getOrLoadResult() {
        if (mineResult == null) {
            mineResult = MineResult.getLastResult();
        }
        return mineResult;
    }

    /**
     * Sets both the in-memory and the saved copy, so later fallbacks in handleMineResponse and
     * getOrLoadResult return this result.
     */
    public void updateResult(final MineResult result) {
        mineResult = result;
        MineResult.saveResult(result);
    }

    /**
     * Returns the status stored for a benefit key, or null when no result is held.
     */
    public String getStatus(String key) {
        MineResult result = getOrLoadResult();
        return result == null ? null : result.User_benifits.get(key);
    }

    /**
     * Builds one ExpTask per entry, pairing each score and title with benefitKeys[i] and its
     * current status from getStatus. The loop bound of 8 must match the length of both arrays.
     */
    public List<ExpTask> getTasks(){
        String[] titles = new String[] { "设置自定义头像", "浏览一篇文章", "收听一次电台", "发表一次评论",
                "玩一局游戏", "关注一个心友", "推荐一个好友", "首次商城购物" };
        // scores[i], titles[i] and benefitKeys[i] describe the same task, so all three arrays must
        // keep the same order.
        int[] scores = new int[] { 100, 10, 20, 30, 50, 80, 300, 1000, };
        List<ExpTask> list = new ArrayList<ExpTask>(8);
        for (int i = 0; i < 8; i++) {
            ExpTask expTask = new ExpTask();
            expTask.score = scores[i];
            expTask.responsDataTag = benefitKeys[i];
            expTask.status = getStatus(benefitKeys[i]);
            expTask.title = titles[i];
            list.add(expTask);
        }
        return list;
    }

    /**
     * Compares against getCurrentExp, which is 0 when no result is held, so any positive amount
     * then gives false.
     */
    public boolean isInLevel(int exp) {
        return getCurrentExp() >= exp;
    }

    public int getTitle() {
        return getTitle(getCurrentExp());
    }

    public int getCurrentExp() {
        MineResult result = getOrLoadResult();
        return result == null ? 0 : result.Exp;
    }

    public int getTitle(int exp) {
        return getLevel(exp).iconH;
    }

    /**
     * Finds the first threshold above exp. For exp 900, the thresholds 200, 300, 500 and 800 are
     * passed and 900 < 1300 stops at i = 4, giving bigIcons[4] and smallIcons[1]. Negative exp
     * gets the separate nm icons with no big icon. Exp of 7502500 or more matches no threshold, so
     * no icon is assigned.
     */
    public Level getLevel(int exp) {
        Level level = new Level();
        if (exp < 0) {
            level.iconH = R.drawable.icon_level_nm_h;
            level.iconB = 0;
            level.iconS = R.drawable.icon_level_nm_s;
            level.iconSS = R.drawable.icon_level_nm_ss;
        } else {
            for (int i = 0, length = expThresholds.length; i < length; i++) {
                if (exp >= expThresholds[i])
                    continue;
                level.iconB = bigIcons[i];
                level.iconH = hoverIcons[i];
                // every four levels share one small icon
                level.iconS = smallIcons[i / 4];
                level.iconSS = smallSelectedIcons[i / 4];
                break;
            }
        }
        return level;
    }

    public int nextLevelExp(){
        int exp = getCurrentExp();
        // The condition holds only when exp is below expThresholds[i], so this returns the first
        // threshold above exp: 800 gives 1300, and 799 gives 800. Past the last threshold exp
        // itself is returned, which makes getDistanceToNextLevel 0.
        for (int i = 0, length = expThresholds.length; i < length; i++) {
            if (Math.min(exp, expThresholds[i]) == exp
                    && exp != expThresholds[i]) {
                return expThresholds[i];
            }
        }
        return exp;
    }

    public int getDistanceToNextLevel() {
        return nextLevelExp() - getCurrentExp();
    }

    /**
     * nextLevelExp is the lower bound of the next level, so this returns that level's hover icon.
     * With exp 900 it looks up 1300, which is level i = 5.
     */
    public int getNextTitle() {
        return getTitle(nextLevelExp());
    }
    /**
     * The tier boundaries (800, 5500, 37700, 258400) are the thresholds where i / 4 changes in
     * getLevel, so the count follows the small-icon group.
     */
    public int getBenefitsNumber() {
        int exp = getCurrentExp();
        if (exp < 800) {
            return 5;
        } else if (exp < 5500) {
            return 7;
        } else if (exp < 37700) {
            return 11;
        } else if (exp < 258400) {
            return 15;
        } else {
            return 18;
        }
    }

    /**
     * Uses the same boundaries as getBenefitsNumber but merges the 5500 and 37700 tiers into one.
     */
    public String getRecycleTitleTips() {
        int exp = getCurrentExp();
        if (exp < 800) {
            return "(有效期3天)";
        } else if (exp < 5500) {
            return "(有效期30天)";
        } else if (exp < 258400) {
            return "(有效期90天)";
        } else {
            return "有效期300天";
        }
    }

    /**
     * Changes the in-memory status, then saves the whole result.
     */
    public void updateBenefits(String key,String value){
        getOrLoadResult().User_benifits.put(key, value);
        MineResult.saveResult(mineResult);
    }

    public boolean hasNoDDZAdPrivilege() {
        MineResult result = getOrLoadResult();
        if (result == null) {
            return false;
        }
        // Needs at least 37700 exp, the start of the fourth icon group, and a user ID at or below
        // a fixed limit.
        return mineResult.Exp >= 37700 && UserUtil.getCurrentUserID() <= 629520;
    }

    public boolean hasNoDDZBigAd() {
        // Also true whenever no "Radio_ad" URL is configured, whatever the user's exp.
        return hasNoDDZAdPrivilege() || TextUtils.isEmpty(SystemSettingManager.getUrlByKey("Radio_ad"));
    }

    public boolean hasMoreArticleBgPrivilege() {
        MineResult result = getOrLoadResult();
        if (result == null) {
            return false;
        }
        return mineResult.Exp >= 5500;
    }

    /**
     * The limit grows with the icon groups: 5 below 800 or with no result, 10 below 5500, and 20
     * from there on.
     */
    public int getMaxDownloadAlbumSize() {
        if (getOrLoadResult() == null) {
            return 5;
        }
        if (mineResult.Exp < 800) {
            return 5;
        } else if (mineResult.Exp < 5500) {
            return 10;
        } else {
            return 20;
        }
    }

    /**
     * True when any benefit status equals "S"; false when there is no result or no benefit map.
     */
    public boolean hasBenefitsRedPoint() {
        MineResult result = getOrLoadResult();
        LinkedHashMap<String, String> benifitMap = result == null ? null : result.User_benifits;
        if (benifitMap != null) {
            for (String status : benifitMap.values()) {
                if (status.equals("S")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The checks run in order and the first one that holds returns true; an empty Signed value
     * alone is enough.
     */
    public boolean hasMineRedPoint() {
        if (getOrLoadResult() == null) {
            return false;
        }
        if (TextUtils.isEmpty(mineResult.Signed)) {
            return true;
        }
        // Both Resign_card and Resign_days must be positive.
        if (mineResult.Resign_card > 0 && mineResult.Resign_days > 0) {
            return true;
        }
        if (hasBenefitsRedPoint()) {
            return true;
        }
        if (mineResult.Comment_reply > 0) {
            return true;
        }
        if (mineResult.Doctor_unread > 0) {
            return true;
        }
        if(mineResult.Article_reply > 0){
            return true;
        }
        return false;
    }

    /**
     * Uses the argument, not the stored exp; 800 is where the second icon group starts.
     */
    public boolean hasAboveSilverLevel(int exp){
        return exp >= 800;
    }

}
