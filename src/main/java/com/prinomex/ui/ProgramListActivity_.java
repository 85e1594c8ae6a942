/*
 * Extends ProgramListActivity to inject the "radioName" extra into title and to bind its list
 * view. onCreate makes its own notifier current, registers itself on it and reads the extra, runs
 * the parent onCreate, puts the earlier notifier back, then inflates the layout. Every
 * setContentView overload calls notifyViewChanged, which reaches onViewChanged to bind programList
 * and call afterViews. setIntent reads the extra again. IntentBuilder_ stores "radioName" in an
 * intent and launches this class from a fragment, an activity or a plain context.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinomex.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProgramListActivity_
    extends ProgramListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; it only reaches this activity because registerListener runs while it
     * is the current one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, so it can be put back once
        // this activity has registered.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so title already holds the extra when the parent's onCreate
        // executes.
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // runs after the notifier is restored. setContentView fires notifyViewChanged, which binds
        // programList and then calls afterViews
        setContentView(R.layout.activity_programs);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T, and a mismatch fails with
        // ClassCastException at the caller's assignment, not here.
        return ((T) findViewById(id));
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readRadioName();
    }

    /**
     * Notifies only after super has inflated the layout, so the lookups in onViewChanged can find
     * the views.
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

    public static ProgramListActivity_ .IntentBuilder_ intentBuilder(Context context) {
        return new ProgramListActivity_ .IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // programList is null if the layout has no view with this id, and afterViews then sees it
        // that way.
        programList = ((ListView) hasViews.internalFindViewById(R.id.listview));
        afterViews();
    }

    private void readRadioName() {
        // getExtras is null when the intent has no extras at all; in that case, or when the key is
        // missing, title keeps its earlier value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("radioName")) {
                this.title = ((String) extras_.getString("radioName"));
            }
        }
    }

    /**
     * Re-reads the extra for a replaced intent; a new intent without "radioName" leaves the old
     * title in place.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readRadioName();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ProgramListActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, ProgramListActivity_ .class);
        }

        /**
         * Launch order is support fragment, then platform fragment, then an Activity context, else
         * plain startActivity; on that last path requestCode is dropped and no result comes back.
         * lastOptions is passed only on API 16 and up, and never on the support fragment path.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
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

        /**
         * The key must match the one readRadioName looks up.
         */
        public ProgramListActivity_ .IntentBuilder_ withRadioName(String radioName) {
            return ((ProgramListActivity_ .IntentBuilder_) super.extra("radioName", radioName));
        }


        /**
         * Second name for withRadioName.
         */
        public ProgramListActivity_.IntentBuilder_ title(String title) {
            return withRadioName(title);
        }
    }

}
