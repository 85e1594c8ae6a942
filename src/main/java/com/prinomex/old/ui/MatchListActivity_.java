/*
 * Supplies MatchListActivity's adapter, REST objects and launch extras, binds its list views, and
 * offers a builder for starting the screen. init_ runs before super.onCreate and ends with
 * resetConfiguration, which needs userMethod and restErrorHandler set first. Setting the layout
 * triggers onViewChanged, which binds the list and pull view and then runs initViews3. The
 * builder's keyword, radius and city setters write the same extra keys that initExtras reads.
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
import android.widget.ListView;

import com.prinomex.old.R;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;
import com.prinomex.old.ui.adapter.PoiListAdapterFactory;
import com.prinomex.old.widget.PullToRefreshView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MatchListActivity_
        extends MatchListActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier for the duration of init_ and super.onCreate so that
        // the registration inside init_ attaches to it, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Through the overridden setContentView, this triggers onViewChanged and the view setup.
        setContentView(R.layout.activity_match_poi_list);
    }

    /**
     * Extras are read before resetConfiguration, and resetConfiguration comes last because it uses
     * both userMethod and restErrorHandler.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        poiAdapter = PoiListAdapterFactory.getInstance(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        initExtras();
        userMethod = new UserMethod_(this);
        resetConfiguration();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so views get bound whichever overload is used.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    /**
     * Entry point for launching the screen; chain keyword, radius and city onto the builder it
     * returns.
     */
    public static MatchListActivity_.IntentBuilder_ intent(Context context) {
        return new MatchListActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lookups may be null if the layout lacks the ids; only listView is checked before
        // use.
        listView = ((ListView) hasViews.findViewById(R.id.listview));
        pullToRefreshView = ((PullToRefreshView) hasViews.findViewById(R.id.pull_to_refresh_pois));
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Passes the clicked list position to openRoutePlan, which uses it directly as
                    // the adapter index.
                    MatchListActivity_.this.openRoutePlan(position);
                }
            });
        }
        initViews3();
    }

    /**
     * A missing key leaves its field unchanged, so radius stays 0 and keyword and city stay null
     * when nothing is passed.
     */
    private void initExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("keyword")) {
                keyword = extras_.getString("keyword");
            }
            if (extras_.containsKey("radius")) {
                radius = extras_.getInt("radius");
            }
            if (extras_.containsKey("city")) {
                city = extras_.getString("city");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        initExtras();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<MatchListActivity_.IntentBuilder_> {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, MatchListActivity_.class);
        }

        /**
         * Uses the fragment when one is set, otherwise the activity context. A context that is not
         * an Activity gets a plain start with no result delivered.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored under "keyword", which initExtras reads back as the search term and screen title.
         */
        public MatchListActivity_.IntentBuilder_ keyword(String keyword) {
            return super.extra("keyword", keyword);
        }

        /**
         * Stored under "radius", which is read back for nearby searches.
         */
        public MatchListActivity_.IntentBuilder_ radius(int radius) {
            return super.extra("radius", radius);
        }

        /**
         * Stored under "city"; leaving it unset makes the screen search nearby instead.
         */
        public MatchListActivity_.IntentBuilder_ city(String city) {
            return super.extra("city", city);
        }

    }

}
