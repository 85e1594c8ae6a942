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
import android.widget.GridView;

import com.prinomex.R;
import com.prinomex.bean.ToolItem;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that reads the "item" extra and binds the grid. Start it with
 * createIntentBuilder(...).withItem(...).
 */
public final class CourseChannelActivity_ extends CourseChannelActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_choose_course);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Extras load before super.onCreate and before the views bind, so toolItem is already set when
     * afterViews reads it.
     */
    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    public static IntentBuilder_ createIntentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The gridView field is bound to the layout id categoryGridView, not to an id named after
        // the field.
        gridView = (GridView) hasViews.internalFindViewById(R.id.categoryGridView);
        afterViews();
    }

    /**
     * With no extras, or no "item" key, toolItem keeps its previous value, which is null on first
     * creation.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ == null) {
            return;
        }
        if (extras_.containsKey("item")) {
            toolItem = ((ToolItem) extras_.getSerializable("item"));
        }
    }

    /**
     * Replacing the intent reloads the extras but does not rebuild the grid; only a later
     * setContentView does that.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, CourseChannelActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Same start order as the other builders: support fragment, platform fragment, then
            // the context.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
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
         * The key must match the one read in loadExtras.
         */
        public IntentBuilder_ withItem(ToolItem item) {
            return super.extra("item", item);
        }
    }
}
