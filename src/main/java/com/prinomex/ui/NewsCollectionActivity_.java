/*
 * Subclass that wires NewsCollectionActivity at run time. It injects the beans and REST client,
 * reads the title and type extras, binds the views once a content view is set, and then calls
 * afterViews. Control runs onCreate, init_, setContentView, notifyViewChanged, onViewChanged, then
 * afterViews. It also overrides the background and UI-thread methods. Base-class calls such as
 * loadFavourNews therefore dispatch here, run the request on BackgroundExecutor and post the
 * result method to the main thread. IntentBuilder_ starts the screen with its extras.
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
import android.widget.AdapterView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.NewsCollectionsResult;
import com.prinomex.bean.Response;
import com.prinomex.dao.News;
import com.prinomex.manager.NewsSettingManager_;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.ui.adapter.NewsCollectionAdapter;
import com.prinomex.ui.custom.SwipeListView;
import com.prinomex.widget.PullToRefreshView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsCollectionActivity_
        extends NewsCollectionActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Per-activity notifier through which registered listeners hear that views are available.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is swapped in during init so that listeners registered in init_
        // attach to it; the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after init, so view binding and afterViews run once beans and
        // extras are ready.
        setContentView(R.layout.activity_news_notices);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; the caller's expected type decides the view class.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        // The adapter comes from the NewsCollectionAdapter factory.
        adapter = NewsCollectionAdapter.newInstance(this);
        settingManager = NewsSettingManager_.getInstance_(this);
        initExtras_();
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies the listeners, so the views are rebound whichever
        // form is used.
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

    public static IntentBuilder_ intentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        refreshView = ((PullToRefreshView) hasViews.internalFindViewById(R.id.pull_to_refresh));
        listView = ((SwipeListView) hasViews.internalFindViewById(R.id.listview));
        refreshBackground = hasViews.internalFindViewById(R.id.refreshBg);
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.empty));
        // The click listener is attached only if the list view was found; it maps the tapped
        // position to its News through the adapter.
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    onNewsItemClick((News) adapterView.getAdapter().getItem(position));
                }
            });
        }
        // afterViews runs only after all four view fields are assigned.
        afterViews();
    }

    private void initExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // Without extras the fields keep their defaults: a null title and type 0.
        if (extras_ != null) {
            if (extras_.containsKey("title")) {
                title = extras_.getString("title");
            }
            if (extras_.containsKey("type")) {
                type = extras_.getInt("type");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so title and type follow a replaced intent.
        initExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NewsCollectionActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment takes precedence, then the platform fragment, then an Activity
            // context.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                // The options bundle is passed only on Jelly Bean and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment_.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                // A context that is not an Activity cannot receive a result, so the screen is
                // started normally.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ title(String title) {
            return super.extra("title", title);
        }

        public IntentBuilder_ type(int type) {
            return super.extra("type", type);
        }


        /**
         * Alias that sets the same "type" extra.
         */
        public NewsCollectionActivity_.IntentBuilder_ newsType(int newsType) {
            return type(newsType);
        }
    }

    @Override
    void showFavourNews(final Response<NewsCollectionsResult> news) {
        // Posts the base method to the main thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsCollectionActivity_.super.showFavourNews(news);
            }
        }, 0L);
    }

    @Override
    void onCancelAttentionResult(final Response<Object> result, final News news) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsCollectionActivity_.super.onCancelAttentionResult(result, news);
            }
        }, 0L);
    }

    @Override
    void onClearCollectionResult(final Response<Object> result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsCollectionActivity_.super.onClearCollectionResult(result);
            }
        }, 0L);
    }

    @Override
    void loadFavourNews() {
        // Runs the base request on the background executor; any Throwable goes to the default
        // uncaught handler instead of being lost in the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NewsCollectionActivity_.super.loadFavourNews();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void cancelAttentionRequest(final News news) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NewsCollectionActivity_.super.cancelAttentionRequest(news);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void clearCollectionRequest() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NewsCollectionActivity_.super.clearCollectionRequest();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
