/*
 * Extends RecommendActivity to fill in its collaborators and move work between threads. Before the
 * parent's onCreate it creates the error handler, contact manager and REST client and registers
 * for view changes. setContentView then fires onViewChanged, which runs afterViews.
 * fetchRecommendation is pushed to a background executor and showRecommendation back to the UI
 * thread, so the parent's fetch-then-show sequence crosses threads twice. The nested builder
 * starts the screen from whichever fragment or context it holds.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.prinomex.R;
import com.prinomex.bean.Recommendation;
import com.prinomex.bean.Response;
import com.prinomex.manager.ContactManager_;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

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

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration in init_ lands on it; the previous
        // notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_recommend);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // The collaborators are assigned before super.onCreate, so they are ready before any
        // parent code or afterViews uses them.
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        contactManager = ContactManager_.getInstance_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // A new REST client is created for each activity instance; fetchRecommendation sets its
        // handler and URL before each call.
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static RecommendActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new RecommendActivity_.IntentBuilder_(context);
    }

    public static RecommendActivity_.IntentBuilder_ intent(Context context) {
        return intentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // There are no views to bind, so each layout change only runs afterViews again, which
        // fetches again.
        afterViews();
    }

    @Override
    void showRecommendation(final Response<Recommendation> response) {
        // Posts the parent's body to the UI thread with no delay, so the fragments and dialog are
        // touched only there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RecommendActivity_.super.showRecommendation(response);
            }
        }, 0L);
    }

    @Override
    public void fetchRecommendation() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The super call reaches the parent's body; calling fetchRecommendation here
                    // would only queue another task.
                    RecommendActivity_.super.fetchRecommendation();
                } catch (Throwable e) {
                    // Any throwable is handed to the default uncaught-exception handler as if it
                    // had been thrown on this worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RecommendActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, RecommendActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Same launch priority as other builders: support fragment, platform fragment,
            // Activity context, then plain context without a result.
            if (fragmentSupport_ != null) {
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
                            // The options bundle is passed only on API 16 and up.
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
