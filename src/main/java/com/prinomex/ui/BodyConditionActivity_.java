/*
 * Wires BodyConditionActivity: it supplies the REST client, error handler and request manager,
 * binds the four input views, and runs the annotated methods on the right threads. onCreate
 * installs its own view-change notifier while the parent's onCreate runs, then sets the layout.
 * Each setContentView override notifies listeners, which binds the views and calls afterViews.
 * loadBodyCondition and saveBodyCondition are queued to a background executor and handleResponse
 * is posted to the main thread, so the network calls run off the main thread and the screen
 * updates run on it.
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
import com.prinomex.bean.Response;
import com.prinomex.manager.RequestManager_;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BodyConditionActivity_
    extends BodyConditionActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; it holds the listener registered in initInjections and is fired by
     * each setContentView override.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before initInjections so that registerOnViewChangedListener
        // attaches this activity to this instance's notifier; the previous one is restored after
        // the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Injections run first, so the beans and the REST client exist before the parent's
        // onCreate runs.
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate: the notifyViewChanged in the override binds the views and
        // then runs afterViews.
        setContentView(R.layout.activity_my_healthy_info);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the listener look up views through the activity's own findViewById.
        return findViewById(id);
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The REST client is constructed here, while the other two come from their getInstance_
        // factories.
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        requestManager = RequestManager_.getInstance_(this);
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is set is what binds the fields and triggers afterViews; a
        // second setContentView call rebinds them and runs afterViews again.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    /**
     * Callers start this subclass through the builder rather than the parent class, so the wiring
     * here takes effect.
     */
    public static BodyConditionActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new BodyConditionActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All four fields must be assigned before afterViews, which reads sexGroup at once.
        ageInput = hasViews.internalFindViewById(R.id.age);
        heightInput = hasViews.internalFindViewById(R.id.height);
        weightInput = hasViews.internalFindViewById(R.id.weight);
        sexGroup = hasViews.internalFindViewById(R.id.sexGroup);
        // The parent's setup runs from here, inside setContentView, once for each layout that is
        // set.
        afterViews();
    }

    @Override
    void handleResponse(final Response<?> response, final int tag) {
        // Posted to the main thread with no delay, because the parent body touches the dialog,
        // toasts and views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BodyConditionActivity_.super.handleResponse(response, tag);
            }
        }, 0L);
    }

    @Override
    void loadBodyCondition() {
        // The parent's request runs as a background executor task with an empty id and serial and
        // no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Any throwable from the request goes to the thread's default
                    // uncaught-exception handler rather than ending silently inside the executor.
                    BodyConditionActivity_.super.loadBodyCondition();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void saveBodyCondition() {
        // Same pattern as the fetch: the save runs off the main thread and reports back through
        // the posted handleResponse.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BodyConditionActivity_.super.saveBodyCondition();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Nothing in this class assigns fragment or supportFragment, so startForResult here takes the
     * context branch.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BodyConditionActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, BodyConditionActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, then platform fragment, then an activity
            // context, then a plain context.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // Launch options are passed only from Jelly Bean on, where the overload taking
                    // a Bundle exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        // With an activity context, the result returns to that activity's
                        // onActivityResult.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain context cannot receive a result, so the request code is dropped
                        // and the activity is only started.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // The returned starter is tied to the same context.
            return new PostActivityStarter(context);
        }

    }

}
