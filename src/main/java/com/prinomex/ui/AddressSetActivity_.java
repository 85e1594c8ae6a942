/*
 * Subclass that wires AddressSetActivity at runtime. In onCreate it injects the error handler and
 * REST client and reads the intent extras; setContentView then binds the views and calls init().
 * Each background method is overridden to run the parent body on BackgroundExecutor, passing any
 * throwable to the default uncaught handler, and each UI-thread method posts the parent body
 * through UiThreadExecutor with zero delay. IntentBuilder_ builds intents that carry the title and
 * targetId extras read by readIntentExtras.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.prinomex.R;
import com.prinomex.bean.DivisionResult;
import com.prinomex.bean.HomeAndTime;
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

public final class AddressSetActivity_ extends AddressSetActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during init_ and calls them whenever the content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is swapped in so that the listener registration in init_
        // attaches to it, and the previous one is restored after super.onCreate. Running init_
        // first sets the injected fields before the base class code runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after onCreate setup; the override below triggers onViewChanged, which binds the
        // views and calls init().
        setContentView(R.layout.activity_address_set);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Registers this activity for view changes, then injects the error handler, reads the extras
     * and creates the REST client.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        readIntentExtras();
        userMethod = new UserMethod_(this);
    }

    /**
     * Each setContentView overload notifies listeners after the layout is in place, so view
     * binding happens for every way the content is set.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    public static AddressSetActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new AddressSetActivity_.IntentBuilder_(context);
    }

    /**
     * Looks up the five views by id and then calls init(); init therefore runs again on each later
     * setContentView call.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        provinceView = ((TextView) hasViews.internalFindViewById(R.id.province));
        cityView = ((TextView) hasViews.internalFindViewById(R.id.city));
        areaView = ((TextView) hasViews.internalFindViewById(R.id.area));
        detailView = ((EditText) hasViews.internalFindViewById(R.id.detail));
        nextButton = ((ImageButton) hasViews.internalFindViewById(R.id.next));
        init();
    }

    /**
     * A field is overwritten only when its key is present, so title keeps its default and targetId
     * stays 0 when the extra is missing.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("title")) {
                title = extras_.getString("title");
            }
            if (extras_.containsKey("targetId")) {
                targetId = extras_.getLong("targetId");
            }
        }
    }

    /**
     * Re-reads the extras so a new intent updates title and targetId; the views and loaded data
     * are not refreshed.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    /**
     * Posts the parent body to the UI thread with an empty id and no delay, since it is called
     * from a background thread.
     */
    @Override
    public <T> void onHomeAddressSaved(final Response<Object> response, final LatLng homePosition) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressSetActivity_.super.onHomeAddressSaved(response, homePosition);
            }
        }, 0);
    }

    @Override
    void onHomeAndTimeLoaded(final Response<HomeAndTime> response) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressSetActivity_.super.onHomeAndTimeLoaded(response);
            }
        }, 0);
    }

    @Override
    public void onDivisionsLoaded(final Response<DivisionResult> response, final int type, final int parentCode) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressSetActivity_.super.onDivisionsLoaded(response, type, parentCode);
            }
        }, 0);
    }

    /**
     * Runs the parent body on BackgroundExecutor with an empty id, no delay and an empty serial;
     * throwables are handed to the default uncaught handler instead of being dropped on the worker
     * thread.
     */
    @Override
    void saveHomeAddress(final LatLng homePosition) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddressSetActivity_.super.saveHomeAddress(homePosition);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void loadDivisions(final int parentCode, final int type) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddressSetActivity_.super.loadDivisions(parentCode, type);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadHomeAndTime() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddressSetActivity_.super.loadHomeAndTime();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Intent builder for this activity; the named setters place extras under the keys that
     * readIntentExtras reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddressSetActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddressSetActivity_.class);
        }

        /**
         * The caller is chosen in order: support fragment, platform fragment (with options from
         * API 16), activity via ActivityCompat, and finally a plain context start, where the
         * request code is not used.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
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

        public AddressSetActivity_.IntentBuilder_ withTitle(String value1) {
            return ((AddressSetActivity_.IntentBuilder_) super.extra("title", value1));
        }

        public AddressSetActivity_.IntentBuilder_ withTargetId(long value1) {
            return ((AddressSetActivity_.IntentBuilder_) super.extra("targetId", value1));
        }


        /**
         * Alias that stores its value under the targetId extra.
         */
        public AddressSetActivity_.IntentBuilder_ userId(long userId) {
            return withTargetId(userId);
        }

        /**
         * Alias for withTitle.
         */
        public AddressSetActivity_.IntentBuilder_ title(String title) {
            return withTitle(title);
        }
    }

}
