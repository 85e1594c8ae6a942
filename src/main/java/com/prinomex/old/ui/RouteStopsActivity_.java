/*
 * Subclass of RouteStopsActivity that builds the adapter, reads the "type" extra, inflates
 * activity_route_detail, binds the station list and then runs resetConfiguration. onCreate swaps
 * in this instance's notifier while init_ registers the activity as a listener, so setContentView
 * later leads to onViewChanged. The adapter is built in init_, before any layout exists, because
 * resetConfiguration hands it the route as soon as the views are bound. IntentBuilder_ stores the
 * "type" extra and starts this class.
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
import android.widget.ListView;

import com.prinomex.old.R;
import com.prinomex.old.ui.adapter.RouteStopsAdapterBuilder;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

public final class RouteStopsActivity_ extends RouteStopsActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier annotationNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes annotationNotifier current so the registration in init_ attaches here; the earlier
        // notifier is restored after super.onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(annotationNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged, which relies on adapter and type having been set by init_ earlier
        // in onCreate.
        setContentView(R.layout.activity_route_detail);
    }

    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        // Built before the layout because resetConfiguration passes the route to it and sets it on
        // the list straight after binding.
        adapter = RouteStopsAdapterBuilder.build(this);
        loadIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public static RouteStopsActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new RouteStopsActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        stationList = ((ListView) hasViews.findViewById(R.id.stations));
        // A layout without R.id.stations skips the click listener, but resetConfiguration still
        // runs.
        if (stationList != null) {
            // Item clicks go to a RouteStopsItemClickListener that holds this activity.
            stationList.setOnItemClickListener(new RouteStopsItemClickListener(this));
        }
        resetConfiguration();
    }

    private void loadIntentExtras() {
        Intent intent_ = getIntent();

        Bundle extras_ = intent_.getExtras();
        // Without extras or without the "type" key, type stays at its current value, 0 on first
        // launch.
        if (extras_ != null) {
            if (extras_.containsKey("type")) {
                type = ((int) extras_.getInt("type"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads "type" for the new Intent; the adapter keeps the route it was already given.
        loadIntentExtras();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<RouteStopsActivity_.IntentBuilder_> {

        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, RouteStopsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A Fragment, if set, starts for a result. An Activity context starts for a result
            // with lastOptions, and any other Context uses startActivity, where the requestCode is
            // lost.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public RouteStopsActivity_.IntentBuilder_ withType(int type) {
            // Stored as an int under "type", which loadIntentExtras reads back with getInt.
            return super.extra("type", type);
        }

    }

}
