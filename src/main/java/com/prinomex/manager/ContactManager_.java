package com.prinomex.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.prinomex.bean.SMSRecommendRequest;
import com.prinomex.bean.UserContactsRequest;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod;
import com.prinomex.rest.UserMethod_;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import org.androidannotations.api.BackgroundExecutor;

public final class ContactManager_
        extends ContactManager
{
    private Context context_;

    private ContactManager_(Context context) {
        context_ = context;
        init_();
    }

    public static ContactManager_ getInstance_(Context context) {
        return new ContactManager_(context);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("ContactManager_", ("Due to Context class "+context_.getClass().getSimpleName()+", the @RootContext Activity won't be populated"));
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
    public void findXY(final IDataCallBack callback, final String phone) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ContactManager_.super.findXY(callback, phone);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void findXY(final IDataCallBack callback, final String keyword, final String gender, final String age, final String single) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ContactManager_.super.findXY(callback, keyword, gender, age, single);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void getUserInfoByPhone(final IDataCallBack callback, final SMSRecommendRequest request) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ContactManager_.super.getUserInfoByPhone(callback, request);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void submitContact(final IDataCallBack callback, final UserContactsRequest request) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ContactManager_.super.submitContact(callback, request);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void readContacts(final IDataCallBack callback, final Activity activity) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ContactManager_.super.readContacts(callback, activity);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void hasReadContactPermission(final IDataCallBack callback, final Activity activity) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ContactManager_.super.hasReadContactPermission(callback, activity);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void submitContactsInBackground() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ContactManager_.super.submitContactsInBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }
}
