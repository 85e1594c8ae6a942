/*
 * Wires TargetMainActivity to its collaborators and views before its own code runs. onCreate swaps
 * in this activity's OnViewChangedNotifier and lets init_ register the activity as a listener,
 * fetch the error handler and manager instances, read the launch extras and build the user REST
 * client. It then restores the previous notifier after super.onCreate. The later setContentView
 * call fires onViewChanged, which binds the layout's views and calls initManagers, so the managers
 * are already assigned when initManagers runs. Two refresh methods defer the parent's work to the
 * main thread, and IntentBuilder_ starts the activity from a context or fragment.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.manager.ContactManager_;
import com.prinomex.manager.LevelManager_;
import com.prinomex.manager.QuitAppActionManager_;
import com.prinomex.manager.ShareManager_;
import com.prinomex.manager.VersionManager_;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TargetMainActivity_
    extends TargetMainActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only around init_ and super.onCreate, so the registration
        // in init_ lands on this activity's notifier; restoring it afterwards leaves the static
        // notifier as it was before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so any code in the parent's onCreate runs before the views are
        // bound and before initManagers is called.
        setContentView(R.layout.activity_article_list);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the target type comes from the caller's assignment, so an id whose view
        // has another class fails with ClassCastException there, and a missing id yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier installed in onCreate, which is what routes the later
        // setContentView call to onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        levelManager = LevelManager_.getInstance_(this);
        versionManager = VersionManager_.getInstance_(this);
        contactManager = ContactManager_.getInstance_(this);
        shareManager = ShareManager_.getInstance_(this);
        quitActionManager = QuitAppActionManager_.getInstance_(this);
        // Extras are read after the managers are assigned and before super.onCreate, so
        // fromExternal already holds the launch value when the parent's onCreate runs.
        readExtras();
        userRestService = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so each call binds the fields again and runs
        // initManagers() again.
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

    /**
     * intent, createIntentBuilder and intentBuilder all return a new builder for the given
     * context; the latter two just delegate here.
     */
    public static TargetMainActivity_.IntentBuilder_ intent(Context context) {
        return new TargetMainActivity_.IntentBuilder_(context);
    }

    public static TargetMainActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return intent(context);
    }

    public static TargetMainActivity_.IntentBuilder_ intentBuilder(Context context) {
        return intent(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up in the layout just set; an id absent from that layout leaves its
        // field null, and initManagers runs only after all seven fields are assigned.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        refreshView = ((ImageView) hasViews.internalFindViewById(R.id.refreshBtn));
        refreshTipImage = ((ImageView) hasViews.internalFindViewById(R.id.tips_refresh));
        titleText = ((TextView) hasViews.internalFindViewById(R.id.empty));
        contentPanel = hasViews.internalFindViewById(R.id.refresh_layout);
        bottomPanel = hasViews.internalFindViewById(R.id.bottom_btn);
        swipeRefreshLayout = ((SHSwipeRefreshLayout) hasViews.internalFindViewById(R.id.refresh));
        initManagers();
    }

    /**
     * Only a present "unRead" key changes fromExternal; with no extras, or extras without that
     * key, the field keeps whatever value it already had.
     */
    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("unRead")) {
                fromExternal = extras_.getBoolean("unRead");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras from the new intent; because absent keys are skipped, a new intent
        // without "unRead" keeps the old fromExternal.
        super.setIntent(newIntent);
        readExtras();
    }

    @Override
    void refreshFromTop() {
        // Calls through TargetMainActivity_.super rather than refreshFromTop(), because a plain
        // call would hit this override again and keep reposting itself; the task is posted with an
        // empty id and no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TargetMainActivity_.super.refreshFromTop();
            }

        }, 0L);
    }

    @Override
    void refreshNoticeTag() {
        // Same as refreshFromTop: queued on the main thread with no delay, so it runs after this call
        // returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TargetMainActivity_.super.refreshNoticeTag();
            }

        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TargetMainActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TargetMainActivity_.class);
        }

        /**
         * Chooses one launcher in order: support fragment, framework fragment, activity, then any
         * other context. Only the last path ignores requestCode, since a plain context cannot
         * receive a result, and options are passed to fragments and contexts only on API 16 (Jelly
         * Bean) or later, where those platform methods accept them.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // The returned starter wraps the builder's context, not the fragment, whichever path
            // launched the activity.
            return new PostActivityStarter(context);
        }

    }

}
