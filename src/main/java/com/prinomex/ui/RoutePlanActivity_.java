/*
 * Launches and initialises the route-plan screen on top of RoutePlanActivity. Callers build an
 * intent through intent(context), whose builder stores coordinates, city, address, uid and two
 * flags as extras under fixed keys. onCreate copies those extras into the inherited fields before
 * the superclass runs. It then sets the activity_routeplan layout, which makes the notifier call
 * onViewChanged to look up four views and finally run afterViews. The key strings in the builder
 * and in readExtras_ must stay identical, or a value is silently left unread.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.prinomex.R;
import com.prinomex.ui.custom.NewJustifyTextView;
import com.prinomex.widget.ZoomControlsView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("HandlerLeak")
public final class RoutePlanActivity_ extends RoutePlanActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners to notify once a content view exists; its only listener here is this
     * activity, registered in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so the registration inside init_ lands on
        // it. The previous notifier is restored right after the superclass onCreate, so other
        // objects created later are not tied to this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after the notifier is restored and the superclass has run; this call fires
        // onViewChanged, so afterViews sees extras that are already read.
        setContentView(R.layout.activity_routeplan);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so T is whatever the caller assigns to; a view of another type
        // fails with ClassCastException at the call site, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before the superclass onCreate, so the fields are filled before any
        // later lifecycle code or afterViews uses them.
        readExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change re-binds the view fields and runs afterViews again.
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
     * Entry point for starting this screen; chain the with* or alias setters, then start.
     */
    public static RoutePlanActivity_ .IntentBuilder_ intent(Context context) {
        return new RoutePlanActivity_ .IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All four fields are assigned before afterViews runs, so afterViews may use any of them;
        // an id absent from the layout leaves its field null.
        stopsView = ((NewJustifyTextView) hasViews.internalFindViewById(R.id.stops));
        sightView = ((View) hasViews.internalFindViewById(R.id.sight));
        zoomControlView = ((ZoomControlsView) hasViews.internalFindViewById(R.id.zoomControlView));
        bottomView = ((View) hasViews.internalFindViewById(R.id.bottom));
        afterViews();
    }

    private void readExtras_() {
        // With no extras bundle, every field keeps its default or earlier value.
        Bundle args_ = getIntent().getExtras();
        if (args_!= null) {
            if (args_.containsKey("eLatitude")) {
                // The value is read as a Serializable and cast; a value stored under this key with
                // a non-Double type throws ClassCastException here.
                latitude = ((Double) args_.getSerializable("eLatitude"));
            }
            if (args_.containsKey("eLongitude")) {
                longitude = ((Double) args_.getSerializable("eLongitude"));
            }
            if (args_.containsKey("city")) {
                city = args_.getString("city");
            }
            if (args_.containsKey("address")) {
                address = args_.getString("address");
            }
            if (args_.containsKey("uid")) {
                uid = args_.getString("uid");
            }
            if (args_.containsKey("isPano")) {
                pano = args_.getBoolean("isPano");
            }
            if (args_.containsKey("isNotSubway")) {
                notSubway = args_.getBoolean("isNotSubway");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras for the new intent; keys missing from it leave the values from the
        // previous intent in place.
        readExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RoutePlanActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public IntentBuilder_(Context context) {
            super(context, RoutePlanActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order is support fragment, then platform fragment, then the context, so the
            // result goes to the most specific caller that is set.
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // Fragment and Context overloads taking an options Bundle exist only from API
                    // 16, so older devices drop lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // An Activity context receives the result through onActivityResult;
                    // ActivityCompat handles the options bundle across API levels.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // ignored on this path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // Returned so the caller can chain follow-up calls on the same context after launch.
            return new PostActivityStarter(context);
        }

        public RoutePlanActivity_ .IntentBuilder_ withLatitude(Double latitude) {
            // Each key must match the one readExtras_ checks, here "eLatitude".
            return ((RoutePlanActivity_ .IntentBuilder_) super.extra("eLatitude", latitude));
        }

        public RoutePlanActivity_ .IntentBuilder_ withLongitude(Double longitude) {
            return ((RoutePlanActivity_ .IntentBuilder_) super.extra("eLongitude", longitude));
        }

        public RoutePlanActivity_ .IntentBuilder_ withCity(String city) {
            return ((RoutePlanActivity_ .IntentBuilder_) super.extra("city", city));
        }

        public RoutePlanActivity_ .IntentBuilder_ withAddress(String address) {
            return ((RoutePlanActivity_ .IntentBuilder_) super.extra("address", address));
        }

        public RoutePlanActivity_ .IntentBuilder_ withUid(String uid) {
            return ((RoutePlanActivity_ .IntentBuilder_) super.extra("uid", uid));
        }

        public RoutePlanActivity_ .IntentBuilder_ withPano(boolean pano) {
            return ((RoutePlanActivity_ .IntentBuilder_) super.extra("isPano", pano));
        }

        public RoutePlanActivity_ .IntentBuilder_ withNotSubway(boolean notSubway) {
            return ((RoutePlanActivity_ .IntentBuilder_) super.extra("isNotSubway", notSubway));
        }


        /**
         * The following aliases only forward to the with* setters; they add no extra keys.
         */
        public RoutePlanActivity_.IntentBuilder_ latitude(Double latitude) {
            return withLatitude(latitude);
        }

        public RoutePlanActivity_.IntentBuilder_ longitude(Double longitude) {
            return withLongitude(longitude);
        }

        public RoutePlanActivity_.IntentBuilder_ city(String city) {
            return withCity(city);
        }

        public RoutePlanActivity_.IntentBuilder_ title(String title) {
            // The title value is stored under the "address" key, so it ends up in the address
            // field.
            return withAddress(title);
        }

        public RoutePlanActivity_.IntentBuilder_ uid(String uid) {
            return withUid(uid);
        }

        public RoutePlanActivity_.IntentBuilder_ isPano(boolean isPano) {
            return withPano(isPano);
        }

        public RoutePlanActivity_.IntentBuilder_ includeRoute(boolean includeRoute) {
            // The flag is stored unchanged under "isNotSubway": includeRoute(true) sets notSubway
            // to true.
            return withNotSubway(includeRoute);
        }
    }

}
