/*
 * Bean bound to an Activity, its root context, that makes private-messaging REST calls on
 * background threads. Each response goes to a caller-supplied IDataCallBack through notifyResponse
 * from BaseBusinessManager. Each request first points this instance's userMethod at an endpoint
 * found by key through SystemSettingManager, then calls it. Most request methods are synchronized
 * on the manager, so two concurrent requests cannot swap URLs between those two steps. The current
 * user's ID comes from UserUtil wherever the request carries it.
 */
package com.prinomex.manager;

import android.app.Activity;

import com.prinomex.bean.BlockUserList;
import com.prinomex.bean.ChatList;
import com.prinomex.bean.ChatMsg;
import com.prinomex.bean.ChatMsgs;
import com.prinomex.bean.MsgSetting;
import com.prinomex.bean.RemoveMsgRequest;
import com.prinomex.bean.SendChatResponse;
import com.prinomex.bean.WithdrawMsg;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.UserUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * 私信相关的消息处理类
 */
@EBean
public class PrivateMsgManager extends BaseBusinessManager {
    /**
     * REST client of this instance; its root URL is set again before every request.
     */
    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    /**
     * The injected root context, handed to the base class through getActivity.
     */
    @RootContext
    Activity activity;

    @AfterInject
    void init(){
        // Runs once after injection, so every request made by this manager uses restErrorHandler.
        userMethod.setRestErrorHandler(restErrorHandler);
    }

    /**
     * 获取是否允许聊天
     * @param callback
     * @param otherId
     */
    @Background
    public synchronized void getChatPermission(IDataCallBack<Object> callback, long otherId){
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_start_chat"));
        long userId = UserUtil.getCurrentUserID();
        // The current user is passed as the first party and otherId as the second.
        notifyResponse(callback, userMethod.getChatPermission(userId, otherId));
    }

    /**
     * 获取聊天记录列表
     * @param callback
     * @param otherId
     * @param pageIndex
     */
    @Background
    public synchronized void requestList(IDataCallBack<ChatMsgs> callback, long otherId, long pageIndex){
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_chat_messages"));
        long userId = UserUtil.getCurrentUserID();
        notifyResponse(callback, userMethod.getChatMessageList(userId, otherId, pageIndex));
    }

    /**
     * 请求聊天列表
     * @param callback
     */
    @Background
    public synchronized void requestChatList(IDataCallBack<ChatList> callback){
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_chat_list"));
        notifyResponse(callback, userMethod.getChatList(UserUtil.getCurrentUserID()));
    }

    /**
     * 请求好友列表
     * @param callback
     */
    @Background
    public synchronized void requestFriendList(IDataCallBack<BlockUserList> callback){
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_friends_list"));
        notifyResponse(callback, userMethod.getFriendsList(UserUtil.getCurrentUserID()));
    }

    /**
     * 写信获取最新聊天记录
     * @param callback
     * @param otherId
     */
    @Background
    public synchronized void requestNewList(IDataCallBack<ChatMsgs> callback, long otherId, long startMsgId){
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_new_messages"));
        long userId = UserUtil.getCurrentUserID();
        notifyResponse(callback, userMethod.getNewChatList(userId, otherId, startMsgId));
    }

    /**
     * 删除私信记录
     * @param callback
     * @param otherId
     */
    @Background
    public synchronized void requestRemoveMst(IDataCallBack<Object> callback, long otherId){
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_del_message"));
        RemoveMsgRequest request = new RemoveMsgRequest();
        request.ID_f = UserUtil.getCurrentUserID();
        // ID_f carries the current user and ID_t the other party.
        request.ID_t = otherId;
        notifyResponse(callback,  userMethod.removeMsg(request));
    }

    /**
     * 获取私信设置
     * @param callback
     */
    @Background
    public synchronized void requestMsgSetting(IDataCallBack<Map<String, Object>> callback){
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_chat_setting"));
        notifyResponse(callback, userMethod.getMsgSetting(UserUtil.getCurrentUserID()));
    }

    /**
     * 保存私信设置
     */
    @Background
    public synchronized void postMsgSetting(IDataCallBack<Object> callback, String noLowPrivateMsg, String noLowPostMsg){
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_chat_setting"));
        MsgSetting setting = new MsgSetting();
        setting.ID = UserUtil.getCurrentUserID();
        // The second parameter is stored in No_low_chat and the third in Only_friends; the extra
        // false is passed on to notifyResponse.
        setting.No_low_chat = noLowPrivateMsg;
        setting.Only_friends = noLowPostMsg;
        notifyResponse(callback, userMethod.postMsgSetting(setting), false);
    }

    /**
     * 保存私信记录
     * @param callback
     * @param chatMsg
     */
    @Background
    public synchronized void sendMsg(IDataCallBack<SendChatResponse> callback, ChatMsg chatMsg){
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_chat_message"));
        // chatMsg is sent as given; no user ID is added here, unlike the other requests.
        notifyResponse(callback, userMethod.sendChatMsg(chatMsg));
    }

    /**
     * 撤回消息
     * @param callback
     * @param msg
     */
    @Background
    public synchronized void withdrawMsg(IDataCallBack<Object> callback, WithdrawMsg msg){
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_withdraw_message"));
        notifyResponse(callback,  userMethod.withdrawMsg(msg));
    }

    /**
     * 消息已读
     * @param orderID
     */
    @Background
    public void readMsgSuccess(long orderID){
        Map<String, Object> params = new HashMap<>();
        params.put("ID", UserUtil.getCurrentUserID());
        params.put("order_id", orderID);
    }

    @Override
    Activity getActivity() {
        // Supplies the root context to the base class.
        return activity;
    }
}
