/*
 * A subclass of CommentRepliesActivity that gets the three managers from getInstance_ before the
 * parent's onCreate, then sets the activity_comment_replies layout. Setting the layout fires
 * onViewChanged, which binds the recycler view, the empty view and the refresh layout, then calls
 * initPage. The first page request is therefore sent only after those views exist. IntentBuilder_
 * launches the screen with the same fragment-then-context order as the other screens.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.manager.FMManager_;
import com.prinomex.manager.MineManager_;
import com.prinomex.manager.XYQManager_;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentRepliesActivity_ extends CommentRepliesActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While onCreate runs, this instance's notifier is the static current one, so init_
        // registers on it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored, yet still reaches onViewChanged. setContentView
        // notifies through this instance's own field, where the listener was registered.
        setContentView(R.layout.activity_comment_replies);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The managers are set before the parent's onCreate runs, so they are ready before
        // initPage can call mineManager.
        this.mineManager = MineManager_.getInstance_(this);
        this.fmManager = FMManager_.getInstance_(this);
        this.xyqManager = XYQManager_.getInstance_(this);
    }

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

    public static CommentRepliesActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return new CommentRepliesActivity_.IntentBuilder_(context);
    }

    /**
     * Same result as createIntentBuilder. Other screens start this one through either name.
     */
    public static CommentRepliesActivity_.IntentBuilder_ intentBuilder(Context context) {
        return createIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        // The emptyView field is bound to the view with id empty, not to an id matching the field
        // name.
        emptyView = (TextView) hasViews.internalFindViewById(R.id.empty);
        refreshLayout = (SHSwipeRefreshLayout) hasViews.internalFindViewById(R.id.refresh);
        // initPage runs only after the three fields are assigned, since it uses the recycler view
        // and the refresh layout right away. Each setContentView call runs it again.
        initPage();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<CommentRepliesActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment supportFragment_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, CommentRepliesActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment wins over a platform fragment, which wins over the context. Only
            // the context path can lose the request code, when the context is not an Activity.
            if (supportFragment_ != null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    // Options go to the platform fragment only from Jelly Bean on, where that
                    // overload exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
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
            // Gives callers a starter bound to the same context for follow-up calls after the
            // launch.
            return new PostActivityStarter(context);
        }
    }

}
