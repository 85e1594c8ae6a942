package com.prinomex.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.prinomex.bean.BlockUserList;
import com.prinomex.bean.ChatList;
import com.prinomex.bean.ChatMsg;
import com.prinomex.bean.ChatMsgs;
import com.prinomex.bean.SendChatResponse;
import com.prinomex.bean.WithdrawMsg;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod;
import com.prinomex.rest.UserMethod_;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;

public final class PrivateMsgManager_
        extends PrivateMsgManager
{
    private Context context_;

    private PrivateMsgManager_(Context context) {
        context_ = context;
        init_();
    }

    public static PrivateMsgManager_ getInstance_(Context context) {
        return new PrivateMsgManager_(context);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("PrivateMsgManager_", ("Due to Context class "+context_.getClass().getSimpleName()+", the @RootContext Activity won't be populated"));
        }
        restErrorHandler = CCXRestErrorHandler_.getInstance_(context_);
        userMethod = new UserMethod_(context_);
        init();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void getChatPermission(final IDataCallBack<Object> callback, final long otherId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PrivateMsgManager_.super.getChatPermission(callback, otherId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void requestList(final IDataCallBack<ChatMsgs> callback, final long otherId, final long pageIndex) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PrivateMsgManager_.super.requestList(callback, otherId, pageIndex);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void requestChatList(final IDataCallBack<ChatList> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PrivateMsgManager_.super.requestChatList(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void requestFriendList(final IDataCallBack<BlockUserList> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PrivateMsgManager_.super.requestFriendList(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void requestNewList(final IDataCallBack<ChatMsgs> callback, final long otherId, final long startMsgId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PrivateMsgManager_.super.requestNewList(callback, otherId, startMsgId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void requestRemoveMst(final IDataCallBack<Object> callback, final long otherId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PrivateMsgManager_.super.requestRemoveMst(callback, otherId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void requestMsgSetting(final IDataCallBack<Map<String, Object>> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PrivateMsgManager_.super.requestMsgSetting(callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void postMsgSetting(final IDataCallBack<Object> callback, final String noLowPrivateMsg, final String noLowPostMsg) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PrivateMsgManager_.super.postMsgSetting(callback, noLowPrivateMsg, noLowPostMsg);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void sendMsg(final IDataCallBack<SendChatResponse> callback, final ChatMsg chatMsg) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PrivateMsgManager_.super.sendMsg(callback, chatMsg);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void withdrawMsg(final IDataCallBack<Object> callback, final WithdrawMsg msg) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PrivateMsgManager_.super.withdrawMsg(callback, msg);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void readMsgSuccess(final long orderID) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PrivateMsgManager_.super.readMsgSuccess(orderID);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }
}
