/*
 * Extends RankListActivity to fill in its state and views. During onCreate it swaps in its own
 * view-change notifier, registers itself and reads the intent extras, and only then runs the
 * parent's onCreate. It puts the previous notifier back before setting the layout. Every
 * setContentView fires onViewChanged, which binds the list view and calls afterViews, so games is
 * already loaded when afterViews runs. The nested builder stores the game list in the intent and
 * chooses how to launch the screen.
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
import com.prinomex.bean.PluginGameInfoExt;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Entry point for RankListActivity: it loads the "ext" extra into games and binds rankListView
 * before afterViews runs. Start it through intentBuilder so the extra is stored under the key
 * loadExtras reads.
 */
public final class RankListActivity_
    extends RankListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its only listener once init_ has run; the setContentView overrides
     * fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that the registration in init_ lands on this
        // activity's notifier. The previous one is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so games is set before any of the parent's creation
        // code.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, after the notifier is restored, and this call triggers
        // onViewChanged and then afterViews.
        setContentView(R.layout.activity_target_games_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with a ClassCastException where the
        // caller assigns the result.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    /**
     * Every setContentView overload notifies listeners, so any new layout rebinds rankListView and
     * runs afterViews again.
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

    public static RankListActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new RankListActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rankListView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        afterViews();
    }

    /**
     * With no extras, or no "ext" key, games keeps whatever value it already had.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ == null) {
            return ;
        }
        if (extras_.containsKey("ext")) {
            // getSerializable returns whatever was stored, so a non-list value under "ext" throws
            // a ClassCastException here.
            games = ((ArrayList<PluginGameInfoExt> ) extras_.getSerializable("ext"));
        }
    }

    @Override
    public void setIntent(Intent intent) {
        // Reloads games from the new intent but does not rebind views, so afterViews does not run
        // again.
        super.setIntent(intent);
        loadExtras();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RankListActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, RankListActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch priority is support fragment, then platform fragment, then an Activity
            // context, then any other context. For example, with a Service context and no
            // fragments, startActivity is used, requestCode is ignored and no result comes back.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The options bundle is passed only on API 16 and up, where that overload
                    // exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat accepts the options bundle on every API level.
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

        public RankListActivity_.IntentBuilder_ withPluginGameInfos(ArrayList<PluginGameInfoExt> pluginGameInfos) {
            // Stored under "ext", the key loadExtras reads back.
            return ((RankListActivity_.IntentBuilder_) super.extra("ext", pluginGameInfos));
        }


        /**
         * Same as withPluginGameInfos.
         */
        public RankListActivity_.IntentBuilder_ games(ArrayList<PluginGameInfoExt> games) {
            return withPluginGameInfos(games);
        }
    }

}
