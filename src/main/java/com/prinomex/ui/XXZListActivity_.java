/*
 * Binds XXZListActivity's views, manager singletons and launch extras through the
 * AndroidAnnotations notifier, and builds intents that launch it. onCreate makes this instance's
 * notifier current, runs init_ before super.onCreate, restores the previous notifier and then sets
 * the layout. Each setContentView call fires onViewChanged, which looks up the views and then
 * calls initManagers. IntentBuilder_ writes the groupId, title and categoryId extras that
 * refreshFirstPage reads back, and setIntent reads them again.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinomex.R;
import com.prinomex.manager.ShareManager_;
import com.prinomex.manager.XXZManager_;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class XXZListActivity_
    extends XXZListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Only listeners registered while this notifier is current, as init_ does, receive the
     * view-changed callback.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be restored once init_
        // has registered this activity on its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, so the view fields stay null for the whole
        // of super.onCreate.
        setContentView(R.layout.activity_xxz_of_list);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // onViewChanged resolves its ids through this, against whatever content view is set at
        // that moment.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        shareManager = ShareManager_.getInstance_(this);
        xxzManager = XXZManager_.getInstance_(this);
        // Called before super.onCreate, so groupId, groupName and listMode already hold the extras
        // when the superclass starts.
        refreshFirstPage();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content view change runs onViewChanged again, which looks the fields up again and
        // calls initManagers again.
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
        // A view whose type does not match its cast throws ClassCastException, and an id missing
        // from the layout leaves its field null.
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        refreshIcon = (ImageView) hasViews.internalFindViewById(R.id.refreshBtn);
        refreshHint = (ImageView) hasViews.internalFindViewById(R.id.tips_refresh);
        emptyView = hasViews.internalFindViewById(R.id.empty);
        topBar = hasViews.internalFindViewById(R.id.bottom_btn);
        bottomBar = hasViews.internalFindViewById(R.id.refresh_layout);
        swipeRefreshLayout = (SHSwipeRefreshLayout) hasViews.internalFindViewById(R.id.refresh);
        // Runs only after the view fields are assigned, so initManagers can rely on them.
        initManagers();
    }

    /**
     * A field is copied only when its key is present. An intent carrying only groupId=7 sets
     * groupId to 7 and leaves groupName and listMode as they were. A missing extras bundle changes
     * nothing.
     */
    private void refreshFirstPage() {
        Bundle bundle = getIntent().getExtras();
        if (bundle!= null) {
            if (bundle.containsKey("groupId")) {
                groupId = bundle.getLong("groupId");
            }
            if (bundle.containsKey("title")) {
                groupName = bundle.getString("title");
            }
            if (bundle.containsKey("categoryId")) {
                // The categoryId extra is stored in listMode.
                listMode = bundle.getInt("categoryId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras keeps groupId, groupName and listMode in step with the replacement
        // intent.
        refreshFirstPage();
    }

    @Override
    void scrollToTop() {
        // The superclass scroll is handed to the UI thread executor with zero delay, so callers
        // need not be on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XXZListActivity_.super.scrollToTop();
            }

        }, 0);
    }

    /**
     * Writes the three extras that refreshFirstPage reads, under the same keys.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public IntentBuilder_(Context context) {
            super(context, XXZListActivity_.class);
        }

        /**
         * The launcher is chosen in this order: support fragment, framework fragment, Activity
         * context, then a plain startActivity. In that last case requestCode is not used, so no
         * result comes back. Below Jelly Bean the options bundle is dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ withGroupId(long value) {
            return ((IntentBuilder_) super.extra("groupId", value));
        }

        public IntentBuilder_ withTitle(String value) {
            return ((IntentBuilder_) super.extra("title", value));
        }

        public IntentBuilder_ withCategoryId(int value) {
            return ((IntentBuilder_) super.extra("categoryId", value));
        }


        /**
         * These aliases map onto the three with* methods. groupName and setGroupName set title,
         * groupId and setGroupId set groupId, and setType, type and category set categoryId.
         */
        public XXZListActivity_.IntentBuilder_ groupName(String groupName) {
            return withTitle(groupName);
        }

        public XXZListActivity_.IntentBuilder_ setGroupName(String setGroupName) {
            return withTitle(setGroupName);
        }

        public XXZListActivity_.IntentBuilder_ groupId(long groupId) {
            return withGroupId(groupId);
        }

        public XXZListActivity_.IntentBuilder_ setGroupId(long setGroupId) {
            return withGroupId(setGroupId);
        }

        public XXZListActivity_.IntentBuilder_ setType(int setType) {
            return withCategoryId(setType);
        }

        public XXZListActivity_.IntentBuilder_ type(int type) {
            return withCategoryId(type);
        }

        public XXZListActivity_.IntentBuilder_ category(int category) {
            return withCategoryId(category);
        }
    }

}
