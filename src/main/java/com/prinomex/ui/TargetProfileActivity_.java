/*
 * Subclass of TargetProfileActivity that binds the profile views, injects the REST error handler
 * and user method, and moves the parent's requestRelieve onto a background thread and its
 * onRelieveResult onto the UI thread. onCreate installs this activity's notifier so that init_ can
 * register the activity as a view listener. It then sets the layout, and setContentView fires
 * onViewChanged to look up the views, attach the relieve click handler and call afterViews.
 * IntentBuilder_ starts the activity from a support fragment, a framework fragment or a plain
 * context.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("InflateParams")
public final class TargetProfileActivity_ extends TargetProfileActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must enclose both init_ and super.onCreate, so that the listener
        // registered in init_ lands on this activity's notifier; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because setContentView is overridden to notify listeners, onViewChanged and afterViews
        // run inside this call, after super.onCreate has finished.
        setContentView(R.layout.activity_profile_target);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies listeners only after the layout is attached,
        // because the view lookups in onViewChanged need it in place.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the layout lacks the id; only relieveButton is null-checked
        // before use.
        nameText = ((TextView) hasViews.internalFindViewById(R.id.usname));
        avatar = ((ImageView) hasViews.internalFindViewById(R.id.userface));
        ageText = ((TextView) hasViews.internalFindViewById(R.id.age));
        genderText = ((TextView) hasViews.internalFindViewById(R.id.sex));
        phoneText = ((TextView) hasViews.internalFindViewById(R.id.phone));
        relieveButton = ((Button) hasViews.internalFindViewById(R.id.relieve));
        if (relieveButton!= null) {
            relieveButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TargetProfileActivity_.this.showRelieveDialog();
                }

            });
        }
        // afterViews is called last, so every view field is already assigned when it runs.
        afterViews();
    }

    @Override
    public <T> void onRelieveResult(final Response<T> result) {
        // The task is posted to the main thread with an empty id and no delay, so the parent's
        // handling can touch views whatever thread delivered the result.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TargetProfileActivity_.super.onRelieveResult(result);
            }

        }
        , 0);
    }

    @Override
    void requestRelieve() {
        // The task has an empty id, a zero delay and an empty serial, so the parent's request runs
        // off the UI thread; anything it throws goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    TargetProfileActivity_.super.requestRelieve();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent for this activity; the fragment fields choose which component
     * receives the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TargetProfileActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then framework fragment, then an Activity context. A
            // non-Activity context cannot get a result, so it falls back to startActivity with no
            // request code. The options bundle is passed only from Jelly Bean on.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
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
            return new PostActivityStarter(context);
        }

    }

}
