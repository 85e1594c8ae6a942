/*
 * Adds the runtime wiring to the wait-comment screen. It injects the error handler and REST
 * client, reads the goodsId extra, binds the list and empty views, and runs loadWaitComments on a
 * background thread and showWaitComments on the UI thread. onCreate registers this activity with
 * its own notifier before the parent onCreate, then sets the layout, which fires onViewChanged and
 * so afterViews. The nested builder creates launch intents for this screen and starts them from a
 * fragment, an activity or another context.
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
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.Response;
import com.prinomex.bean.WaitCommentGoodsResult;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WaitCommentGoodsActivity_
    extends WaitCommentGoodsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; init_ registers the activity with it, and each
     * setContentView variant fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String GOODS_ID_EXTRA = "goodsId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While swapped in, this notifier receives the registration done in init_; restoring the
        // previous one afterwards sends later registrations back to that one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection and extra reading happen before the parent onCreate, so code there sees those
        // fields filled.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting content triggers onViewChanged, which binds the list and the empty view and then
        // runs afterViews.
        setContentView(R.layout.activity_aq_before_sale);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null when the id is not in the current content.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        // Calls this class's private setupAdapter, which reads extras; the parent's private
        // setupAdapter, which builds the list adapter, runs later from afterViews.
        setupAdapter();
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change rebinds the views and reruns afterViews, which starts another
        // load.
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

    public static WaitCommentGoodsActivity_.IntentBuilder_ intent(Context context) {
        return new WaitCommentGoodsActivity_.IntentBuilder_(context);
    }

    public static WaitCommentGoodsActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return intent(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.listview));
        // afterViews uses both fields, so R.id.listview and R.id.empty must exist in the
        // layout.
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.empty));
        afterViews();
    }

    /**
     * Copies goodsId from the extras when the key is present; a null bundle or a missing key
     * leaves the current value.
     */
    private void setupAdapter() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(GOODS_ID_EXTRA)) {
                goodsId = extras_.getLong(GOODS_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extra from the new intent; an intent without goodsId keeps the old value.
        setupAdapter();
    }

    @Override
    void showWaitComments(final Response < WaitCommentGoodsResult > r) {
        // Posts the parent body to the main thread with zero delay, since the parent
        // loadWaitComments calls this from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WaitCommentGoodsActivity_.super.showWaitComments(r);
            }

        }
        , 0);
    }

    @Override
    void loadWaitComments() {
        // Runs the parent body, including its blocking REST call, on the background executor; any
        // Throwable goes to the process-wide default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    WaitCommentGoodsActivity_.super.loadWaitComments();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<WaitCommentGoodsActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WaitCommentGoodsActivity_.class);
        }

        /**
         * Tries the support fragment, then the framework fragment, then an activity context, then
         * any context; with a plain context startActivity is used and the request code is dropped,
         * so no result returns.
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
