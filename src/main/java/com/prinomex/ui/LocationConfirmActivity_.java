/*
 * Fills the fields of LocationConfirmActivity from the launching Intent and from the layout before
 * its afterViews hook runs, and offers a chained builder for launching it. onCreate installs this
 * instance's notifier, then registers itself and reads the extras. It runs the parent's onCreate,
 * restores the previous notifier and sets the layout. Each setContentView variant then fires
 * onViewChanged, which looks up the zoom control and map view and calls afterViews. Extras are
 * read again whenever setIntent is called, and the builder's setters write the same keys that
 * injectExtras_ reads.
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

import com.baidu.mapapi.map.MapView;
import com.prinomex.R;
import com.prinomex.widget.ZoomControlsView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationConfirmActivity_
    extends LocationConfirmActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier, made the current one only while init_ and the parent's onCreate run,
     * so listeners registered in that window attach to this activity.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current; it is put back after
        // super.onCreate so the shared current notifier does not keep pointing at this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        // init_ runs before the parent's onCreate, so the extra fields are already filled when any
        // parent code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last goes through the overridden setContentView, which binds the
        // views and calls afterViews with the extras already in place.
        setContentView(R.layout.activity_location_confirm);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked here, so a view of another type fails with ClassCastException at
        // the caller's cast in onViewChanged.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to
        // viewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change, not only the first, repeats the view lookups and runs afterViews
        // again.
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

    public static IntentBuilder_ intentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fields are assigned before afterViews is called; an id absent from the layout
        // leaves its field null, since findViewById returns null.
        zoomControls = ((ZoomControlsView) hasViews.internalFindViewById(R.id.zoomControlView));
        mapView = ((MapView) hasViews.internalFindViewById(R.id.bmapView));
        afterViews();
    }

    private void injectExtras_() {
        // Each key is copied only when present, so a missing key keeps the field's previous value,
        // and an Intent with no extras changes nothing.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("lat")) {
                latitude = extras_.getDouble("lat");
            }
            if (extras_.containsKey("lon")) {
                longitude = extras_.getDouble("lon");
            }
            if (extras_.containsKey("city")) {
                city = extras_.getString("city");
            }
            if (extras_.containsKey("detailAddress")) {
                address = extras_.getString("detailAddress");
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        // Re-reads extras after the Intent is replaced; keys absent from the new Intent keep their
        // old values.
        super.setIntent(intent);
        injectExtras_();
    }

    /**
     * Builds an Intent aimed at LocationConfirmActivity_; each setter stores one extra and returns
     * the builder for chaining.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_> {

        private android.support.v4.app.Fragment fragment_;
        private Fragment fragment16_;

        public IntentBuilder_(Context context) {
            super(context, LocationConfirmActivity_.class);
        }

        /**
         * Precedence is support fragment, then platform fragment, then an Activity context. A
         * plain Context falls back to startActivity, which drops requestCode, so no result comes
         * back. lastOptions is passed through ActivityCompat, or directly only on Jelly Bean and
         * later.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment16_!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment16_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment16_.startActivityForResult(intent, requestCode);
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

        public IntentBuilder_ setLatitude(double lat) {
            // Key "lat" matches the one injectExtras_ reads into latitude; "lon" below likewise
            // fills longitude.
            return super.extra("lat", lat);
        }

        public IntentBuilder_ setLongitude(double lon) {
            return super.extra("lon", lon);
        }

        public IntentBuilder_ setCity(String city) {
            return super.extra("city", city);
        }

        public IntentBuilder_ setDetailAddress(String detailAddress) {
            // Stored under "detailAddress", which injectExtras_ copies into the field named
            // address, not detailAddress.
            return super.extra("detailAddress", detailAddress);
        }


        /**
         * Alias named after the field; it writes the same "detailAddress" key as setDetailAddress.
         */
        public LocationConfirmActivity_.IntentBuilder_ address(String address) {
            return setDetailAddress(address);
        }

        public LocationConfirmActivity_.IntentBuilder_ city(String city) {
            return setCity(city);
        }

        public LocationConfirmActivity_.IntentBuilder_ latitude(double latitude) {
            return setLatitude(latitude);
        }

        public LocationConfirmActivity_.IntentBuilder_ longitude(double longitude) {
            return setLongitude(longitude);
        }
    }

}
