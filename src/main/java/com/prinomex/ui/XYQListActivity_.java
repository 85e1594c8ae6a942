/*
 * Subclass that wires XYQListActivity into its runtime: it injects the two manager singletons and
 * the intent extras, binds the views and then starts the parent's setup. onCreate installs this
 * instance's view notifier around super.onCreate and then sets the layout. Setting the layout
 * fires onViewChanged, which looks up each view and calls initManagers, so the setup always sees
 * bound views and extras already read. A nested builder creates intents that carry the banner id
 * and title.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.manager.QuitAppActionManager_;
import com.prinomex.manager.ShareManager_;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class XYQListActivity_
        extends XYQListActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for the duration of super.onCreate and then restored;
        // injecting dependencies first means the extras are read before any setup runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_article_list);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        shareManager = ShareManager_.getInstance_(this);
        quitAppActionManager = QuitAppActionManager_.getInstance_(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies the listeners after the content changes, which
        // binds the views again and runs initManagers again.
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

    public static XYQListActivity_.IntentBuilder_ builder(Context context) {
        return new XYQListActivity_.IntentBuilder_(context);
    }

    public static XYQListActivity_.IntentBuilder_ intent(Context context) {
        return builder(context);
    }

    public static XYQListActivity_.IntentBuilder_ intentBuilder(Context context) {
        return builder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The view ids differ from the field names for tipsRefreshBtn, emptyView, bottomBtn,
        // refreshLayout and swipeRefreshLayout, so a layout change must keep these ids.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        refreshBtn = ((ImageView) hasViews.internalFindViewById(R.id.refreshBtn));
        tipsRefreshBtn = ((ImageView) hasViews.internalFindViewById(R.id.tips_refresh));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.empty));
        bottomBtn = hasViews.internalFindViewById(R.id.bottom_btn);
        refreshLayout = hasViews.internalFindViewById(R.id.refresh_layout);
        swipeRefreshLayout = ((SHSwipeRefreshLayout) hasViews.internalFindViewById(R.id.refresh));
        initManagers();
    }

    /**
     * The extra "t" fills bannerId and "title" fills listTitle. A missing key leaves the current
     * value unchanged, so a later setIntent without "t" keeps the old banner.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("t")) {
                bannerId = extras_.getString("t");
            }
            if (extras_.containsKey("title")) {
                listTitle = extras_.getString("title");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    void scrollToTopAndRefresh() {
        // Runs the parent method on the UI thread with no delay, so it can be called from any
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XYQListActivity_.super.scrollToTopAndRefresh();
            }
        }
        , 0);

    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, XYQListActivity_.class);
        }

        /**
         * Tries the support fragment, then the platform fragment, then an Activity context. With a
         * plain Context the screen is started without a result, so requestCode is not used.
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

        public IntentBuilder_ withBannerId(String bannerId) {
            return super.extra("t", bannerId);
        }

        public IntentBuilder_ withTitle(String listTitle) {
            return super.extra("title", listTitle);
        }


        /**
         * title() and type() only forward to withTitle and withBannerId, so "type" fills the
         * bannerId extra.
         */
        public XYQListActivity_.IntentBuilder_ title(String title) {
            return withTitle(title);
        }

        public XYQListActivity_.IntentBuilder_ type(String type) {
            return withBannerId(type);
        }
    }

}
