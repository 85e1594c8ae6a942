/*
 * Extends TargetNoteActivity with view lookup, collaborator setup and thread hand-offs. onCreate
 * makes this activity's notifier current, registers itself and creates the error handler and user
 * method before super.onCreate runs. It then restores the earlier notifier and sets the layout.
 * Every setContentView overload fires the notifier, so onViewChanged binds the view fields and
 * then calls resetConfiguration. loadFitnessLevel runs the inherited loader on a background
 * executor, and onFitnessLevelLoaded runs the inherited handler on the main thread; IntentBuilder_
 * starts this subclass rather than its parent.
 */
package com.prinomex.old.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.bean.Response;
import com.prinomex.old.dao.FitnessLevel;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;
import com.prinomex.old.widget.RoundImage;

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
     * Per-instance notifier, made current only for the span of init_ and super.onCreate, so
     * listeners registered in that span attach to this activity alone.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned notifier is kept so it can be put back; without restoring it, later
        // registrations made elsewhere would land on this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate, so the fields set in init_ already exist when the layout
        // fires onViewChanged and resetConfiguration.
        setContentView(R.layout.activity_target_note);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both collaborators are assigned before super.onCreate, so the parent's onCreate can
        // already use them.
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each new content view rebinds every view field and runs resetConfiguration again.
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

    public static IntentBuilder_ getIntentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, and a view of another type throws ClassCastException
        // here.
        this.avatar = ((RoundImage) hasViews.findViewById(R.id.userface));
        this.nameText = ((TextView) hasViews.findViewById(R.id.username));
        this.levelText = ((TextView) hasViews.findViewById(R.id.level));
        this.todayNoteText = ((TextView) hasViews.findViewById(R.id.todayIsNote));
        this.expBarFill = ((ImageView) hasViews.findViewById(R.id.progress_bar));
        this.expBarTip = ((ImageView) hasViews.findViewById(R.id.progress_bling));
        this.continuousDaysText = ((TextView) hasViews.findViewById(R.id.hold_days));
        this.squareDanceText = ((TextView) hasViews.findViewById(R.id.middle));
        this.jogText = ((TextView) hasViews.findViewById(R.id.top));
        this.discomfortText = ((TextView) hasViews.findViewById(R.id.bottom));
        this.morningExerciseText = ((TextView) hasViews.findViewById(R.id.left));
        this.homeAffairText = ((TextView) hasViews.findViewById(R.id.right));
        this.chartLayout = ((RelativeLayout) hasViews.findViewById(R.id.gossipLayout));
        // Called only after all thirteen fields are assigned, so it sees every bound view.
        resetConfiguration();
    }

    @Override
    public void onFitnessLevelLoaded(final Response<FitnessLevel> response) {
        // The response may arrive on any thread; the inherited handler is handed to the main
        // thread with no delay so it can update views.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TargetNoteActivity_.super.onFitnessLevelLoaded(response);
            }
        }, 0L);
    }

    @Override
    void loadFitnessLevel() {
        // Keeps the inherited loader off the main thread; the caller returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    TargetNoteActivity_.super.loadFitnessLevel();
                } catch (Throwable e) {
                    // Failures are passed to the default uncaught-exception handler instead of
                    // ending silently inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds an intent aimed at this subclass, so a started activity gets the bindings above.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, TargetNoteActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment, when set, launches so the result returns to it; otherwise an Activity
            // context launches with the stored options, and any other context just starts the
            // activity, dropping the request code because it cannot receive a result.
            if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode);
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
