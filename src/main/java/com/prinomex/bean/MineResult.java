/*
 * Serializable snapshot of the user's sign-in state, new-activity counters, points and benefit
 * switches. saveResult writes it to the cache under the key "MineResult", and getLastResult reads
 * that same key back.
 */
package com.prinomex.bean;

import android.text.TextUtils;

import com.prinomex.CCXApplication;
import com.prinomex.util.CacheUtil;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class MineResult implements Serializable{
    public String Signed; //签名状态, X为已签
    public int Resign_card; //补签卡张数
    public int Resign_days; //漏签天数
    public int Consecutive_days; //连续签到天数
    public int Total_days; //累计一共签到天数

    public int New_follow; //自上次刷新后有多少个新的粉丝
    public int Comment_reply; //自上次刷新后留言板收到的新回复留言数量
    public int Doctor_unread; //医生未读消息数
    public int Article_reply; //自上次刷新后有多少新的文章评论回复
    public String New_flower; //用户是否有未读送礼记录，留空则没有，不为空则为一段字符串说明谁什么时间送了几朵鲜花

    public int Points; //用户目前拥有的小数点数量
    public String Credit; //用户目前的等级
    public int Exp; //用户距离下一个等级的经验值

    /**
     * A LinkedHashMap keeps the keys in the order they were inserted.
     */
    public LinkedHashMap<String, String> User_benifits; //用户参与其活动的开关必须你列表，如用户参加了游戏则这里包含Game

    public boolean hasNewFlower() {
        // True when New_flower is neither null nor empty.
        return !TextUtils.isEmpty(New_flower);
    }

    /**
     * 用户参与其活动的开关必须你列表key
     */
    public enum UserBenefitsBean {
        Comment, // 留言板
        Resign, // 补签
        Game, // 游戏
        Follow, // 关注
        Change_name, // 改名卡
        Recomm, // 吐槽
        News, // 新闻
        Extra_doctor, // 加号生成点击提醒
        Radio, // 电台
        Shopping, // 购物
        Info // 个人信息完善
    }

    public static void saveResult(MineResult result) {
        // A null result is ignored, so whatever was cached before stays in place.
        if(result == null) {
            return;
        }
        CacheUtil.saveDataToCache(CCXApplication.getInstance(), "MineResult", result);
    }

    public static MineResult getLastResult() {
        // Returns null both when nothing is cached and when the cached object under this key is
        // not a MineResult.
        Object object = CacheUtil.getDataFromCache(CCXApplication.getInstance(), "MineResult");
        if(object == null){
            return null;
        }else if(object instanceof MineResult){
            return (MineResult) object;
        }
        return null;
    }
}
