/*
 * Subclass of JoinedGroupActivity that fills its injected fields and launches it. onCreate
 * installs its own notifier, registers for view callbacks, gets the XXZManager_ instance and reads
 * the "isSelectGroup" extra. Setting the layout then binds the RecyclerView and runs afterViews().
 * setIntent() reads the extra again whenever a new intent arrives. IntentBuilder_ writes that
 * extra and starts the activity from a fragment, an activity or a plain context.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.prinomex.R;
import com.prinomex.manager.XXZManager_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JoinedGroupActivity_
    extends JoinedGroupActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance. The listener registered in init_() hears only this notifier's
     * notifyViewChanged() calls.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static JoinedGroupActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new JoinedGroupActivity_.IntentBuilder_(context);
    }

    /**
     * intent() and intentFor() are aliases of intentBuilder(), and all three return a fresh
     * builder.
     */
    public static JoinedGroupActivity_.IntentBuilder_ intent(Context context) {
        return intentBuilder(context);
    }

    public static JoinedGroupActivity_.IntentBuilder_ intentFor(Context context) {
        return intentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier and keeps the old one, so the registration in init_()
        // attaches here and the old notifier can be restored after super.onCreate().
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // xxzManager and selectGroup must be set before setContentView(). That call reaches
        // afterViews(), which uses both.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The old notifier is back in place before setContentView(). The listener is already
        // registered on this instance's notifier, though, so binding still happens.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_joined_group);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast. A mismatched view type fails with ClassCastException when
        // onViewChanged() assigns it.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        xxzManager = XXZManager_.getInstance_(this);
        // Reads the extras before the layout is set, so afterViews() sees the caller's choice and
        // not the field's default.
        readIntentExtras();
    }

    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or no "isSelectGroup" key, selectGroup keeps its current value, which is
        // false for a fresh activity.
        if (extras_!= null) {
            if (extras_.containsKey("isSelectGroup")) {
                selectGroup = extras_.getBoolean("isSelectGroup");
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after inflation, so R.id.recyclerView can be found. Every overload does
        // the same, so a later setContentView() call would bind again and rerun afterViews().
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // afterViews() calls methods on this field, so the layout must contain R.id.recyclerView.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        afterViews();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps selectGroup in step with the new intent. Nothing here reruns afterViews(), so the
        // title and the list built earlier stay as they were.
        readIntentExtras();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<JoinedGroupActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, JoinedGroupActivity_.class);
        }

        public JoinedGroupActivity_.IntentBuilder_ selectGroup(boolean selectGroup) {
            // Stores the boolean under "isSelectGroup", the key readIntentExtras() reads. For
            // example, selectGroup(true) opens the share-target mode.
            return super.extra("isSelectGroup", selectGroup);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, framework fragment, an Activity context, then a
            // plain context. The first one present owns the result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // Passing lastOptions needs JELLY_BEAN, so older systems get the two-argument
                    // call without options.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot return a result, so requestCode is unused
                        // on this branch.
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
         * selectMode(), forShare() and isShare() all delegate to selectGroup() and set the same
         * extra.
         */
        public JoinedGroupActivity_.IntentBuilder_ selectMode(boolean selectMode) {
            return selectGroup(selectMode);
        }

        public JoinedGroupActivity_.IntentBuilder_ forShare(boolean forShare) {
            return selectGroup(forShare);
        }

        public JoinedGroupActivity_.IntentBuilder_ isShare(boolean isShare) {
            return selectGroup(isShare);
        }
    }

}
