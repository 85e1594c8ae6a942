/*
 * Subclass that wires MusicSearchActivity's injected fields, views and extras. In onCreate it
 * swaps in its own notifier, registers itself, injects the music manager and reads the "keyword"
 * and "currentMusic" extras, then restores the previous notifier and sets the layout. Each
 * setContentView overload fires the notifier, which binds five views in onViewChanged and then
 * runs afterViews. setIntent reads the extras again. IntentBuilder_ writes the same two keys that
 * injectExtras_ reads, and picks a support fragment, a platform fragment, an activity or a plain
 * context to start from.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.manager.FMManager_;
import com.prinomex.widget.PullToRefreshView;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MusicSearchActivity_
    extends MusicSearchActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ attach to this instance's notifier. The old
        // notifier is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so keyword and track are already set when afterViews uses
        // them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_music_search);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast, so the caller's expected type must match the view actually found.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        fmManager = FMManager_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change runs onViewChanged again, which calls afterViews and issues a new
        // load.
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

    public static MusicSearchActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new MusicSearchActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Layout ids differ from the field names: for example, searchInput is bound to
        // cm_search_content and refreshView to pull_to_refresh.
        searchInput = ((EditText) hasViews.internalFindViewById(R.id.cm_search_content));
        resultList = ((ListView) hasViews.internalFindViewById(R.id.listview));
        searchLayout = hasViews.internalFindViewById(R.id.search_layout);
        tipsView = ((TextView) hasViews.internalFindViewById(R.id.tips));
        refreshView = ((PullToRefreshView) hasViews.internalFindViewById(R.id.pull_to_refresh));
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // An intent without extras leaves keyword and track null, which selects default-list mode.
        if (extras_!= null) {
            // Each key is read only if present. An absent key keeps the field's previous value, so
            // a new intent without a keyword keeps the old one.
            if (extras_.containsKey("keyword")) {
                keyword = extras_.getString("keyword");
            }
            // The track travels as a Parcelable under "currentMusic", not under the field's name.
            if (extras_.containsKey("currentMusic")) {
                track = ((Track) extras_.getParcelable("currentMusic"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The extras are read again here, but afterViews does not run, so rows already loaded stay
        // as they are.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MusicSearchActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MusicSearchActivity_.class);
        }

        public MusicSearchActivity_.IntentBuilder_ withKeyword(String keyword) {
            // The key must match the one injectExtras_ reads, or the keyword arrives as null.
            return super.extra("keyword", keyword);
        }

        public MusicSearchActivity_.IntentBuilder_ withTrack(Track track) {
            // Stored under "currentMusic", the same key injectExtras_ reads back as a Parcelable.
            return super.extra("currentMusic", track);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment is preferred, then a platform fragment, then the context itself.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The overload that takes an options bundle exists only from Jelly Bean on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // Only an activity context delivers the result back to onActivityResult. Any
                    // other context just starts the activity, and the request code has no effect.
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


        /**
         * Alias for withTrack, with the same key and effect.
         */
        public MusicSearchActivity_.IntentBuilder_ track(Track track) {
            return withTrack(track);
        }
    }

}
