/*
 * Wires NewsActivity at runtime. onCreate injects the adapter, managers and intent extras.
 * setContentView then triggers onViewChanged, which binds views, routes list item clicks to
 * openNews and calls afterViews. setupContent, showNewsList and refreshNoticeIcon are overridden
 * to hand the parent method to UiThreadExecutor with no delay, so other threads can call them.
 * IntentBuilder_ writes extras under the same keys that injectExtras reads.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.ToolItem;
import com.prinomex.dao.News;
import com.prinomex.manager.NewsManager_;
import com.prinomex.manager.NewsSettingManager_;
import com.prinomex.manager.ShareManager_;
import com.prinomex.ui.adapter.NewsListAdapter;
import com.prinomex.ui.custom.CurtainView;
import com.prinomex.widget.PullToRefreshView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsActivity_ extends NewsActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Collects this activity as a listener during init_ and notifies it on each setContentView.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier while init_ registers, so the listener lands here,
        // then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The override below then fires onViewChanged, which binds views and starts setup through
        // afterViews.
        setContentView(R.layout.activity_health_news);
    }

    /**
     * Lets onViewChanged look up views through the activity.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    /**
     * The newsAdapter field gets a NewsListAdapter, and the managers come from getInstance_ with
     * this context. Extras are read here, before any views exist.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        newsAdapter = NewsListAdapter.newInstance(this);
        shareManager = ShareManager_.getInstance_(this);
        newsManager = NewsManager_.getInstance_(this);
        newsSettingManager = NewsSettingManager_.getInstance_(this);
        injectExtras();
    }

    /**
     * Every setContentView overload notifies, so views are rebound and afterViews runs again on
     * each content change.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewsActivity_.IntentBuilder_ createIntentBuilder(Context contex) {
        return new NewsActivity_.IntentBuilder_(contex);
    }

    /**
     * Views missing from the layout come back null; only the list click wiring is guarded.
     * afterViews runs last, so all fields are bound first.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        curtainView = ((CurtainView) hasViews.internalFindViewById(R.id.curtainView));
        refreshBtn = ((ImageView) hasViews.internalFindViewById(R.id.refreshBtn));
        tipsRefresh = ((ImageView) hasViews.internalFindViewById(R.id.tips_refresh));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.empty));
        refreshLayout = hasViews.internalFindViewById(R.id.refresh_layout);
        listView = ((ListView) hasViews.internalFindViewById(R.id.listview));
        refreshBg = hasViews.internalFindViewById(R.id.refreshBg);
        pullToRefresh = ((PullToRefreshView) hasViews.internalFindViewById(R.id.pull_to_refresh));
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked row's adapter item is cast to News and opened.
                    NewsActivity_.this.openNews(((News) parent.getAdapter().getItem(position)));
                }
            });
        }
        afterViews();
    }

    /**
     * Only keys present in the bundle overwrite fields, so an absent key keeps the current value.
     */
    private void injectExtras() {
        final Bundle bundle_ = this.getIntent().getExtras();
        if (bundle_ != null) {
            if (bundle_.containsKey("isFirstOpen")) {
                this.isFirstOpen = bundle_.getBoolean("isFirstOpen");
            }
            if (bundle_.containsKey("currentChannel")) {
                this.currentChannel = bundle_.getString("currentChannel");
            }
            if (bundle_.containsKey("extraTitle")) {
                this.extraTitle = bundle_.getString("extraTitle");
            }
            if (bundle_.containsKey("toolItem")) {
                this.toolItem = ((ToolItem) bundle_.getSerializable("toolItem"));
            }
            if (bundle_.containsKey("type")) {
                this.type = bundle_.getInt("type");
            }
            if (bundle_.containsKey("isFromShortCut")) {
                this.isFromShortCut = bundle_.getBoolean("isFromShortCut");
            }
        }
    }

    @Override
    public void setIntent(final Intent newIntent) {
        // Re-reads the extras so fields follow the replaced intent.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    void setupContent() {
        // Runs setupContent on the UI thread, matching its UiThread annotation.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsActivity_.super.setupContent();
            }
        }, 0L);
    }

    @Override
    public void showNewsList(final int scrollTo) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsActivity_.super.showNewsList(scrollTo);
            }
        }, 0L);
    }

    @Override
    void refreshNoticeIcon() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsActivity_.super.refreshNoticeIcon();
            }
        }, 0L);
    }

    /**
     * Builds intents for NewsActivity_ with typed extra setters.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<NewsActivity_.IntentBuilder_> {

        private Fragment fragment_;

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NewsActivity_.class);
        }

        /**
         * Picks a starter in order: support fragment, then platform fragment (with options on API
         * 16+), then an Activity context through ActivityCompat. Any other context starts without
         * a result, passing options on API 16+.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
            fragmentSupport_.startActivityForResult(intent, requestCode);
            }
            else {
                if (fragment_ != null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    }
                    else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                }
                else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    }
                    else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, lastOptions);
                        }
                        else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Key names here must match those in injectExtras.
         */
        public NewsActivity_.IntentBuilder_ setCurrentChannel(String currentChannel) {
            return super.extra("currentChannel", currentChannel);
        }

        public NewsActivity_.IntentBuilder_ setExtraTitle(String extraTitle) {
            return super.extra("extraTitle", extraTitle);
        }

        public NewsActivity_.IntentBuilder_ setToolItem(ToolItem toolItem) {
            return super.extra("toolItem", toolItem);
        }

        public NewsActivity_.IntentBuilder_ setType(int type) {
            return super.extra("type", type);
        }


        /**
         * Aliases: withMode sets type, withChannel sets currentChannel, and withTitle sets
         * extraTitle.
         */
        public NewsActivity_.IntentBuilder_ withMode(int withMode) {
            return setType(withMode);
        }

        public NewsActivity_.IntentBuilder_ withChannel(String withChannel) {
            return setCurrentChannel(withChannel);
        }

        public NewsActivity_.IntentBuilder_ withTitle(String withTitle) {
            return setExtraTitle(withTitle);
        }

        public NewsActivity_.IntentBuilder_ withToolItem(ToolItem withToolItem) {
            return setToolItem(withToolItem);
        }
    }

}
