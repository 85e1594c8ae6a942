/*
 * Subclass of BlockListActivity that sets up XYQManager, binds the three views and builds intents
 * for the screen. As in AskQuestionActivity_, the notifier is swapped in around init_. Setting the
 * layout then calls onViewChanged, which binds the views and then calls afterViews. No methods are
 * moved onto other threads here, so the parent's methods run on the thread that calls them.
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
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.manager.XYQManager_;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BlockListActivity_
    extends BlockListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier in makes the registration in init_ land on this activity's
        // notifier; the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers onViewChanged. Through afterViews, that shows the loader and requests
        // the list.
        setContentView(R.layout.activity_block_users);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The manager is set before super.onCreate, so afterViews can call loadBlockList.
        xyqManager = XYQManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so views bind whichever setContentView form is used.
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

    public static BlockListActivity_.IntentBuilder_ intent(Context context) {
        return new BlockListActivity_.IntentBuilder_(context);
    }

    /**
     * Same builder as intent, under the other name.
     */
    public static BlockListActivity_.IntentBuilder_ intentBuilder(Context context) {
        return intent(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The ids differ from the field names: refresh for refreshLayout, empty for emptyView.
        // afterViews runs only after all three are set.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        refreshLayout = ((SHSwipeRefreshLayout) hasViews.internalFindViewById(R.id.refresh));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.empty));
        afterViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong view type fails at the assignment in onViewChanged.
        return ((T) findViewById(id));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BlockListActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, BlockListActivity_.class);
        }

        /**
         * Starts through the support fragment, then the platform fragment, then an Activity
         * context. A plain Context only starts the screen without a result. Options are passed
         * only on API 16 and above.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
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
