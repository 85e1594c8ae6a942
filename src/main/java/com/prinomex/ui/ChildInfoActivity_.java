/*
 * A subclass of ChildInfoActivity that fills its fields and moves its work across threads. Before
 * the parent's onCreate it injects six tip strings, a REST error handler and a user REST helper.
 * Each setContentView call then runs onViewChanged, which finds the form views and attaches click
 * and text listeners. The three load and save methods run the parent's code on a background
 * executor. The four result callbacks post the parent's code back to the UI thread, so a
 * background task can report results directly. IntentBuilder_ starts the screen from a fragment,
 * an activity or any other context.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.prinomex.bean.Response;
import com.prinomex.bean.UserSetting;
import com.prinomex.dao.User;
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
public final class ChildInfoActivity_ extends ChildInfoActivity implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier. init_ registers this activity's view listener on it, and every
     * setContentView overload notifies through it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the static current one and returns the
        // one it displaced. The old notifier is put back once onCreate finishes, so the swap lasts
        // only for this activity's creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent's onCreate so the strings, the error handler and userMethod are
        // already set if the parent uses them during creation.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: asking for the wrong view type fails with a ClassCastException at
        // the caller's assignment, not here.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Registration goes to whichever notifier is current. During onCreate that is
        // onViewChangedNotifier_, because of the swap just done.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.roleTipToMonitor = resources_.getString(R.string.tips_fill_monitor_info);
        this.roleTipToTarget = resources_.getString(R.string.tips_fill_target_info);
        this.roleTipNoRoleChangeForTarget = resources_.getString(R.string.tips_device_user_info_out_of_48);
        this.roleTipNoRoleChangeFilled = resources_.getString(R.string.tips_really_user_info_out_of_48);
        this.deleteRelationshipTipForTarget = resources_.getString(R.string.tips_to_delete_target_before_change_role);
        this.deleteRelationshipTipForMonitor = resources_.getString(R.string.tips_to_delete_monitor_before_change_role);
        // The error handler comes from a shared getInstance_ lookup, while userMethod below is a
        // new object for each activity.
        this.restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        this.userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs only after the layout is in place, so onViewChanged can find the views. A second
        // setContentView call rebinds the fields and adds another set of text watchers to the same
        // inputs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChildInfoActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return new ChildInfoActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // passwordLayout and genderLayout take the generic return type with no cast, so their
        // field types decide what is inferred.
        passwordLayout = hasViews.internalFindViewById(R.id.pw);
        passwordInput = ((EditText) hasViews.internalFindViewById(R.id.password));
        nameInput = ((EditText) hasViews.internalFindViewById(R.id.usname));
        avatarView = ((ImageView) hasViews.internalFindViewById(R.id.userface));
        ageInput = ((EditText) hasViews.internalFindViewById(R.id.age));
        phoneInput = ((EditText) hasViews.internalFindViewById(R.id.phone));
        nameTipView = ((TextView) hasViews.internalFindViewById(R.id.utip));
        phoneTipView = ((TextView) hasViews.internalFindViewById(R.id.ptip));
        passwordTipView = ((TextView) hasViews.internalFindViewById(R.id.pwtip));
        roleTipView = ((TextView) hasViews.internalFindViewById(R.id.tips));
        roleButton = ((ImageButton) hasViews.internalFindViewById(R.id.changeRole));
        genderLayout = hasViews.internalFindViewById(R.id.main);
        genderGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.sexGroup));
        // A layout without this id leaves avatarView null and simply skips the click binding. The
        // text watchers below are guarded the same way.
        if (avatarView != null) {
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChildInfoActivity_.this.avatarViewClicked();
                }
            });
        }
        // Looks up the same view as phoneInput again, this time as a TextView, only to attach a
        // watcher. afterTextChanged fires after each edit, including programmatic setText calls.
        TextView phoneTextView = (TextView) hasViews.internalFindViewById(R.id.phone);
        if (phoneTextView != null) {
            phoneTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i2_) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i2_) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    ChildInfoActivity_.this.onPhoneTextChanged();
                }
            });
        }
        // The name field gets the same watcher pattern. Only afterTextChanged forwards, to
        // onNameTextChanged; the other two callbacks do nothing.
        TextView nameTextView = (TextView) hasViews.internalFindViewById(R.id.usname);
        if (nameTextView != null) {
            nameTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i2_) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i2_) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    ChildInfoActivity_.this.onNameTextChanged();
                }
            });
        }
        // The password field works the same way, forwarding each change to onPasswordTextChanged.
        TextView passwordTextView = (TextView) hasViews.internalFindViewById(R.id.password);
        if (passwordTextView != null) {
            passwordTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i2_) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i2_) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    ChildInfoActivity_.this.onPasswordTextChanged();
                }
            });
        }
    }

    @Override
    void onUserSettingLoaded(final Response<UserSetting> response) {
        // The parent's handler is posted to the UI thread with no delay, so it may touch views
        // even when called from the background task that fetched the response.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChildInfoActivity_.super.onUserSettingLoaded(response);
            }
        }, 0L);
    }

    @Override
    void onRoleChanged(final Response<Object> response) {
        // Same UI-thread hop for the role change result, which typically comes from postRoleChange
        // on the background executor.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChildInfoActivity_.super.onRoleChanged(response);
            }
        }, 0L);
    }

    @Override
    public void onUserInfoSaved(final Response<Map<String, Object>> response, final User user) {
        // Both the response and the saved User are captured as finals for the posted runnable,
        // which forwards them unchanged.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChildInfoActivity_.super.onUserInfoSaved(response, user);
            }
        }, 0L);
    }

    @Override
    public void onRealUserSaved(final Response<Object> response, final User user) {
        // Same pattern for the real-user save result. The parent's method sees the same response
        // and user objects.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChildInfoActivity_.super.onRealUserSaved(response, user);
            }
        }, 0L);
    }

    @Override
    void loadUserSetting() {
        // Returns at once. The parent's loading code runs on the background executor, and its
        // result should come back through onUserSettingLoaded.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChildInfoActivity_.super.loadUserSetting();
                } catch (Throwable e) {
                    // Any Throwable from the parent's code is handed to the default
                    // uncaught-exception handler, so it is not silently swallowed inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void postRoleChange() {
        // The role change request also runs off the UI thread, so network work in the parent is
        // not done on the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChildInfoActivity_.super.postRoleChange();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void saveUserInfo() {
        // saveUserInfo is public, and it is background-wrapped like the others. Callers must
        // expect the save to finish after this returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChildInfoActivity_.super.saveUserInfo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the intent for ChildInfoActivity_. startForResult picks the launcher in this order:
     * support fragment, then platform fragment, then the context.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<ChildInfoActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment supportFragment_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ChildInfoActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment_ != null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    // The options bundle is passed only on API 16 and above, where the fragment
                    // overload that takes options exists. Older devices drop the options.
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat handles the options bundle itself on versions that cannot
                        // use it, so this path needs no version check.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // With a non-Activity context, such as a Service, the activity starts
                        // without a request code, so no result is routed back.
                        if (Build.VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // Returned so callers can chain calls on the same context after the start.
            return new PostActivityStarter(context);
        }
    }

}
