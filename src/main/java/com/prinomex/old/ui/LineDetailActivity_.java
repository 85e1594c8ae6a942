/*
 * Sets up the bus line detail screen by reading keyword and nodeIndex from the intent before the
 * superclass onCreate runs. Once the activity_routeplan layout is set, it binds stopsView and
 * scrollView and calls resetConfiguration, which draws the line. Swapping in its own notifier
 * during init_ makes this activity the listener for its setContentView calls. IntentBuilder_
 * writes both extras under the keys readExtras reads.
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
import android.widget.ScrollView;

import com.prinomex.old.R;
import com.prinomex.old.ui.custom.JustifyTextView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LineDetailActivity_
    extends LineDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired by every setContentView overload, so each new layout rebinds the views and runs
     * resetConfiguration again.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // init_ must come before super.onCreate so keyword and nodeIndex are ready for the
        // superclass; the old notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged through the overridden setContentView.
        setContentView(R.layout.activity_routeplan);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewChangedNotifier_.notifyViewChanged(this);
    }

    public static LineDetailActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new LineDetailActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views must be bound first: resetConfiguration colours stopsView at once, and
        // nodeClick scrolls scrollView.
        this.stopsView = ((JustifyTextView) hasViews.findViewById(R.id.stops));
        this.scrollView = ((ScrollView) hasViews.findViewById(R.id.scroll));
        resetConfiguration();
    }

    /**
     * A missing extra leaves its field unchanged, so nodeIndex stays -1 and no station is shown at
     * start.
     */
    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("keyword")) {
                this.keyword = extras_.getString("keyword");
            }
            if (extras_.containsKey("nodeIndex")) {
                // Read as an int, the same type the builder stores.
                this.nodeIndex = extras_.getInt("nodeIndex");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Takes the new keyword and nodeIndex from a replacing intent; the map is not redrawn
        // here.
        readExtras();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LineDetailActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, LineDetailActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The result goes to fragment_ if set, else to the Activity context; a plain Context
            // only starts the screen.
            if (fragment_!= null) {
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

        public LineDetailActivity_.IntentBuilder_ keyword(String keyword) {
            // keyword becomes the screen title through resetConfiguration.
            return super.extra("keyword", keyword);
        }

        public LineDetailActivity_.IntentBuilder_ nodeIndex(int nodeIndex) {
            // Station to open on, counted from 0; leave it out to show only the line.
            return super.extra("nodeIndex", nodeIndex);
        }

    }

}
