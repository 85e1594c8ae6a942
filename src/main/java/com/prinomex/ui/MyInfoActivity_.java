/*
 * Extends MyInfoActivity with the setup the parent relies on. onCreate loads string resources and
 * collaborators into inherited fields. Each time a content view is set, it fills the inherited
 * view fields and attaches click and text-change listeners. Methods meant for the main thread are
 * re-posted there through UiThreadExecutor, and slower methods are moved onto BackgroundExecutor
 * worker threads. A background method can therefore hand its result back by calling one of the
 * main-thread methods. A static IntentBuilder_ builds and launches intents aimed at this subclass,
 * which carries all of that setup.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.ImageInfo;
import com.prinomex.bean.Response;
import com.prinomex.bean.UserSetting;
import com.prinomex.dao.User;
import com.prinomex.manager.PrivateMsgManager_;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("InflateParams")
public final class MyInfoActivity_ extends MyInfoActivity
        implements HasViews, OnViewChangedListener {

    /**
     * One notifier per activity instance. init_ registers this activity as its listener, and every
     * setContentView override fires it, so onViewChanged refills the view fields for whichever
     * hierarchy is current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current static one, so that the register call inside
        // init_ attaches to it. The earlier notifier is put back after super.onCreate, which
        // leaves the shared static slot as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the resource strings, the message manager, the error
        // handler and the REST client are already in their fields when the parent's onCreate code
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }


    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getResources();
        // This runs while onViewChangedNotifier_ is the current notifier (see onCreate), so this
        // activity is registered on it and not on some other instance's notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The strings are read once at creation and cached in fields for the parent to use later,
        // so it does not need to go back to Resources.
        targetRoleTitle = resources_.getString(R.string.tips_fill_monitor_info);
        monitorRoleTitle = resources_.getString(R.string.tips_fill_target_info);
        filledHint = resources_.getString(R.string.tips_device_user_info_out_of_48);
        confirmRoleHint = resources_.getString(R.string.tips_really_user_info_out_of_48);
        deleteRelationTargetText = resources_.getString(R.string.tips_to_delete_target_before_change_role);
        deleteRelationMonitorText = resources_.getString(R.string.tips_to_delete_monitor_before_change_role);
        // The two collaborators come from their getInstance_ factories with this activity as
        // context. The REST client, by contrast, is constructed fresh for this activity.
        privateMsgManager = PrivateMsgManager_.getInstance_(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The new hierarchy exists only after super returns. Notifying before that would leave
        // every view field null.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Same order as the layout-id overload: attach the view first, then notify.
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        // Same order again: the views must be attached before onViewChanged looks them up.
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for opening this screen. It returns a builder whose intent already targets
     * MyInfoActivity_, not the parent class.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * Alias of intent(Context) that returns the same kind of builder.
     */
    public static IntentBuilder_ intentBuilder(Context context) {
        return intent(context);
    }

    /**
     * Reached through the notifier after each setContentView. It looks up each id, stores the view
     * in the parent's fields and attaches listeners. If an id is missing from the layout, its
     * field is left null, and the null checks below skip that listener without error.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        passwordGroup = hasViews.internalFindViewById(R.id.pw);
        passwordEdit = ((EditText) hasViews.internalFindViewById(R.id.password));
        nameEdit = ((EditText) hasViews.internalFindViewById(R.id.usname));
        faceImage = ((ImageView) hasViews.internalFindViewById(R.id.userface));
        birthdayText = ((TextView) hasViews.internalFindViewById(R.id.birth));
        saveIcon = ((ImageView) hasViews.internalFindViewById(R.id.arrow_tips));
        phoneEdit = ((EditText) hasViews.internalFindViewById(R.id.phone));
        nameHint = ((TextView) hasViews.internalFindViewById(R.id.utip));
        phoneHint = ((TextView) hasViews.internalFindViewById(R.id.ptip));
        passwordHint = ((TextView) hasViews.internalFindViewById(R.id.pwtip));
        tipsText = ((TextView) hasViews.internalFindViewById(R.id.tips));
        noticeText = ((TextView) hasViews.internalFindViewById(R.id.username_tips));
        roleButton = ((ImageButton) hasViews.internalFindViewById(R.id.changeRole));
        sectionView = hasViews.internalFindViewById(R.id.main);
        genderGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.sexGroup));
        View view_face_layout = hasViews.internalFindViewById(R.id.face_layout);
        // The whole avatar area is clickable and routes taps to onAvatarClick.
        if (view_face_layout != null) {
            view_face_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAvatarClick();
                }
            });
        }
        {
            // Each edit field gets its own TextWatcher. Only afterTextChanged does any work: it
            // fires once per edit, after the text has been updated, so the handler can read the
            // final content of the field.
            TextView view = (TextView) hasViews.internalFindViewById(R.id.phone);
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        onPhoneChanged();
                    }
                });
            }
        }
        {
            // Same pattern for the name field, feeding onNameChanged on every edit.
            TextView view = (TextView) hasViews.internalFindViewById(R.id.usname);
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        onNameChanged();
                    }
                });
            }
        }
        {
            // Same pattern for the password field, feeding onPasswordChanged on every edit.
            TextView view = (TextView) hasViews.internalFindViewById(R.id.password);
            if (view != null) {
                view.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        onPasswordChanged();
                    }
                });
            }
        }
    }

    @Override
    public void checkLowChatPrivacy(final String privacy, final boolean choose) {
        // Posts the parent's implementation to the main thread with no delay. A background task
        // can call this and the parent code still runs where views may be touched. The call
        // returns at once and the work happens later.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyInfoActivity_.super.checkLowChatPrivacy(privacy, choose);
            }
        }, 0L);
    }

    @Override
    public void showSingleChooseDialog() {
        // Same main-thread hand-off, so the dialog is always created on the UI thread even when it
        // is requested from a worker.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyInfoActivity_.super.showSingleChooseDialog();
            }
        }, 0L);
    }

    @Override
    protected void onSmsVerified(final int type, final Object object) {
        // Both arguments are captured as finals for the posted runnable, which then calls the
        // parent on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyInfoActivity_.super.onSmsVerified(type, object);
            }
        }, 0L);
    }

    @Override
    public void startImageUpload(final ImageInfo imageInfo) {
        // The upload start is handed to the main thread. The image info is captured and passed
        // through unchanged.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyInfoActivity_.super.startImageUpload(imageInfo);
            }
        }, 0L);
    }

    @Override
    void applyUserSetting(final Response<UserSetting> setting) {
        // A background load can deliver its response here, and the parent then applies it on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyInfoActivity_.super.applyUserSetting(setting);
            }
        }, 0L);
    }

    @Override
    void onRoleChanged(final Response<Object> response) {
        // Receives the role-change response, possibly from a worker thread, and replays it on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyInfoActivity_.super.onRoleChanged(response);
            }
        }, 0L);
    }

    @Override
    public void onUserInfoSaved(final Response<Map<String, Object>> response, final User user) {
        // Carries both the save response and the user to the main thread in a single posted task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyInfoActivity_.super.onUserInfoSaved(response, user);
            }
        }, 0L);
    }

    @Override
    public void onUserModified(final Response<Object> response, final User user) {
        // Same hand-off for the modify response and its user.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyInfoActivity_.super.onUserModified(response, user);
            }
        }, 0L);
    }

    @Override
    public void loadSingleStatus(final boolean curMonitor) {
        // Runs the parent's load on BackgroundExecutor with no delay, keeping that work off the
        // main thread. The caller returns immediately, before the load finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyInfoActivity_.super.loadSingleStatus(curMonitor);
                } catch (Throwable e) {
                    // Any throwable is handed to the default uncaught-exception handler, so a
                    // failure is reported the same way as an uncaught error instead of ending
                    // quietly inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void postSingleStatus(final String status) {
        // Same background hand-off as loadSingleStatus, with the status string captured for the
        // task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyInfoActivity_.super.postSingleStatus(status);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void uploadHeadImage() {
        // The head-image upload runs on a worker thread, and its errors are routed the same way.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyInfoActivity_.super.uploadHeadImage();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadUserSetting() {
        // Background wrapper for loading settings, with the same error routing.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyInfoActivity_.super.loadUserSetting();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void postRoleChange() {
        // The role-change request runs off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyInfoActivity_.super.postRoleChange();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void saveUserInfo(final String userSettings) {
        // Saving runs in the background. The serialized settings string is captured and passed on
        // unchanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyInfoActivity_.super.saveUserInfo(userSettings);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * Optional fragments that can launch the activity. When one is non-null, that fragment
         * starts the activity in place of the context, so the result comes back to it.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MyInfoActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment first, then framework fragment, then the
            // builder's context.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                // The framework fragment's overload that takes an options bundle exists only from
                // API 16 (JELLY_BEAN), so on older devices lastOptions is dropped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment_.startActivityForResult(intent, requestCode);
                }
            } else {
                // Only an Activity context can receive a result. Any other context gets a plain
                // start, and the requestCode has no effect there.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
            // Returned so that callers can chain follow-up actions on the same context.
            return new PostActivityStarter(context);
        }
    }
}
