/*
 * Concrete subclass of TargetNoteActivity that wires up its annotations. Before the base onCreate
 * it injects the REST client and error handler. After each setContentView it binds every view
 * field and calls afterViews. loadFitnessLevel runs on a background executor, and
 * onFitnessLevelLoaded runs on the UI thread. A nested builder creates intents for starting this
 * screen.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.Response;
import com.prinomex.dao.FitnessLevel;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.widget.RoundImage;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("InflateParams")
public final class TargetNoteActivity_
        extends TargetNoteActivity
        implements HasViews, OnViewChangedListener {

    /**
     * The per-activity notifier whose notifyViewChanged calls onViewChanged after each content
     * change.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps the process-wide notifier so that the listener registered in initInjectedServices
        // goes to this activity's notifier. The previous one is restored right after the base
        // onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        initInjectedServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // setContentView fires notifyViewChanged, which binds the views and then runs
        // afterViews.
        setContentView(R.layout.activity_target_note);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged look views up through the HasViews interface.
        return findViewById(id);
    }

    private void initInjectedServices(Bundle savedInstanceState) {
        // Needs the notifier swap in onCreate to be active already; otherwise onViewChanged would
        // not be tied to viewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both services are assigned here, before the base onCreate, so afterViews finds them set.
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        userMethod = new UserMethod_(this);
    }

    /**
     * Every setContentView variant rebinds the views and reruns afterViews. Calling one again
     * therefore rescales the layouts and reloads the level.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static TargetNoteActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new TargetNoteActivity_.IntentBuilder_(context);
    }

    /**
     * All fields are assigned before afterViews, which reads them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        userFace = ((RoundImage) hasViews.internalFindViewById(R.id.userface));
        userName = ((TextView) hasViews.internalFindViewById(R.id.username));
        levelText = ((TextView) hasViews.internalFindViewById(R.id.level));
        todayNoteStatus = ((TextView) hasViews.internalFindViewById(R.id.todayIsNote));
        progressBar = ((ImageView) hasViews.internalFindViewById(R.id.progress_bar));
        progressBling = ((ImageView) hasViews.internalFindViewById(R.id.progress_bling));
        holdDaysText = ((TextView) hasViews.internalFindViewById(R.id.hold_days));
        middleOption = ((TextView) hasViews.internalFindViewById(R.id.middle));
        topOption = ((TextView) hasViews.internalFindViewById(R.id.top));
        bottomOption = ((TextView) hasViews.internalFindViewById(R.id.bottom));
        leftOption = ((TextView) hasViews.internalFindViewById(R.id.left));
        rightOption = ((TextView) hasViews.internalFindViewById(R.id.right));
        gossipLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.gossipLayout));
        afterViews();
    }

    @Override
    public void onFitnessLevelLoaded(final Response<FitnessLevel> response) {
        // Posts the base callback to the UI thread with no delay, so progressDialog and the views
        // are touched only there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TargetNoteActivity_.super.onFitnessLevelLoaded(response);
            }
        }, 0);
    }

    @Override
    void loadFitnessLevel() {
        // Runs the base network load off the UI thread. Any Throwable is passed to the default
        // uncaught exception handler instead of being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TargetNoteActivity_.super.loadFitnessLevel();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<TargetNoteActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        /**
         * Targets TargetNoteActivity_ so that started screens get the view binding and injection
         * above.
         */
        public IntentBuilder_(Context context) {
            super(context, TargetNoteActivity_.class);
        }

        /**
         * Picks the launcher in order: support fragment, then platform fragment, then Activity,
         * then plain context. Before Jelly Bean, option bundles are dropped. A non-Activity
         * context starts with plain startActivity, so no result comes back to it.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }
}
