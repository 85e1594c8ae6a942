/*
 * Extends GroupIndexActivity to do its setup: it injects the shared xxzManager, inflates
 * activity_group_index, binds the list, empty view, swipe-refresh layout and recycler view, sends
 * list taps to onCategoryClick and then calls afterViews. onCreate fixes the order: it makes this
 * notifier current, registers the activity on it, runs the base onCreate, restores the previous
 * notifier and sets the content view last, which triggers onViewChanged. IntentBuilder_ builds the
 * launch Intent and picks how to start it for a result.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prinomex.R;
import com.prinomex.manager.XXZManager_;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupIndexActivity_ extends GroupIndexActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, the registration in init_ attaches to it. Restoring the
        // old one afterwards keeps later registrations off it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before the base onCreate, so xxzManager is already set when that code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The view fields stay null until this call. It ends in onViewChanged, which binds them
        // and calls afterViews.
        setContentView(R.layout.activity_group_index);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast, so a mismatched view type fails with a ClassCastException at
        // the caller's assignment. An id that is not in the layout gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.xxzManager = XXZManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the base call, so replacing the content rebinds every field
        // and runs afterViews again.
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

    public static GroupIndexActivity_ .IntentBuilder_ intentFor(Context context) {
        return new GroupIndexActivity_ .IntentBuilder_(context);
    }

    public static GroupIndexActivity_ .IntentBuilder_ intent(Context context) {
        return intentFor(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks the id, and the cast throws if the view
        // there is of another type.
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        emptyView = hasViews.internalFindViewById(R.id.v_line);
        swipeRefresh = ((SHSwipeRefreshLayout) hasViews.internalFindViewById(R.id.refresh));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        {
            View view = hasViews.internalFindViewById(R.id.listView);
            // The list only gets a click listener when it is present. The handler passes just the
            // row position and drops the row id.
            if (view != null) {
                ((ListView) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        GroupIndexActivity_ .this.onCategoryClick(position);
                    }

                });
            }
        }
        // Runs last so that afterViews sees every field assigned.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupIndexActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupIndexActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen by priority: support fragment, then framework fragment, then
            // an Activity context through ActivityCompat.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The overloads that take an options Bundle need JELLY_BEAN, so older devices
                    // drop lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the intent
                        // is started plainly and requestCode has no effect.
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

    }

}
