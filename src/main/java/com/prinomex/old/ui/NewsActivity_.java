/*
 * Subclass that wires up the news screen. Before super.onCreate it creates the adapter and
 * managers and reads the intent extras. setContentView then triggers onViewChanged, which looks up
 * the views, attaches the row click handler and calls resetConfiguration. reloadNews and
 * updateNoticeIcon are rerouted so their parent bodies run on the main thread. IntentBuilder_
 * builds intents carrying the isShowCover extra that injectExtras reads back.
 */
package com.prinomex.old.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.prinomex.old.dao.News;
import com.prinomex.old.manager.NewsManagerFactory;
import com.prinomex.old.manager.SettingManagerFactory;
import com.prinomex.old.ui.adapter.NewsAdapterFactory;
import com.prinomex.old.ui.custom.CurtainView;
import com.prinomex.old.widget.PullToRefreshView;

import org.androidannotations.api.builder.PostActivityStarter;

public final class NewsActivity_
    extends NewsActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    private final org.androidannotations.api.view.OnViewChangedNotifier viewNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that init_ registers this activity on it. The
        // previous notifier is restored after super.onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after init_, so the adapter and managers exist when onViewChanged calls
        // resetConfiguration.
        setContentView(com.prinomex.old.R.layout.activity_health_news);
    }

    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        newsAdapter = NewsAdapterFactory.getInstance(this);
        newsManager = NewsManagerFactory.getInstance((Context) this);
        channelManager = SettingManagerFactory.getInstance(this);
        this.injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies the listener, so views are rebound after any of
        // them.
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

    public static NewsActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new NewsActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // An id missing from the layout leaves its field null; the click handler is attached only
        // when the list was found.
        pullToRefreshView = ((PullToRefreshView) finder.findViewById(com.prinomex.old.R.id.pull_to_refresh));
        newsList = ((ListView) finder.findViewById(com.prinomex.old.R.id.listview));
        curtain = ((CurtainView) finder.findViewById(com.prinomex.old.R.id.curtainView));
        refreshButton = ((ImageView) finder.findViewById(com.prinomex.old.R.id.refreshBtn));
        cover = ((ImageView) finder.findViewById(com.prinomex.old.R.id.cover));
        if (newsList!= null) {
            newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                    // Rows are cast to News, so the adapter must return News items.
                    NewsActivity_.this.openNews(((News) adapterView.getAdapter().getItem(position)));
                }

            }
            );
        }
        // Called only after every view field is assigned, because resetConfiguration uses them.
        resetConfiguration();
    }

    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Keys absent from the extras leave the field defaults, which are false for both.
        if (extras_!= null) {
            if (extras_.containsKey("isShowCover")) {
                showCover = extras_.getBoolean("isShowCover");
            }
            if (extras_.containsKey("isFromShortCut")) {
                fromShortCut = extras_.getBoolean("isFromShortCut");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so that a new intent updates showCover and fromShortCut.
        this.injectExtras();
    }

    @Override
    public void reloadNews(final int type) {
        // Hands the parent body to UiThreadExecutor with zero delay so it runs on the main thread,
        // whichever thread called it.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsActivity_.super.reloadNews(type);
            }

        }
        , 0L);
    }

    @Override
    void updateNoticeIcon() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsActivity_.super.updateNoticeIcon();
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends org.androidannotations.api.builder.ActivityIntentBuilder<NewsActivity_.IntentBuilder_>
    {

        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, NewsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With an Activity context, the result request goes through ActivityCompat with the
            // saved options. Any other context just starts the activity, so no result is
            // delivered.
            if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public NewsActivity_.IntentBuilder_ showCover(boolean showCover) {
            // Stored under the key that injectExtras reads back into showCover.
            return super.extra("isShowCover", showCover);
        }

    }

}
