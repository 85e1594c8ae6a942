/*
 * Implements UserMethod as blocking HTTP calls, each method mapping onto one request through a
 * single shared Spring RestTemplate. Every request URL is the shared rootUrl followed by a query
 * template whose {name} placeholders are filled from a per-call HashMap. GET and DELETE requests
 * send no body, while POST and PUT send the argument object as the body. The reply is read into a
 * concrete Response_ class and returned as the matching Response<T>. A caught
 * NestedRuntimeException goes to the optional RestErrorHandler, which turns the failure into a
 * null return; with no handler set, the exception is rethrown.
 */
package com.prinomex.rest;

import android.content.Context;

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
import com.prinomex.rest.com.prinomex.bean.Response_AFDetailResult;
import com.prinomex.rest.com.prinomex.bean.Response_AFGoodsResult;
import com.prinomex.rest.com.prinomex.bean.Response_AFListResult;
import com.prinomex.rest.com.prinomex.bean.Response_AQBeforeSaleResult;
import com.prinomex.rest.com.prinomex.bean.Response_AddArticleRequest;
import com.prinomex.rest.com.prinomex.bean.Response_AlbumCommentsResult;
import com.prinomex.rest.com.prinomex.bean.Response_ArrayList_BannerNews;
import com.prinomex.rest.com.prinomex.bean.Response_ArrayList_GameScore;
import com.prinomex.rest.com.prinomex.bean.Response_ArrayList_IntStringBean;
import com.prinomex.rest.com.prinomex.bean.Response_ArrayList_PluginGameInfoExt;
import com.prinomex.rest.com.prinomex.bean.Response_BackActionResponse;
import com.prinomex.rest.com.prinomex.bean.Response_BannerNewsResult;
import com.prinomex.rest.com.prinomex.bean.Response_BlockUserList;
import com.prinomex.rest.com.prinomex.bean.Response_BodyCondition;
import com.prinomex.rest.com.prinomex.bean.Response_ChatList;
import com.prinomex.rest.com.prinomex.bean.Response_ChatMsgs;
import com.prinomex.rest.com.prinomex.bean.Response_CommentResult;
import com.prinomex.rest.com.prinomex.bean.Response_CouponResult;
import com.prinomex.rest.com.prinomex.bean.Response_DivisionResult;
import com.prinomex.rest.com.prinomex.bean.Response_DoctorDetail;
import com.prinomex.rest.com.prinomex.bean.Response_Doctors;
import com.prinomex.rest.com.prinomex.bean.Response_Fans;
import com.prinomex.rest.com.prinomex.bean.Response_FitnessLevel;
import com.prinomex.rest.com.prinomex.bean.Response_FitnessReport;
import com.prinomex.rest.com.prinomex.bean.Response_FlowerList;
import com.prinomex.rest.com.prinomex.bean.Response_GoodsComment;
import com.prinomex.rest.com.prinomex.bean.Response_GoodsDetail;
import com.prinomex.rest.com.prinomex.bean.Response_GoodsFilterResult;
import com.prinomex.rest.com.prinomex.bean.Response_GrantFlowerResponse;
import com.prinomex.rest.com.prinomex.bean.Response_GroupCategoryList;
import com.prinomex.rest.com.prinomex.bean.Response_GroupDetail;
import com.prinomex.rest.com.prinomex.bean.Response_GroupOfList;
import com.prinomex.rest.com.prinomex.bean.Response_HomeAndTime;
import com.prinomex.rest.com.prinomex.bean.Response_HomePageShare;
import com.prinomex.rest.com.prinomex.bean.Response_HotSearch;
import com.prinomex.rest.com.prinomex.bean.Response_JoinedGroup;
import com.prinomex.rest.com.prinomex.bean.Response_LikeRadio;
import com.prinomex.rest.com.prinomex.bean.Response_LinkedHashMap_StringArrayList_String;
import com.prinomex.rest.com.prinomex.bean.Response_List_HealthNews;
import com.prinomex.rest.com.prinomex.bean.Response_List_Location;
import com.prinomex.rest.com.prinomex.bean.Response_List_Map_StringObject;
import com.prinomex.rest.com.prinomex.bean.Response_List_NewsStatistic;
import com.prinomex.rest.com.prinomex.bean.Response_List_PostAlarm;
import com.prinomex.rest.com.prinomex.bean.Response_List_SubLocation;
import com.prinomex.rest.com.prinomex.bean.Response_Map_StringInteger;
import com.prinomex.rest.com.prinomex.bean.Response_Map_StringList_News;
import com.prinomex.rest.com.prinomex.bean.Response_Map_StringObject;
import com.prinomex.rest.com.prinomex.bean.Response_Map_StringString;
import com.prinomex.rest.com.prinomex.bean.Response_MineResult;
import com.prinomex.rest.com.prinomex.bean.Response_MyCards;
import com.prinomex.rest.com.prinomex.bean.Response_MyXYQHome;
import com.prinomex.rest.com.prinomex.bean.Response_NewsCollectionsResult;
import com.prinomex.rest.com.prinomex.bean.Response_NewsCommentsResult;
import com.prinomex.rest.com.prinomex.bean.Response_NewsNoticeResult;
import com.prinomex.rest.com.prinomex.bean.Response_NewsNotificationResult;
import com.prinomex.rest.com.prinomex.bean.Response_NewsSettingResponse;
import com.prinomex.rest.com.prinomex.bean.Response_NextPageGroupItem;
import com.prinomex.rest.com.prinomex.bean.Response_NoticeData;
import com.prinomex.rest.com.prinomex.bean.Response_Object;
import com.prinomex.rest.com.prinomex.bean.Response_OfSettingRequest;
import com.prinomex.rest.com.prinomex.bean.Response_OrderDetailResult;
import com.prinomex.rest.com.prinomex.bean.Response_OrderInfoSign;
import com.prinomex.rest.com.prinomex.bean.Response_OrderResult;
import com.prinomex.rest.com.prinomex.bean.Response_PieChartResponse;
import com.prinomex.rest.com.prinomex.bean.Response_ProblemDetails;
import com.prinomex.rest.com.prinomex.bean.Response_ProblemResult;
import com.prinomex.rest.com.prinomex.bean.Response_Problems;
import com.prinomex.rest.com.prinomex.bean.Response_RadioFavorResult;
import com.prinomex.rest.com.prinomex.bean.Response_Recommendation;
import com.prinomex.rest.com.prinomex.bean.Response_RemainPoints;
import com.prinomex.rest.com.prinomex.bean.Response_ReplyList;
import com.prinomex.rest.com.prinomex.bean.Response_RestAlarm;
import com.prinomex.rest.com.prinomex.bean.Response_SendChatResponse;
import com.prinomex.rest.com.prinomex.bean.Response_ShopAddressResult;
import com.prinomex.rest.com.prinomex.bean.Response_ShopCampaignResult;
import com.prinomex.rest.com.prinomex.bean.Response_ShopCampaignSummarizationResult;
import com.prinomex.rest.com.prinomex.bean.Response_ShopCartGoodsResponse;
import com.prinomex.rest.com.prinomex.bean.Response_ShopMainPage;
import com.prinomex.rest.com.prinomex.bean.Response_ShopOrderPrepareResult;
import com.prinomex.rest.com.prinomex.bean.Response_ShopOrderResult;
import com.prinomex.rest.com.prinomex.bean.Response_SignResult;
import com.prinomex.rest.com.prinomex.bean.Response_SingleStatus;
import com.prinomex.rest.com.prinomex.bean.Response_Tips;
import com.prinomex.rest.com.prinomex.bean.Response_ToolsItemsResult;
import com.prinomex.rest.com.prinomex.bean.Response_User;
import com.prinomex.rest.com.prinomex.bean.Response_UserContactsResponse;
import com.prinomex.rest.com.prinomex.bean.Response_UserInfo;
import com.prinomex.rest.com.prinomex.bean.Response_UserInfoResult;
import com.prinomex.rest.com.prinomex.bean.Response_UserSetting;
import com.prinomex.rest.com.prinomex.bean.Response_WaitCommentGoodsResult;
import com.prinomex.rest.com.prinomex.bean.Response_XYQAttentionResult;
import com.prinomex.rest.com.prinomex.bean.Response_XYQList;
import com.prinomex.rest.com.prinomex.bean.Response_XYQSubComments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class UserMethod_ implements UserMethod {
    /**
     * Used by every request method. It is built in the constructor and can be replaced through
     * setRestTemplate, and a replacement applies to all later calls from this object.
     */
    private RestTemplate restTemplate;
    /**
     * Prefix of every request URL. The methods append only a query template or nothing, so any
     * path must come from here. It starts empty, so until setRootUrl runs, a URL such as
     * "?ID={id}" has no scheme or host.
     */
    private String rootUrl;
    /**
     * Null until setRestErrorHandler is called. Whether it is set decides whether each catch block
     * returns null or rethrows.
     */
    private RestErrorHandler restErrorHandler;

    /**
     * Configures a fresh template so that every request passes through the same single converter,
     * the same interceptor and the same HTTP client factory.
     */
    public UserMethod_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "";
        // Clearing the defaults first leaves CCXGsonHttpMessageConverter as the only converter, so
        // it alone writes every request body and reads every Response_ reply. If it cannot handle
        // a type, the exchange fails with a RestClientException, which the catch blocks then
        // handle.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new CCXGsonHttpMessageConverter());

        // A new mutable list is installed before the add, so at construction the interceptor chain
        // holds exactly one entry, and that entry runs on every request this template sends.
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        restTemplate.getInterceptors().add(new HttpBasicAuthenticatorInterceptor());

        // Requests go out through the Apache HttpComponents client rather than through the
        // template's default request factory.
        restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory());
    }

    /**
     * Returns the live template, not a copy. Changing its converters, interceptors or error
     * handler therefore changes every later request made by this object.
     */
    @Override
    public RestTemplate getRestTemplate() {
        return this.restTemplate;
    }

    /**
     * Replaces the template wholesale, so the converter, interceptor and request factory set in
     * the constructor are gone unless the new template carries its own. A null argument makes the
     * next call throw NullPointerException, which is not a NestedRuntimeException and so passes
     * every catch block.
     */
    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /**
     * Takes effect on the next call of any method, because each method reads rootUrl while
     * building its URL. All methods share this one root, so two methods with the same query shape
     * reach the same URL unless the root changes between the calls. A null root makes concat throw
     * NullPointerException.
     */
    @Override
    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    /**
     * Passing null restores the rethrow path in every catch block. Passing a handler makes every
     * method return null after reporting a failure to it.
     */
    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }


    /**
     * Sends GET rootUrl?Name=…&Password=… and returns the reply as Response<User>. For example,
     * with root R and the arguments "u1" and "p1", the request is R?Name=u1&Password=p1.
     */
    @Override
    public Response<User> login(String nameOrPhone, String password) {
        try {
            // The map keys must equal the placeholder names exactly, including case. Insertion
            // order does not matter, because expansion looks up each variable by name. A missing
            // key makes Spring's template expansion throw IllegalArgumentException, which escapes
            // the catch below.
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("password", password);
            args0.put("nameOrPhone", nameOrPhone);
            // A null request entity means no body and no added headers. The class token must be
            // concrete because Response<User>.class cannot be written after erasure, so
            // Response_User carries the type argument for the converter.
            ResponseEntity<Response_User> responseEntity = restTemplate.exchange(rootUrl.concat("?Name={nameOrPhone}&Password={password}"), HttpMethod.GET, null, Response_User.class, args0);
            // getBody can be null when the reply has no content, so callers may get null here as
            // well as on a handled failure.
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                // The handler is told about the failure first. The method then returns null, so
                // every method of this class can return null once a handler is installed, and
                // callers must check for it.
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                // With no handler set, the caught exception reaches the caller unchanged.
                throw e;
            }
        }
    }

    /**
     * Overloads login with a lookup by numeric id alone, so id 42 gives rootUrl?ID=42. The key is
     * spelled "ID" to match the upper-case placeholder, unlike the methods below that key by a
     * lower-case parameter name.
     */
    @Override
    public Response<User> login(long id) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("ID", id);
            ResponseEntity<Response_User> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={ID}"), HttpMethod.GET, null, Response_User.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Reuses the Name parameter that login sends, but without Password. The keyword fills
     * {keyword}, and the reply is read as a single Response<User>, not as a list of matches.
     */
    @Override
    public Response<User> searchUser(String keyword) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("keyword", keyword);
            ResponseEntity<Response_User> responseEntity = restTemplate.exchange(rootUrl.concat("?Name={keyword}"), HttpMethod.GET, null, Response_User.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }

    }

    /**
     * toUserId goes to ID_t and fromUserId to ID_f. Map insertion order differs from parameter
     * order, which is harmless because expansion is by name. getAlarms(5, 9) requests
     * ?ID_t=5&ID_f=9, and the list of PostAlarm is read through Response_List_PostAlarm.
     */
    @Override
    public Response<List<PostAlarm>> getAlarms(long toUserId, long fromUserId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("ID_f", fromUserId);
            args0.put("ID_t", toUserId);
            ResponseEntity<Response_List_PostAlarm> responseEntity = restTemplate.exchange(rootUrl.concat("?ID_t={ID_t}&ID_f={ID_f}"), HttpMethod.GET, null, Response_List_PostAlarm.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The lower-case key "id" fills {id}, so the query parameter is still ID; id 7 gives ?ID=7.
     * setHomeAndTime later PUTs the same HomeAndTime type back to the root.
     */
    @Override
    public Response<HomeAndTime> getHomeAndTime(long id) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("id", id);
            ResponseEntity<Response_HomeAndTime> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={id}"), HttpMethod.GET, null, Response_HomeAndTime.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Five arguments fill five placeholders, with monitorId sent as ID_f and userId as ID. Date
     * and time are caller-built strings inserted as given, so their format is the caller's
     * concern. For example, (3, d, t, 8, p) becomes ?ID=3&Date=d&Time=t&ID_f=8&Password=p.
     */
    @Override
    public Response<List<Location>> getOneLocations(long userId, String date, String time, long monitorId, String password) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("date", date);
            args0.put("password", password);
            args0.put("monitorId", monitorId);
            args0.put("time", time);
            args0.put("userId", userId);
            ResponseEntity<Response_List_Location> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Date={date}&Time={time}&ID_f={monitorId}&Password={password}"), HttpMethod.GET, null, Response_List_Location.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Same query shape as getOneLocations without the Time parameter. The reply is a list of
     * SubLocation rather than Location, so it uses its own Response_List_SubLocation class.
     */
    @Override
    public Response<List<SubLocation>> getHandsLocation(long userId, String date, long monitorId, String password) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("date", date);
            args0.put("password", password);
            args0.put("monitorId", monitorId);
            args0.put("userId", userId);
            ResponseEntity<Response_List_SubLocation> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Date={date}&ID_f={monitorId}&Password={password}"), HttpMethod.GET, null, Response_List_SubLocation.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Sends only ID and Password, with no Date or ID_f filter, and reads the same
     * Response_List_Location type as getOneLocations.
     */
    @Override
    public Response<List<Location>> getAllLocations(long userId, String password) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("password", password);
            args0.put("userId", userId);
            ResponseEntity<Response_List_Location> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Password={password}"), HttpMethod.GET, null, Response_List_Location.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Paged fetch: pageSize goes to Page_size and pushId to Push_id, so (1, 20, 300) requests
     * ?ID=1&Page_size=20&Push_id=300. It overloads getNotice(long, String), which differs in both
     * its query and its result type.
     */
    @Override
    public Response<NoticeData> getNotice(long userId, int pageSize, long pushId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("pushId", pushId);
            args0.put("pageSize", pageSize);
            args0.put("userId", userId);
            ResponseEntity<Response_NoticeData> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Page_size={pageSize}&Push_id={pushId}"), HttpMethod.GET, null, Response_NoticeData.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Builds four query parameters. The int version is boxed into the map and rendered by its
     * toString, so version 12 is sent as Version=12. The flat string map in the reply comes back
     * through Response_Map_StringString.
     */
    @Override
    public Response<Map<String, String>> getSystemSetting(String source, int version, long userId, String deviceId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("source", source);
            args0.put("version", version);
            args0.put("userId", userId);
            args0.put("deviceId", deviceId);
            ResponseEntity<Response_Map_StringString> responseEntity = restTemplate.exchange(rootUrl.concat("?Source={source}&Version={version}&ID={userId}&Device_id={deviceId}"), HttpMethod.GET, null, Response_Map_StringString.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The deviceId string is sent under User_id, not under a device-named parameter, and Type
     * carries the type string. Values in the result map are untyped Objects, so callers must cast
     * each entry they read.
     */
    @Override
    public Response<Map<String, Object>> checkDeviceUser(String deviceId, String type) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("type", type);
            args0.put("deviceId", deviceId);
            ResponseEntity<Response_Map_StringObject> responseEntity = restTemplate.exchange(rootUrl.concat("?User_id={deviceId}&Type={type}"), HttpMethod.GET, null, Response_Map_StringObject.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Takes no arguments, so it calls the exchange overload without a variable map.
     * rootUrl.concat("") returns rootUrl itself, so the request goes to the bare root.
     */
    @Override
    public Response<List<Map<String, Object>>> getKeyword() {
        try {
            ResponseEntity<Response_List_Map_StringObject> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.GET, null, Response_List_Map_StringObject.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Returns the dao FitnessLevel type, the same one postFitnessRecord reads back after its POST.
     * id 6 gives ?ID=6.
     */
    @Override
    public Response<FitnessLevel> getFitnessLevel(long id) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("id", id);
            ResponseEntity<Response_FitnessLevel> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={id}"), HttpMethod.GET, null, Response_FitnessLevel.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * GET counterpart of putBodyCondition, which PUTs a BodyCondition to the root. Both use the
     * same bean type, read here through Response_BodyCondition.
     */
    @Override
    public Response<BodyCondition> getBodyCondition(long id) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("id", id);
            ResponseEntity<Response_BodyCondition> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={id}"), HttpMethod.GET, null, Response_BodyCondition.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Like getKeyword, this sends no variables and goes to the bare root. The result is typed
     * ArrayList<IntStringBean>, matching the Response_ArrayList_IntStringBean class token.
     */
    @Override
    public Response<ArrayList<IntStringBean>> getUncomfortableKeyword() {
        try {
            ResponseEntity<Response_ArrayList_IntStringBean> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.GET, null, Response_ArrayList_IntStringBean.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }

    }

    /**
     * The upper-case key "ID" fills {ID}, so id 11 produces ?ID=11, and the reply is read as a
     * PieChartResponse.
     */
    @Override
    public Response<PieChartResponse> getPieChat(long id) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("ID", id);
            ResponseEntity<Response_PieChartResponse> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={ID}"), HttpMethod.GET, null, Response_PieChartResponse.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Date and Page_size narrow the report, so (4, d, 10) requests ?ID=4&Date=d&Page_size=10. The
     * date string is passed as given.
     */
    @Override
    public Response<FitnessReport> getFitnessReport(long id, String date, int pageSize) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("date", date);
            args0.put("pageSize", pageSize);
            args0.put("ID", id);
            ResponseEntity<Response_FitnessReport> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={ID}&Date={date}&Page_size={pageSize}"), HttpMethod.GET, null, Response_FitnessReport.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The page argument fills Page_size and newsId fills News_id, so getHealthNews(2, 500, 10)
     * sends ?ID=2&News_id=500&Page_size=10. The reply is a list of dao HealthNews.
     */
    @Override
    public Response<List<HealthNews>> getHealthNews(long id, long newsId, int page) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("newsId", newsId);
            args0.put("id", id);
            args0.put("page", page);
            ResponseEntity<Response_List_HealthNews> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={id}&News_id={newsId}&Page_size={page}"), HttpMethod.GET, null, Response_List_HealthNews.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * maxNewsId and minNewsId reach Max_news_id and Min_news_id through the short keys "max" and
     * "min". For example, (1, 900, 100) asks for ?ID=1&Max_news_id=900&Min_news_id=100. The reply
     * type matches getHealthNews.
     */
    @Override
    public Response<List<HealthNews>> getFavour(long id, long maxNewsId, long minNewsId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("min", minNewsId);
            args0.put("max", maxNewsId);
            args0.put("id", id);
            ResponseEntity<Response_List_HealthNews> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={id}&Max_news_id={max}&Min_news_id={min}"), HttpMethod.GET, null, Response_List_HealthNews.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Second getNotice overload. It sends ID and Area and reads a string map, unlike the paged
     * overload, which reads NoticeData.
     */
    @Override
    public Response<Map<String, String>> getNotice(long id, String area) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("area", area);
            args0.put("id", id);
            ResponseEntity<Response_Map_StringString> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={id}&Area={area}"), HttpMethod.GET, null, Response_Map_StringString.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Read side of putNewsSettings. The reply arrives as NewsSettingResponse, while the write uses
     * NewsSettingRequest, so the two bean types need not share fields.
     */
    @Override
    public Response<NewsSettingResponse> getNewsSetting(long id) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("id", id);
            ResponseEntity<Response_NewsSettingResponse> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={id}"), HttpMethod.GET, null, Response_NewsSettingResponse.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Uses the same ID, Max_news_id and Min_news_id window as getFavour, but reads a list of
     * NewsStatistic instead of news items.
     */
    @Override
    public Response<List<NewsStatistic>> getNewsStatistic(long id, long maxNewsId, long minNewsId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("min", minNewsId);
            args0.put("max", maxNewsId);
            args0.put("id", id);
            ResponseEntity<Response_List_NewsStatistic> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={id}&Max_news_id={max}&Min_news_id={min}"), HttpMethod.GET, null, Response_List_NewsStatistic.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Channel and Refresh are strings taken as given. The reply maps each string key to a list of
     * dao News, read through Response_Map_StringList_News.
     */
    @Override
    public Response<Map<String, List<News>>> getNews(long id, String channel, String refresh) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("channel", channel);
            args0.put("refresh", refresh);
            args0.put("id", id);
            ResponseEntity<Response_Map_StringList_News> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={id}&Channel={channel}&Refresh={refresh}"), HttpMethod.GET, null, Response_Map_StringList_News.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * News_id comes before ID in this query, the reverse of most methods. Placement does not
     * affect expansion, so (500, 3) yields ?News_id=500&ID=3.
     */
    @Override
    public Response<NewsCommentsResult> getNewsComments(long newsId, long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("newsId", newsId);
            args0.put("userId", userId);
            ResponseEntity<Response_NewsCommentsResult> responseEntity = restTemplate.exchange(rootUrl.concat("?News_id={newsId}&ID={userId}"), HttpMethod.GET, null, Response_NewsCommentsResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Album counterpart of getNewsComments, with Album_id in place of News_id. submitAlbumComment
     * POSTs new entries for the same album.
     */
    @Override
    public Response<AlbumCommentsResult> getAlbumComments(long albumId, long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("albumId", albumId);
            args0.put("userId", userId);
            ResponseEntity<Response_AlbumCommentsResult> responseEntity = restTemplate.exchange(rootUrl.concat("?Album_id={albumId}&ID={userId}"), HttpMethod.GET, null, Response_AlbumCommentsResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Fetches with ID only. getOldNotice reads the same NewsNoticeResult type, but with paging
     * parameters.
     */
    @Override
    public Response<NewsNoticeResult> getNewsNotice(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_NewsNoticeResult> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_NewsNoticeResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Same single-ID query shape as getNewsNotice, so only rootUrl separates the two requests. The
     * reply type is NewsNotificationResult.
     */
    @Override
    public Response<NewsNotificationResult> getNewsNotification(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_NewsNotificationResult> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_NewsNotificationResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Paged by News_id and Page_size, so (1, 800, 20) gives ?ID=1&News_id=800&Page_size=20, read
     * into the same NewsNoticeResult as getNewsNotice.
     */
    @Override
    public Response<NewsNoticeResult> getOldNotice(long userId, long newsId, int pageSize) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("newsId", newsId);
            args0.put("pageSize", pageSize);
            args0.put("userId", userId);
            ResponseEntity<Response_NewsNoticeResult> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&News_id={newsId}&Page_size={pageSize}"), HttpMethod.GET, null, Response_NewsNoticeResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The template names News_id twice, and both occurrences expand from the single newsId entry.
     * So (1, c, 20, 700) sends ?ID=1&News_id=700&Page_size=20&News_id=700&Channel=c.
     */
    @Override
    public Response<NewsCollectionsResult> getFavorNews(long userId, String channel, int pageSize, long newsId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("newsId", newsId);
            args0.put("channel", channel);
            args0.put("pageSize", pageSize);
            args0.put("userId", userId);
            ResponseEntity<Response_NewsCollectionsResult> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&News_id={newsId}&Page_size={pageSize}&News_id={newsId}&Channel={channel}"), HttpMethod.GET, null, Response_NewsCollectionsResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Sends ID alone and returns a string map read through Response_Map_StringString. Any keys the
     * caller reads depend on the server reply.
     */
    @Override
    public Response<Map<String, String>> getPointsUrl(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_Map_StringString> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_Map_StringString.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }


    /**
     * Single-ID lookup whose reply is read as UserSetting. userId 9 gives ?ID=9.
     */
    @Override
    public Response<UserSetting> getUserSetting(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_UserSetting> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_UserSetting.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * As in checkDeviceUser, the deviceId string travels under User_id, here alongside the numeric
     * ID, so (5, s) gives ?ID=5&User_id=s.
     */
    @Override
    public Response<Recommendation> getRecommendation(long userId, String deviceId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            args0.put("deviceId", deviceId);
            ResponseEntity<Response_Recommendation> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&User_id={deviceId}"), HttpMethod.GET, null, Response_Recommendation.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * gameName fills Game and key fills Key. The reply is typed Response<Object>, so the payload
     * is whatever the converter produces when asked for Object, and callers must cast it.
     */
    @Override
    public Response<Object> getGameScore(long userId, String gameName, String key) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("gameName", gameName);
            args0.put("userId", userId);
            args0.put("key", key);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Game={gameName}&Key={key}"), HttpMethod.GET, null, Response_Object.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Version is an int boxed into the map, so (3, 14) requests ?ID=3&Version=14. The list comes
     * back as ArrayList<PluginGameInfoExt>.
     */
    @Override
    public Response<ArrayList<PluginGameInfoExt>> getPluginsGameInfo(long userId, int version) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            args0.put("version", version);
            ResponseEntity<Response_ArrayList_PluginGameInfoExt> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Version={version}"), HttpMethod.GET, null, Response_ArrayList_PluginGameInfoExt.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Fetches every score for one user with ID alone. submitGameScore is the matching write and
     * uses PUT rather than POST.
     */
    @Override
    public Response<ArrayList<GameScore>> getAllGameScores(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_ArrayList_GameScore> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_ArrayList_GameScore.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Same ID and Version shape as getPluginsGameInfo, but read as BannerNewsResult.
     */
    @Override
    public Response<BannerNewsResult> getBannerNews(long userId, int version) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            args0.put("version", version);
            ResponseEntity<Response_BannerNewsResult> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Version={version}"), HttpMethod.GET, null, Response_BannerNewsResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Source is a caller string and userId is the ID, so (2, s) gives ?ID=2&Source=s. Each guide
     * entry is read as a BannerNews.
     */
    @Override
    public Response<ArrayList<BannerNews>> getFunctionGuide(long userId, String source) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("source", source);
            args0.put("userId", userId);
            ResponseEntity<Response_ArrayList_BannerNews> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Source={source}"), HttpMethod.GET, null, Response_ArrayList_BannerNews.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Uses the ID and Version query shape again, with the reply read as ToolsItemsResult. Sharing
     * the root with the methods above means only rootUrl tells their requests apart.
     */
    @Override
    public Response<ToolsItemsResult> getToolsItem(long userId, int version) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            args0.put("version", version);
            ResponseEntity<Response_ToolsItemsResult> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Version={version}"), HttpMethod.GET, null, Response_ToolsItemsResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Read side of postUserSign and postResign, which POST maps of Long values to the bare root.
     */
    @Override
    public Response<SignResult> getSign(long userId){
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_SignResult> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_SignResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Returns the Problems type, which getInquirySquareData also reads, so both can feed the same
     * consumer.
     */
    @Override
    public Response<Problems> getMyProblems(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_Problems> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_Problems.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The doctorId is a String and fills the lower-case doctor_id parameter; (1, s) gives
     * ?ID=1&doctor_id=s.
     */
    @Override
    public Response<DoctorDetail> getDoctorDetails(long userId, String doctorId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("doctorId", doctorId);
            args0.put("userId", userId);
            ResponseEntity<Response_DoctorDetail> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&doctor_id={doctorId}"), HttpMethod.GET, null, Response_DoctorDetail.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Window paging: start_num and count come straight from startNum and count, so (1, 3, 40, 20)
     * requests ?ID=1&clinic_no=3&start_num=40&count=20.
     */
    @Override
    public Response<Doctors> getDoctorsByClinic(long userId, int clinicNum, int startNum, int count) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("clinicNum", clinicNum);
            args0.put("startNum", startNum);
            args0.put("count", count);
            args0.put("userId", userId);
            ResponseEntity<Response_Doctors> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&clinic_no={clinicNum}&start_num={startNum}&count={count}"), HttpMethod.GET, null, Response_Doctors.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * clinicNo and orderId are strings inserted as given under clinic_no and order_id. The reply
     * uses the same Problems type as getMyProblems.
     */
    @Override
    public Response<Problems> getInquirySquareData(long userId, String clinicNo, String orderId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("orderId", orderId);
            args0.put("clinicNo", clinicNo);
            args0.put("userId", userId);
            ResponseEntity<Response_Problems> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&clinic_no={clinicNo}&order_id={orderId}"), HttpMethod.GET, null, Response_Problems.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The orderId string fills order_id next to ID, and the reply is read into ProblemDetails.
     */
    @Override
    public Response<ProblemDetails> getProblemDetails(long userId, String orderId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("orderId", orderId);
            args0.put("userId", userId);
            ResponseEntity<Response_ProblemDetails> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&order_id={orderId}"), HttpMethod.GET, null, Response_ProblemDetails.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Single-ID lookup whose reply is read as RemainPoints.
     */
    @Override
    public Response<RemainPoints> getRemainPoints(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_RemainPoints> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_RemainPoints.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Read side of postFMFavour, which POSTs a RadioFavorRequest. The reply here is
     * RadioFavorResult.
     */
    @Override
    public Response<RadioFavorResult> getFMFavour(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_RadioFavorResult> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_RadioFavorResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Note the camel-case parameter radioId in the query, unlike the underscore style elsewhere;
     * (4, 77) gives ?ID=4&radioId=77.
     */
    @Override
    public Response<Map<String, String>> getRadioCheck(long userId, long radioId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("radioId", radioId);
            args0.put("userId", userId);
            ResponseEntity<Response_Map_StringString> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&radioId={radioId}"), HttpMethod.GET, null, Response_Map_StringString.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The result map holds untyped Object values, so callers cast each entry. The request carries
     * ID only.
     */
    @Override
    public Response<Map<String, Object>> getMoodHintText(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_Map_StringObject> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_Map_StringObject.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The same single-ID query as getPointsUrl and the same string-map result type, so only
     * rootUrl separates the two requests.
     */
    @Override
    public Response<Map<String, String>> getRadioCity(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_Map_StringString> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_Map_StringString.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * One of the few GETs with no user ID. Two ints fill Division_code and Level, so (110000, 2)
     * requests ?Division_code=110000&Level=2.
     */
    @Override
    public Response<DivisionResult> getDivision(int divisionCode, int level) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("divisionCode", divisionCode);
            args0.put("level", level);
            ResponseEntity<Response_DivisionResult> responseEntity = restTemplate.exchange(rootUrl.concat("?Division_code={divisionCode}&Level={level}"), HttpMethod.GET, null, Response_DivisionResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Single-ID lookup whose reply is read into HotSearch.
     */
    @Override
    public Response<HotSearch> getFMHostSearch(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_HotSearch> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_HotSearch.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * categoryId goes to Category_id, so (1, 30) requests ?ID=1&Category_id=30, and the reply is a
     * string map.
     */
    @Override
    public Response<Map<String, String>> getHostAlbums(long userId, long categoryId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            args0.put("categoryId", categoryId);
            ResponseEntity<Response_Map_StringString> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Category_id={categoryId}"), HttpMethod.GET, null, Response_Map_StringString.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Same ID and Version shape as getBannerNews, read into Tips instead.
     */
    @Override
    public Response<Tips> getSplashTips(long userId, int version) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            args0.put("version", version);
            ResponseEntity<Response_Tips> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Version={version}"), HttpMethod.GET, null, Response_Tips.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads ShopMainPage. getMainPageRemainGoods, getGoodsByFilter, getBannerGoodsList and
     * searchGoods return this same type.
     */
    @Override
    public Response<ShopMainPage> getShopMainPageData(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_ShopMainPage> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_ShopMainPage.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Read side of postAddress and deleteShopAddresses. All addresses for the ID arrive in one
     * ShopAddressResult.
     */
    @Override
    public Response<ShopAddressResult> getShopAddresses(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_ShopAddressResult> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_ShopAddressResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * ids is one caller-built string sent under Goods_ids, so the caller decides how several ids
     * are joined. The reply reuses ShopMainPage.
     */
    @Override
    public Response<ShopMainPage> getMainPageRemainGoods(long userId, String ids) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("ids", ids);
            args0.put("userId", userId);
            ResponseEntity<Response_ShopMainPage> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Goods_ids={ids}"), HttpMethod.GET, null, Response_ShopMainPage.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * goodsId goes to Goods_id, so (1, 555) gives ?ID=1&Goods_id=555, read into GoodsDetail.
     */
    @Override
    public Response<GoodsDetail> getGoodsDetail(long userId, long goodsId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("goodsId", goodsId);
            args0.put("userId", userId);
            ResponseEntity<Response_GoodsDetail> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Goods_id={goodsId}"), HttpMethod.GET, null, Response_GoodsDetail.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * A category string goes to Category, and the reply is read into GoodsFilterResult.
     */
    @Override
    public Response<GoodsFilterResult> getGoodsFilterResult(long userId, String category) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("category", category);
            args0.put("userId", userId);
            ResponseEntity<Response_GoodsFilterResult> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Category={category}"), HttpMethod.GET, null, Response_GoodsFilterResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The key "CampaignId" keeps the parameter's capital C to match {CampaignId}. The declared
     * result is LinkedHashMap, so iteration follows the insertion order of the map the converter
     * fills.
     */
    @Override
    public Response<LinkedHashMap<String,ArrayList<String>>> getGoodsFilterResultByCampaign(long userId, int CampaignId, String name) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("CampaignId", CampaignId);
            args0.put("name", name);
            args0.put("userId", userId);
            ResponseEntity<Response_LinkedHashMap_StringArrayList_String> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Campaign_id={CampaignId}&Name={name}"), HttpMethod.GET, null, Response_LinkedHashMap_StringArrayList_String.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Six placeholders: c goes to Class, madeIn to Madein and tradeType to Trade_type. For
     * example, (1, a, b, m, 2, 3) gives ?ID=1&Category=a&Class=b&Madein=m&Trade_type=2&Page=3.
     */
    @Override
    public Response<ShopMainPage> getGoodsByFilter(long userId, String category, String c, String madeIn, int tradeType, int page) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("c", c);
            args0.put("page", page);
            args0.put("category", category);
            args0.put("madeIn", madeIn);
            args0.put("userId", userId);
            args0.put("tradeType", tradeType);
            ResponseEntity<Response_ShopMainPage> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Category={category}&Class={c}&Madein={madeIn}&Trade_type={tradeType}&Page={page}"), HttpMethod.GET, null, Response_ShopMainPage.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Like getGoodsByFilter, but with Name in place of the Madein and Trade_type filters. The
     * reply is the same ShopMainPage type.
     */
    @Override
    public Response<ShopMainPage> getBannerGoodsList(long userId, String category, String c, String name, int page) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("c", c);
            args0.put("name", name);
            args0.put("page", page);
            args0.put("category", category);
            args0.put("userId", userId);
            ResponseEntity<Response_ShopMainPage> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Category={category}&Class={c}&Page={page}&Name={name}"), HttpMethod.GET, null, Response_ShopMainPage.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The keyword string is sent under Key, not under a keyword parameter, and page under Page, so
     * (1, k, 2) gives ?ID=1&Key=k&Page=2.
     */
    @Override
    public Response<ShopMainPage> searchGoods(long userId, String keyword, int page) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("page", page);
            args0.put("keyword", keyword);
            args0.put("userId", userId);
            ResponseEntity<Response_ShopMainPage> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Key={keyword}&Page={page}"), HttpMethod.GET, null, Response_ShopMainPage.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Single-ID lookup whose reply is read into CouponResult.
     */
    @Override
    public Response<CouponResult> getCoupon(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_CouponResult> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_CouponResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Lists orders for the ID. getOrderDetailResult, cancelOrder and deleteOrder then act on
     * single orders by Order_id.
     */
    @Override
    public Response<OrderResult> getOrderList(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_OrderResult> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_OrderResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * child goes to Class and campaignId to Campaign_id, so (1, 5, a, b, 2) gives
     * ?ID=1&Campaign_id=5&Page=2&Category=a&Class=b.
     */
    @Override
    public Response<ShopCampaignResult> getCampaignGoods(long userId, int campaignId, String category, String child, int page) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("campaignId", campaignId);
            args0.put("page", page);
            args0.put("category", category);
            args0.put("userId", userId);
            args0.put("child", child);
            ResponseEntity<Response_ShopCampaignResult> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Campaign_id={campaignId}&Page={page}&Category={category}&Class={child}"), HttpMethod.GET, null, Response_ShopCampaignResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Same Campaign_id key as getCampaignGoods, without paging, and read into a summary result.
     */
    @Override
    public Response<ShopCampaignSummarizationResult> getCampaignSummary(long userId, int campaignId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("campaignId", campaignId);
            args0.put("userId", userId);
            ResponseEntity<Response_ShopCampaignSummarizationResult> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Campaign_id={campaignId}"), HttpMethod.GET, null, Response_ShopCampaignSummarizationResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Keyed by order, not by user. method fills Pay_method, so (900, s) gives
     * ?Order_id=900&Pay_method=s, read into OrderInfoSign.
     */
    @Override
    public Response<OrderInfoSign> getOrderSign(long orderId, String method) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("method", method);
            args0.put("orderId", orderId);
            ResponseEntity<Response_OrderInfoSign> responseEntity = restTemplate.exchange(rootUrl.concat("?Order_id={orderId}&Pay_method={method}"), HttpMethod.GET, null, Response_OrderInfoSign.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Sends Order_id alone, and the reply is read into OrderDetailResult.
     */
    @Override
    public Response<OrderDetailResult> getOrderDetailResult(long orderId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("orderId", orderId);
            ResponseEntity<Response_OrderDetailResult> responseEntity = restTemplate.exchange(rootUrl.concat("?Order_id={orderId}"), HttpMethod.GET, null, Response_OrderDetailResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Same Order_id-only query as getOrderDetailResult, so the two differ only through rootUrl and
     * the reply type.
     */
    @Override
    public Response<AFGoodsResult> getAFOrderGoods(long orderId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("orderId", orderId);
            ResponseEntity<Response_AFGoodsResult> responseEntity = restTemplate.exchange(rootUrl.concat("?Order_id={orderId}"), HttpMethod.GET, null, Response_AFGoodsResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The map key "aFId" fills {aFId}, and the query parameter sent is Af_id.
     */
    @Override
    public Response<AFDetailResult> getAFProblemDetails(long afId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("aFId", afId);
            ResponseEntity<Response_AFDetailResult> responseEntity = restTemplate.exchange(rootUrl.concat("?Af_id={aFId}"), HttpMethod.GET, null, Response_AFDetailResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * goodsId goes to Goods_id next to ID, and the reply is read into AQBeforeSaleResult.
     */
    @Override
    public Response<AQBeforeSaleResult> getGoodsAQ(long userId, long goodsId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("goodsId", goodsId);
            args0.put("userId", userId);
            ResponseEntity<Response_AQBeforeSaleResult> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Goods_id={goodsId}"), HttpMethod.GET, null, Response_AQBeforeSaleResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Comments are fetched by Goods_id alone, with no user ID; postGoodsComment adds to them.
     */
    @Override
    public Response<GoodsComment> getGoodsComment(long goodsId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("goodsId", goodsId);
            ResponseEntity<Response_GoodsComment> responseEntity = restTemplate.exchange(rootUrl.concat("?Goods_id={goodsId}"), HttpMethod.GET, null, Response_GoodsComment.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Single-ID lookup whose reply is read into WaitCommentGoodsResult.
     */
    @Override
    public Response<WaitCommentGoodsResult> getWaitCommentResult(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_WaitCommentGoodsResult> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_WaitCommentGoodsResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Takes both ID and Order_id, so (1, 900) requests ?ID=1&Order_id=900.
     */
    @Override
    public Response<AFListResult> getAFList(long userId, long orderId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("orderId", orderId);
            args0.put("userId", userId);
            ResponseEntity<Response_AFListResult> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Order_id={orderId}"), HttpMethod.GET, null, Response_AFListResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * A GET used as a report: only ID is sent, and the reply is the untyped Response<Object>.
     */
    @Override
    public Response<Object> notifySeverPullResult(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_Object.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Keyed by names, not ids: voiceName goes to Radio_name and albumName to Album_name. The reply
     * is a string map.
     */
    @Override
    public Response<Map<String, String>> getMusicLRC(String voiceName, String albumName) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("albumName", albumName);
            args0.put("voiceName", voiceName);
            ResponseEntity<Response_Map_StringString> responseEntity = restTemplate.exchange(rootUrl.concat("?Radio_name={voiceName}&Album_name={albumName}"), HttpMethod.GET, null, Response_Map_StringString.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * refresh is a string inserted under Refresh as given, so (1, s) gives ?ID=1&Refresh=s, read
     * into XYQList.
     */
    @Override
    public Response<XYQList> getXYQList(long userId, String refresh) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("refresh", refresh);
            args0.put("userId", userId);
            ResponseEntity<Response_XYQList> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Refresh={refresh}"), HttpMethod.GET, null, Response_XYQList.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Counts come back in an untyped map, so callers cast the values. Only Album_id is sent.
     */
    @Override
    public Response<Map<String, Object>> getAlbumCommentAmount(long albumId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("albumId", albumId);
            ResponseEntity<Response_Map_StringObject> responseEntity = restTemplate.exchange(rootUrl.concat("?Album_id={albumId}"), HttpMethod.GET, null, Response_Map_StringObject.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * articleId fills Of_id, so (1, 42) gives ?ID=1&Of_id=42.
     */
    @Override
    public Response<XYQList> getXYQListHistory(long userId, long articleId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("articleId", articleId);
            args0.put("userId", userId);
            ResponseEntity<Response_XYQList> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Of_id={articleId}"), HttpMethod.GET, null, Response_XYQList.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Builds the same query and reply type as getXYQListHistory, so with one shared root the two
     * produce identical requests unless rootUrl is changed between them.
     */
    @Override
    public Response<XYQList> getXYQListRecycle(long userId, long articleId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("articleId", articleId);
            args0.put("userId", userId);
            ResponseEntity<Response_XYQList> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Of_id={articleId}"), HttpMethod.GET, null, Response_XYQList.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The key "oFId" fills {oFId}, sent as Of_id next to ID. The reply is read into
     * XYQAttentionResult.
     */
    @Override
    public Response<XYQAttentionResult> getXYQAttention(long userId, long ofId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("oFId", ofId);
            args0.put("userId", userId);
            ResponseEntity<Response_XYQAttentionResult> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Of_id={oFId}"), HttpMethod.GET, null, Response_XYQAttentionResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads the AddArticleRequest type, the same bean that postAddArticle and putModifyArticle
     * send, so a fetched article can be edited and PUT back.
     */
    @Override
    public Response<AddArticleRequest> getXYQArticleDetail(long ofId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("oFId", ofId);
            ResponseEntity<Response_AddArticleRequest> responseEntity = restTemplate.exchange(rootUrl.concat("?Of_id={oFId}"), HttpMethod.GET, null, Response_AddArticleRequest.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Single-ID lookup whose reply is read into MyCards.
     */
    @Override
    public Response<MyCards> getMyCards(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_MyCards> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_MyCards.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Single-ID query returning the same XYQList type as getXYQList.
     */
    @Override
    public Response<XYQList> getOfRadioRecommed(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_XYQList> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_XYQList.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Untyped map result, read through Response_Map_StringObject. Values need casting.
     */
    @Override
    public Response<Map<String, Object>> getEXPDetail(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_Map_StringObject> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_Map_StringObject.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * fanId goes to Fan and idO to ID_o, so (1, s, 20, 3) gives ?ID=1&Type=s&Fan=20&ID_o=3.
     */
    @Override
    public Response<Fans> getFans(long userId, String type, long fanId, long idO) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("fanId", fanId);
            args0.put("idO", idO);
            args0.put("type", type);
            args0.put("userId", userId);
            ResponseEntity<Response_Fans> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Type={type}&Fan={fanId}&ID_o={idO}"), HttpMethod.GET, null, Response_Fans.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Single-ID query returning XYQList, like getOfRadioRecommed.
     */
    @Override
    public Response<XYQList> getArticleReply(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_XYQList> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_XYQList.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The ts string fills TS and is sent as given; the reply is a ReplyList.
     */
    @Override
    public Response<ReplyList> getCommentReply(long userId, String ts) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            args0.put("ts", ts);
            ResponseEntity<Response_ReplyList> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&TS={ts}"), HttpMethod.GET, null, Response_ReplyList.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * ofId and idO fill Of_id and ID_o, so (1, 42, 3) gives ?ID=1&Of_id=42&ID_o=3, read into
     * MyXYQHome.
     */
    @Override
    public Response<MyXYQHome> getXYQHome(long userId, long ofId, long idO) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("oFId", ofId);
            args0.put("idO", idO);
            args0.put("userId", userId);
            ResponseEntity<Response_MyXYQHome> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Of_id={oFId}&ID_o={idO}"), HttpMethod.GET, null, Response_MyXYQHome.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The single-letter parameter T carries the t string, so (1, 42, s) gives ?ID=1&Of_id=42&T=s.
     * The reply is an XYQList, not MyXYQHome.
     */
    @Override
    public Response<XYQList> getXYQHomeFromBanner(long userId, long ofId, String t) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("oFId", ofId);
            args0.put("t", t);
            args0.put("userId", userId);
            ResponseEntity<Response_XYQList> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Of_id={oFId}&T={t}"), HttpMethod.GET, null, Response_XYQList.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Single-ID lookup whose reply is read into GroupCategoryList.
     */
    @Override
    public Response<GroupCategoryList> getGroupData(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_GroupCategoryList> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_GroupCategoryList.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * groupId goes to Group_id and the int category to Category, so (1, 8, 2) gives
     * ?ID=1&Group_id=8&Category=2.
     */
    @Override
    public Response<NextPageGroupItem> getNextPageGroupData(long userId, long groupId, int category) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("groupId", groupId);
            args0.put("category", category);
            args0.put("userId", userId);
            ResponseEntity<Response_NextPageGroupItem> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Group_id={groupId}&Category={category}"), HttpMethod.GET, null, Response_NextPageGroupItem.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Single-ID query returning the groups in JoinedGroup.
     */
    @Override
    public Response<JoinedGroup> getFollowGroup(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_JoinedGroup> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_JoinedGroup.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * groupId goes to Group_id next to ID, and the reply is read into GroupDetail.
     */
    @Override
    public Response<GroupDetail> getGroupDetail(long userId, long groupId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("groupId", groupId);
            args0.put("userId", userId);
            ResponseEntity<Response_GroupDetail> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Group_id={groupId}"), HttpMethod.GET, null, Response_GroupDetail.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Group_id and Refresh narrow the list, so (1, 8, s) gives ?ID=1&Group_id=8&Refresh=s.
     */
    @Override
    public Response<GroupOfList> getXXZOfListData(long userId, long groupId, String refresh) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("groupId", groupId);
            args0.put("refresh", refresh);
            args0.put("userId", userId);
            ResponseEntity<Response_GroupOfList> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Group_id={groupId}&Refresh={refresh}"), HttpMethod.GET, null, Response_GroupOfList.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Pages back from Of_id within a group, so (1, 8, 42) gives ?ID=1&Group_id=8&Of_id=42, read
     * into the same GroupOfList.
     */
    @Override
    public Response<GroupOfList> getXXZHistoryOfListData(long userId, long groupId, long ofId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("ofId", ofId);
            args0.put("groupId", groupId);
            args0.put("userId", userId);
            ResponseEntity<Response_GroupOfList> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Group_id={groupId}&Of_id={ofId}"), HttpMethod.GET, null, Response_GroupOfList.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * position and newSign are strings inserted as given, so (1, p, 42, n) gives
     * ?ID=1&Position=p&Of_id=42&New_sign=n.
     */
    @Override
    public Response<XYQSubComments> getXYQSubComments(long userId, String position, long oFId, String newSign) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("oFId", oFId);
            args0.put("newSign", newSign);
            args0.put("position", position);
            args0.put("userId", userId);
            ResponseEntity<Response_XYQSubComments> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Position={position}&Of_id={oFId}&New_sign={newSign}"), HttpMethod.GET, null, Response_XYQSubComments.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * pId fills Parent_id and objectId fills Object_id, so (1, 42, 7, s) gives
     * ?ID=1&Object_id=42&Parent_id=7&Type=s. The reply reuses XYQSubComments.
     */
    @Override
    public Response<XYQSubComments> getXYQReplyComments(long userId, long objectId, long pId, String type){
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("pId", pId);
            args0.put("type", type);
            args0.put("userId", userId);
            args0.put("objectId", objectId);
            ResponseEntity<Response_XYQSubComments> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Object_id={objectId}&Parent_id={pId}&Type={type}"), HttpMethod.GET, null, Response_XYQSubComments.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Single-ID lookup whose reply is read into MineResult.
     */
    @Override
    public Response<MineResult> getMine(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_MineResult> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_MineResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Keys are capitalized ("Id", "Single", "Gender", "Age") to match their placeholders, while
     * index stays lower case. Each filter string is sent as given.
     */
    @Override
    public Response<UserInfoResult> findXY(long userId, String index, String single, String gender, String age) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("Single", single);
            args0.put("index", index);
            args0.put("Id", userId);
            args0.put("Gender", gender);
            args0.put("Age", age);
            ResponseEntity<Response_UserInfoResult> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={Id}&Index={index}&Single={Single}&Gender={Gender}&Age={Age}"), HttpMethod.GET, null, Response_UserInfoResult.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Overload keyed only by Index, with no user ID, and read as a single UserInfo instead of a
     * UserInfoResult.
     */
    @Override
    public Response<UserInfo> findXY(String index) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("index", index);
            ResponseEntity<Response_UserInfo> responseEntity = restTemplate.exchange(rootUrl.concat("?Index={index}"), HttpMethod.GET, null, Response_UserInfo.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The key "Id" fills {Id} and is sent as ID, and the reply is untyped.
     */
    @Override
    public Response<Object> requestAnonyPermission(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("Id", userId);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={Id}"), HttpMethod.GET, null, Response_Object.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Single-ID query whose reply is read into BlockUserList; getFriendsList reads the same type.
     */
    @Override
    public Response<BlockUserList> getBlockList(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_BlockUserList> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_BlockUserList.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * userId goes to ID_f and targetUserId to ID_t, the reverse of getAlarms' argument order. So
     * (1, 2) gives ?ID_f=1&ID_t=2.
     */
    @Override
    public Response<Object> getChatPermission(long userId, long targetUserId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("targetUserId", targetUserId);
            args0.put("userId", userId);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat("?ID_f={userId}&ID_t={targetUserId}"), HttpMethod.GET, null, Response_Object.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * chatId fills Chat_id next to the ID_f and ID_t pair, so (1, 2, 50) gives
     * ?ID_f=1&ID_t=2&Chat_id=50.
     */
    @Override
    public Response<ChatMsgs> getChatMessageList(long userId, long targetUserId, long chatId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("chatId", chatId);
            args0.put("targetUserId", targetUserId);
            args0.put("userId", userId);
            ResponseEntity<Response_ChatMsgs> responseEntity = restTemplate.exchange(rootUrl.concat("?ID_f={userId}&ID_t={targetUserId}&Chat_id={chatId}"), HttpMethod.GET, null, Response_ChatMsgs.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Single-ID query returning ChatList, the summary side of getChatMessageList.
     */
    @Override
    public Response<ChatList> getChatList(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_ChatList> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_ChatList.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Same query shape and reply type as getChatMessageList, so with one root the two produce
     * identical requests.
     */
    @Override
    public Response<ChatMsgs> getNewChatList(long userId, long targetUserId, long chatId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("chatId", chatId);
            args0.put("targetUserId", targetUserId);
            args0.put("userId", userId);
            ResponseEntity<Response_ChatMsgs> responseEntity = restTemplate.exchange(rootUrl.concat("?ID_f={userId}&ID_t={targetUserId}&Chat_id={chatId}"), HttpMethod.GET, null, Response_ChatMsgs.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Same single-ID query and BlockUserList reply as getBlockList, so only rootUrl separates
     * them.
     */
    @Override
    public Response<BlockUserList> getFriendsList(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_BlockUserList> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_BlockUserList.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Read side of postMsgSetting, but the reply is an untyped map rather than a MsgSetting.
     */
    @Override
    public Response<Map<String, Object>> getMsgSetting(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_Map_StringObject> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_Map_StringObject.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads OfSettingRequest, the same bean postOfSetting sends, so a fetched setting can be
     * changed and POSTed back.
     */
    @Override
    public Response<OfSettingRequest> getOfSetting(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_OfSettingRequest> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_OfSettingRequest.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads SingleStatus, the type postSingle sends back.
     */
    @Override
    public Response<SingleStatus> getSingle(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_SingleStatus> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_SingleStatus.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Single-ID lookup whose reply is read into BackActionResponse.
     */
    @Override
    public Response<BackActionResponse> getQuitNotify(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_BackActionResponse> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_BackActionResponse.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The key "gf_id" fills {gf_id}, sent as GF_ID, so (1, 9) gives ?ID=1&GF_ID=9.
     */
    @Override
    public Response<FlowerList> getFlowerInfo(long userId, long gfId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("gf_id", gfId);
            args0.put("userId", userId);
            ResponseEntity<Response_FlowerList> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&GF_ID={gf_id}"), HttpMethod.GET, null, Response_FlowerList.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Arguments arrive as (albumId, userId), and the query puts Album_id first, so (30, 1) gives
     * ?Album_id=30&ID=1.
     */
    @Override
    public Response<LikeRadio> getLikeRadio(long albumId, long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("albumId", albumId);
            args0.put("userId", userId);
            ResponseEntity<Response_LikeRadio> responseEntity = restTemplate.exchange(rootUrl.concat("?Album_id={albumId}&ID={userId}"), HttpMethod.GET, null, Response_LikeRadio.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Single-ID query reusing the LikeRadio reply type of getLikeRadio.
     */
    @Override
    public Response<LikeRadio> getRecommendMusic(long userId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            ResponseEntity<Response_LikeRadio> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_LikeRadio.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * homePageUserId is keyed "homePageUserID" and fills ID, while currentUserId fills Share_id.
     * So (5, 1) gives ?ID=5&Share_id=1.
     */
    @Override
    public Response<HomePageShare> getHomeShare(long homePageUserId, long currentUserId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("homePageUserID", homePageUserId);
            args0.put("currentUserId", currentUserId);
            ResponseEntity<Response_HomePageShare> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={homePageUserID}&Share_id={currentUserId}"), HttpMethod.GET, null, Response_HomePageShare.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * First of the POSTs. There are no URI variables, so the URL is the bare root and all data
     * travels in the body.
     */
    @Override
    public Response<Map<String, Object>> createTempUser(TempUser user) {
        try {
            // The raw HttpEntity holds the user as its body with no headers. Content type and
            // serialization are left to the single configured converter.
            HttpEntity requestEntity = new HttpEntity(user);
            ResponseEntity<Response_Map_StringObject> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Map_StringObject.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs the Suggest body to the bare root and reads an untyped reply.
     */
    @Override
    public Response<Object> pop(Suggest suggest) {
        try {
            HttpEntity requestEntity = new HttpEntity(suggest);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs the GoodsQuestionRequest body. getGoodsAQ reads the question-and-answer data for a
     * goods id.
     */
    @Override
    public Response<Object> submitGoodsQuestion(GoodsQuestionRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Write side of getAlarms. The reply is read into RestAlarm, not echoed as PostAlarm.
     */
    @Override
    public Response<RestAlarm> postAlarms(PostAlarm alarm) {
        try {
            HttpEntity requestEntity = new HttpEntity(alarm);
            ResponseEntity<Response_RestAlarm> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_RestAlarm.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs a LocationBean body. The untyped reply needs casting if its content is used.
     */
    @Override
    public Response<Object> setLocation(LocationBean bean) {
        try {
            HttpEntity requestEntity = new HttpEntity(bean);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The map is serialized as the body as-is, so its keys are the field names the server
     * receives. The reply is an untyped map.
     */
    @Override
    public Response<Map<String, Object>> createDeviceUser(Map<String, String> map) {
        try {
            HttpEntity requestEntity = new HttpEntity(map);
            ResponseEntity<Response_Map_StringObject> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Map_StringObject.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The body is a map from string keys to lists of CrashLog, so several logs can travel in one
     * request.
     */
    @Override
    public Response<Map<String, Object>> postClientLog(Map<String, List<CrashLog>> map) {
        try {
            HttpEntity requestEntity = new HttpEntity(map);
            ResponseEntity<Response_Map_StringObject> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Map_StringObject.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs a caller-built map of user fields; the reply values are untyped Objects.
     */
    @Override
    public Response<Map<String, Object>> fillUserInfo(Map<String, Object> map) {
        try {
            HttpEntity requestEntity = new HttpEntity(map);
            ResponseEntity<Response_Map_StringObject> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Map_StringObject.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs a caller map and reads Map<String,Integer>. continueTrack and replayTrack share
     * exactly this shape.
     */
    @Override
    public Response<Map<String, Integer>> startTrack(Map<String, Object> map) {
        try {
            HttpEntity requestEntity = new HttpEntity(map);
            ResponseEntity<Response_Map_StringInteger> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Map_StringInteger.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Same body and reply types as startTrack. Only rootUrl and the body contents tell the
     * requests apart.
     */
    @Override
    public Response<Map<String, Integer>> continueTrack(Map<String, Object> map) {
        try {
            HttpEntity requestEntity = new HttpEntity(map);
            ResponseEntity<Response_Map_StringInteger> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Map_StringInteger.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Third method with the startTrack shape, again distinguished only by root and body.
     */
    @Override
    public Response<Map<String, Integer>> replayTrack(Map<String, Object> map) {
        try {
            HttpEntity requestEntity = new HttpEntity(map);
            ResponseEntity<Response_Map_StringInteger> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Map_StringInteger.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The record is typed Object, so any bean the converter can write is accepted. The reply is
     * read as FitnessLevel, the type getFitnessLevel returns.
     */
    @Override
    public Response<FitnessLevel> postFitnessRecord(Object record) {
        try {
            HttpEntity requestEntity = new HttpEntity(record);
            ResponseEntity<Response_FitnessLevel> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_FitnessLevel.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs the UserLogs body and reads an untyped reply.
     */
    @Override
    public Response<Object> postUserLog(UserLogs logs) {
        try {
            HttpEntity requestEntity = new HttpEntity(logs);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs the NewsActions body to the bare root.
     */
    @Override
    public Response<Object> postNewsAction(NewsActions actions) {
        try {
            HttpEntity requestEntity = new HttpEntity(actions);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Returns CommentResult, shared with submitAlbumComment, submitThirdUrlComment and
     * postXYQComment.
     */
    @Override
    public Response<CommentResult> submitNewsComment(SubmitNewsCommentRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_CommentResult> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_CommentResult.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Write side of getAlbumComments.
     */
    @Override
    public Response<CommentResult> submitAlbumComment(SubmitAlbumCommentRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_CommentResult> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_CommentResult.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Same reply type as the other comment submits, with its own request bean.
     */
    @Override
    public Response<CommentResult> submitThirdUrlComment(SubmitThirdUrlCommentRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_CommentResult> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_CommentResult.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Body is a map of Long values, the same shape postDoctorView, postReceiveConfirm and several
     * other methods send.
     */
    @Override
    public Response<Object> changeRole(Map<String, Long> map) {
        try {
            HttpEntity requestEntity = new HttpEntity(map);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs the RecommendationRequest body. getRecommendation is the read side.
     */
    @Override
    public Response<Object> bindRecommendation(RecommendationRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs the AppRequest body and reads an untyped reply.
     */
    @Override
    public Response<Object> submitAppName(AppRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Creates a question and reads ProblemResult. getProblemDetails and getMyProblems read
     * questions back.
     */
    @Override
    public Response<ProblemResult> postDoctorQuestion(ProblemRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_ProblemResult> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_ProblemResult.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Follow-up to postDoctorQuestion, using its own ProblemAgainRequest body and an untyped
     * reply.
     */
    @Override
    public Response<Object> postDoctorMoreQuestion(ProblemAgainRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs the DoctorAssess body to the bare root.
     */
    @Override
    public Response<Object> postDoctorAssess(DoctorAssess assess) {
        try {
            HttpEntity requestEntity = new HttpEntity(assess);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Body is a map of Long values, serialized with the map's keys as field names.
     */
    @Override
    public Response<Object> postDoctorView(Map<String, Long> map) {
        try {
            HttpEntity requestEntity = new HttpEntity(map);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs the NewsComplain body and reads an untyped reply.
     */
    @Override
    public Response<Object> postNewsComplain(NewsComplain complain) {
        try {
            HttpEntity requestEntity = new HttpEntity(complain);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Both body and reply are string maps, read back through Response_Map_StringString.
     */
    @Override
    public Response<Map<String, String>> postAsr(Map<String, String> map) {
        try {
            HttpEntity requestEntity = new HttpEntity(map);
            ResponseEntity<Response_Map_StringString> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Map_StringString.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Write side of getFMFavour.
     */
    @Override
    public Response<Object> postFMFavour(RadioFavorRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Sends the same RadioFavorRequest type as postFMFavour, so the request bean alone does not
     * say which action is meant; the root does.
     */
    @Override
    public Response<Object> postFMLog(RadioFavorRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Wraps the ID argument as the body and reads an untyped reply.
     */
    @Override
    public Response<Object> postAlipayLog(ID id) {
        try {
            HttpEntity requestEntity = new HttpEntity(id);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Wraps the Key argument as the body.
     */
    @Override
    public Response<Object> postFMSearchText(Key key) {
        try {
            HttpEntity requestEntity = new HttpEntity(key);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The only POST here that also uses URI variables, so (1, 900) posts to ?ID=1&Order_id=900
     * while the body carries no data.
     */
    @Override
    public Response<Object> cancelOrder(long userId, long orderId) {
        try {
            // An empty LinkedMultiValueMap stands in as the body. How it is written depends on the
            // single configured converter.
            LinkedMultiValueMap<String,Object> f = new LinkedMultiValueMap<>();
            HttpEntity requestEntity = new HttpEntity(f);
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("orderId", orderId);
            args0.put("userId", userId);
            // Uses the exchange overload with a variable map, unlike the other POSTs, because this
            // URL has placeholders.
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Order_id={orderId}"), HttpMethod.POST, requestEntity, Response_Object.class,args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs the AddCartGoodsRequest body. putShopCartStatus later changes cart items with PUT.
     */
    @Override
    public Response<Object> addCartGoods(AddCartGoodsRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads ShopOrderPrepareResult. postOrderCreate then sends ShopOrderRequest to place the
     * order.
     */
    @Override
    public Response<ShopOrderPrepareResult> postOrderConfirm(ShopOrderPrepareRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_ShopOrderPrepareResult> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_ShopOrderPrepareResult.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Body is a map of Long values, read back as an untyped reply.
     */
    @Override
    public Response<Object> postReceiveConfirm(Map<String, Long> map) {
        try {
            HttpEntity requestEntity = new HttpEntity(map);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads ShopOrderResult. getOrderSign and getOrderDetailResult then work by order id.
     */
    @Override
    public Response<ShopOrderResult> postOrderCreate(ShopOrderRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_ShopOrderResult> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_ShopOrderResult.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs the CreateAFRequest body, and the reply values are untyped. getAFProblemDetails reads
     * the entry back by Af_id.
     */
    @Override
    public Response<Map<String, Object>> postAFQuestion(CreateAFRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Map_StringObject> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Map_StringObject.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Write side of getGoodsComment.
     */
    @Override
    public Response<Object> postGoodsComment(SubmitGoodsCommentRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs the AFCommentRequest body and reads an untyped reply.
     */
    @Override
    public Response<Object> postAFComment(AFCommentRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Adds an address. The untyped reply map is whatever the server returns, and
     * deleteShopAddresses removes entries by Address_id.
     */
    @Override
    public Response<Map<String, Object>> postAddress(ShopAddress address) {
        try {
            HttpEntity requestEntity = new HttpEntity(address);
            ResponseEntity<Response_Map_StringObject> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Map_StringObject.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs the ADStatus body and reads an untyped reply.
     */
    @Override
    public Response<Object> postAdStatus(ADStatus status) {
        try {
            HttpEntity requestEntity = new HttpEntity(status);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Sends AddArticleRequest, the type getXYQArticleDetail reads. putModifyArticle sends the same
     * type with PUT.
     */
    @Override
    public Response<Object> postAddArticle(AddArticleRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Body is a map of Long values. getSign is the read side.
     */
    @Override
    public Response<Object> postUserSign(Map<String, Long> map) {
        try {
            HttpEntity requestEntity = new HttpEntity(map);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Same body shape as postUserSign, so only the root and the map contents separate the two
     * requests.
     */
    @Override
    public Response<Object> postResign(Map<String, Long> map) {
        try {
            HttpEntity requestEntity = new HttpEntity(map);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs the ShareNewsComment body.
     */
    @Override
    public Response<Object> postShareNews(ShareNewsComment comment) {
        try {
            HttpEntity requestEntity = new HttpEntity(comment);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs the ShareAlbumComment body; postAlbumShare is a separate call with its own request
     * type.
     */
    @Override
    public Response<Object> postShareAlbum(ShareAlbumComment comment) {
        try {
            HttpEntity requestEntity = new HttpEntity(comment);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs the ShareVoiceComment body. postVoiceShare sends VoiceShareRequest and reads a map
     * instead.
     */
    @Override
    public Response<Object> postShareVoice(ShareVoiceComment comment) {
        try {
            HttpEntity requestEntity = new HttpEntity(comment);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs the SubmitMoodRequest body. getMoodHintText is the related read.
     */
    @Override
    public Response<Object> postMoods(SubmitMoodRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * String-map body, with an untyped map reply.
     */
    @Override
    public Response<Map<String, Object>> postClaim(Map<String, String> map) {
        try {
            HttpEntity requestEntity = new HttpEntity(map);
            ResponseEntity<Response_Map_StringObject> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Map_StringObject.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Shares XYQIDAndUserIDRequest with postShare and postHasReadXYQItem, so one bean instance can
     * be sent to any of the three.
     */
    @Override
    public Response<Object> postFavour(XYQIDAndUserIDRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads CommentResult, like the news and album comment submits.
     */
    @Override
    public Response<CommentResult> postXYQComment(XYQCommentRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_CommentResult> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_CommentResult.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Same request type as postFavour and the same untyped reply.
     */
    @Override
    public Response<Object> postShare(XYQIDAndUserIDRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Third method taking XYQIDAndUserIDRequest, again separated only by root.
     */
    @Override
    public Response<Object> postHasReadXYQItem(XYQIDAndUserIDRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs the XYQActionRequest body. putXYQInvalid sends the removal counterpart with PUT.
     */
    @Override
    public Response<Object> postXYQAction(XYQActionRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Write side of getXYQAttention. cancelAttention sends a Long map with PUT.
     */
    @Override
    public Response<Object> postXYQAttention(XYQAttentionRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Takes the XYQIDAndUserIDSRequest body, shared with postRecoverXYQ.
     */
    @Override
    public Response<Object> postDelXYQ(XYQIDAndUserIDSRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Same body type as postDelXYQ. getXYQListRecycle reads the items this acts on.
     */
    @Override
    public Response<Object> postRecoverXYQ(XYQIDAndUserIDSRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * String-map body, with an untyped map reply.
     */
    @Override
    public Response<Map<String, Object>> postUrlDetail(Map<String, String> map) {
        try {
            HttpEntity requestEntity = new HttpEntity(map);
            ResponseEntity<Response_Map_StringObject> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Map_StringObject.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs the AlbumShareRequest body and reads an untyped map.
     */
    @Override
    public Response<Map<String, Object>> postAlbumShare(AlbumShareRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Map_StringObject> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Map_StringObject.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs the VoiceShareRequest body and reads an untyped map.
     */
    @Override
    public Response<Map<String, Object>> postVoiceShare(VoiceShareRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Map_StringObject> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Map_StringObject.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs the JoinGroupRequest body. getFollowGroup lists joined groups.
     */
    @Override
    public Response<Map<String, Object>> postJoinGroup(JoinGroupRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Map_StringObject> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Map_StringObject.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Wraps the Xyq2Xxz argument as the body and reads an untyped map.
     */
    @Override
    public Response<Map<String, Object>> shareXyqToXxz(Xyq2Xxz xxz) {
        try {
            HttpEntity requestEntity = new HttpEntity(xxz);
            ResponseEntity<Response_Map_StringObject> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Map_StringObject.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads a single UserInfo, the same type as findXY(String).
     */
    @Override
    public Response<UserInfo> postSMSRecommend(SMSRecommendRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_UserInfo> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_UserInfo.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Adds to the list that getBlockList reads.
     */
    @Override
    public Response<Object> blockUser(BlockUser user) {
        try {
            HttpEntity requestEntity = new HttpEntity(user);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Sends UserContactsRequest and reads UserContactsResponse through its own Response_ class.
     */
    @Override
    public Response<UserContactsResponse> matchContacts(UserContactsRequest request){
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_UserContactsResponse> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_UserContactsResponse.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Write side of getMsgSetting; note that the read returns a map, not a MsgSetting.
     */
    @Override
    public Response<Object> postMsgSetting(MsgSetting setting) {
        try {
            HttpEntity requestEntity = new HttpEntity(setting);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs the RemoveMsgRequest body and reads an untyped reply.
     */
    @Override
    public Response<Object> removeMsg(RemoveMsgRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Sends the same OfSettingRequest type that getOfSetting returns.
     */
    @Override
    public Response<Object> postOfSetting(OfSettingRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Sends the SingleStatus type that getSingle returns.
     */
    @Override
    public Response<Object> postSingle(SingleStatus status) {
        try {
            HttpEntity requestEntity = new HttpEntity(status);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads SendChatResponse. getNewChatList and getChatMessageList fetch messages afterwards.
     */
    @Override
    public Response<SendChatResponse> sendChatMsg(ChatMsg msg) {
        try {
            HttpEntity requestEntity = new HttpEntity(msg);
            ResponseEntity<Response_SendChatResponse> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_SendChatResponse.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs the VideoDialogShowRequest body and reads an untyped reply.
     */
    @Override
    public Response<Object> sendVideoReadStatus(VideoDialogShowRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads GrantFlowerResponse. getFlowerInfo reads flower data by GF_ID.
     */
    @Override
    public Response<GrantFlowerResponse> grantFlower(GrantFlowerRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_GrantFlowerResponse> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_GrantFlowerResponse.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * POSTs the WithdrawMsg body and reads an untyped reply.
     */
    @Override
    public Response<Object> withdrawMsg(WithdrawMsg msg) {
        try {
            HttpEntity requestEntity = new HttpEntity(msg);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.POST, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * First of the PUTs. Like the POSTs, it sends the argument as the body to the bare root with
     * no URI variables.
     */
    @Override
    public Response<Object> modifyUser(PostUser user) {
        try {
            HttpEntity requestEntity = new HttpEntity(user);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.PUT, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * PUTs a PushPara and reads a string map back.
     */
    @Override
    public Response<Map<String, String>> setPushPara(PushPara para) {
        try {
            HttpEntity requestEntity = new HttpEntity(para);
            ResponseEntity<Response_Map_StringString> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.PUT, requestEntity, Response_Map_StringString.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Same body type as setPushPara, but reads an untyped reply. Only the root tells the two
     * requests apart.
     */
    @Override
    public Response<Object> resetPushPara(PushPara para) {
        try {
            HttpEntity requestEntity = new HttpEntity(para);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.PUT, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * PUTs the ResetPassword bean as the body.
     */
    @Override
    public Response<Object> resetPW(ResetPassword password) {
        try {
            HttpEntity requestEntity = new HttpEntity(password);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.PUT, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * PUTs the AddTargetRequest body and reads an untyped reply.
     */
    @Override
    public Response<Object> relation(AddTargetRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.PUT, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Write side of getHomeAndTime, which reads the same HomeAndTime type.
     */
    @Override
    public Response<Object> setHomeAndTime(HomeAndTime time) {
        try {
            HttpEntity requestEntity = new HttpEntity(time);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.PUT, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * PUTs a string map and reads an untyped map.
     */
    @Override
    public Response<Map<String, Object>> activateTemp(Map<String, String> map) {
        try {
            HttpEntity requestEntity = new HttpEntity(map);
            ResponseEntity<Response_Map_StringObject> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.PUT, requestEntity, Response_Map_StringObject.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Write side of getBodyCondition.
     */
    @Override
    public Response<Object> putBodyCondition(BodyCondition condition) {
        try {
            HttpEntity requestEntity = new HttpEntity(condition);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.PUT, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * PUTs the NewsChannelSubscribeRequest body.
     */
    @Override
    public Response<Object> putNewsChannelSubscribe(NewsChannelSubscribeRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.PUT, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Write side of getNewsSetting, sending the request bean rather than the response bean.
     */
    @Override
    public Response<Object> putNewsSettings(NewsSettingRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.PUT, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Despite its name, this uses PUT, not POST. The body is a map of Long values.
     */
    @Override
    public Response<Object> addNewsFavour(Map<String, Long> map) {
        try {
            HttpEntity requestEntity = new HttpEntity(map);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.PUT, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * PUTs the ModifyComment body and reads an untyped reply.
     */
    @Override
    public Response<Object> modifyComment(ModifyComment comment) {
        try {
            HttpEntity requestEntity = new HttpEntity(comment);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.PUT, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * PUTs a Long map that undoes what postXYQAttention sets.
     */
    @Override
    public Response<Object> cancelAttention(Map<String, Long> map) {
        try {
            HttpEntity requestEntity = new HttpEntity(map);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.PUT, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * PUTs the SetAllNewsReadRequest body and reads an untyped reply.
     */
    @Override
    public Response<Object> setAllNewsRead(SetAllNewsReadRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.PUT, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * PUTs the ClearCollectionRequest body. clearXYQCollection sends a Long map instead.
     */
    @Override
    public Response<Object> clearCollection(ClearCollectionRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.PUT, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Writes scores with PUT. getGameScore and getAllGameScores read them.
     */
    @Override
    public Response<Object> submitGameScore(GameScoreRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.PUT, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Long-map body, with an untyped reply.
     */
    @Override
    public Response<Object> clearXYQCollection(Map<String, Long> map) {
        try {
            HttpEntity requestEntity = new HttpEntity(map);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.PUT, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Wraps the HWToken argument as the PUT body.
     */
    @Override
    public Response<Object> putHWToken(HWToken token) {
        try {
            HttpEntity requestEntity = new HttpEntity(token);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.PUT, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The only PUT here that reads a typed result, ShopCartGoodsResponse.
     */
    @Override
    public Response<ShopCartGoodsResponse> putShopCartStatus(PutShopCartRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_ShopCartGoodsResponse> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.PUT, requestEntity, Response_ShopCartGoodsResponse.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * PUTs the same AddArticleRequest that postAddArticle POSTs and getXYQArticleDetail reads.
     */
    @Override
    public Response<Object> putModifyArticle(AddArticleRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.PUT, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Despite its name, this uses PUT with a DeleteCommentRequest body rather than HTTP DELETE.
     */
    @Override
    public Response<Object> deleteComment(DeleteCommentRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.PUT, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * PUTs the XYQRemoveActionRequest body and reads an untyped reply.
     */
    @Override
    public Response<Object> putXYQInvalid(XYQRemoveActionRequest request) {
        try {
            HttpEntity requestEntity = new HttpEntity(request);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat(""), HttpMethod.PUT, requestEntity, Response_Object.class);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * The only request here that sets a header. The key "alarm_id" fills {alarm_id} and
     * currentUserId fills ID_u, so (12, 1) gives ?Alarm_id=12&ID_u=1.
     */
    @Override
    public Response<Object> deleteAlarms(long alarmId, long currentUserId) {
        try {
            HttpHeaders headers = new HttpHeaders();
            // Accept is set to application/json, so the server is asked for JSON on this call. The
            // other methods leave Accept to the converter.
            headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            // HttpHeaders is a MultiValueMap, so Java picks HttpEntity's headers constructor over
            // its body constructor. The entity carries these headers and no body.
            HttpEntity requestEntity = new HttpEntity(headers);
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("currentUserId", currentUserId);
            args0.put("alarm_id", alarmId);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat("?Alarm_id={alarm_id}&ID_u={currentUserId}"), HttpMethod.DELETE, requestEntity, Response_Object.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * A DELETE with no entity. allDelete is keyed "delete" and fills All_delete, so (1, s, p)
     * gives ?ID=1&All_delete=s&Password=p.
     */
    @Override
    public Response<Object> deleteNotice(long userId, String allDelete, String password) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("password", password);
            args0.put("userId", userId);
            args0.put("delete", allDelete);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&All_delete={delete}&Password={password}"), HttpMethod.DELETE, null, Response_Object.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * deviceId goes under User_id as in checkDeviceUser, and id under ID. The reply is an untyped
     * map.
     */
    @Override
    public Response<Map<String, Object>> deleteDevice(String deviceId, long id) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("id", id);
            args0.put("deviceId", deviceId);
            ResponseEntity<Response_Map_StringObject> responseEntity = restTemplate.exchange(rootUrl.concat("?User_id={deviceId}&ID={id}"), HttpMethod.DELETE, null, Response_Map_StringObject.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * addressId is an int sent as Address_id, removing one entry from the list that
     * getShopAddresses returns.
     */
    @Override
    public Response<Object> deleteShopAddresses(long userId, int addressId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("userId", userId);
            args0.put("addressId", addressId);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Address_id={addressId}"), HttpMethod.DELETE, null, Response_Object.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

    /**
     * Same query as cancelOrder, but sent with DELETE and no entity at all.
     */
    @Override
    public Response<Object> deleteOrder(long userId, long orderId) {
        try {
            HashMap<String, Object> args0 = new HashMap<>();
            args0.put("orderId", orderId);
            args0.put("userId", userId);
            ResponseEntity<Response_Object> responseEntity = restTemplate.exchange(rootUrl.concat("?ID={userId}&Order_id={orderId}"), HttpMethod.DELETE, null, Response_Object.class, args0);
            return responseEntity.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
                return null;
            } else {
                throw e;
            }
        }
    }

}
