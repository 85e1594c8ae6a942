/*
 * Runs the launch and wiring steps that RouteStopsActivity's annotated fields rely on. During
 * onCreate, with this instance's notifier temporarily current, init_ registers the activity as a
 * view listener, builds the RouteLineAdapter and copies the type, startStation and endStation
 * extras. Only then does the superclass onCreate run. Callers reach the screen through
 * intent(context), whose builder writes those same three keys.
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
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.ui.adapter.RouteLineAdapterInstance;
import com.prinomex.ui.custom.DashPointView;
import com.prinomex.ui.custom.LinearLayoutForListView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of RouteStopsActivity that creates the adapter, reads the launch extras and binds its
 * views. It calls afterViews once the layout is set.
 */
public final class RouteStopsActivity_ extends RouteStopsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its one listener; notified by each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Scopes listener registration to this instance's notifier, then restores the previous one
        // after the superclass onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so afterViews runs after the adapter and
        // extras are in place.
        setContentView(R.layout.activity_route_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter must exist before the layout is set, because afterViews calls setRouteResult
        // on it.
        adapter = RouteLineAdapterInstance.create(this);
        readExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /**
     * Entry point for starting this screen; set the three extras on the returned builder.
     */
    public static RouteStopsActivity_ .IntentBuilder_ intent(Context context) {
        return new RouteStopsActivity_ .IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Layout ids differ from field names, e.g. startText binds R.id.start and stationList
        // binds R.id.stations, so renaming either side must keep this mapping.
        startText = ((TextView) hasViews.internalFindViewById(R.id.start));
        endText = ((TextView) hasViews.internalFindViewById(R.id.end));
        spendTimeText = ((TextView) hasViews.internalFindViewById(R.id.spendTime));
        totalStopText = ((TextView) hasViews.internalFindViewById(R.id.totalStop));
        feeText = ((TextView) hasViews.internalFindViewById(R.id.fee));
        stationList = ((LinearLayoutForListView) hasViews.internalFindViewById(R.id.stations));
        dotLine = ((DashPointView) hasViews.internalFindViewById(R.id.dotLine));
        // Every setContentView call runs afterViews again.
        afterViews();
    }

    private void readExtras_() {
        // Without an extras bundle, routeType stays 0 and both station names stay null.
        Bundle args_ = getIntent().getExtras();
        if (args_!= null) {
            if (args_.containsKey("type")) {
                // The key is "type", not the field name; withType writes the same key.
                routeType = args_.getInt("type");
            }
            if (args_.containsKey("startStation")) {
                startStation = args_.getString("startStation");
            }
            if (args_.containsKey("endStation")) {
                endStation = args_.getString("endStation");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras for the new intent; absent keys keep the earlier values.
        super.setIntent(newIntent);
        readExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RouteStopsActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public IntentBuilder_(Context context) {
            super(context, RouteStopsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment wins over platform fragment, which wins over the context.
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The options Bundle overloads exist only from API 16, so lastOptions is
                    // dropped below it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // Only an Activity context receives the result; a plain context ignores
                    // requestCode.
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
            // Lets the caller chain follow-up calls after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Each key here must match the one readExtras_ checks.
         */
        public RouteStopsActivity_ .IntentBuilder_ withType(int type) {
            return ((RouteStopsActivity_ .IntentBuilder_) super.extra("type", type));
        }

        public RouteStopsActivity_ .IntentBuilder_ withStartStation(String startStation) {
            return ((RouteStopsActivity_ .IntentBuilder_) super.extra("startStation", startStation));
        }

        public RouteStopsActivity_ .IntentBuilder_ withEndStation(String endStation) {
            return ((RouteStopsActivity_ .IntentBuilder_) super.extra("endStation", endStation));
        }

    }

}
