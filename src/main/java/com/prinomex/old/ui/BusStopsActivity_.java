/*
 * Fills BusStopsActivity's fields from the launching intent and the layout, using
 * AndroidAnnotations view-change notification. onCreate installs a private OnViewChangedNotifier
 * and registers this activity with it. While that notifier is in place it creates the adapter,
 * reads the extras and resets the configuration, then restores the previous notifier. The
 * setContentView call at the end of onCreate fires the notifier, which calls onViewChanged to bind
 * the views and start search(). IntentBuilder_ writes the same three extra keys that
 * readIntentExtras reads.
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
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.ui.adapter.BusStopAdapterFactory;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BusStopsActivity_
    extends BusStopsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must happen before init_ so that the registration inside init_ lands on this
        // activity's own notifier and not on whichever one was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier after super.onCreate leaves the shared current notifier
        // as it was.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call fires onViewChanged, so search() runs only after the extras are read, the
        // adapter is built and the views are bound.
        setContentView(R.layout.activity_busline_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = BusStopAdapterFactory.getInstance(this);
        // Extras are read before resetConfiguration, so it already sees cityName, keyword and uid
        // from the launching intent.
        readIntentExtras();
        resetConfiguration();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after the layout is in place, so findViewById in
        // onViewChanged can find the views.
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

    public static BusStopsActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new BusStopsActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews provider) {
        routeTitle = ((TextView) provider.findViewById(R.id.drection));
        timeText = ((TextView) provider.findViewById(R.id.time));
        listView = ((ListView) provider.findViewById(R.id.stations));
        // findViewById returns null when the layout has no stations list, so the click listener is
        // attached only when the list exists.
        if (listView!= null) {
            listView.setOnItemClickListener(new StationItemClickListener(this));
        }
        search();
    }

    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        // An intent without extras leaves cityName, keyword and uid at their current values.
        if (extras_ == null) {
            return ;
        }
        // Each key is checked on its own, so a missing key keeps the previous field value instead
        // of overwriting it with null.
        if (extras_.containsKey("city")) {
            cityName = extras_.getString("city");
        }
        if (extras_.containsKey("busName")) {
            keyword = extras_.getString("busName");
        }
        if (extras_.containsKey("uid")) {
            uid = extras_.getString("uid");
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras keeps the fields in step with an intent passed to setIntent; it
        // does not run search() again.
        super.setIntent(newIntent);
        readIntentExtras();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BusStopsActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, BusStopsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment, when set, receives the result. Otherwise an Activity context starts the
            // screen for a result, and a plain Context can only start it with no result delivered.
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
         * These key strings must match the ones readIntentExtras looks up.
         */
        public BusStopsActivity_.IntentBuilder_ setCity(String city) {
            return super.extra("city", city);
        }

        public BusStopsActivity_.IntentBuilder_ setBusName(String busName) {
            return super.extra("busName", busName);
        }

        public BusStopsActivity_.IntentBuilder_ setUid(String uid) {
            return super.extra("uid", uid);
        }

    }

}
