/*
 * Subclasses MatchListActivity to fill its injected fields, read its launch extras and bind its
 * views, and supplies a static intent builder for starting it. onCreate swaps in this instance's
 * notifier while init_ runs, so the listener registered there lands on that notifier. Each
 * setContentView call then makes the notifier call onViewChanged, which looks up the list, the
 * refresh logo and the pull-to-refresh view and then calls setupViews. Extras are read again
 * whenever setIntent replaces the intent, so keyword, radius and city follow the latest intent.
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
import android.widget.ListView;

import com.prinomex.R;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.ui.adapter.PoiAdapterFactory;
import com.prinomex.widget.PullToRefreshView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MatchListActivity_ extends MatchListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MatchListActivity_()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The previous notifier is kept so it can be put back once super.onCreate returns; the
        // registration inside init_ must happen while this activity's notifier is current.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the adapter, error handler, extras and user method are set
        // before the parent's onCreate code can use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Inflating here triggers onViewChanged through the overridden setContentView, so views
        // are bound only after init_ and super.onCreate have finished.
        setContentView(R.layout.activity_match_poi_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        // Lets the notifier's listener look up views on this activity.
        return findViewById(i);
    }

    private void init_(Bundle bundle)
    {
        // Registers on whichever notifier is current, which onCreate has set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        poiAdapter = PoiAdapterFactory.create(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        readExtras();
        userMethod = new UserMethod_(this);
        // Called last, after every injected field and extra has been set.
        initAfterInject();
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies only after the parent has inflated, so
        // onViewChanged finds the new views; a second call rebinds the fields and runs setupViews
        // again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intentBuilder(Context context)
    {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        // The casts need the layout's ids to be a ListView and a PullToRefreshView; any other view
        // type fails with ClassCastException.
        resultList = (ListView)hasviews.internalFindViewById(R.id.listview);
        refreshLogoView = hasviews.internalFindViewById(R.id.refreshBg);
        pullToRefreshView = (PullToRefreshView)hasviews.internalFindViewById(R.id.pull_to_refresh_pois);
        setupViews();
    }

    private void readExtras()
    {
        Bundle bundle = getIntent().getExtras();
        // With no extras the fields keep their prior values, and each key is checked on its own,
        // so a missing key leaves just that field unchanged.
        if (bundle != null)
        {
            if (bundle.containsKey("keyword"))
            {
                keyword = bundle.getString("keyword");
            }
            if (bundle.containsKey("radius"))
            {
                // The value must have been stored as an int, as the radius builder method does; a
                // value stored under another type reads as 0.
                radius = bundle.getInt("radius");
            }
            if (bundle.containsKey("city"))
            {
                city = bundle.getString("city");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        // Keeps keyword, radius and city in step with the replacement intent.
        readExtras();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            // Launch order is support fragment, then framework fragment, then an Activity context,
            // then any other context; only the first match is used, so the result returns to that
            // caller.
            if (fragmentSupport_ != null)
            {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else
            if (fragment_ != null)
            {
                // The fragment overload that takes options exists only from Jelly Bean, so older
                // versions drop lastOptions.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                else
                    fragment_.startActivityForResult(intent, requestCode);
            } else
            if (context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            } else
            {
            	// A non-Activity context cannot receive a result, so requestCode is ignored and
            	// the activity is simply started.
            	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    context.startActivity(intent, lastOptions);
            	else
            		context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ keyword(String s)
        {
            return super.extra("keyword", s);
        }

        public IntentBuilder_ radius(int i)
        {
            return super.extra("radius", i);
        }

        public IntentBuilder_ city(String s)
        {
            return super.extra("city", s);
        }

        public IntentBuilder_(Context context)
        {
            // Targets MatchListActivity_, so the extras set below are read back by its readExtras.
            super(context, com.prinomex.ui.MatchListActivity_.class);
        }
    }

}
