/*
 * Singleton that keeps the user's news and WeChat channel subscriptions and reading preferences in
 * step between the server, the local NewsChannel table and per-user parameters saved with CCXUtil.
 * The background methods point the shared userMethod at an endpoint and call it inside one
 * synchronized block. On success they store the result locally, then report back through
 * notifySettingResult, which picks the callback from the concrete activity class of the passed
 * Context. subscriptionStates caches each type's subscription status as read from the current
 * User, and destroy resets it. The getters read back stored rows and parameters without any
 * network call.
 */
package com.prinomex.manager;

import android.content.Context;
import android.text.TextUtils;

import com.prinomex.CCXApplication;
import com.prinomex.bean.NewsChannelSubscribeRequest;
import com.prinomex.bean.NewsSettingRequest;
import com.prinomex.bean.NewsSettingResponse;
import com.prinomex.bean.Response;
import com.prinomex.dao.NewsChannel;
import com.prinomex.dao.NewsChannelDao;
import com.prinomex.dao.User;
import com.prinomex.event.CCXEvent;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.ChannelActivity;
import com.prinomex.ui.NewsActivity;
import com.prinomex.ui.NewsSettingActivity;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * @description: 资讯设置Bean
 */

@EBean(scope = EBean.Scope.Singleton)
public class NewsSettingManager {

    //字体类型
    public static int textSizeDefault = 0; //默认字体
    /**
     * getTextSizeType maps an empty stored Big_word to textSizeDefault, exactly "X" to
     * textSizeLarge, and any other non-empty value to textSizeNormal.
     */
    public static int textSizeLarge = 1;   //大字
    public static int textSizeNormal = 2;  //中字

    /**
     * Shared REST client whose root URL is state: every caller sets it and makes its request while
     * holding this object's lock, so the URL and the request stay paired.
     */
    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    /**
     * Application instance used as the Context for saving parameters and for reaching the DAO
     * session.
     */
    private CCXApplication application;

    /**
     * Per-type cache: a missing key or 0 means not checked yet, 1 means subscribed, 2 means
     * checked and not subscribed.
     */
    private Map<Integer, Integer> subscriptionStates = new HashMap<>();


    @AfterInject
    void init(){
        // Runs once after injection, when both fields are set, so every later request through
        // userMethod uses restErrorHandler.
        userMethod.setRestErrorHandler(restErrorHandler);
        application = CCXApplication.getInstance();
    }
    @Background
    public void requestSettings(Context context, int type){
        // Success needs a non-null response with non-null data and Code 0 or 999; only then is
        // local data replaced. Both outcomes are reported with isToast true, and a null response
        // counts as failure.
        long userId = UserUtil.getCurrentUserID();
        Response response;
        // Without the lock, another thread could change the root URL between setRootUrl and the
        // request, sending the call to the wrong endpoint.
        synchronized (userMethod){
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_channel_list"));
            response = userMethod.getNewsSetting(userId);
        }
        if(response != null
                && response.getData() != null
                && (response.Code == 0 || response.Code == 999)){
            saveResponseSettings((NewsSettingResponse) response.getData(), userId, type);
            notifySettingResult(context, response, true, true, type);
        }else{
            notifySettingResult(context, response, true, false, type);
        }
    }

    /**
     * Rebuilds the NewsChannel table from the response. Type 0 rows come from Channel_list and
     * Channel_favour, type 1 rows from WeChat_list and WeChat_favour. Favourites are flagged
     * selected and plain list entries unselected. Example: a Channel_list of 5 and a
     * Channel_favour of 2 give 7 type-0 rows, 2 of them with IS_SELECTED 1.
     */
    private void saveResponseSettings(NewsSettingResponse response, long userId,int type){
        NewsChannelDao channelDao = CCXApplication.getInstance().getDaoSession().getNewsChannelDao();
        // Deleting every row, of both types, means channels the server no longer returns also
        // disappear locally; both types are inserted again below.
        channelDao.deleteAll();
        List<NewsChannel> subscribedFavorChannelList = response.Channel_favour;
        boolean notNeedSubscribeList = applyChannelSelection(subscribedFavorChannelList, true, 0);

        List<NewsChannel> subscribedChannelList = response.Channel_list;
        // Both lists present: favourites are appended to the full list. Full list null: the
        // favourites alone are used, or an empty list when both are null. Favourites null: the
        // full list is inserted as it is.
        if(!applyChannelSelection(subscribedChannelList, false, 0) && !notNeedSubscribeList){
            subscribedChannelList.addAll(subscribedFavorChannelList);
        }
        else if(subscribedChannelList == null){
            subscribedChannelList = notNeedSubscribeList ? new ArrayList<NewsChannel>() : subscribedFavorChannelList;
        }
        channelDao.insertInTx(subscribedChannelList);
        List<NewsChannel> subscribedWechatFavorList = response.WeChat_favour;
        notNeedSubscribeList = applyChannelSelection(subscribedWechatFavorList, true, 1);
        List<NewsChannel> subscribedWechatChannelList = response.WeChat_list;
        if(!applyChannelSelection(subscribedWechatChannelList, false, 1) && !notNeedSubscribeList){
            subscribedWechatChannelList.addAll(subscribedWechatFavorList);
        }
        else if(subscribedWechatChannelList == null){
            subscribedWechatChannelList = notNeedSubscribeList ? new ArrayList<NewsChannel>() : subscribedWechatFavorList;
        }
        // insertOrReplaceInTx replaces any row whose key matches one already stored instead of
        // adding a second copy.
        channelDao.insertOrReplaceInTx(subscribedWechatChannelList);
        //保存设置
        CCXUtil.savePara(application, userId +  "NEWS_ALLOW_NOTIFYCATION", response.Notification);
        // Keys are the user ID joined to a fixed name, so each account on the device keeps its own
        // values; isAllowNotification, isNeedLoadImage and getTextSizeType read these same keys.
        CCXUtil.savePara(application, userId +  "NEWS_ALLOW_NOT_LOAD_IMAGE_NO_WIFI", response.No_pic);
        CCXUtil.savePara(application, userId +  "NEWS_ALLOW_TEXT_BIGGER", response.Big_word);
    }

    private void notifySettingResult(Context context, Response<?> response, boolean isToast, boolean isSuccess, int type){
        // Dispatch goes by the runtime class of context: NewsSettingActivity receives
        // onSettingsResult and ChannelActivity receives onSubscribeResult. NewsActivity gets a
        // channel refresh whatever isSuccess is. Any other context, including null, gets nothing,
        // and type plays no part here.
        if(context instanceof NewsSettingActivity){
            ((NewsSettingActivity)context).onSettingsResult(isSuccess, response, isToast);
        }else if(context instanceof ChannelActivity){
            ((ChannelActivity)context).onSubscribeResult(isSuccess, response, isToast);
        }else if(context instanceof NewsActivity){
            refreshNewsActivity((NewsActivity)context);
        }
    }

    @UiThread
    void refreshNewsActivity(NewsActivity newsActivity){
        // The callback can arrive after the screen has been closed, so a destroyed activity is
        // skipped.
        if(!newsActivity.isActivityIsDestroyed()){
            newsActivity.refreshChannels();
        }
    }
    /**
     * 订阅项状态调整
     * @param subscribedFavorChannelList
     * @param subscribeState
     * @param type 0.资讯频道 1.微信频道
     * @return 列表为空时返回true
     */
    private boolean applyChannelSelection(List<NewsChannel> subscribedFavorChannelList,
                                          boolean subscribeState, int type) {

        // Stamps each entry in place with the given type and with IS_SELECTED 1 when
        // subscribeState is true, otherwise 0. Only a null list returns true; an empty list
        // returns false.
        if(subscribedFavorChannelList != null){
            for(NewsChannel channel : subscribedFavorChannelList){
                channel.setType(type);
                channel.setIsSelected(subscribeState ? 1: 0);
            }
            return false;
        }
        return true;
    }


    /**
     * 到资讯页面是否需要重新获取栏目列表
     */
    public boolean isNeedRequestChannelOnFirstComeIn(int type){
        // Types 2 and 3 never need a reload.
        if(type == 2 || type == 3){
            return false;
        }else{
            // A reload is needed only when the type is subscribed but no unselected rows of that
            // type are stored, since getChannel(false, type) queries IS_SELECTED 0; an
            // unsubscribed type returns false.
            return (isSubscribedChannel(type)? getChannel(false, type).isEmpty(): false);
        }
    }
    /**
     * 是否订阅过频道
     * @param type
     * @return
     */
    public boolean isSubscribedChannel(int type){
        if(type == 2 || type == 3){
            return true;
        }else{
            // On a cache miss, type 0 reads the User's Channel_setting and any other type reads
            // WeChat_setting; any non-empty value means subscribed, and the answer is cached as 1
            // or 2. With no current user it returns false without caching, so the next call checks
            // again.
            int result = subscriptionStates.containsKey(type) ? subscriptionStates.get(type) : 0;
            if(result == 0){
                User currentUser = UserUtil.getCurrentUser();
                if(currentUser == null){
                    return false;
                }else{
                    String value = (type == 0 ? currentUser.getChannel_setting(): currentUser.getWeChat_setting());
                    boolean isSubscribed = !TextUtils.isEmpty(value);
                    subscriptionStates.put(type, isSubscribed ? 1 : 2);
                    return isSubscribed;
                }
            }else if(result == 1){
                return true;
            }else{
                return false;
            }
        }
    }
    /**
     * 设置已经订阅了频道
     * @param type
     */
    public synchronized void setHasSubscribedChannel(int type){
        // Returns early when the type is already cached as 1. Otherwise it caches 1, writes "X"
        // into the User's channel setting for type 0 or the WeChat setting for any other type, and
        // updates the user through UserDao. The stored User then holds a non-empty value, which
        // isSubscribedChannel reads whenever its cache is empty.
        int result = subscriptionStates.containsKey(type) ? subscriptionStates.get(type) : 0;
        if(result == 1){
            return;
        }
        subscriptionStates.put(type, 1);
        User currentUser = UserUtil.getCurrentUser();
        if(type == 0){
            currentUser.setChannel_setting("X");
        }else{
            currentUser.setWeChat_setting("X");
        }
        application.getDaoSession().getUserDao().update(currentUser);
    }
    /**
     * 渠道栏目
     * @param isHead
     * @param type
     * @return
     */
    public List<NewsChannel> getChannel(boolean isHead, int type){
        // With isHead true, the result starts with fixed head entries: one marked selected, plus
        // two more for type 1 that are not marked. Stored rows of that type with IS_SELECTED 1
        // follow. With isHead false, the result is only the stored rows with IS_SELECTED 0.
        // Example: type 1 with 4 selected rows returns 3 + 4 = 7 entries.
        List<NewsChannel> result = new ArrayList<>();
        if(isHead){
            NewsChannel headChannel = new NewsChannel();
            headChannel.setIsSelected(1);
            headChannel.setChannel_name("推荐");
            result.add(headChannel);
            if(type == 1){
                headChannel = new NewsChannel();
                headChannel.setChannel_name("视频");
                result.add(headChannel);
                headChannel = new NewsChannel();
                headChannel.setChannel_name("健康养生");
                result.add(headChannel);
            }

        }
        // The two placeholders are bound in order to the selected flag and then to the type.
        String extraKeyAndValue = "where IS_SELECTED=? and TYPE=?";
        List<NewsChannel> list =
                CCXApplication.getInstance().getDaoSession().getNewsChannelDao()
                        .queryRawCreate(extraKeyAndValue, (isHead ? 1: 0), type)
                        .list();

        // An empty query leaves only the head entries, or an empty list when isHead is false.
        if(list == null || list.isEmpty()){
            return result;
        }else{
            result.addAll(list);
            return result;
        }
    }

    /**
     * 是否允许通知接收
     * @return
     */
    public boolean isAllowNotification(){
        String allowNotify = CCXUtil.getPara(UserUtil.getCurrentUserID() + "NEWS_ALLOW_NOTIFYCATION", application);
        // A null or empty stored value means notifications are not allowed; any other value means
        // they are.
        return !TextUtils.isEmpty(allowNotify);
    }

    /**
     * 获取字体显示类型
     */
    public int getTextSizeType(){
        String textSizeType = CCXUtil.getPara(UserUtil.getCurrentUserID() + "NEWS_ALLOW_TEXT_BIGGER", application);
        if(TextUtils.isEmpty(textSizeType)){
            return textSizeDefault;
        }else if("X".equals(textSizeType)){
            return textSizeLarge;
        }else{
            return textSizeNormal;
        }
    }
    /**
     * 是否需要下载图片
     * @param context
     * @param type
     * @return
     */
    public boolean isNeedLoadImage(Context context, int type){
        // Types 1, 2 and 3 always load images. For type 0 and any other type, the stored
        // no-picture flag decides, and an empty value means load.
        if(type == 1 || type == 3  || type == 2){
            return true;
        }
        String noImageWithoutWifi = CCXUtil.getPara(UserUtil.getCurrentUserID() + "NEWS_ALLOW_NOT_LOAD_IMAGE_NO_WIFI", context);
        //如果没有值，则需要下载图片
        return TextUtils.isEmpty(noImageWithoutWifi);
    }

    /**
     * Writes request.newChannelList, followed by channelList when it is non-empty, in one
     * insertOrReplaceInTx. Rows with the same keys are replaced, and stored rows absent from both
     * lists are kept, unlike saveResponseSettings, which clears the table first.
     */
    private void mergeSubscribedChannels(NewsChannelSubscribeRequest request, List<NewsChannel> channelList){

        List<NewsChannel> newChannelList = request.newChannelList;
        NewsChannelDao newsChannelDao = CCXApplication.getInstance().getDaoSession().getNewsChannelDao();
        if(channelList != null && !channelList.isEmpty()){
            List<NewsChannel> result = new ArrayList<>();
            // A new list is built so that request.newChannelList itself is not modified.
            result.addAll(newChannelList);
            result.addAll(channelList);
            newChannelList = result;
        }
        newsChannelDao.insertOrReplaceInTx(newChannelList);
    }

    /**
     * 订阅
     * @param request
     * @param type 0.资讯频道 1.微信频道
     */
    @Background
    public void saveChannelSettingToServer(Context context, NewsChannelSubscribeRequest request, List<NewsChannel> channelList, int type){
        // Type 1 posts to the WeChat favour endpoint and any other type to the channel one.
        String url = SystemSettingManager.getUrlByKey(type == 1 ? "Put_wechat_favour" : "Put_channel_favour");
        Response response;
        synchronized (userMethod){
            userMethod.setRootUrl(url);
            response = userMethod.putNewsChannelSubscribe(request);
        }
        if(response != null
                && (response.Code == 0 || response.Code == 999)){
            setHasSubscribedChannel(type);
            mergeSubscribedChannels(request, channelList);
            notifySettingResult(context, response, false, true, type);
        }else{
            notifySettingResult(context, response, false, false, type);
        }
    }

    /**
     * 通知服务器 用户跳过了推荐订阅
     */
    @Background
    public void notifyServerUserHasSkip(int type){
        String url = SystemSettingManager.getUrlByKey(type == 1 ? "Put_wechat_favour" : "Put_channel_favour");
        // The skip is reported as an ordinary subscription request. For type 1 it carries four
        // fixed channel names; for other types Channel_list stays as the new request left it.
        NewsChannelSubscribeRequest request = new NewsChannelSubscribeRequest();
        request.ID = UserUtil.getCurrentUserID();
        if(type == 1){
            request.Channel_list = new ArrayList<>();
            HashMap<String, String> headlineMap = new HashMap<>();
            headlineMap.put("Channel_name", "热点");
            request.Channel_list.add(headlineMap);
            HashMap<String, String> musicMap = new HashMap<>();
            musicMap.put("Channel_name", "音乐");
            request.Channel_list.add(musicMap);
            HashMap<String, String> healthMap = new HashMap<>();
            healthMap.put("Channel_name", "视频");
            request.Channel_list.add(healthMap);
            healthMap = new HashMap<>();
            healthMap.put("Channel_name", "健康养生");
            request.Channel_list.add(healthMap);
        }
        Response response;
        synchronized (userMethod){
            userMethod.setRootUrl(url);
            response = userMethod.putNewsChannelSubscribe(request);
        }
        if(response != null
                && (response.Code == 0 || response.Code == 999)){
            // Success only marks the type subscribed; no caller is notified of either outcome.
            setHasSubscribedChannel(type);
        }
    }

    /**
     * 保存设置
     * @param request
     * @param type 0.资讯频道设置 1.微信频道设置
     */
    @Background
    public void saveNewsSettingsToServer(Context context, NewsSettingRequest request, int type){
        Response response;
        synchronized (userMethod){
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Put_news_setting"));
            response = userMethod.putNewsSettings(request);
        }
        // saveSettingsLocally is posted to the UI thread, so its writes may not have finished when
        // notifySettingResult runs on this background thread.
        if(response != null
                && (response.Code == 0 || response.Code == 999)){
            saveSettingsLocally(request);
            notifySettingResult(context, response, false, true, type);
        }else{
            notifySettingResult(context, response, false, false, type);
        }
    }
    @UiThread
    void saveSettingsLocally(NewsSettingRequest request){
        // Saves the same three per-user keys that saveResponseSettings writes, but taken from the
        // sent request, and posts the event only after all three writes.
        long userId =  UserUtil.getCurrentUserID();
        //保存设置
        CCXUtil.savePara(application, userId +  "NEWS_ALLOW_NOTIFYCATION", request.Notification);
        CCXUtil.savePara(application, userId +  "NEWS_ALLOW_NOT_LOAD_IMAGE_NO_WIFI", request.No_pic);
        CCXUtil.savePara(application, userId +  "NEWS_ALLOW_TEXT_BIGGER", request.Big_word);
        EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_IMAGE_LOAD_TYPE_CHANGED);
    }

    public void destroy(){
        // Clears only the in-memory cache; channel rows, saved parameters and User fields stay
        // untouched, so the next isSubscribedChannel reads from the User again.
        subscriptionStates.clear();
    }


}
