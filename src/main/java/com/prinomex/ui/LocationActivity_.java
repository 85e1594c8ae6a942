/*
 * Wires LocationActivity to its layout and intent. It reads the "lat" and "lon" extras, builds the
 * suggestion adapter, finds each view by id, hooks the search button to onSearchClick and then
 * calls afterViews. onCreate drives the order: init_ runs before super.onCreate, and the later
 * setContentView notifies onViewChanged, which binds the views. IntentBuilder_ offers a fluent way
 * to start this screen with a starting point.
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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.prinomex.R;
import com.prinomex.ui.adapter.ContextSuggestionAdapter;
import com.prinomex.widget.ZoomControlsView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationActivity_
    extends LocationActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current only around init_ and super.onCreate, so the
        // registration in init_ lands on it. The previous notifier is restored before the layout
        // is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, which binds view fields and then calls afterViews.
        setContentView(R.layout.activity_location);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever view type the caller expects; a wrong type fails with
        // ClassCastException at the caller's cast.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Created before any view is bound, so afterViews can already attach it to the search
        // box.
        suggestionAdapter = ContextSuggestionAdapter.create(this);

        // Extras are read here, before afterViews, so initLocation already sees any point that was
        // passed in.
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies only after the layout is installed, so onViewChanged
     * can find the views.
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

    public static LocationActivity_.IntentBuilder_ newIntentBuilder(Context context) {
        return new LocationActivity_.IntentBuilder_(context);
    }

    /**
     * Binds each view field by id and attaches the search click only if the button exists.
     * afterViews runs last, so every view is set before it is used.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        zoomControls = ((ZoomControlsView) hasViews.internalFindViewById(R.id.zoomControlView));
        searchInput = ((AutoCompleteTextView) hasViews.internalFindViewById(R.id.location_search_content));
        searchButton = ((Button) hasViews.internalFindViewById(R.id.location_search_btn));
        mapView = ((MapView) hasViews.internalFindViewById(R.id.bmapView));
        if (searchButton!= null) {
            searchButton.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LocationActivity_.this.onSearchClick();
                }

            }
            );
        }
        afterViews();
    }

    /**
     * Only keys present in the extras overwrite the fields. A missing "lat" leaves latitude at 0,
     * which initLocation treats as no point.
     */
    private void injectExtras_() {
        Bundle bundle_ = this.getIntent().getExtras();
        if (bundle_!= null) {
            if (bundle_.containsKey("lat")) {
                latitude = ((double) bundle_.getDouble("lat"));
            }
            if (bundle_.containsKey("lon")) {
                longitude = ((double) bundle_.getDouble("lon"));
            }
        }
    }

    /**
     * A new intent re-reads the extras into the fields without redrawing the map; the next save
     * uses the new values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * A Fluent Builder for the {@link LocationActivity} component.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LocationActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LocationActivity_.class);
        }

        public IntentBuilder_ withLongitude(double longitude) {
            return super.extra("lon", longitude);
        }

        /**
         * Starts the screen from the most specific caller available: a support fragment, then a
         * platform fragment, then an activity context. Any other context starts it without a
         * result. The platform fragment and plain-context paths pass options only on API 16 and
         * above, where those calls accept them.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ withLatitude(double latitude) {
            return super.extra("lat", latitude);
        }

        /**
         * Alias of withLatitude. A latitude of 0 makes the screen use the device location instead.
         */
        public LocationActivity_.IntentBuilder_ latitude(double latitude) {
            return withLatitude(latitude);
        }

        public LocationActivity_.IntentBuilder_ longitude(double longitude) {
            return withLongitude(longitude);
        }
    }

}
