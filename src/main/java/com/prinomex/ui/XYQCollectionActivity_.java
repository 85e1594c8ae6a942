/*
 * Subclass that wires up the collection screen around its parent's code. onCreate swaps in this
 * instance's notifier, and init_ registers the activity on it and fills the manager and adapter
 * fields. Setting the layout fires onViewChanged, which binds the views, attaches the item click
 * handler and calls setupViews. IntentBuilder_ builds the intent that launches this class.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.XYQAttention;
import com.prinomex.manager.XYQManager_;
import com.prinomex.ui.adapter.ContextNoticeAdapter;
import com.prinomex.ui.custom.SwipeListView;
import com.prinomex.widget.PullToRefreshView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class XYQCollectionActivity_
    extends XYQCollectionActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier fired by the setContentView overrides; onViewChanged is registered on
     * it during init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current lets the registration in init_ attach to it; the previous
        // notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after super.onCreate. The setContentView override fires onViewChanged, which
        // binds the views and runs setupViews, so view fields are null before this line.
        setContentView(R.layout.activity_news_notices);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Runs before super.onCreate, so the manager and adapter are set before any view is bound or
     * setupViews runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        xyqManager = XYQManager_.getInstance_(this);
        adapter = ContextNoticeAdapter.create(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each of the three overloads notifies only after the layout is set, so binding finds the
        // inflated views.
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

    public static XYQCollectionActivity_.IntentBuilder_ intent(Context context) {
        return new XYQCollectionActivity_.IntentBuilder_(context);
    }

    public static XYQCollectionActivity_.IntentBuilder_ intentBuilder(Context context) {
        return intent(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by its layout id; an id absent from the layout leaves that field
        // null.
        refreshView = ((PullToRefreshView) hasViews.internalFindViewById(R.id.pull_to_refresh));
        listView = ((SwipeListView) hasViews.internalFindViewById(R.id.listview));
        refreshBg = hasViews.internalFindViewById(R.id.refreshBg);
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.empty));
        // The click listener is attached only when the list exists, and it passes the tapped
        // adapter item to openArticle.
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    XYQCollectionActivity_.this.openArticle(((XYQAttention) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        // setupViews runs last because it uses each view field bound above.
        this.setupViews();
    }

    /**
     * Builds the launch intent for this screen; startForResult starts it through the first
     * launcher that is present.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<XYQCollectionActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, XYQCollectionActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is picked in order: support fragment, then platform fragment, then an
            // Activity context. A context that is not an Activity starts the screen without a
            // result, so requestCode goes unused there.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // Launch options are passed only from Jelly Bean on; older versions start
                    // without them.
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

    }

}
