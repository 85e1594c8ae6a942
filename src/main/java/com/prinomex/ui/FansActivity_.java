/*
 * Subclass of FansActivity that carries out the injection its annotations declare: it reads the
 * Type and ID_o extras, obtains xyqManager, binds the four views and then runs afterViews. Order
 * matters: onCreate installs its own view-change notifier so init_ registers on it, and the later
 * setContentView fires that notifier, which calls onViewChanged. IntentBuilder_ builds the Intent
 * carrying those extras and picks how to start the activity.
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
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.manager.XYQManager_;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FansActivity_ extends FansActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is active only while init_ and super.onCreate run, so the registration
        // in init_ lands on it; the previous one is restored before setContentView.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs last, after extras and xyqManager are set, so afterViews sees type, ownerId and the
        // manager when onViewChanged calls it.
        setContentView(R.layout.activity_article_fans);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        xyqManager = XYQManager_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners, and onViewChanged rebinds views and
        // calls afterViews again, so a second setContentView would also start another load.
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

    public static FansActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return new FansActivity_.IntentBuilder_(context);
    }

    public static FansActivity_.IntentBuilder_ intentBuilder(Context context) {
        return createIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // View IDs differ from the field names: refreshLayout comes from R.id.refresh, emptyView
        // from R.id.empty and getMoreView from R.id.get_more. afterViews runs only after all four
        // are bound.
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        refreshLayout = (SHSwipeRefreshLayout) hasViews.internalFindViewById(R.id.refresh);
        emptyView = (TextView) hasViews.internalFindViewById(R.id.empty);
        getMoreView = hasViews.internalFindViewById(R.id.get_more);
        afterViews();
    }

    /**
     * Absent keys leave the fields as they were; with no extras ownerId stays 0 and type null.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("Type")) {
                type = extras_.getString("Type");
            }
            if (extras_.containsKey("ID_o")) {
                ownerId = extras_.getLong("ID_o");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads the extras, but views are not rebound and nothing is
        // reloaded here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<FansActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FansActivity_.class);
        }

        /**
         * The start target is chosen in order: support fragment, framework fragment, an Activity
         * context, then any other context; the last case calls startActivity and so drops the
         * request code. On the fragment and plain-context paths lastOptions is passed only on
         * JELLY_BEAN or newer.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent,
                                requestCode, lastOptions);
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
         * withType and type write the same Type extra, withOwnerId and userId the same ID_o long,
         * matching the keys injectExtras_ reads.
         */
        public IntentBuilder_ withType(String type) {
            return super.extra("Type", type);
        }

        public IntentBuilder_ type(String type) {
            return withType(type);
        }

        public IntentBuilder_ withOwnerId(long ownerId) {
            return super.extra("ID_o", ownerId);
        }


        public FansActivity_.IntentBuilder_ userId(long userId) {
            return withOwnerId(userId);
        }
    }
}
