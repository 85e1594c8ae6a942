/*
 * Binds views and intent extras into LocationActivity's fields and offers an intent builder to
 * launch it. onCreate installs its own view-change notifier; init_ registers itself on it, creates
 * the adapter and reads the "lat"/"lon" extras. The previous notifier is then restored. The later
 * setContentView call fires notifyViewChanged, which runs onViewChanged to look up views, wire the
 * search button and call resetConfiguration. Extras are therefore in the coordinate fields before
 * initLocation reads them.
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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.prinomex.old.R;
import com.prinomex.old.ui.adapter.SuggestionAdapterFactory;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationActivity_
        extends LocationActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ adds to whichever notifier is current, so this
        // instance's notifier is put in place first. The earlier one comes back after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here is what triggers onViewChanged and, through it, the whole map
        // and listener setup.
        setContentView(R.layout.activity_location);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        suggestionAdapter = SuggestionAdapterFactory.getInstance(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies, so views are rebound whichever variant is used.
     */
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

    public static LocationActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new LocationActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id missing from the layout yields null; only the search button is null-checked
        // before use.
        titleView = ((TextView) hasViews.findViewById(R.id.title));
        searchInput = ((AutoCompleteTextView) hasViews.findViewById(R.id.location_search_content));
        searchProgress = ((ProgressBar) hasViews.findViewById(R.id.location_search_progress));
        searchButton = ((Button) hasViews.findViewById(R.id.location_search_btn));
        mapView = ((MapView) hasViews.findViewById(R.id.bmapView));
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    geocodeAddress();
                }

            });
        }
        // Called last, so searchInput and mapView are bound before resetConfiguration uses them.
        resetConfiguration();
    }

    /**
     * A missing key leaves that field as it was (0 on first creation), which initLocation reads as
     * "no point given".
     */
    private void injectExtras_() {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("lat")) {
                latitude = extras_.getDouble("lat");
            }
            if (extras_.containsKey("lon")) {
                longitude = extras_.getDouble("lon");
            }
        }
    }

    /**
     * A new intent overwrites the coordinates, but nothing here re-centres the map.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<LocationActivity_.IntentBuilder_> {

        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, LocationActivity_.class);
        }

        /**
         * A fragment, if set, starts the activity for a result; otherwise an Activity context
         * does. Any other context gets a plain start with no result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        /**
         * The key must match the "lat" key read in injectExtras_, just as "lon" below must match
         * for longitude.
         */
        public LocationActivity_.IntentBuilder_ latitude(double latitude) {
            return super.extra("lat", latitude);
        }

        public LocationActivity_.IntentBuilder_ longitude(double longitude) {
            return super.extra("lon", longitude);
        }

    }

}
