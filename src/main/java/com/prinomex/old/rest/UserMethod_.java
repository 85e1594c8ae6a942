/*
 * Implements the UserMethod interface as blocking HTTP calls, one per method, all going through
 * one RestTemplate and one root URL held in fields. Most GET calls and all DELETE calls fill a map
 * of named values whose keys match the braces in a query template appended to rootUrl. The two
 * argument-free GETs and every POST and PUT use rootUrl unchanged, and the POST and PUT methods
 * wrap their single argument as the request entity. Every request method handles
 * NestedRuntimeException the same way: with an error handler set it reports the exception and
 * returns null, and without one it rethrows. The fields are read when each request runs, so the
 * setters should run before the first request.
 */
package com.prinomex.old.rest;

import android.content.Context;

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
import com.prinomex.old.rest.com.prinomex.old.bean.Response_ArrayList_HealthStatusKeyword;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_BodyCondition;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_FitnessLevel;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_FitnessReport;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_HomeAndTime;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_List_GameScore;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_List_HealthNews;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_List_Location;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_List_Map_StringObject;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_List_NewsStatistic;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_List_PostAlarm;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_List_SubLocation;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_Map_StringInteger;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_Map_StringList_News;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_Map_StringLong;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_Map_StringString;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_NewsCommentsResult;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_NewsNoticeResult;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_NewsNotificationResult;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_NewsSettingResponse;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_NoticeData;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_PieChartResponse;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_Recommendation;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_RestAlarm;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_String;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_User;
import com.prinomex.old.rest.com.prinomex.old.bean.Response_UserSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.a.a.a.c;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpMethod;
import org.springframework.http.d;
import org.springframework.http.i;
import org.springframework.web.client.RestTemplate;

/**
 * Final, and every request method has the same shape: build the variables or the entity, make one
 * call on restTemplate, then route a NestedRuntimeException through restErrorHandler. The three
 * fields below are the only state shared between calls; each method otherwise works only on its
 * own locals.
 */
public final class UserMethod_ implements UserMethod {

    /**
     * Created and set up in the constructor, but setRestTemplate can replace it. Each request
     * method reads this field at call time, so a replacement affects every later call and none
     * already finished.
     */
    private RestTemplate restTemplate;
    /**
     * Starts empty, so until setRootUrl runs a GET URL is only its query part: getFitnessLevel(42)
     * then builds ?ID=42, and the POST and PUT methods target an empty string. The root is
     * prefixed by plain concat, so any separator between root and query must already be in it.
     */
    private String rootUrl;
    /**
     * Null until setRestErrorHandler is called. While it is null, failures reach the caller as
     * exceptions; once it is set, the same failures become null results.
     */
    private c restErrorHandler;

    /**
     * Each instance builds its own new template and starts with an empty root URL and no error
     * handler.
     */
    public UserMethod_(Context context) {
        this.restTemplate = new RestTemplate();
        this.rootUrl = "";
        // Replace the default converters with the Gson one and install the basic-auth interceptor
        this.restTemplate.c().clear();
        this.restTemplate.c().add(new CCXGsonHttpMessageConverter());
        this.restTemplate.a(new ArrayList());
        this.restTemplate.b().add(new HttpBasicAuthenticatorInterceptor());
    }

    /**
     * Returns the live field, so changes made through the returned template apply to every later
     * request from this instance.
     */
    @Override
    public RestTemplate getRestTemplate() {
        return this.restTemplate;
    }

    /**
     * The replacement is used exactly as given; the setup done in the constructor applies only to
     * the template the constructor built.
     */
    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /**
     * Every URL is built as rootUrl.concat(suffix), so a null root makes the next request throw
     * NullPointerException. That exception is not a NestedRuntimeException, so the catch blocks
     * below never route it to the error handler.
     */
    @Override
    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    /**
     * Passing null brings back the rethrow behaviour. A non-null handler makes every caught
     * NestedRuntimeException end in a null return, right after the handler's
     * onRestClientExceptionThrown call.
     */
    @Override
    public void setRestErrorHandler(c restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    /**
     * The name argument is stored under the key nameOrPhone and sent as the Name parameter, so
     * login("u1", "p") with root R asks for R?Name=u1&Password=p. HashMap keeps no order, so each
     * value reaches its parameter only through the matching key name.
     */
    @Override
    public Response<User> login(String name, String password) {
        // Declared raw so one local can hold whatever the call chain returns; the return then
        // converts it unchecked to Response<User>.
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("password", password);
            _urlVariables.put("nameOrPhone", name);
            _result = this.restTemplate.a(this.rootUrl.concat("?Name={nameOrPhone}&Password={password}"), HttpMethod.GET, null, Response_User.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            // This branch runs only when a handler is set. It reports the exception and yields
            // null, so callers that install a handler must check the result for null before
            // reading it.
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                // Without a handler the same exception object is rethrown unchanged. Runtime
                // exceptions of other types, such as the NullPointerException from a null root,
                // skip this block entirely.
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Numeric overload of login: the id goes out as the ID parameter, so login(42) builds ?ID=42.
     * It uses the upper-case key ID, while getHomeAndTime sends the same parameter under the
     * lower-case key id; only key and placeholder need to agree.
     */
    @Override
    public Response<User> login(long id) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("ID", id);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID={ID}"), HttpMethod.GET, null, Response_User.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Shares the Name parameter with the first login overload but sends no Password, and returns
     * the same single-user response class. The name argument travels under the placeholder
     * keyword.
     */
    @Override
    public Response<User> searchUser(String name) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("keyword", name);
            _result = this.restTemplate.a(this.rootUrl.concat("?Name={keyword}"), HttpMethod.GET, null, Response_User.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * The query order follows the argument order: tId fills ID_t and fId fills ID_f, so
     * getAlarms(3, 9) builds ?ID_t=3&ID_f=9. Swapping the two arguments swaps the two parameters
     * with no error.
     */
    @Override
    public Response<List<PostAlarm>> getAlarms(long tId, long fId) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("ID_f", fId);
            _urlVariables.put("ID_t", tId);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID_t={ID_t}&ID_f={ID_f}"), HttpMethod.GET, null, Response_List_PostAlarm.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Same ?ID= layout as several other single-id reads. Only the response class passed to the
     * call differs, and it decides what type the body is read into.
     */
    @Override
    public Response<HomeAndTime> getHomeAndTime(long id) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("id", id);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID={id}"), HttpMethod.GET, null, Response_HomeAndTime.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Five values fill five placeholders. userId is sent as ID and monitorId as ID_f, so
     * getOneLocations(5, d, t, 8, p) builds ?ID=5&Date=d&Time=t&ID_f=8&Password=p.
     */
    @Override
    public Response<List<Location>> getOneLocations(long userId, String date, String time, long monitorId, String password) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("monitorId", monitorId);
            _urlVariables.put("time", time);
            _urlVariables.put("userId", userId);
            _urlVariables.put("date", date);
            _urlVariables.put("password", password);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID={userId}&Date={date}&Time={time}&ID_f={monitorId}&Password={password}"), HttpMethod.GET, null, Response_List_Location.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Same query as getOneLocations without the Time parameter, and the body is read as a list of
     * SubLocation rather than Location. getHandsLocation(5, d, 8, p) builds
     * ?ID=5&Date=d&ID_f=8&Password=p.
     */
    @Override
    public Response<List<SubLocation>> getHandsLocation(long userId, String date, long monitorId, String password) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("monitorId", monitorId);
            _urlVariables.put("userId", userId);
            _urlVariables.put("date", date);
            _urlVariables.put("password", password);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID={userId}&Date={date}&ID_f={monitorId}&Password={password}"), HttpMethod.GET, null, Response_List_SubLocation.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Narrowest location read: only the user id and password, with no date, time or monitor
     * filter. The body uses the same list-of-Location response class as getOneLocations.
     */
    @Override
    public Response<List<Location>> getAllLocations(long userId, String password) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("userId", userId);
            _urlVariables.put("password", password);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID={userId}&Password={password}"), HttpMethod.GET, null, Response_List_Location.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Paged read. pageSize goes out as Page_size and pushId as Push_id, so getNotice(5, 20, 100)
     * builds ?ID=5&Page_size=20&Push_id=100. The getNotice(long, String) overload returns a
     * different type, so the argument types alone decide which query is built.
     */
    @Override
    public Response<NoticeData> getNotice(long userId, int pageSize, long pushId) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("pushId", pushId);
            _urlVariables.put("userId", userId);
            _urlVariables.put("pageSize", pageSize);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID={userId}&Page_size={pageSize}&Push_id={pushId}"), HttpMethod.GET, null, Response_NoticeData.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * The int version is boxed into the map just like the long userId. getSystemSetting(s, 3, 7)
     * builds ?Source=s&Version=3&ID=7, and the body is read as a string-to-string map.
     */
    @Override
    public Response<Map<String, String>> getSystemSetting(String source, int version, long userId) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("source", source);
            _urlVariables.put("userId", userId);
            _urlVariables.put("version", version);
            _result = this.restTemplate.a(this.rootUrl.concat("?Source={source}&Version={version}&ID={userId}"), HttpMethod.GET, null, Response_Map_StringString.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * The deviceId string is sent as User_id, not under a parameter named for devices.
     * checkDeviceUser(dv, t) builds ?User_id=dv&Type=t; deleteDevice and getRecommendation map the
     * device id the same way.
     */
    @Override
    public Response<Map<String, Integer>> checkDeviceUser(String deviceId, String type) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("type", type);
            _urlVariables.put("deviceId", deviceId);
            _result = this.restTemplate.a(this.rootUrl.concat("?User_id={deviceId}&Type={type}"), HttpMethod.GET, null, Response_Map_StringInteger.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Takes no arguments and uses the call form without a variables map. Concatenating an empty
     * string leaves the URL equal to rootUrl, so this hits the root as configured.
     */
    @Override
    public Response<List<Map<String, Object>>> getKeyword() {
        Response _result;
        try {
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.GET, null, Response_List_Map_StringObject.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Single-parameter read using the lower-case key id. postFitnessRecord gets the same response
     * class back from a POST.
     */
    @Override
    public Response<FitnessLevel> getFitnessLevel(long id) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("id", id);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID={id}"), HttpMethod.GET, null, Response_FitnessLevel.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Read counterpart of putBodyCondition, which sends a BodyCondition by PUT and gets only a
     * string response back.
     */
    @Override
    public Response<BodyCondition> getBodyCondition(long id) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("id", id);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID={id}"), HttpMethod.GET, null, Response_BodyCondition.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Same argument-free call as getKeyword, but the response class gives an ArrayList of
     * HealthStatusKeyword rather than a list of maps.
     */
    @Override
    public Response<ArrayList<HealthStatusKeyword>> getUncomfortableKeyword() {
        Response _result;
        try {
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.GET, null, Response_ArrayList_HealthStatusKeyword.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Single-parameter read with the upper-case key ID, like login(long); getPieChat(42) builds
     * ?ID=42.
     */
    @Override
    public Response<PieChartResponse> getPieChat(long id) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("ID", id);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID={ID}"), HttpMethod.GET, null, Response_PieChartResponse.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * The size argument is stored under pageSize and sent as Page_size. getFitnessReport(5, d, 10)
     * builds ?ID=5&Date=d&Page_size=10.
     */
    @Override
    public Response<FitnessReport> getFitnessReport(long id, String date, int size) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("pageSize", size);
            _urlVariables.put("ID", id);
            _urlVariables.put("date", date);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID={ID}&Date={date}&Page_size={pageSize}"), HttpMethod.GET, null, Response_FitnessReport.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * The size argument is stored under the key page, whose placeholder follows Page_size=, so
     * getHealthNews(5, 120, 20) builds ?ID=5&News_id=120&Page_size=20. The key name page and the
     * parameter name Page_size differ; only the key and its placeholder must agree.
     */
    @Override
    public Response<List<HealthNews>> getHealthNews(long id, long newsId, int size) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("id", id);
            _urlVariables.put("newsId", newsId);
            _urlVariables.put("page", size);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID={id}&News_id={newsId}&Page_size={page}"), HttpMethod.GET, null, Response_List_HealthNews.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Bounds a range of news ids. The second argument is the upper bound and the third the lower,
     * matching the query order, so getFavour(5, 200, 100) builds
     * ?ID=5&Max_news_id=200&Min_news_id=100.
     */
    @Override
    public Response<List<HealthNews>> getFavour(long id, long maxId, long minId) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("min", minId);
            _urlVariables.put("id", id);
            _urlVariables.put("max", maxId);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID={id}&Max_news_id={max}&Min_news_id={min}"), HttpMethod.GET, null, Response_List_HealthNews.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Second getNotice overload: an area string instead of paging values, with the body read as a
     * string-to-string map. getNotice(5, a) builds ?ID=5&Area=a.
     */
    @Override
    public Response<Map<String, String>> getNotice(long id, String area) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("id", id);
            _urlVariables.put("area", area);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID={id}&Area={area}"), HttpMethod.GET, null, Response_Map_StringString.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Read side of putNewsSettings; the two use different classes, NewsSettingRequest going out
     * and NewsSettingResponse coming back.
     */
    @Override
    public Response<NewsSettingResponse> getNewsSetting(long id) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("id", id);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID={id}"), HttpMethod.GET, null, Response_NewsSettingResponse.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Same query layout and argument order as getFavour, so the same 200 and 100 bounds give the
     * same query string. Only the response class differs.
     */
    @Override
    public Response<List<NewsStatistic>> getNewsStatistic(long id, long maxId, long minId) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("min", minId);
            _urlVariables.put("id", id);
            _urlVariables.put("max", maxId);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID={id}&Max_news_id={max}&Min_news_id={min}"), HttpMethod.GET, null, Response_List_NewsStatistic.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * The channel argument is sent as Channel. The body is read as a map from string keys to lists
     * of News.
     */
    @Override
    public Response<Map<String, List<News>>> getNews(long id, String channel) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("id", id);
            _urlVariables.put("channel", channel);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID={id}&Channel={channel}"), HttpMethod.GET, null, Response_Map_StringList_News.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * The news id comes first here, in the arguments and in the query: getNewsComments(120, 5)
     * builds ?News_id=120&ID=5.
     */
    @Override
    public Response<NewsCommentsResult> getNewsComments(long newsId, long userId) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("newsId", newsId);
            _urlVariables.put("userId", userId);
            _result = this.restTemplate.a(this.rootUrl.concat("?News_id={newsId}&ID={userId}"), HttpMethod.GET, null, Response_NewsCommentsResult.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Builds exactly the same ?ID= URL as getNewsNotification, getPointsUrl, getUserSetting and
     * getAllGameScores. Which data comes back depends on rootUrl and on the response class given
     * here.
     */
    @Override
    public Response<NewsNoticeResult> getNewsNotice(long userId) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("userId", userId);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_NewsNoticeResult.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Same URL shape as getNewsNotice; the body is read as NewsNotificationResult instead.
     */
    @Override
    public Response<NewsNotificationResult> getNewsNotification(long userId) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("userId", userId);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_NewsNotificationResult.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Adds a starting news id and a page size to the getNewsNotice query and returns the same
     * result type. getOldNotice(5, 120, 10) builds ?ID=5&News_id=120&Page_size=10.
     */
    @Override
    public Response<NewsNoticeResult> getOldNotice(long userId, long newsId, int size) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("newsId", newsId);
            _urlVariables.put("userId", userId);
            _urlVariables.put("pageSize", size);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID={userId}&News_id={newsId}&Page_size={pageSize}"), HttpMethod.GET, null, Response_NewsNoticeResult.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Single-id read whose body is a string-to-string map, the same response class as
     * getSystemSetting and getNotice(long, String).
     */
    @Override
    public Response<Map<String, String>> getPointsUrl(long userId) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("userId", userId);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_Map_StringString.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Single-id read of a UserSetting. No write method in this class sends a UserSetting back.
     */
    @Override
    public Response<UserSetting> getUserSetting(long userId) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("userId", userId);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_UserSetting.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Sends both identifiers: the numeric user id as ID and the device id string as User_id.
     * getRecommendation(5, dv) builds ?ID=5&User_id=dv.
     */
    @Override
    public Response<Recommendation> getRecommendation(long userId, String deviceId) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("userId", userId);
            _urlVariables.put("deviceId", deviceId);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID={userId}&User_id={deviceId}"), HttpMethod.GET, null, Response_Recommendation.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * getGameScore(5, g, k) builds ?ID=5&Game=g&Key=k. The body is read as a single string result,
     * not as a GameScore.
     */
    @Override
    public Response<String> getGameScore(long userId, String gameName, String key) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("userId", userId);
            _urlVariables.put("gameName", gameName);
            _urlVariables.put("key", key);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID={userId}&Game={gameName}&Key={key}"), HttpMethod.GET, null, Response_String.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Returns a list of GameScore for one user id. submitGameScore writes scores with a different
     * request class.
     */
    @Override
    public Response<List<GameScore>> getAllGameScores(long userId) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("userId", userId);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID={userId}"), HttpMethod.GET, null, Response_List_GameScore.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * First of the POST methods. There is no query, and the whole User goes in a new
     * org.springframework.http.c sent to rootUrl itself. The response maps string keys to Long
     * values.
     */
    @Override
    public Response<Map<String, Long>> create_user(User user) {
        Response _result;
        try {
            // The argument is placed in the entity as is; no field is checked or filled in here,
            // so a null user goes out as given.
            org.springframework.http.c<User> _requestEntity = new org.springframework.http.c<User>(user);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.POST, _requestEntity, Response_Map_StringLong.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Same POST shape and same Long-valued map response as create_user, but with a TempUser body.
     * activateTemp later uses PUT with a string map.
     */
    @Override
    public Response<Map<String, Long>> createTempUser(TempUser tempUser) {
        Response _result;
        try {
            org.springframework.http.c<TempUser> _requestEntity = new org.springframework.http.c<TempUser>(tempUser);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.POST, _requestEntity, Response_Map_StringLong.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * POSTs a Suggest and reads a single string result.
     */
    @Override
    public Response<String> pop(Suggest suggest) {
        Response _result;
        try {
            org.springframework.http.c<Suggest> _requestEntity = new org.springframework.http.c<Suggest>(suggest);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.POST, _requestEntity, Response_String.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * The only method here that returns a RestAlarm. getAlarms reads alarms back by the ID_t and
     * ID_f pair, and deleteAlarms removes one by alarm id.
     */
    @Override
    public Response<RestAlarm> postAlarms(PostAlarm alarm) {
        Response _result;
        try {
            org.springframework.http.c<PostAlarm> _requestEntity = new org.springframework.http.c<PostAlarm>(alarm);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.POST, _requestEntity, Response_RestAlarm.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * POSTs a LocationBean. The read methods getOneLocations, getHandsLocation and getAllLocations
     * return other types.
     */
    @Override
    public Response<String> setLocation(LocationBean locationBean) {
        Response _result;
        try {
            org.springframework.http.c<LocationBean> _requestEntity = new org.springframework.http.c<LocationBean>(locationBean);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.POST, _requestEntity, Response_String.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Sends a plain string map as the body, so the caller chooses the field names; nothing here
     * checks them. The response maps strings to Integer values.
     */
    @Override
    public Response<Map<String, Integer>> createDeviceUser(Map<String, String> create) {
        Response _result;
        try {
            org.springframework.http.c<Map<String, String>> _requestEntity = new org.springframework.http.c<Map<String, String>>(create);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.POST, _requestEntity, Response_Map_StringInteger.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * The body is a map from string keys to lists of CrashLog; an empty map is sent as is.
     */
    @Override
    public Response<Map<String, Integer>> postClientLog(Map<String, List<CrashLog>> cl) {
        Response _result;
        try {
            org.springframework.http.c<Map<String, List<CrashLog>>> _requestEntity = new org.springframework.http.c<Map<String, List<CrashLog>>>(cl);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.POST, _requestEntity, Response_Map_StringInteger.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * fillUserInfo, startTrack, continueTrack and replayTrack all POST a string-to-Object map to
     * rootUrl and read the same Integer-valued map back.
     */
    @Override
    public Response<Map<String, Integer>> fillUserInfo(Map<String, Object> create) {
        Response _result;
        try {
            org.springframework.http.c<Map<String, Object>> _requestEntity = new org.springframework.http.c<Map<String, Object>>(create);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.POST, _requestEntity, Response_Map_StringInteger.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Nothing in this class tells startTrack, continueTrack and replayTrack apart; the server
     * action depends only on the root set before the call and on the map contents.
     */
    @Override
    public Response<Map<String, Integer>> startTrack(Map<String, Object> create) {
        Response _result;
        try {
            org.springframework.http.c<Map<String, Object>> _requestEntity = new org.springframework.http.c<Map<String, Object>>(create);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.POST, _requestEntity, Response_Map_StringInteger.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Body and call are identical to startTrack.
     */
    @Override
    public Response<Map<String, Integer>> continueTrack(Map<String, Object> create) {
        Response _result;
        try {
            org.springframework.http.c<Map<String, Object>> _requestEntity = new org.springframework.http.c<Map<String, Object>>(create);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.POST, _requestEntity, Response_Map_StringInteger.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Body and call are identical to startTrack.
     */
    @Override
    public Response<Map<String, Integer>> replayTrack(Map<String, Object> create) {
        Response _result;
        try {
            org.springframework.http.c<Map<String, Object>> _requestEntity = new org.springframework.http.c<Map<String, Object>>(create);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.POST, _requestEntity, Response_Map_StringInteger.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Takes any Object as the body, so how it is written out depends on the template's converters
     * and not on a declared type. The response class matches getFitnessLevel.
     */
    @Override
    public Response<FitnessLevel> postFitnessRecord(Object ro) {
        Response _result;
        try {
            org.springframework.http.c<Object> _requestEntity = new org.springframework.http.c<Object>(ro);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.POST, _requestEntity, Response_FitnessLevel.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * POSTs one UserLogs object and reads a single string result.
     */
    @Override
    public Response<String> postUserLog(UserLogs userLog) {
        Response _result;
        try {
            org.springframework.http.c<UserLogs> _requestEntity = new org.springframework.http.c<UserLogs>(userLog);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.POST, _requestEntity, Response_String.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * POSTs a NewsActions object; like the other news writes it uses the bare root URL.
     */
    @Override
    public Response<String> postNewsAction(NewsActions newsActions) {
        Response _result;
        try {
            org.springframework.http.c<NewsActions> _requestEntity = new org.springframework.http.c<NewsActions>(newsActions);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.POST, _requestEntity, Response_String.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * One of only three POSTs, with create_user and createTempUser, whose response maps strings to
     * Long values.
     */
    @Override
    public Response<Map<String, Long>> submitNewsComment(SubmitNewsCommentRequest request) {
        Response _result;
        try {
            org.springframework.http.c<SubmitNewsCommentRequest> _requestEntity = new org.springframework.http.c<SubmitNewsCommentRequest>(request);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.POST, _requestEntity, Response_Map_StringLong.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Sends a string-to-Long map as the body. Which keys are required is up to the caller; this
     * class adds none.
     */
    @Override
    public Response<String> changeRole(Map<String, Long> roleInfo) {
        Response _result;
        try {
            org.springframework.http.c<Map<String, Long>> _requestEntity = new org.springframework.http.c<Map<String, Long>>(roleInfo);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.POST, _requestEntity, Response_String.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * POSTs a RecommendationRequest and reads a single string result. getRecommendation is the
     * matching read by query.
     */
    @Override
    public Response<String> bindRecommendation(RecommendationRequest request) {
        Response _result;
        try {
            org.springframework.http.c<RecommendationRequest> _requestEntity = new org.springframework.http.c<RecommendationRequest>(request);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.POST, _requestEntity, Response_String.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * First of the PUT methods. It uses the same empty suffix as the POSTs, so only the HTTP
     * method differs from them. The parameter is named authUserId but carries a whole PostUser.
     */
    @Override
    public Response<String> modifyUser(PostUser authUserId) {
        Response _result;
        try {
            org.springframework.http.c<PostUser> _requestEntity = new org.springframework.http.c<PostUser>(authUserId);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.PUT, _requestEntity, Response_String.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }

        return _result;
    }

    /**
     * Sends the same PushPara body by the same PUT as resetPushPara. The two differ only in the
     * response class: a string map here, a single string there.
     */
    @Override
    public Response<Map<String, String>> setPushPara(PushPara authUserId) {
        Response _result;
        try {
            org.springframework.http.c<PushPara> _requestEntity = new org.springframework.http.c<PushPara>(authUserId);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.PUT, _requestEntity, Response_Map_StringString.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Identical request to setPushPara; only the body is read as a plain string result.
     */
    @Override
    public Response<String> resetPushPara(PushPara authUserId) {
        Response _result;
        try {
            org.springframework.http.c<PushPara> _requestEntity = new org.springframework.http.c<PushPara>(authUserId);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.PUT, _requestEntity, Response_String.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * PUTs a ResetPassword object; as elsewhere, the parameter name authUserId does not describe
     * the body.
     */
    @Override
    public Response<String> resetPW(ResetPassword authUserId) {
        Response _result;
        try {
            org.springframework.http.c<ResetPassword> _requestEntity = new org.springframework.http.c<ResetPassword>(authUserId);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.PUT, _requestEntity, Response_String.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * PUTs an AddTargetRequest and reads a single string result.
     */
    @Override
    public Response<String> relation(AddTargetRequest addTargetRequest) {
        Response _result;
        try {
            org.springframework.http.c<AddTargetRequest> _requestEntity = new org.springframework.http.c<AddTargetRequest>(addTargetRequest);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.PUT, _requestEntity, Response_String.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Write counterpart of getHomeAndTime: a HomeAndTime read there can be sent back here
     * unchanged.
     */
    @Override
    public Response<String> setHomeAndTime(HomeAndTime request) {
        Response _result;
        try {
            org.springframework.http.c<HomeAndTime> _requestEntity = new org.springframework.http.c<HomeAndTime>(request);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.PUT, _requestEntity, Response_String.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * The only PUT whose response maps strings to Integer values. The body is a plain string map
     * chosen by the caller.
     */
    @Override
    public Response<Map<String, Integer>> activateTemp(Map<String, String> request) {
        Response _result;
        try {
            org.springframework.http.c<Map<String, String>> _requestEntity = new org.springframework.http.c<Map<String, String>>(request);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.PUT, _requestEntity, Response_Map_StringInteger.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Sends a BodyCondition by PUT; getBodyCondition reads the same type back with a GET.
     */
    @Override
    public Response<String> putBodyCondition(BodyCondition request) {
        Response _result;
        try {
            org.springframework.http.c<BodyCondition> _requestEntity = new org.springframework.http.c<BodyCondition>(request);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.PUT, _requestEntity, Response_String.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * PUTs a NewsChannelSubscribeRequest. getNews reads a channel's items by its Channel query
     * parameter.
     */
    @Override
    public Response<String> putNewsChannelSubscribe(NewsChannelSubscribeRequest subscribeRequest) {
        Response _result;
        try {
            org.springframework.http.c<NewsChannelSubscribeRequest> _requestEntity = new org.springframework.http.c<NewsChannelSubscribeRequest>(subscribeRequest);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.PUT, _requestEntity, Response_String.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * PUTs a NewsSettingRequest. Settings are read back by getNewsSetting as NewsSettingResponse.
     */
    @Override
    public Response<String> putNewsSettings(NewsSettingRequest settingRequest) {
        Response _result;
        try {
            org.springframework.http.c<NewsSettingRequest> _requestEntity = new org.springframework.http.c<NewsSettingRequest>(settingRequest);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.PUT, _requestEntity, Response_String.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * addNewsFavour and cancelAttention both PUT a string-to-Long map; the two requests can differ
     * only in the map contents and the root URL.
     */
    @Override
    public Response<String> addNewsFavour(Map<String, Long> subscribeRequest) {
        Response _result;
        try {
            org.springframework.http.c<Map<String, Long>> _requestEntity = new org.springframework.http.c<Map<String, Long>>(subscribeRequest);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.PUT, _requestEntity, Response_String.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Same body type and call as addNewsFavour.
     */
    @Override
    public Response<String> cancelAttention(Map<String, Long> readRequest) {
        Response _result;
        try {
            org.springframework.http.c<Map<String, Long>> _requestEntity = new org.springframework.http.c<Map<String, Long>>(readRequest);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.PUT, _requestEntity, Response_String.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * PUTs a SetAllNewsReadRequest and reads a single string result.
     */
    @Override
    public Response<String> setAllNewsRead(SetAllNewsReadRequest readRequest) {
        Response _result;
        try {
            org.springframework.http.c<SetAllNewsReadRequest> _requestEntity = new org.springframework.http.c<SetAllNewsReadRequest>(readRequest);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.PUT, _requestEntity, Response_String.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * PUTs a GameScoreRequest; getGameScore and getAllGameScores read scores back by GET.
     */
    @Override
    public Response<String> submitGameScore(GameScoreRequest request) {
        Response _result;
        try {
            org.springframework.http.c<GameScoreRequest> _requestEntity = new org.springframework.http.c<GameScoreRequest>(request);
            _result = this.restTemplate.a(this.rootUrl.concat(""), HttpMethod.PUT, _requestEntity, Response_String.class).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * The only DELETE here that sends a request entity. It builds a d, hands it a one-element list
     * made from i.c("application/json"), and wraps it in an org.springframework.http.c with no
     * body. deleteAlarms(10, 5) targets ?Alarm_id=10&ID_u=5.
     */
    @Override
    public Response<String> deleteAlarms(long alarmId, long currentUserId) {
        Response _result;
        try {
            d _requestHeaders = new d();
            // Collections.singletonList makes a fixed one-element list, so adding more entries to
            // it later would throw UnsupportedOperationException.
            List<i> _acceptableMediaTypes = Collections.singletonList(i.c("application/json"));
            _requestHeaders.a(_acceptableMediaTypes);
            org.springframework.http.c<Object> _requestEntity = new org.springframework.http.c<Object>(_requestHeaders);
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("alarm_id", alarmId);
            _urlVariables.put("currentUserId", currentUserId);
            _result = this.restTemplate.a(this.rootUrl.concat("?Alarm_id={alarm_id}&ID_u={currentUserId}"), HttpMethod.DELETE, _requestEntity, Response_String.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Passes null instead of an entity and sends three query values. The delete string travels as
     * All_delete, so deleteNotice(5, x, p) builds ?ID=5&All_delete=x&Password=p.
     */
    @Override
    public Response<String> deleteNotice(long userId, String delete, String password) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("userId", userId);
            _urlVariables.put("delete", delete);
            _urlVariables.put("password", password);
            _result = this.restTemplate.a(this.rootUrl.concat("?ID={userId}&All_delete={delete}&Password={password}"), HttpMethod.DELETE, null, Response_String.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

    /**
     * Uses the same User_id mapping for the device id as checkDeviceUser, and the same
     * Integer-valued map response. deleteDevice(dv, 5) builds ?User_id=dv&ID=5.
     */
    @Override
    public Response<Map<String, Integer>> deleteDevice(String deviceId, long id) {
        Response _result;
        try {
            Map<String, Object> _urlVariables = new HashMap<String, Object>();
            _urlVariables.put("id", id);
            _urlVariables.put("deviceId", deviceId);
            _result = this.restTemplate.a(this.rootUrl.concat("?User_id={deviceId}&ID={id}"), HttpMethod.DELETE, null, Response_Map_StringInteger.class, _urlVariables).b();
        } catch (NestedRuntimeException _restClientException) {
            if (this.restErrorHandler != null) {
                this.restErrorHandler.onRestClientExceptionThrown(_restClientException);
                _result = null;
            } else {
                throw _restClientException;
            }
        }
        return _result;
    }

}
