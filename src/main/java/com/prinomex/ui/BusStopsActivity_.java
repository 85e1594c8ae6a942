/*
 * Subclass that carries out the wiring BusStopsActivity's annotations ask for. Before
 * super.onCreate, it registers itself for view-change notices, creates the adapter, reads the
 * city, busName and uid extras, and prepares the search clients. Then it sets the layout, and that
 * notifies onViewChanged. onViewChanged looks up the three views, routes list clicks to
 * openStationDetail and then calls afterViews, which starts the search. IntentBuilder_ writes
 * extras under the same keys loadExtras reads, so other screens start this one through
 * intent(context).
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.prinomex.R;
import com.prinomex.ui.adapter.BusLineStationAdapterImpl;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BusStopsActivity_ extends BusStopsActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current while init_ runs, so its listener registration
        // lands there; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call triggers onViewChanged, which binds the views and then runs afterViews.
        setContentView(R.layout.activity_busline_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier look views up through this activity's own hierarchy.
        return findViewById(id);
    }

    /**
     * Runs before super.onCreate and before any layout exists, so the adapter, extras and search
     * clients are all set when afterViews first runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The adapter comes from its own factory bound to this context, not from a constructor.
        adapter = BusLineStationAdapterImpl.create(this);
        loadExtras();
        initSearch();
    }

    /**
     * Every setContentView overload notifies, so any later call rebinds the views and runs
     * afterViews again, including a new search.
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

    /**
     * Entry point for callers; chain city, busName or uid, then start.
     */
    public static BusStopsActivity_.IntentBuilder_ intent(Context context) {
        return new BusStopsActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If an id is absent from the layout, the field stays null; only stations is checked
        // before use.
        direction = hasViews.internalFindViewById(R.id.direction);
        time = hasViews.internalFindViewById(R.id.time);
        stations = ((ListView) hasViews.internalFindViewById(R.id.stations));

        if (stations != null) {
            stations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the row position is forwarded; the row view and id are ignored.
                    openStationDetail(position);
                }
            });
        }

        // Called last, because afterViews needs the bound views.
        afterViews();
    }

    private void loadExtras() {
        // Each field is set only when its key is present, so absent extras leave the field
        // unchanged (null on first load).
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("city")) {
                city = extras_.getString("city");
            }
            if (extras_.containsKey("busName")) {
                busName = extras_.getString("busName");
            }
            if (extras_.containsKey("uid")) {
                uid = extras_.getString("uid");
            }
        }
    }

    /**
     * New extras replace the fields, but afterViews does not run again, so they take effect only
     * on the next search.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<BusStopsActivity_.IntentBuilder_> {

        private Fragment fragment_;

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BusStopsActivity_.class);
        }

        /**
         * Chooses the launcher in order: support fragment, platform fragment, activity, then plain
         * context. In that last case the request code is dropped, and the launch options are
         * passed only on Jelly Bean or later.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment_.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * The keys "city", "busName" and "uid" match those loadExtras reads.
         */
        public BusStopsActivity_.IntentBuilder_ city(String city) {
            return super.extra("city", city);
        }

        public BusStopsActivity_.IntentBuilder_ busName(String busName) {
            return super.extra("busName", busName);
        }

        public BusStopsActivity_.IntentBuilder_ uid(String uid) {
            return super.extra("uid", uid);
        }

        /**
         * An alias that writes the same "busName" key, so a later call to either one overwrites
         * the earlier.
         */
        public BusStopsActivity_.IntentBuilder_ name(String name) {
            return busName(name);
        }
    }
}
