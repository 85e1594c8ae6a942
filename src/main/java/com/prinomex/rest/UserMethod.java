/*
 * Declares the HTTP client for the app's backend. AndroidAnnotations generates an implementation
 * in which each method becomes one request sent through Spring's RestTemplate. GET and DELETE
 * methods carry their arguments in the query string, and each {name} placeholder is filled from
 * the @Path parameter of that name. POST and PUT methods mostly send a @Body object that the
 * declared converter serializes. Every path is empty or only a query string, and many methods
 * share both verb and template, so the endpoint actually reached depends on the root URL set
 * beforehand. Every method except setRootUrl decodes its reply into a Response typed by the
 * expected payload.
 */
package com.prinomex.rest;

import com.prinomex.bean.ADStatus;
import com.prinomex.bean.AFCommentRequest;
import com.prinomex.bean.AFDetailResult;
import com.prinomex.bean.AFGoodsResult;
import com.prinomex.bean.AFListResult;
import com.prinomex.bean.AQBeforeSaleResult;
import com.prinomex.bean.AddArticleRequest;
import com.prinomex.bean.AddCartGoodsRequest;
import com.prinomex.bean.AddTargetRequest;
import com.prinomex.bean.AlbumCommentsResult;
import com.prinomex.bean.AlbumShareRequest;
import com.prinomex.bean.AppRequest;
import com.prinomex.bean.BackActionResponse;
import com.prinomex.bean.BannerNews;
import com.prinomex.bean.BannerNewsResult;
import com.prinomex.bean.BlockUser;
import com.prinomex.bean.BlockUserList;
import com.prinomex.bean.BodyCondition;
import com.prinomex.bean.ChatList;
import com.prinomex.bean.ChatMsg;
import com.prinomex.bean.ChatMsgs;
import com.prinomex.bean.ClearCollectionRequest;
import com.prinomex.bean.CommentResult;
import com.prinomex.bean.CouponResult;
import com.prinomex.bean.CreateAFRequest;
import com.prinomex.bean.DeleteCommentRequest;
import com.prinomex.bean.DivisionResult;
import com.prinomex.bean.DoctorAssess;
import com.prinomex.bean.DoctorDetail;
import com.prinomex.bean.Doctors;
import com.prinomex.bean.Fans;
import com.prinomex.bean.FitnessReport;
import com.prinomex.bean.FlowerList;
import com.prinomex.bean.GameScore;
import com.prinomex.bean.GameScoreRequest;
import com.prinomex.bean.GoodsComment;
import com.prinomex.bean.GoodsDetail;
import com.prinomex.bean.GoodsFilterResult;
import com.prinomex.bean.GoodsQuestionRequest;
import com.prinomex.bean.GrantFlowerRequest;
import com.prinomex.bean.GrantFlowerResponse;
import com.prinomex.bean.GroupCategoryList;
import com.prinomex.bean.GroupDetail;
import com.prinomex.bean.GroupOfList;
import com.prinomex.bean.HWToken;
import com.prinomex.bean.HomeAndTime;
import com.prinomex.bean.HomePageShare;
import com.prinomex.bean.HotSearch;
import com.prinomex.bean.ID;
import com.prinomex.bean.IntStringBean;
import com.prinomex.bean.JoinGroupRequest;
import com.prinomex.bean.JoinedGroup;
import com.prinomex.bean.Key;
import com.prinomex.bean.LikeRadio;
import com.prinomex.bean.LocationBean;
import com.prinomex.bean.MineResult;
import com.prinomex.bean.ModifyComment;
import com.prinomex.bean.MsgSetting;
import com.prinomex.bean.MyCards;
import com.prinomex.bean.MyXYQHome;
import com.prinomex.bean.NewsActions;
import com.prinomex.bean.NewsChannelSubscribeRequest;
import com.prinomex.bean.NewsCollectionsResult;
import com.prinomex.bean.NewsCommentsResult;
import com.prinomex.bean.NewsComplain;
import com.prinomex.bean.NewsNoticeResult;
import com.prinomex.bean.NewsNotificationResult;
import com.prinomex.bean.NewsSettingRequest;
import com.prinomex.bean.NewsSettingResponse;
import com.prinomex.bean.NewsStatistic;
import com.prinomex.bean.NextPageGroupItem;
import com.prinomex.bean.NoticeData;
import com.prinomex.bean.OfSettingRequest;
import com.prinomex.bean.OrderDetailResult;
import com.prinomex.bean.OrderInfoSign;
import com.prinomex.bean.OrderResult;
import com.prinomex.bean.PieChartResponse;
import com.prinomex.bean.PluginGameInfoExt;
import com.prinomex.bean.PostAlarm;
import com.prinomex.bean.PostUser;
import com.prinomex.bean.ProblemAgainRequest;
import com.prinomex.bean.ProblemDetails;
import com.prinomex.bean.ProblemRequest;
import com.prinomex.bean.ProblemResult;
import com.prinomex.bean.Problems;
import com.prinomex.bean.PushPara;
import com.prinomex.bean.PutShopCartRequest;
import com.prinomex.bean.RadioFavorRequest;
import com.prinomex.bean.RadioFavorResult;
import com.prinomex.bean.Recommendation;
import com.prinomex.bean.RecommendationRequest;
import com.prinomex.bean.RemainPoints;
import com.prinomex.bean.RemoveMsgRequest;
import com.prinomex.bean.ReplyList;
import com.prinomex.bean.ResetPassword;
import com.prinomex.bean.Response;
import com.prinomex.bean.RestAlarm;
import com.prinomex.bean.SMSRecommendRequest;
import com.prinomex.bean.SendChatResponse;
import com.prinomex.bean.SetAllNewsReadRequest;
import com.prinomex.bean.ShareAlbumComment;
import com.prinomex.bean.ShareNewsComment;
import com.prinomex.bean.ShareVoiceComment;
import com.prinomex.bean.ShopAddress;
import com.prinomex.bean.ShopAddressResult;
import com.prinomex.bean.ShopCampaignResult;
import com.prinomex.bean.ShopCampaignSummarizationResult;
import com.prinomex.bean.ShopCartGoodsResponse;
import com.prinomex.bean.ShopMainPage;
import com.prinomex.bean.ShopOrderPrepareRequest;
import com.prinomex.bean.ShopOrderPrepareResult;
import com.prinomex.bean.ShopOrderRequest;
import com.prinomex.bean.ShopOrderResult;
import com.prinomex.bean.SignResult;
import com.prinomex.bean.SingleStatus;
import com.prinomex.bean.SubLocation;
import com.prinomex.bean.SubmitAlbumCommentRequest;
import com.prinomex.bean.SubmitGoodsCommentRequest;
import com.prinomex.bean.SubmitMoodRequest;
import com.prinomex.bean.SubmitNewsCommentRequest;
import com.prinomex.bean.SubmitThirdUrlCommentRequest;
import com.prinomex.bean.Suggest;
import com.prinomex.bean.TempUser;
import com.prinomex.bean.Tips;
import com.prinomex.bean.ToolsItemsResult;
import com.prinomex.bean.UserContactsRequest;
import com.prinomex.bean.UserContactsResponse;
import com.prinomex.bean.UserInfo;
import com.prinomex.bean.UserInfoResult;
import com.prinomex.bean.UserLogs;
import com.prinomex.bean.UserSetting;
import com.prinomex.bean.VideoDialogShowRequest;
import com.prinomex.bean.VoiceShareRequest;
import com.prinomex.bean.WaitCommentGoodsResult;
import com.prinomex.bean.WithdrawMsg;
import com.prinomex.bean.XYQActionRequest;
import com.prinomex.bean.XYQAttentionRequest;
import com.prinomex.bean.XYQAttentionResult;
import com.prinomex.bean.XYQCommentRequest;
import com.prinomex.bean.XYQIDAndUserIDRequest;
import com.prinomex.bean.XYQIDAndUserIDSRequest;
import com.prinomex.bean.XYQList;
import com.prinomex.bean.XYQRemoveActionRequest;
import com.prinomex.bean.XYQSubComments;
import com.prinomex.bean.Xyq2Xxz;
import com.prinomex.dao.CrashLog;
import com.prinomex.dao.FitnessLevel;
import com.prinomex.dao.HealthNews;
import com.prinomex.dao.Location;
import com.prinomex.dao.News;
import com.prinomex.dao.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.rest.spring.annotations.Accept;
import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Delete;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Put;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.androidannotations.rest.spring.api.RestClientSupport;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

@Rest(converters = {CCXGsonHttpMessageConverter.class}, interceptors = {HttpBasicAuthenticatorInterceptor.class}
, requestFactory = HttpComponentsClientHttpRequestFactory.class)
public interface UserMethod extends RestClientErrorHandling, RestClientSupport {
    // Stores the base URL that each generated method prefixes to its own path. For example, with
    // the root set to the sign endpoint, getSign(7) requests that URL plus ?ID=7. getSign,
    // getMoodHintText, getRemainPoints and getUserSetting all use GET with ?ID={userId}, so only
    // the root separates them. It must therefore point at the intended endpoint before each call,
    // and it stays in effect for later calls on the same instance.
    void setRootUrl(String rootUrl);

    /**
     * 登录
     *
     * @param nameOrPhone
     * @param password
     * @return
     */
    @Get("?Name={nameOrPhone}&Password={password}")
    Response<User> login(@Path String nameOrPhone, @Path String password);

    /**
     * 登录加载数据
     *
     * @param ID
     * @return
     */
    @Get("?ID={ID}")
    Response<User> login(@Path long ID);

    /**
     * 修改用户信息 */
    @Put("")
    Response<Object> modifyUser(@Body PostUser postUser);

    /**
     * 搜索用户 */
    @Get("?Name={keyword}")
    Response<User> searchUser(@Path String keyword);

    /**
     * 签到 */
    @Get("?ID={userId}")
    Response<SignResult> getSign(@Path long userId);

    /**
     * 补签到
     */
    @Post("")
    Response<Object> postResign(@Body Map<String, Long> body);

    /**
     * 获取每天问候语 */
    @Get("?ID={userId}")
    Response<Map<String, Object>> getMoodHintText(@Path long userId);

    /**
     * 上传心情 */
    @Post("")
    Response<Object> postMoods(@Body SubmitMoodRequest body);

    /**
     * 获取剩余的能量点 */
    @Get("?ID={userId}")
    Response<RemainPoints> getRemainPoints(@Path long userId);

    /**
     * 获取用户设置 */
    @Get("?ID={userId}")
    Response<UserSetting> getUserSetting(@Path long userId);

    // The map becomes a JSON object whose keys come entirely from the caller, so they must match
    // the field names the endpoint reads. postResign and changeRole take the same body type and
    // verb, so only the root URL tells these calls apart.
    @Post("")
    Response<Object> postUserSign(@Body Map<String, Long> body);

    /**
     * 发送手机MSG标识，其中ID为接收端用户ID，返回当开启消息免打扰的时候才有作用
     *
     * @param Id 接收端用户ID
     * @return
     */
    @Get("?ID={Id}")
    Response<Object> requestAnonyPermission(@Path long Id);

    // Sends the same BodyCondition type that getBodyCondition returns, so one object type covers
    // both reading and updating this data.
    @Put("")
    Response<Object> putBodyCondition(@Body BodyCondition body);

    // The id is a primitive long, so it cannot be null; it is written in decimal into the query,
    // e.g. 42 gives ?ID=42.
    @Get("?ID={id}")
    Response<BodyCondition> getBodyCondition(@Path long id);

    // The path is empty, so everything this request carries travels in the JSON form of the
    // Suggest body and nothing goes in the URL.
    @Post("")
    Response<Object> pop(@Body Suggest body);

    @Post("")
    Response<Object> postAlipayLog(@Body ID body);

    /**
     * 更换身份 */
    @Post("")
    Response<Object> changeRole(@Body Map<String, Long> body);

    /**
     * 获取美丽秀心情详情 */
    @Get("?Of_id={oFId}")
    Response<AddArticleRequest> getXYQArticleDetail(@Path long oFId);

    // AddArticleRequest is also what getXYQArticleDetail returns and what putModifyArticle sends,
    // so one type covers reading (GET), creating (this POST) and editing (PUT) an article.
    @Post("")
    Response<Object> postAddArticle(@Body AddArticleRequest body);

    /**
     * 删除我的关注历史列表信息 */
    @Post("")
    Response<Object> postDelXYQ(@Body XYQIDAndUserIDSRequest body);

    /**
     * 清空美丽秀关注列表 */
    @Put("")
    Response<Object> clearXYQCollection(@Body Map<String, Long> body);

    /**
     * 我的美丽秀数据 */
    @Get("?ID={userId}&Of_id={oFId}&ID_o={idO}")
    Response<MyXYQHome> getXYQHome(@Path long userId, @Path long oFId, @Path long idO);

    /**
     * 获取美丽秀数据 */
    @Get("?ID={userId}&Of_id={oFId}&T={t}")
    Response<XYQList> getXYQHomeFromBanner(@Path long userId, @Path long oFId, @Path String t);

    /**
     * 获取banner列表 */
    @Get("?ID={userId}&Version={version}")
    Response<BannerNewsResult> getBannerNews(@Path long userId, @Path int version);

    /**
     * 恢复我的草稿箱 */
    @Post("")
    Response<Object> postRecoverXYQ(@Body XYQIDAndUserIDSRequest body);

    // @Deprecated makes the compiler warn at each call site. getHandsLocation below takes the same
    // arguments minus the time and returns SubLocation entries rather than Location.
    @Deprecated
    @Get("?ID={userId}&Date={date}&Time={time}&ID_f={monitorId}&Password={password}")
    Response<List<Location>> getOneLocations(@Path long userId, @Path String date, @Path String time, @Path long monitorId, @Path String password);

    // The date string is placed into the query as given, so its format must be what the server
    // parses; nothing here formats or checks it.
    @Get("?ID={userId}&Date={date}&ID_f={monitorId}&Password={password}")
    Response<List<SubLocation>> getHandsLocation(@Path long userId, @Path String date, @Path long monitorId, @Path String password);

    /**
     * 取得所有的定位 */
    @Get("?ID={userId}&Password={password}")
    Response<List<Location>> getAllLocations(@Path long userId, @Path String password);

    /**
     * 设置待定坐标 */
    @Post("")
    Response<Object> setLocation(@Body LocationBean body);

    /**
     * 关系 */
    @Put("")
    Response<Object> relation(@Body AddTargetRequest body);

    /**
     * 取消关注 */
    @Put("")
    Response<Object> cancelAttention(@Body Map<String, Long> body);

    /**
     * asr语音转换 */
    @Post("")
    Response<Map<String, String>> postAsr(@Body Map<String, String> body);

    /**
     * 清空我的关注列表 */
    @Put("")
    Response<Object> clearCollection(@Body ClearCollectionRequest request);

    /**
     * 取得聊天用户 */
    @Get("?ID={userId}")
    Response<ChatList> getChatList(@Path long userId);

    /**
     * 获取聊天信息
     */
    @Get("?ID_f={userId}&ID_t={targetUserId}&Chat_id={chatId}")
    Response<ChatMsgs> getChatMessageList(@Path long userId, @Path long targetUserId, @Path long chatId);

    // Takes the same two user ids as getNewChatList but no chat id, and declares its payload as
    // Object, so no typed content is bound from the reply.
    @Get("?ID_f={userId}&ID_t={targetUserId}")
    Response<Object> getChatPermission(@Path long userId, @Path long targetUserId);

    // Template and return type are identical to getChatMessageList, so which of the two runs on
    // the server depends only on the root URL set before the call.
    @Get("?ID_f={userId}&ID_t={targetUserId}&Chat_id={chatId}")
    Response<ChatMsgs> getNewChatList(@Path long userId, @Path long targetUserId, @Path long chatId);

    /**
     * 美丽秀的回复评论 */
    @Get("?ID={userId}")
    Response<XYQList> getArticleReply(@Path long userId);

    /**
     * 消息的回复评论 */
    @Get("?ID={userId}&TS={ts}")
    Response<ReplyList> getCommentReply(@Path long userId, @Path String ts);

    /**
     * 我的好友列表 */
    @Get("?ID={userId}")
    Response<BlockUserList> getFriendsList(@Path long userId);

    /**
     * 我的屯家身份证信息 */
    @Get("?Index={index}")
    Response<UserInfo> findXY(@Path String index);

    /**
     * 屯家秀场 */
    @Get("?ID={Id}&Index={index}&Single={Single}&Gender={Gender}&Age={Age}")
    Response<UserInfoResult> findXY(@Path long Id, @Path String index, @Path String Single, @Path String Gender, @Path String Age);

    /**
     * 提交用户日志 */
    @Post("")
    Response<Object> postUserLog(@Body UserLogs body);

    // The reply payload is declared as Object, so the converter picks its runtime shape and
    // callers get no typed fields from it.
    @Post("")
    Response<Object> submitAppName(@Body AppRequest body);

    /**
     * 取得关注列表 */
    @Get("?ID={userId}")
    Response<JoinedGroup> getFollowGroup(@Path long userId);

    // The payload is a Map<String, Object>, so callers read values by key and cast them
    // themselves; a key the server omits simply yields null from the map.
    @Post("")
    Response<Map<String, Object>> postJoinGroup(@Body JoinGroupRequest body);

    /**
     * 获取小小屯组信息列表 */
    @Get("?ID={userId}")
    Response<GroupCategoryList> getGroupData(@Path long userId);

    // Placeholders are matched to parameters by name, so renaming userId or groupId without
    // updating the braces in the template breaks generation. The long values are written in
    // decimal.
    @Get("?ID={userId}&Group_id={groupId}")
    Response<GroupDetail> getGroupDetail(@Path long userId, @Path long groupId);

    /**
     * 获取小小屯数据 */
    @Get("?ID={userId}&Group_id={groupId}&Refresh={refresh}")
    Response<GroupOfList> getXXZOfListData(@Path long userId, @Path long groupId, @Path String refresh);

    /**
     * 获取更多小小屯数据 */
    @Get("?ID={userId}&Group_id={groupId}&Of_id={ofId}")
    Response<GroupOfList> getXXZHistoryOfListData(@Path long userId, @Path long groupId, @Path long ofId);

    // Refresh is a free-form string passed straight into the query. getXYQListHistory instead
    // pages by article id.
    @Get("?ID={userId}&Refresh={refresh}")
    Response<XYQList> getXYQList(@Path long userId, @Path String refresh);

    // Uses PUT with an empty path, so the ModifyComment body alone identifies what is changed.
    @Put("")
    Response<Object> modifyComment(@Body ModifyComment body);

    // postHasReadXYQItem and postShare take the same XYQIDAndUserIDRequest body and POST verb, so
    // only the root URL distinguishes these three calls.
    @Post("")
    Response<Object> postFavour(@Body XYQIDAndUserIDRequest body);

    /**
     * 获取美丽秀关注列表 */
    @Get("?ID={userId}&Of_id={oFId}")
    Response<XYQAttentionResult> getXYQAttention(@Path long userId, @Path long oFId);

    // Reading the attention list goes through getXYQAttention with a paging id, while this POST
    // changes it with an XYQAttentionRequest body.
    @Post("")
    Response<Object> postXYQAttention(@Body XYQAttentionRequest body);

    @Post("")
    Response<Object> postXYQAction(@Body XYQActionRequest body);

    // Unlike most POSTs here, the reply is typed as CommentResult, which submitAlbumComment,
    // submitNewsComment and submitThirdUrlComment also return.
    @Post("")
    Response<CommentResult> postXYQComment(@Body XYQCommentRequest body);

    @Post("")
    Response<Object> postHasReadXYQItem(@Body XYQIDAndUserIDRequest body);

    // Sent as PUT rather than DELETE, so the XYQRemoveActionRequest body can carry the details.
    @Put("")
    Response<Object> putXYQInvalid(@Body XYQRemoveActionRequest body);

    /**
     * 获取美丽秀回复 */
    @Get("?ID={userId}&Object_id={objectId}&Parent_id={pId}&Type={type}")
    Response<XYQSubComments> getXYQReplyComments(@Path long userId, @Path long objectId, @Path long pId, @Path String type);

    /**
     * 获取美丽秀回复 */
    @Get("?ID={userId}&Position={position}&Of_id={oFId}&New_sign={newSign}")
    Response<XYQSubComments> getXYQSubComments(@Path long userId, @Path String position, @Path long oFId, @Path String newSign);

    /**
     * 获取健康卡数据 */
    @Get("?ID={userId}")
    Response<MyCards> getMyCards(@Path long userId);

    // Subscription changes go out as a PUT with the whole request in the body; nothing is placed
    // in the URL.
    @Put("")
    Response<Object> putNewsChannelSubscribe(@Body NewsChannelSubscribeRequest body);

    /**
     * 获取新闻列表 */
    @Get("?ID={id}&Channel={channel}&Refresh={refresh}")
    Response<Map<String, List<News>>> getNews(@Path long id, @Path String channel, @Path String refresh);

    // The NewsComplain object is serialized as the JSON body by the single configured converter.
    @Post("")
    Response<Object> postNewsComplain(@Body NewsComplain body);

    // Like other Map<String, Long> bodies, the keys are chosen by the caller and sent verbatim as
    // JSON field names.
    @Put("")
    Response<Object> addNewsFavour(@Body Map<String, Long> body);

    // Parameter order (newsId, userId) differs from most methods, but placeholders bind by name,
    // so the query is built correctly either way.
    @Get("?News_id={newsId}&ID={userId}")
    Response<NewsCommentsResult> getNewsComments(@Path long newsId, @Path long userId);

    /**
     * 获取新闻通知 */
    @Get("?ID={userId}")
    Response<NewsNoticeResult> getNewsNotice(@Path long userId);

    /**
     * 标记所有新闻已读 */
    @Put("")
    Response<Object> setAllNewsRead(@Body SetAllNewsReadRequest body);

    // Song and album names can contain spaces or non-ASCII text; RestTemplate's template expansion
    // encodes them before they enter the query.
    @Get("?Radio_name={voiceName}&Album_name={albumName}")
    Response<Map<String, String>> getMusicLRC(@Path String voiceName, @Path String albumName);

    /**
     * 获取新闻设置参数 */
    @Get("?ID={id}")
    Response<NewsSettingResponse> getNewsSetting(@Path long id);

    // Pairs with getNewsSetting, but the PUT sends a NewsSettingRequest, a different type from the
    // NewsSettingResponse that getNewsSetting returns.
    @Put("")
    Response<Object> putNewsSettings(@Body NewsSettingRequest body);

    // Goes out as a POST with a body rather than a DELETE, so the RemoveMsgRequest fields fully
    // describe what is removed.
    @Post("")
    Response<Object> removeMsg(@Body RemoveMsgRequest body);

    /**
     * 发送聊天数据 */
    @Post("")
    Response<SendChatResponse> sendChatMsg(@Body ChatMsg body);

    // Sends the HWToken object as the JSON body with an empty path; the reply payload is untyped.
    @Put("")
    Response<Object> putHWToken(@Body HWToken body);

    // Same body type as postFavour and postHasReadXYQItem; the root URL decides which action is
    // recorded.
    @Post("")
    Response<Object> postShare(@Body XYQIDAndUserIDRequest body);

    /**
     * 闹钟 */
    @Post("")
    Response<RestAlarm> postAlarms(@Body PostAlarm body);

    /**
     * 取得闹钟 */
    @Get("?ID_t={ID_t}&ID_f={ID_f}")
    Response<List<PostAlarm>> getAlarms(@Path long ID_t, @Path long ID_f);

    // @Accept adds an Accept header asking for JSON to this DELETE only; no other method here sets
    // one.
    @Accept("application/json")
    @Delete("?Alarm_id={alarm_id}&ID_u={currentUserId}")
    Response<Object> deleteAlarms(@Path long alarm_id, @Path long currentUserId);

    // setPushPara and resetPushPara both PUT a PushPara body. Only setPushPara types its reply, as
    // a string-to-string map.
    @Put("")
    Response<Map<String, String>> setPushPara(@Body PushPara body);

    @Put("")
    Response<Object> resetPushPara(@Body PushPara body);

    // getSingle returns a SingleStatus, and postSingle below posts the same type back.
    @Get("?ID={userId}")
    Response<SingleStatus> getSingle(@Path long userId);

    @Post("")
    Response<Object> postSingle(@Body SingleStatus body);

    // The whole WithdrawMsg object is the request body; the path adds nothing.
    @Post("")
    Response<Object> withdrawMsg(@Body WithdrawMsg body);

    /**
     * 提交预加载 */
    @Post("")
    Response<Object> postAdStatus(@Body ADStatus body);

    // postAlbumShare and postVoiceShare both return a Map<String, Object>, so values are read by
    // key and cast by the caller.
    @Post("")
    Response<Map<String, Object>> postAlbumShare(@Body AlbumShareRequest request);

    /**
     * 获取专家的详细内容 */
    @Get("?ID={userId}&order_id={orderId}")
    Response<ProblemDetails> getProblemDetails(@Path long userId, @Path String orderId);

    /**
     * 获取健康百科 */
    @Get("?ID={id}&News_id={newsId}&Page_size={page}")
    Response<List<HealthNews>> getHealthNews(@Path long id, @Path long newsId, @Path int page);

    /**
     * 获取当前状态 */
    @Get("?ID={id}")
    Response<HomeAndTime> getHomeAndTime(@Path long id);

    // Returns a typed PieChartResponse for a single user id placed in the query.
    @Get("?ID={ID}")
    Response<PieChartResponse> getPieChat(@Path long ID);

    /**
     * 获取历史健康范围 */
    @Get("?ID={id}&Max_news_id={max}&Min_news_id={min}")
    Response<List<NewsStatistic>> getNewsStatistic(@Path long id, @Path long max, @Path long min);

    // getHomeAndTime returns a HomeAndTime and this PUT sends the same type, so a fetched object
    // can be changed and sent back in that form.
    @Put("")
    Response<Object> setHomeAndTime(@Body HomeAndTime body);

    // Overloads getNotice by parameter types: (long, String) picks this version and (long, int,
    // long) picks the paged one, each with its own template.
    @Get("?ID={id}&Area={area}")
    Response<Map<String, String>> getNotice(@Path long id, @Path String area);

    // Same template and parameters as getNewsStatistic but a different element type, so the root
    // URL decides which list comes back.
    @Get("?ID={id}&Max_news_id={max}&Min_news_id={min}")
    Response<List<HealthNews>> getFavour(@Path long id, @Path long max, @Path long min);

    // postFMLog and postFMFavour both POST a RadioFavorRequest; the shared type means one request
    // object can feed either call.
    @Post("")
    Response<Object> postFMLog(@Body RadioFavorRequest body);

    @Post("")
    Response<Object> postFMSearchText(@Body Key key);

    // Takes no arguments and has an empty path, so the request URL is exactly the root URL.
    @Get("")
    Response<List<Map<String, Object>>> getKeyword();

    // getRecommendMusic below also returns a LikeRadio, so both calls can feed the same handling
    // code.
    @Get("?Album_id={albumId}&ID={userId}")
    Response<LikeRadio> getLikeRadio(@Path long albumId, @Path long userId);

    // Only the album id is sent; the count comes back inside a loosely typed map that is read by
    // key.
    @Get("?Album_id={albumId}")
    Response<Map<String, Object>> getAlbumCommentAmount(@Path long albumId);

    @Post("")
    Response<Object> postFMFavour(@Body RadioFavorRequest body);

    @Get("?ID={userId}")
    Response<RadioFavorResult> getFMFavour(@Path long userId);

    // Declares ArrayList rather than List, so the converter must produce that concrete collection
    // type.
    @Get("")
    Response<ArrayList<IntStringBean>> getUncomfortableKeyword();

    @Get("?ID={userId}")
    Response<LikeRadio> getRecommendMusic(@Path long userId);

    // The placeholder is lowercase radioId while the others use capitalised keys; the name in
    // braces must match the parameter name exactly for binding.
    @Get("?ID={userId}&radioId={radioId}")
    Response<Map<String, String>> getRadioCheck(@Path long userId, @Path long radioId);

    @Get("?ID={userId}")
    Response<Map<String, String>> getRadioCity(@Path long userId);

    // The user id is the only input; the reply is bound to BackActionResponse.
    @Get("?ID={userId}")
    Response<BackActionResponse> getQuitNotify(@Path long userId);

    // The String deviceId fills the User_id key, while the long id fills ID; checkDeviceUser and
    // getRecommendation use the same key for a device id.
    @Delete("?User_id={deviceId}&ID={id}")
    Response<Map<String, Object>> deleteDevice(@Path String deviceId, @Path long id);

    // Sends the version as an int, which shares this ?ID=&Version= shape with getBannerNews,
    // getPluginsGameInfo and getToolsItem.
    @Get("?ID={userId}&Version={version}")
    Response<Tips> getSplashTips(@Path long userId, @Path int version);

    // The whole request is a string-to-string map turned into a JSON object, and the reply comes
    // back as a loosely typed map.
    @Post("")
    Response<Map<String, Object>> postUrlDetail(@Body Map<String, String> body);

    // This goods comment POST returns an untyped payload, unlike the three comment submit methods
    // below that return CommentResult.
    @Post("")
    Response<Object> postGoodsComment(@Body SubmitGoodsCommentRequest request);

    @Post("")
    Response<CommentResult> submitAlbumComment(@Body SubmitAlbumCommentRequest request);

    @Post("")
    Response<CommentResult> submitNewsComment(@Body SubmitNewsCommentRequest request);

    @Post("")
    Response<CommentResult> submitThirdUrlComment(@Body SubmitThirdUrlCommentRequest request);

    @Post("")
    Response<Map<String, Object>> postVoiceShare(@Body VoiceShareRequest body);

    // postShareAlbum, postShareNews and postShareVoice each take their own comment type, but all
    // go out as POSTs with an empty path.
    @Post("")
    Response<Object> postShareAlbum(@Body ShareAlbumComment body);

    @Post("")
    Response<Object> postNewsAction(@Body NewsActions body);

    @Post("")
    Response<Object> postShareNews(@Body ShareNewsComment body);

    // getEXPDetail and getPointsUrl send the same query; the root URL and the declared map types
    // are all that separate them.
    @Get("?ID={userId}")
    Response<Map<String, Object>> getEXPDetail(@Path long userId);

    @Get("?ID={userId}")
    Response<Map<String, String>> getPointsUrl(@Path long userId);

    // Both arguments are ints written in decimal, e.g. divisionCode 110000 and level 2 give
    // ?Division_code=110000&Level=2.
    @Get("?Division_code={divisionCode}&Level={level}")
    Response<DivisionResult> getDivision(@Path int divisionCode, @Path int level);

    // Adding an address returns a loosely typed map, while getShopAddresses returns a typed
    // ShopAddressResult.
    @Post("")
    Response<Map<String, Object>> postAddress(@Body ShopAddress body);

    /**
     * 地址查询 */
    @Get("?ID={userId}")
    Response<ShopAddressResult> getShopAddresses(@Path long userId);

    // The address id is an int here, while most other ids in this interface are long.
    @Delete("?ID={userId}&Address_id={addressId}")
    Response<Object> deleteShopAddresses(@Path long userId, @Path int addressId);

    @Get("?ID={userId}&Category={category}")
    Response<GoodsFilterResult> getGoodsFilterResult(@Path long userId, @Path String category);

    @Get("?ID={userId}&Category={category}&Class={c}&Page={page}&Name={name}")
    Response<ShopMainPage> getBannerGoodsList(@Path long userId, @Path String category, @Path String c, @Path String page, @Path int name);

    @Get("?ID={userId}")
    Response<ShopMainPage> getShopMainPageData(@Path long userId);

    // Category is sent as a String and Class as an int, the reverse of the Class handling in
    // getGoodsByFilter.
    @Get("?ID={userId}&Campaign_id={campaignId}&Page={page}&Category={category}&Class={child}")
    Response<ShopCampaignResult> getCampaignGoods(@Path long userId, @Path int campaignId, @Path String page, @Path String category, @Path int child);

    @Get("?ID={userId}&Campaign_id={campaignId}")
    Response<ShopCampaignSummarizationResult> getCampaignSummary(@Path long userId, @Path int campaignId);

    // Declaring LinkedHashMap keeps the reply's keys in insertion order, so filter groups iterate
    // in the order they were decoded.
    @Get("?ID={userId}&Campaign_id={CampaignId}&Name={name}")
    Response<LinkedHashMap<String, ArrayList<String>>> getGoodsFilterResultByCampaign(@Path long userId, @Path int CampaignId, @Path String name);

    @Get("?ID={userId}&Category={category}&Class={c}&Madein={madeIn}&Trade_type={tradeType}&Page={page}")
    Response<ShopMainPage> getGoodsByFilter(@Path long userId, @Path String category, @Path String c,
                                            @Path String madeIn, @Path int tradeType, @Path int page);

    // Search terms are expanded and encoded into the Key parameter; page is an int written in
    // decimal.
    @Get("?ID={userId}&Key={keyword}&Page={page}")
    Response<ShopMainPage> searchGoods(@Path long userId, @Path String keyword, @Path int page);

    // Same template as getGoodsAQ below; the two differ only in root URL and payload type.
    @Get("?ID={userId}&Goods_id={goodsId}")
    Response<GoodsDetail> getGoodsDetail(@Path long userId, @Path long goodsId);

    @Get("?ID={userId}&Goods_id={goodsId}")
    Response<AQBeforeSaleResult> getGoodsAQ(@Path long userId, @Path long goodsId);

    @Get("?Goods_id={goodsId}")
    Response<GoodsComment> getGoodsComment(@Path long goodsId);

    @Get("?ID={userId}")
    Response<WaitCommentGoodsResult> getWaitCommentResult(@Path long userId);

    // All ids travel in one String in Goods_ids, so the caller chooses how they are joined.
    @Get("?ID={userId}&Goods_ids={ids}")
    Response<ShopMainPage> getMainPageRemainGoods(@Path long userId, @Path String ids);

    @Get("?ID={userId}")
    Response<MineResult> getMine(@Path long userId);

    @Get("?ID={userId}")
    Response<CouponResult> getCoupon(@Path long userId);

    @Get("?Source={source}&Version={version}&ID={userId}&Device_id={deviceId}")
    Response<Map<String, String>> getSystemSetting(@Path String source, @Path int version, @Path long userId, @Path String deviceId);

    @Get("?ID={userId}&Group_id={groupId}&Category={category}")
    Response<NextPageGroupItem> getNextPageGroupData(@Path long userId, @Path long groupId, @Path int category);

    // getFriendsList and this call both return BlockUserList from ?ID={userId}.
    @Get("?ID={userId}")
    Response<BlockUserList> getBlockList(@Path long userId);

    // Blocking goes out as a POST whose body is the BlockUser object.
    @Post("")
    Response<Object> blockUser(@Body BlockUser blockUser);

    @Get("?ID={userId}&Page_size={pageSize}&Push_id={pushId}")
    Response<NoticeData> getNotice(@Path long userId, @Path int pageSize, @Path long pushId);

    // Only the order id is sent, with no user id.
    @Get("?Order_id={orderId}")
    Response<AFGoodsResult> getAFOrderGoods(@Path long orderId);

    // A POST with no @Body: both ids are placed in the query string and the request body is empty.
    @Post("?ID={userId}&Order_id={orderId}")
    Response<Object> cancelOrder(@Path long userId, @Path long orderId);

    // Uses the same query as cancelOrder but DELETE, so the HTTP verb and root URL separate
    // cancelling from deleting.
    @Delete("?ID={userId}&Order_id={orderId}")
    Response<Object> deleteOrder(@Path long userId, @Path long orderId);

    // The reply is typed as ShopCartGoodsResponse.
    @Put("")
    Response<ShopCartGoodsResponse> putShopCartStatus(@Body PutShopCartRequest responses);

    @Get("?Order_id={orderId}")
    Response<OrderDetailResult> getOrderDetailResult(@Path long orderId);

    @Get("?ID={userId}")
    Response<OrderResult> getOrderList(@Path long userId);

    // Pay_method is passed as a free string; whatever value is given goes straight into the query.
    @Get("?Order_id={orderId}&Pay_method={method}")
    Response<OrderInfoSign> getOrderSign(@Path long orderId, @Path String method);

    // The confirm call returns a ShopOrderPrepareResult from a ShopOrderPrepareRequest, and
    // postOrderCreate then sends a ShopOrderRequest and gets a ShopOrderResult.
    @Post("")
    Response<ShopOrderPrepareResult> postOrderConfirm(@Body ShopOrderPrepareRequest body);

    @Post("")
    Response<ShopOrderResult> postOrderCreate(@Body ShopOrderRequest body);

    @Put("")
    Response<Object> putModifyArticle(@Body AddArticleRequest add);

    // Returns a concrete ArrayList of PluginGameInfoExt.
    @Get("?ID={userId}&Version={version}")
    Response<ArrayList<PluginGameInfoExt>> getPluginsGameInfo(@Path long userId, @Path int version);

    // The score comes back as an untyped Object, while getAllGameScores returns typed GameScore
    // entries.
    @Get("?ID={userId}&Game={gameName}&Key={key}")
    Response<Object> getGameScore(@Path long userId, @Path String gameName, @Path String key);

    @Get("?ID={userId}")
    Response<ArrayList<GameScore>> getAllGameScores(@Path long userId);

    // Score submission is a PUT carrying the GameScoreRequest body.
    @Put("")
    Response<Object> submitGameScore(@Body GameScoreRequest request);

    @Get("?ID={userId}&Category_id={categoryId}")
    Response<Map<String, String>> getHostAlbums(@Path long userId, @Path long categoryId);

    @Get("?ID={userId}&Version={version}")
    Response<ToolsItemsResult> getToolsItem(@Path long userId, @Path int version);

    // startNum and count are sent as given with no bounds check, so zero or negative values reach
    // the server unchanged.
    @Get("?ID={userId}&clinic_no={clinicNum}&start_num={startNum}&count={count}")
    Response<Doctors> getDoctorsByClinic(@Path long userId, @Path int clinicNum, @Path int startNum, @Path int count);


    // Doctor ids are Strings here, unlike the long user id.
    @Get("?ID={userId}&doctor_id={doctorId}")
    Response<DoctorDetail> getDoctorDetails(@Path long userId, @Path String doctorId);

    // clinicNo is a String here, while getDoctorsByClinic sends the clinic number as an int.
    @Get("?ID={userId}&clinic_no={clinicNo}&order_id={orderId}")
    Response<Problems> getInquirySquareData(@Path long userId, @Path String clinicNo, @Path String orderId);

    @Get("?ID={userId}")
    Response<Problems> getMyProblems(@Path long userId);

    // As with other Map<String, Long> bodies, the keys are supplied by the caller.
    @Post("")
    Response<Object> postDoctorView(@Body Map<String, Long> params);

    @Get("?ID={userId}")
    Response<HotSearch> getFMHostSearch(@Path long userId);

    @Get("?ID={userId}")
    Response<XYQList> getOfRadioRecommed(@Path long userId);

    @Get("?ID={userId}")
    Response<OfSettingRequest> getOfSetting(@Path long userId);

    // getOfSetting returns an OfSettingRequest and this POST sends the same type back.
    @Post("")
    Response<Object> postOfSetting(@Body OfSettingRequest body);

    // postMsgSetting sends a typed MsgSetting, while getMsgSetting below returns an untyped map.
    @Post("")
    Response<Object> postMsgSetting(@Body MsgSetting msgSetting);

    @Get("?ID={userId}")
    Response<Map<String, Object>> getMsgSetting(@Path long userId);

    // The body is a map from caller-chosen keys to lists of CrashLog, serialized as a JSON object
    // of arrays.
    @Post("")
    Response<Map<String, Object>> postClientLog(@Body Map<String, List<CrashLog>> params);

    @Post("")
    Response<Object> submitGoodsQuestion(@Body GoodsQuestionRequest body);

    @Get("?ID={userId}")
    Response<NewsNotificationResult> getNewsNotification(@Path long userId);

    @Get("?ID={userId}&News_id={newsId}&Page_size={pageSize}&News_id={newsId}&Channel={channel}")
    Response<NewsCollectionsResult> getFavorNews(@Path long userId, @Path String newsId, @Path int pageSize, @Path long channel);

    // The page owner's id fills ID and the viewer's id fills Share_id.
    @Get("?ID={homePageUserID}&Share_id={currentUserId}")
    Response<HomePageShare> getHomeShare(@Path long homePageUserID, @Path long currentUserId);

    // Declared with an Object body, so any object the converter can serialize is accepted; the
    // reply is bound to FitnessLevel, the same type getFitnessLevel returns.
    @Post("")
    Response<FitnessLevel> postFitnessRecord(@Body Object object);

    // Date is a String placed in the query as given, and Page_size is an int.
    @Get("?ID={ID}&Date={date}&Page_size={pageSize}")
    Response<FitnessReport> getFitnessReport(@Path long ID, @Path String date, @Path int pageSize);

    @Get("?ID={id}")
    Response<FitnessLevel> getFitnessLevel(@Path long id);

    //获取病情分析
    @Post("")
    Response<ProblemResult> postDoctorQuestion(@Body ProblemRequest problemRequest);


    //获取更多病情分析
    @Post("")
    Response<Object> postDoctorMoreQuestion(@Body ProblemAgainRequest problemAgainRequest);

    // Doctor ratings go out as a POST of the DoctorAssess body.
    @Post("")
    Response<Object> postDoctorAssess(@Body DoctorAssess doctorAssess);

    // Type is a string and Fan a long id; both are written into the query as given.
    @Get("?ID={userId}&Type={type}&Fan={fanId}&ID_o={idO}")
    Response<Fans> getFans(@Path long userId, @Path String type, @Path long fanId, @Path long idO);

    @Get("?Album_id={albumId}&ID={userId}")
    Response<AlbumCommentsResult> getAlbumComments(@Path long albumId, @Path long userId);

    @Post("")
    Response<Map<String, Object>> postClaim(@Body Map<String, String> params);

    // The reply is typed as UserInfo.
    @Post("")
    Response<UserInfo> postSMSRecommend(@Body SMSRecommendRequest smsRecommendRequest);

    // Sent as PUT with a DeleteCommentRequest body rather than as DELETE.
    @Put("")
    Response<Object> deleteComment(@Body DeleteCommentRequest commentRequest);

    // Pages by newsId with a page size, like getHealthNews.
    @Get("?ID={userId}&News_id={newsId}&Page_size={pageSize}")
    Response<NewsNoticeResult> getOldNotice(@Path long userId, @Path long newsId, @Path int pageSize);

    // A GET whose only input is the user id; the payload is untyped.
    @Get("?ID={userId}")
    Response<Object> notifySeverPullResult(@Path long userId);

    // deviceId fills User_id and type is a free string.
    @Get("?User_id={deviceId}&Type={type}")
    Response<Map<String, Object>> checkDeviceUser(@Path String deviceId, @Path String type);

    // createTempUser sends a typed TempUser, while createDeviceUser below sends a plain string
    // map; both return loosely typed maps.
    @Post("")
    Response<Map<String, Object>> createTempUser(@Body TempUser user);

    @Post("")
    Response<Map<String, Object>> createDeviceUser(@Body Map<String, String> deviceUserDetail);

    // activateTemp is a PUT with a string map; fillUserInfo below POSTs a map whose values can be
    // of any type.
    @Put("")
    Response<Map<String, Object>> activateTemp(@Body Map<String, String> activateTemp);

    @Post("")
    Response<Map<String, Object>> fillUserInfo(@Body Map<String, Object> activateTemp);

    // A DELETE whose inputs, including the All_delete flag and password, are all in the query
    // string.
    @Delete("?ID={userId}&All_delete={delete}&Password={password}")
    Response<Object> deleteNotice(@Path long userId, @Path String delete, @Path String password);

    // startTrack, continueTrack and replayTrack share body and reply types, so only the root URL
    // tells them apart. Replies map keys to Integer values.
    @Post("")
    Response<Map<String, Integer>> startTrack(@Body Map<String, Object> id);

    @Post("")
    Response<Map<String, Integer>> continueTrack(@Body Map<String, Object> id);

    @Post("")
    Response<Map<String, Integer>> replayTrack(@Body Map<String, Object> id);

    // Same template as getXYQListRecycle below.
    @Get("?ID={userId}&Of_id={articleId}")
    Response<XYQList> getXYQListHistory(@Path long userId, @Path long articleId);

    @Get("?ID={userId}&Of_id={articleId}")
    Response<XYQList> getXYQListRecycle(@Path long userId, @Path long articleId);

    // Returns a loosely typed map.
    @Post("")
    Response<Map<String, Object>> shareXyqToXxz(@Body Xyq2Xxz body);

    //批量匹配手机联系人
    @Post("")
    Response<UserContactsResponse> matchContacts(@Body UserContactsRequest userContactsRequest);

    // The body map's keys are caller-defined.
    @Post("")
    Response<Object> postReceiveConfirm(@Body Map<String, Long> body);

    @Get("?Af_id={aFId}")
    Response<AFDetailResult> getAFProblemDetails(@Path long aFId);

    // Both the user id and order id are required longs.
    @Get("?ID={userId}&Order_id={orderId}")
    Response<AFListResult> getAFList(@Path long userId, @Path long orderId);

    // postAFQuestion creates an entry with CreateAFRequest, and postAFComment below sends an
    // AFCommentRequest.
    @Post("")
    Response<Map<String, Object>> postAFQuestion(@Body CreateAFRequest createAFRequest);

    @Post("")
    Response<Object> postAFComment(@Body AFCommentRequest aFCommentRequest);

    @Post("")
    Response<Object> bindRecommendation(@Body RecommendationRequest recommendationRequest);

    // Uses the same User_id key for a device id as deleteDevice and checkDeviceUser.
    @Get("?ID={userId}&User_id={deviceId}")
    Response<Recommendation> getRecommendation(@Path long userId, @Path String deviceId);

    // The reply is typed as GrantFlowerResponse.
    @Post("")
    Response<GrantFlowerResponse> grantFlower(@Body GrantFlowerRequest grantFlowerRequest);

    // getFlowerInfo takes the user id plus gf_id.
    @Get("?ID={userId}&GF_ID={gf_id}")
    Response<FlowerList> getFlowerInfo(@Path long userId, @Path long gf_id);

    @Post("")
    Response<Object> postShareVoice(@Body ShareVoiceComment commentRequest);

    @Post("")
    Response<Object> addCartGoods(@Body AddCartGoodsRequest addCartGoodsRequest);

    // Returns a concrete ArrayList of BannerNews, the same element type that getBannerNews wraps
    // in BannerNewsResult.
    @Get("?ID={userId}&Source={source}")
    Response<ArrayList<BannerNews>> getFunctionGuide(@Path long userId, @Path String source);

    @Post("")
    Response<Object> sendVideoReadStatus(@Body VideoDialogShowRequest videoDialogShowRequest);

    // The password change goes out as a PUT carrying the ResetPassword body.
    @Put("")
    Response<Object> resetPW(@Body ResetPassword resetPassword);

}
