/*
 * Declares the server calls the app makes, one method per endpoint, each returning a Response
 * wrapper whose type argument is that call's payload. Extending RestClientRootUrl and
 * RestClientErrorHandling means an implementation also exposes the base URL setter and the hook
 * for installing a RestErrorHandler such as CCXRestErrorHandler. Arguments are either ids passed
 * as long or String values, or request bodies given as bean types or as raw maps.
 */
package com.prinomex.old.rest;

import com.prinomex.old.bean.AddTargetRequest;
import com.prinomex.old.bean.BodyCondition;
import com.prinomex.old.bean.FitnessReport;
import com.prinomex.old.bean.GameScore;
import com.prinomex.old.bean.GameScoreRequest;
import com.prinomex.old.bean.HealthStatusKeyword;
import com.prinomex.old.bean.HomeAndTime;
import com.prinomex.old.bean.LocationBean;
import com.prinomex.old.bean.NewsActions;
import com.prinomex.old.bean.NewsChannelSubscribeRequest;
import com.prinomex.old.bean.NewsCommentsResult;
import com.prinomex.old.bean.NewsNoticeResult;
import com.prinomex.old.bean.NewsNotificationResult;
import com.prinomex.old.bean.NewsSettingRequest;
import com.prinomex.old.bean.NewsSettingResponse;
import com.prinomex.old.bean.NewsStatistic;
import com.prinomex.old.bean.NoticeData;
import com.prinomex.old.bean.PieChartResponse;
import com.prinomex.old.bean.PostAlarm;
import com.prinomex.old.bean.PostUser;
import com.prinomex.old.bean.PushPara;
import com.prinomex.old.bean.Recommendation;
import com.prinomex.old.bean.RecommendationRequest;
import com.prinomex.old.bean.ResetPassword;
import com.prinomex.old.bean.Response;
import com.prinomex.old.bean.RestAlarm;
import com.prinomex.old.bean.SetAllNewsReadRequest;
import com.prinomex.old.bean.SubLocation;
import com.prinomex.old.bean.SubmitNewsCommentRequest;
import com.prinomex.old.bean.Suggest;
import com.prinomex.old.bean.TempUser;
import com.prinomex.old.bean.UserLogs;
import com.prinomex.old.bean.UserSetting;
import com.prinomex.old.dao.CrashLog;
import com.prinomex.old.dao.FitnessLevel;
import com.prinomex.old.dao.HealthNews;
import com.prinomex.old.dao.Location;
import com.prinomex.old.dao.News;
import com.prinomex.old.dao.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.androidannotations.rest.spring.api.RestClientRootUrl;

/**
 * Methods taking a Map body leave the key names entirely to the caller. The map result types, such
 * as Map<String, Integer> or Map<String, Long>, carry single values like a status or a new id
 * under server-chosen keys.
 */
public interface UserMethod extends RestClientRootUrl, RestClientErrorHandling {

    /**
     * 设置和更新用户的location.
     *
     * @param locationBean 用户当前经纬度.
     * @return 是否设置成功.
     */
    public Response<String> setLocation(LocationBean locationBean);

    /**
     * 获取用户的alarm
     *
     * @param user_id 用户id
     * @param timestamp 时间戳
     * @return 用户当前Alarm信息集合.
     */
    public Response<List<PostAlarm>> getAlarms(long user_id, long timestamp);

    /**
     * 提交alarm.
     *
     * @param postAlarm 提交的alarm.
     * @return 服务器返回的alarm信息
     */
    public Response<RestAlarm> postAlarms(PostAlarm postAlarm);

    /**
     * Unlike postAlarms, which sends a PostAlarm body, deletion identifies the alarm by the
     * user_id and alarm_id arguments alone, and its payload is only a String.
     */
    public Response<String> deleteAlarms(long user_id, long alarm_id);
    /**
     * 绑定SN
     */
    public Response<String> bindRecommendation(RecommendationRequest bean);

    /**
     * Unlike bindRecommendation, which sends a RecommendationRequest bean, this lookup passes
     * device_id and sn as separate arguments and returns a single Recommendation.
     */
    public Response<Recommendation> getRecommendation(long device_id, String sn);

    /**
     * 获取Location.
     *
     * @param device_id 获取location的设备id
     * @param type 获取Location类型
     * @return 获取的location集合.
     */
    public Response<List<Location>> getAllLocations(long device_id, String type);

    /**
     * 用户注册
     *
     * @param user 用户实体
     */
    public Response<Map<String, Long>> create_user(User user);

    /**
     * 重置用户密码
     *
     * @param pw 用户重置密码实体
     * @return 是否修改成功
     */
    public Response<String> resetPW(ResetPassword pw);

    /**
     * 绑定别人的DeviceId
     *
     * @param req 用户编号实体
     * @return 是否修改成功
     */
    public Response<String> relation(AddTargetRequest req);

    /**
     * 修改用户角色
     *
     * @param req 用户编号实体
     * @return 是否修改成功
     */
    public Response<String> changeRole(Map<String, Long> req);

    /**
     * 提交客户端崩溃日志.
     */
    public Response<Map<String, Integer>> postClientLog(Map<String, List<CrashLog>> body);

    /**
     * 删除设备
     */
    public Response<Map<String, Integer>> deleteDevice(String imei, long user_id);

    /**
     * 拉取推荐信息
     *
     * @param channel 拉取什么推荐信息
     * @return 某种类型的推荐信息
     */
    public Response<Map<String, List<News>>> getNews(long id, String channel);

    /**
     * 点赞： 获取我的点赞信息分页显示
     */
    public Response<List<HealthNews>> getFavour(long id, long page, long size);

    /**
     * 获取我的HealthNews信息分页显示
     */
    public Response<List<HealthNews>> getHealthNews(long id, long page, int size);

    /**
     * 获取points的url
     */
    public Response<Map<String, String>> getPointsUrl(long user_id);

    /**
     * 提交评论
     */
    public Response<Map<String, Long>> submitNewsComment(SubmitNewsCommentRequest request);

    /**
     * 获取config信息
     */
    public Response<UserSetting> getUserSetting(long user_id);

    /**
     * 更新config信息
     */
    public Response<String> putNewsSettings(NewsSettingRequest request);

    /**
     * 获取新闻设置
     */
    public Response<NewsSettingResponse> getNewsSetting(long user_id);

    /**
     * 增加收藏
     */
    public Response<String> addNewsFavour(Map<String, Long> request);

    /**
     * 取消关注
     */
    public Response<String> cancelAttention(Map<String, Long> request);

    /**
     * 删除一条notice公告信息
     */
    public Response<String> deleteNotice(long user_id, String notice_id, String clean);

    /**
     * notice公告信息拉取
     */
    public Response<Map<String, String>> getNotice(long user_id, String notice_id);

    /**
     * Overloads getNotice by argument types. A String second argument selects the single-notice
     * call returning a string map, while an int page plus a long timestamp selects this call,
     * which returns a NoticeData page.
     */
    public Response<NoticeData> getNotice(long user_id, int page, long timestamp);

    @Deprecated
    public Response<List<Location>> getOneLocations(long user_id, String type, String position,
                                                        long timestamp, String accuracy);

    /**
     * Takes only user_id, while getOldNotice returns the same NewsNoticeResult type but adds a
     * timestamp and a page number.
     */
    public Response<NewsNoticeResult> getNewsNotice(long user_id);

    /**
     * 获取新闻通知
     */
    public Response<NewsNotificationResult> getNewsNotification(long user_id);

    /**
     * 分页拉取公告信息
     */
    public Response<NewsNoticeResult> getOldNotice(long user_id, long timestamp, int page);

    /**
     * 获取评论
     */
    public Response<NewsCommentsResult> getNewsComments(long user_id, long news_id);

    /**
     * 获取体征信息和体征历史信息
     */
    public Response<BodyCondition> getBodyCondition(long user_id);

    /**
     * 提交建议
     */
    public Response<String> pop(Suggest suggest);

    /**
     * 提交用户日志
     */
    public Response<String> postUserLog(UserLogs userLogs);

    /**
     * 更新体征信息和体征历史信息
     */
    public Response<String> putBodyCondition(BodyCondition body);

    /**
     * 更新频道关注
     */
    public Response<String> putNewsChannelSubscribe(NewsChannelSubscribeRequest request);

    /**
     * Accuracy is passed as a String here, as in getOneLocations, and not as a number; the
     * position argument is also a String.
     */
    public Response<List<SubLocation>> getHandsLocation(long user_id, String position, long timestamp,
                                                            String accuracy);

    /**
     * 获取home和time设置
     */
    public Response<HomeAndTime> getHomeAndTime(long user_id);

    /**
     * Takes the same HomeAndTime type that getHomeAndTime returns, so a fetched value can be
     * changed and sent back as the request body.
     */
    public Response<String> setHomeAndTime(HomeAndTime body);

    /**
     * Takes the same PushPara type as resetPushPara, but returns a string-to-string map where the
     * reset call returns a plain String.
     */
    public Response<Map<String, String>> setPushPara(PushPara req);

    /**
     * 检查设备是否存在
     */
    public Response<Map<String, Integer>> checkDeviceUser(String imei, String platform);

    /**
     * 创建设备用户
     */
    public Response<Map<String, Integer>> createDeviceUser(Map<String, String> body);

    /**
     * 重置推送配置
     */
    public Response<String> resetPushPara(PushPara pushPara);

    /**
     * 激活临时用户
     */
    public Response<Map<String, Integer>> activateTemp(Map<String, String> body);

    /**
     * 获取系统配置信息
     */
    public Response<Map<String, String>> getSystemSetting(String type, int platform, long user_id);

    /**
     * 用户信息搜索
     */
    public Response<User> searchUser(String user_id);

    /**
     * 登陆接口
     */
    public Response<User> login(long user_id);

    /**
     * 登录接口
     */
    public Response<User> login(String deviceId, String version);

    /**
     * 拉取关键词
     */
    public Response<List<Map<String, Object>>> getKeyword();

    /**
     * Returns the concrete ArrayList of typed HealthStatusKeyword items, while getKeyword returns
     * a List of untyped Map<String, Object> entries.
     */
    public Response<ArrayList<HealthStatusKeyword>> getUncomfortableKeyword();

    /**
     * 修改用户信息
     */
    public Response<String> modifyUser(PostUser user);

    /**
     * 设置所有消息为已读
     */
    public Response<String> setAllNewsRead(SetAllNewsReadRequest request);

    /**
     * Has the same loosely typed shape as startTrack, continueTrack and replayTrack: a Map<String,
     * Object> body in and a Map<String, Integer> result out.
     */
    public Response<Map<String, Integer>> fillUserInfo(Map<String, Object> body);

    /**
     * 创建临时用户
     */
    public Response<Map<String, Long>> createTempUser(TempUser tempUser);

    /**
     * 提交新闻操作
     */
    public Response<String> postNewsAction(NewsActions post);

    /**
     * 新闻统计拉取
     */
    public Response<List<NewsStatistic>> getNewsStatistic(long device_id, long startdate,
                                                              long enddate);

    /**
     * 开始轨迹
     */
    public Response<Map<String, Integer>> startTrack(Map<String, Object> body);

    /**
     * 继续轨迹
     */
    public Response<Map<String, Integer>> continueTrack(Map<String, Object> body);

    /**
     * 回放轨迹
     */
    public Response<Map<String, Integer>> replayTrack(Map<String, Object> body);

    /**
     * 获取体能等级
     */
    public Response<FitnessLevel> getFitnessLevel(long user_id);

    /**
     * 提交体能记录
     */
    public Response<FitnessLevel> postFitnessRecord(Object record);

    /**
     * 拉取统计值
     */
    public Response<PieChartResponse> getPieChat(long device_id);

    /**
     * 拉取体征、步态详细分析结果
     */
    public Response<FitnessReport> getFitnessReport(long device_id, String date_of_today, int type);

    /**
     * 蹦蹦跳游戏_最高成绩
     */
    public Response<String> getGameScore(long device_id, String game_id, String date_of_today);

    /**
     * 蹦蹦跳游戏_获取排行榜数据
     */
    public Response<List<GameScore>> getAllGameScores(long device_id);

    /**
     * 蹦蹦跳游戏_提交分数
     */
    public Response<String> submitGameScore(GameScoreRequest gs);

    /**
     * Redeclares the setter inherited from RestClientRootUrl. The value replaces the base URL that
     * request paths resolve against, for every later call on this client.
     */
    public void setRootUrl(String rootUrl);
}
