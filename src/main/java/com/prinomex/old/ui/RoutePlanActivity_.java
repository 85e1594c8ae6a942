/*
 * Subclass of RoutePlanActivity that reads four route-plan extras from the launching Intent,
 * inflates activity_routeplan, binds the stops text, scroll view and bottom view, and then calls
 * setupViews. onCreate makes this instance's notifier the current one while init_ registers the
 * activity as a listener. Because of that, each later setContentView call reaches onViewChanged on
 * this instance. Extras are loaded before super.onCreate runs and again whenever setIntent
 * replaces the Intent. The nested IntentBuilder_ writes the same four keys and starts this class
 * from a Fragment, an Activity or a plain Context.
 */
package com.prinomex.old.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.prinomex.old.R;
import com.prinomex.old.ui.custom.JustifyTextView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

@SuppressLint("HandlerLeak")
public final class RoutePlanActivity_ extends RoutePlanActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    /**
     * Belongs to this instance alone; it holds the listener registered in init_ and is told about
     * every content-view change.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier annotationNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes annotationNotifier current, so the registration inside init_ lands
        // on it. The earlier notifier is kept and put back after super.onCreate so that code
        // outside this activity is not affected.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(annotationNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored, which still works because annotationNotifier
        // already holds the listener. Setting the layout fires onViewChanged, which binds the
        // views and calls setupViews.
        setContentView(R.layout.activity_routeplan);
    }

    private void init_(Bundle savedInstanceState) {
        // Must run while annotationNotifier is current; otherwise the listener would be attached
        // to another notifier and onViewChanged would never run for this activity.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        loadIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies only after super has set the layout, so views are looked up once
        // they exist.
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

    public static RoutePlanActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new RoutePlanActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // The fields are assigned without null checks, so setupViews gets whatever the inflated
        // layout provides for these ids.
        stopsView = ((JustifyTextView) hasViews.findViewById(R.id.stops));
        scrollView = ((ScrollView) hasViews.findViewById(R.id.scroll));
        bottomView = hasViews.findViewById(R.id.bottom);
        setupViews();
    }

    private void loadIntentExtras() {
        Intent intent_ = getIntent();

        Bundle extras_ = intent_.getExtras();
        // With no extras bundle, latitude, longitude, city and address keep their current values.
        if (extras_ != null) {
            // Each key is checked on its own, so a missing key leaves that field unchanged instead
            // of clearing it. The coordinates are read as Serializable and cast to Double, which
            // matches the boxed Doubles stored by withLatitude and withLongitude.
            if (extras_.containsKey("eLatitude")) {
                latitude = ((Double) extras_.getSerializable("eLatitude"));
            }
            if (extras_.containsKey("eLongitude")) {
                longitude = ((Double) extras_.getSerializable("eLongitude"));
            }
            if (extras_.containsKey("city")) {
                city = ((String) extras_.getString("city"));
            }
            if (extras_.containsKey("address")) {
                address = ((String) extras_.getString("address"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the new Intent; the views are not rebound here.
        loadIntentExtras();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<RoutePlanActivity_.IntentBuilder_> {

        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, RoutePlanActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order: a Fragment, when set, starts for a result. Otherwise an Activity
            // context starts for a result with lastOptions, and any other Context falls back to
            // startActivity, where the requestCode is dropped.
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

        /**
         * The keys written here must match the ones loadIntentExtras reads: "eLatitude",
         * "eLongitude", "city" and "address".
         */
        public RoutePlanActivity_.IntentBuilder_ withLatitude(Double latitude) {
            return super.extra("eLatitude", latitude);
        }

        public RoutePlanActivity_.IntentBuilder_ withLongitude(Double longitude) {
            return super.extra("eLongitude", longitude);
        }

        public RoutePlanActivity_.IntentBuilder_ withCity(String city) {
            return super.extra("city", city);
        }

        public RoutePlanActivity_.IntentBuilder_ withAddress(String address) {
            return super.extra("address", address);
        }

    }

}
