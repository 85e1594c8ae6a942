/*
 * Subclass of ShareHomeActivity that carries out its annotations at runtime. During onCreate it
 * registers itself for view-change callbacks, creates the error handler and REST service, and
 * reads the "data" extra. Each setContentView then looks up the ten views by ID and calls
 * afterViews. Methods meant for the UI thread are re-posted through UiThreadExecutor and
 * background ones through BackgroundExecutor, each calling the parent's body. IntentBuilder_
 * builds the Intent that starts this class with the home data attached.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.HomePageShare;
import com.prinomex.bean.MyXYQHome;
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

public final class ShareHomeActivity_ extends ShareHomeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This activity's own notifier. It receives the listener registration made in initFromBundle
     * and is fired by every setContentView variant.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that the registration in initFromBundle lands on this
        // activity's notifier. The previous notifier is restored after super.onCreate so other
        // instances are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Injection runs before super.onCreate, so homeData, userService and errorHandler are
        // already set when any view callback runs.
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers notifyViewChanged, then onViewChanged, then afterViews, so the page
        // logic runs at the end of onCreate.
        setContentView(R.layout.share_home);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a wrong view type fails at the assignment in onViewChanged with a
        // ClassCastException.
        return ((T) findViewById(id));
    }

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        injectExtras();
        userService = new UserMethod_(this);
    }

    /**
     * Every setContentView variant rebinds the views and runs afterViews again, including a
     * new load.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static IntentBuilder_ intentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        faceImage = ((ImageView) hasViews.internalFindViewById(R.id.userface));
        nameText = ((TextView) hasViews.internalFindViewById(R.id.usname));
        levelIcon = ((ImageView) hasViews.internalFindViewById(R.id.level_icon));
        firstAmountText = ((TextView) hasViews.internalFindViewById(R.id.number1));
        firstLabelText = ((TextView) hasViews.internalFindViewById(R.id.label1));
        secondAmountText = ((TextView) hasViews.internalFindViewById(R.id.number2));
        secondLabelText = ((TextView) hasViews.internalFindViewById(R.id.label2));
        qrCodeImage = ((ImageView) hasViews.internalFindViewById(R.id.qrcode));
        backgroundImage = ((ImageView) hasViews.internalFindViewById(R.id.background));
        rootLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        afterViews();
    }

    private void injectExtras() {
        // With no extras or no "data" key, homeData keeps its current value, which is null on
        // first creation, and afterViews then closes the activity.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("data")) {
                homeData = ((MyXYQHome) extras_.getSerializable("data"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras makes homeData follow the newest intent; the views are not
        // refreshed by this alone.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    void showHomeShare(final Response<HomePageShare> response) {
        // Runs the parent's body on the main thread, whichever thread called this override.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ShareHomeActivity_.super.showHomeShare(response);
            }
        }, 0L);
    }

    @Override
    protected void dismissProgress() {
        // Same routing for dismissProgress, so the catch in saveScreenshot on a worker thread can
        // call it safely for the views.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ShareHomeActivity_.super.dismissProgress();
            }
        }, 0L);
    }

    @Override
    void share() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ShareHomeActivity_.super.share();
            }
        }, 0L);
    }

    @Override
    void loadShareHome() {
        // The task has an empty id and serial key and no delay. A Throwable from the parent's body
        // is passed to the default uncaught handler, as an uncaught exception on a plain thread
        // would be.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ShareHomeActivity_.super.loadShareHome();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void saveScreenshot() {
        // Runs the file write on a worker thread. The parent catches Exception itself, so only
        // other Throwables reach the default uncaught handler here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ShareHomeActivity_.super.saveScreenshot();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds the Intent that targets this class; callers attach the home data through setHomeData
     * or home before starting.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ShareHomeActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts from the most specific source: the support fragment, then the framework
            // fragment, then an Activity context. A plain Context can only call startActivity, so
            // no result comes back. Launch options are passed to framework calls only from API 16
            // (JELLY_BEAN) on.
            if (fragmentSupport_ != null) {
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

        public IntentBuilder_ setHomeData(MyXYQHome homeData) {
            // Stored under "data", the key injectExtras reads back with getSerializable.
            return super.extra("data", homeData);
        }


        /**
         * Alias that delegates to setHomeData.
         */
        public ShareHomeActivity_.IntentBuilder_ home(MyXYQHome home) {
            return setHomeData(home);
        }
    }

}
