/*
 * Subclass that makes GoodsCommentActivity's annotations work. Before super.onCreate it obtains
 * the error handler, reads goodsId and creates the UserMethod_ client. After the layout is set it
 * binds the list and empty views and calls afterViews. loadComments is moved onto
 * BackgroundExecutor and showComments onto the UI thread, which gives the fetch-then-display round
 * trip. IntentBuilder_ starts this class with the goodsId extra.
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
import com.prinomex.bean.GoodsComment;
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

public final class GoodsCommentActivity_ extends GoodsCommentActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is current only while init_ and super.onCreate run, and the
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate fires onViewChanged, which binds the views and
        // runs afterViews.
        setContentView(R.layout.activity_aq_before_sale);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        injectExtras_();
        // The REST client exists before afterViews runs, because afterViews sets its error
        // handler.
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies again, so the views are bound again and afterViews
        // runs again, including another fetch.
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

    public static GoodsCommentActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return new GoodsCommentActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Layout ids are listview and empty. An id missing from the layout leaves its field null.
        listView = ((ListView) hasViews.internalFindViewById(R.id.listview));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.empty));
        // afterViews runs only after both view fields are assigned.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without this extra, goodsId keeps the field default 0, so notification 0 is
            // cancelled and product 0 is queried.
            if (extras.containsKey("goodsId")) {
                goodsId = extras.getLong("goodsId");
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Reads goodsId again from the new intent.
        injectExtras_();
    }

    @Override
    void showComments(final Response<GoodsComment> response) {
        // Posted to the main thread with zero delay, so the background fetch can hand its result
        // to view code.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GoodsCommentActivity_.super.showComments(response);
            }
        }, 0L);
    }

    @Override
    void loadComments() {
        // Each call queues the fetch on BackgroundExecutor with no delay. A Throwable thrown there
        // is passed to the thread's default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GoodsCommentActivity_.super.loadComments();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Chained builder whose setGoodsId and goodsId put the long extra that injectExtras_ reads.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<GoodsCommentActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GoodsCommentActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts from the support fragment first, then the platform fragment, then an Activity
            // context, then any other context. A plain Context gets no result, so requestCode is
            // dropped there. The SDK 16 checks pick the overloads that accept the options Bundle.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public GoodsCommentActivity_.IntentBuilder_ setGoodsId(long goodsId) {
            // Stored under "goodsId" as a long, matching extras.getLong in injectExtras_.
            return super.extra("goodsId", goodsId);
        }


        public GoodsCommentActivity_.IntentBuilder_ goodsId(long goodsId) {
            return setGoodsId(goodsId);
        }
    }

}
