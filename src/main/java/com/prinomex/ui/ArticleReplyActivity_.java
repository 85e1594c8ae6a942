/*
 * Binds the article reply screen's views and gives the activity its manager singletons before the
 * parent class's onCreate runs. onCreate makes this activity's own notifier the current one while
 * init_ registers the listener and assigns the managers. It then restores the previous notifier
 * and sets the layout. Each setContentView variant fires the notifier, so onViewChanged looks up
 * the recycler, header image, empty text and refresh layout, then calls initPage. IntentBuilder_
 * builds the launch intent and chooses how to start it.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.manager.FMManager_;
import com.prinomex.manager.ShareManager_;
import com.prinomex.manager.XYQManager_;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArticleReplyActivity_
    extends ArticleReplyActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. Its only listener is this activity, which init_ registers while this
     * notifier is the current one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so swapping in
        // onViewChangedNotifier_ makes init_ register this activity on its own notifier. The
        // previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The managers are assigned before super.onCreate, so the parent class's onCreate can
        // already use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_article_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        xyqManager = XYQManager_.getInstance_(this);
        fmManager = FMManager_.getInstance_(this);
        shareManager = ShareManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Views are bound only after the layout is inflated; looking them up any earlier would
        // find nothing.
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

    public static ArticleReplyActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return new ArticleReplyActivity_.IntentBuilder_(context);
    }

    /**
     * Returns the same builder as createIntentBuilder.
     */
    public static ArticleReplyActivity_.IntentBuilder_ intentBuilder(Context context) {
        return createIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        headerImage = (ImageView) hasViews.internalFindViewById(R.id.tips_refresh);
        emptyText = (TextView) hasViews.internalFindViewById(R.id.empty);
        swipeRefresh = (SHSwipeRefreshLayout) hasViews.internalFindViewById(R.id.refresh);
        // initPage runs only after all four fields are assigned. A field is null if the
        // current layout lacks that id.
        initPage();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ArticleReplyActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ArticleReplyActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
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
            return new PostActivityStarter(context);
        }

    }

}
