/*
 * Subclass that supplies what MyInfoActivity expects: it creates the REST client and error
 * handler, looks up the view fields once the layout is set, attaches the avatar click listener and
 * the text watchers, and then calls initData. submit is moved onto BackgroundExecutor, and both
 * result callbacks are reposted to the UI thread through UiThreadExecutor. This keeps the network
 * call off the main thread while the toasts, the progress bar and finish run on it. IntentBuilder_
 * builds the intent that launches this class.
 */
package com.prinomex.old.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.bean.Response;
import com.prinomex.old.dao.User;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;
import com.prinomex.old.widget.RoundImage;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("InflateParams")
public final class MyInfoActivity_
    extends MyInfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier; setContentView calls it to trigger onViewChanged.
     */
    private final OnViewChangedNotifier viewHolder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this activity's notifier is installed, the listener registration in
        // injectDependencies goes to it; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousViewHolder = OnViewChangedNotifier.replaceNotifier(viewHolder);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHolder);
        // The layout is set only after dependencies exist, so onViewChanged runs with the REST
        // client and error handler already in place.
        setContentView(R.layout.activity_my_info);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        userMethod = new UserMethod_(this);
    }

    /**
     * Every setContentView variant notifies, so each call binds the views again and reruns
     * initData.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHolder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHolder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHolder.notifyViewChanged(this);
    }

    public static IntentBuilder_ createIntentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pw = ((View) hasViews.findViewById(R.id.pw));
        password = ((EditText) hasViews.findViewById(R.id.password));
        faceLayout = ((View) hasViews.findViewById(R.id.faceLayout));
        nameInput = ((EditText) hasViews.findViewById(R.id.usname));
        userFace = ((RoundImage) hasViews.findViewById(R.id.userface));
        ageInput = ((EditText) hasViews.findViewById(R.id.age));
        phoneInput = ((EditText) hasViews.findViewById(R.id.phone));
        nameTip = ((TextView) hasViews.findViewById(R.id.utip));
        phoneTip = ((TextView) hasViews.findViewById(R.id.ptip));
        passwordTip = ((TextView) hasViews.findViewById(R.id.pwtip));
        main = ((View) hasViews.findViewById(R.id.main));
        sexGroup = ((RadioGroup) hasViews.findViewById(R.id.sexGroup));
        // The vPager bound here is replaced in initFacePager by the pager inside faceLayout.
        vPager = ((ViewPager) hasViews.findViewById(R.id.vPager));
        {
            if (userFace!= null) {
                userFace.setOnClickListener(new AvatarClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.phone);
            if (view!= null) {
                ((TextView)view).addTextChangedListener(new PhoneTextWatcher(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.usname);
            if (view!= null) {
                ((TextView)view).addTextChangedListener(new NameTextWatcher(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.password);
            if (view!= null) {
                ((TextView)view).addTextChangedListener(new PasswordTextWatcher(this));
            }
        }
        initData();
    }

    /**
     * Posts the callback to the UI thread with no delay, because submit calls it from a background
     * thread.
     */
    @Override
    public void onFillUserResult(final Response<Map<String, Integer>> response, final User u) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyInfoActivity_.super.onFillUserResult(response, u);
            }

        }
        , 0L);
    }

    /**
     * Same repost to the UI thread as onFillUserResult, for the settings-update result.
     */
    @Override
    public void onModifyUserResult(final Response<String> response, final User u) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyInfoActivity_.super.onModifyUserResult(response, u);
            }

        }
        , 0L);
    }

    /**
     * Runs the request in the background; a RuntimeException is passed to the default
     * uncaught-exception handler rather than being left to the executor.
     */
    @Override
    public void submit() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MyInfoActivity_.super.submit();
                } catch (RuntimeException e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds an intent targeting MyInfoActivity_ for starting this screen.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, MyInfoActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
