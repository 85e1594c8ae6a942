/*
 * Subclass that supplies what the parent's annotated members expect: the error handler, the REST
 * client, the orderId extra and the bound views. onCreate installs its own view-change notifier
 * while init_ registers this activity with it, then restores the previous notifier. The
 * setContentView that follows fires onViewChanged, which finds the views and calls afterViews.
 * loadOrders runs the parent body on BackgroundExecutor and showOrders runs the parent body
 * through UiThreadExecutor, so the parent's loadOrders-to-showOrders call moves from a worker
 * thread to the main thread. IntentBuilder_ starts this class, with an orderId extra if one is
 * set.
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

import com.prinomex.R;
import com.prinomex.bean.AFListResult;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyAFListActivity_
    extends MyAFListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: it holds the listener registered in init_, and each setContentView
     * overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds the listener to whichever notifier is current, so
        // this one is swapped in for init_ and swapped back out after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so these fields are already set when the base
        // class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This must follow super.onCreate. It fires onViewChanged, which binds the views and only
        // then calls afterViews.
        setContentView(R.layout.activity_af_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast: T is inferred from the assignment target, so a view of
        // another type fails with ClassCastException at the caller.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        injectExtras_();
        userMethod = new com.prinomex.rest.UserMethod_(this);
    }

    /**
     * Each overload notifies, so any later setContentView call rebinds the views and runs
     * afterViews again, which builds a new adapter and reloads.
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

    public static MyAFListActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return new MyAFListActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout must contain ids listview and empty, or these fields stay null and
        // afterViews fails.
        listView = hasViews.internalFindViewById(R.id.listview);
        emptyView = hasViews.internalFindViewById(R.id.empty);
        afterViews();
    }

    /**
     * orderId changes only when the key is present, so otherwise it keeps its current value, which
     * is 0 on first creation.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("orderId")) {
                this.orderId = extras_.getLong("orderId");
            }
        }
    }

    /**
     * A replacement intent re-reads orderId but does not trigger a reload by itself.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showOrders(final Response<AFListResult> response) {
        // Posts the parent body to the main thread with no delay, so the UI updates in the
        // parent's showOrders happen there.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyAFListActivity_.super.showOrders(response);
            }
        }, 0L);
    }

    @Override
    public void loadOrders() {
        // The parent body runs on a BackgroundExecutor thread, so the network call in it stays off
        // the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MyAFListActivity_.super.loadOrders();
                } catch (Throwable e) {
                    // Anything the parent body throws is passed to the default uncaught-exception
                    // handler, so it is not silently lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MyAFListActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, MyAFListActivity_.class);
        }

        /**
         * Picks the launcher in this order: support fragment, platform fragment, the context as an
         * Activity via ActivityCompat, and finally a plain startActivity on any other context,
         * where requestCode is not used and no result comes back. lastOptions is passed on Jelly
         * Bean and later, except on the support-fragment path, which never passes it.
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

        /**
         * Stores the value under "orderId", the same key that injectExtras_ reads back.
         */
        public MyAFListActivity_.IntentBuilder_ orderId(long orderId) {
            return super.extra("orderId", orderId);
        }

    }

}
