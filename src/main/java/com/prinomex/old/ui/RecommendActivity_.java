/*
 * Extends RecommendActivity to supply its REST client and error handler and to put its threaded
 * work on the right threads. onCreate assigns the collaborators and sets the recommend layout;
 * setContentView then fires onViewChanged and, through it, resetConfiguration. loadRecommendation
 * is queued on BackgroundExecutor and handleRecommendationResponse is posted to UiThreadExecutor,
 * so the server call, which waits for its reply, and the fragment updates run on separate threads.
 * The private super bridges reach the base bodies without queuing again.
 */
package com.prinomex.old.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.prinomex.old.R;
import com.prinomex.old.bean.Recommendation;
import com.prinomex.old.bean.Response;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecommendActivity_
    extends RecommendActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per instance, so a notification reaches only this activity's listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    // Let the background and UI-thread tasks reach the superclass implementations.
    static void callSuperLoadRecommendation(RecommendActivity_ activity) {
        activity.superLoadRecommendation();
    }

    static void callSuperHandleRecommendationResponse(RecommendActivity_ activity, Response response) {
        activity.superHandleRecommendationResponse(response);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ goes to whichever notifier is current. This activity's
        // notifier is swapped in for it and the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers resetConfiguration, which needs this layout's fragments and
        // the client assigned in init_.
        setContentView(R.layout.activity_recommend);
    }

    private void init_(Bundle savedInstanceState) {
        // The error handler and client must exist before resetConfiguration starts loading.
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change reruns resetConfiguration, which shows progress and loads again.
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

    /**
     * The returned builder starts this subclass, so the collaborators and threading here apply.
     */
    public static RecommendActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return new RecommendActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        resetConfiguration();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RecommendActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, RecommendActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Without a fragment, an Activity context starts for a result with the builder's
            // options. Other contexts cannot receive results, so they start the activity and the
            // request code goes unused.
            if (fragment_!= null) {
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

    @Override
    void handleRecommendationResponse(final Response<Recommendation> response) {
        // Posted to the main thread with no delay, so the progress bar and fragments are touched
        // there.
        UiThreadExecutor.runTask("", new RecommendationResponseTask(this, response), 0);
    }

    @Override
    public void loadRecommendation() {
        // Queued off the calling thread, so resetConfiguration returns before any reply arrives.
        BackgroundExecutor.execute(new RecommendationLoadTask(this, "", 0, ""));
    }

    /**
     * These bridges run the base bodies directly; calling the overridden names instead would queue
     * or post again.
     */
    private void superLoadRecommendation() {
        super.loadRecommendation();
    }

    private void superHandleRecommendationResponse(Response response) {
        super.handleRecommendationResponse(response);
    }

}
