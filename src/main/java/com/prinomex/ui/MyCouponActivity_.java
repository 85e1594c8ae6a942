/*
 * Subclass that supplies the error handler, the REST client and the bound views that the parent's
 * annotated members expect. onCreate puts this instance's notifier in place while init_ registers
 * the activity with it, then restores the previous notifier. The setContentView that follows fires
 * onViewChanged, which binds couponList and emptyView and runs afterViews. loadCoupons and
 * showCoupons are rerouted so that the parent bodies run on a background thread and on the main
 * thread respectively. IntentBuilder_ starts this class and carries no extras of its own.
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
import com.prinomex.bean.CouponResult;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyCouponActivity_
    extends MyCouponActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: it holds the listener added in init_, and every setContentView
     * overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registration in init_ goes to the current notifier, so this instance's
        // notifier is made current around init_ and super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are injected before super.onCreate, so they already exist while the base class's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, which binds couponList and emptyView before calling afterViews.
        setContentView(R.layout.activity_my_coupons);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast: the assignment target fixes T, so a view of the wrong type
        // throws ClassCastException in onViewChanged.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        userMethod = new com.prinomex.rest.UserMethod_(this);
    }

    /**
     * Each overload notifies, so a second setContentView call rebinds the views and runs
     * afterViews again: it cancels the notification again, makes a new adapter and reloads.
     */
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

    public static MyCouponActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return new MyCouponActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout must contain ids listView and empty. A missing id leaves the field null and
        // afterViews fails.
        couponList = hasViews.internalFindViewById(R.id.listView);
        emptyView = hasViews.internalFindViewById(R.id.empty);
        afterViews();
    }

    @Override
    void showCoupons(final Response<CouponResult> response) {
        // Posts the parent body to the main thread with no delay, so the parent's view updates run
        // there.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyCouponActivity_.super.showCoupons(response);
            }
        }, 0L);
    }

    @Override
    void loadCoupons() {
        // The parent body, including the network request, runs on a BackgroundExecutor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MyCouponActivity_.super.loadCoupons();
                } catch (Throwable e) {
                    // Anything the parent body throws is passed to the default uncaught-exception
                    // handler, so it is not silently dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MyCouponActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, MyCouponActivity_.class);
        }

        /**
         * Chooses how to start the activity, in this order: support fragment, platform fragment,
         * the context as an Activity through ActivityCompat, and otherwise a plain startActivity
         * with no result delivered. lastOptions is passed on Jelly Bean and later, except on the
         * support-fragment path, which never passes it.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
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
