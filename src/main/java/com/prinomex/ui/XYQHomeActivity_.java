/*
 * Subclass that wires up the home screen around its parent's code. init_ runs before
 * super.onCreate: it registers for view changes, fills the four manager fields and reads the
 * userId and userName extras. Setting the layout fires onViewChanged, which binds the recycler and
 * refresh layout and then calls afterViews. refreshList is routed through the UI thread executor,
 * and setIntent reads the extras again. IntentBuilder_ writes the two extras under the keys that
 * setupHome reads, with several alias setters.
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
import com.prinomex.manager.FMManager_;
import com.prinomex.manager.PrivateMsgManager_;
import com.prinomex.manager.ShareManager_;
import com.prinomex.manager.XYQManager_;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class XYQHomeActivity_
    extends XYQHomeActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current lets the registration in init_ attach to it; the previous
        // one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers onViewChanged, which binds the views and calls afterViews.
        setContentView(R.layout.activity_article_home);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        shareManager = ShareManager_.getInstance_(this);
        xyqManager = XYQManager_.getInstance_(this);
        fmManager = FMManager_.getInstance_(this);
        privateMsgManager = PrivateMsgManager_.getInstance_(this);
        // Reading extras here sets userId and userName before onViewChanged calls afterViews.
        setupHome();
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

    public static XYQHomeActivity_.IntentBuilder_ intent(Context context) {
        return new XYQHomeActivity_.IntentBuilder_(context);
    }

    public static XYQHomeActivity_.IntentBuilder_ intentBuilder(Context context) {
        return intent(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id before afterViews runs; an id absent from the layout leaves
        // its field null.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        refreshLayout = ((com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout) hasViews.internalFindViewById(R.id.refresh));
        afterViews();
    }

    private void setupHome() {
        Bundle extras_ = getIntent().getExtras();
        // An intent with no extras leaves both fields unchanged.
        if (extras_!= null) {
            // Each key is read only if present, so a missing userId is not replaced by getLong's
            // default of 0.
            if (extras_.containsKey("userId")) {
                userId = extras_.getLong("userId");
            }
            if (extras_.containsKey("userName")) {
                userName = extras_.getString("userName");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent reads the extras again; keys absent from the new intent keep the
        // old userId or userName.
        super.setIntent(newIntent);
        setupHome();
    }

    @Override
    void refreshList() {
        // Hands the parent's refreshList to the UI thread executor with zero delay, so the refresh
        // runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // The qualified super call runs the parent body rather than this override, so it
                // does not loop back into runTask.
                XYQHomeActivity_.super.refreshList();
            }
        }
        , 0L);
    }

    /**
     * Builds the launch intent for the home screen and carries the userId and userName extras.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<XYQHomeActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, XYQHomeActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launcher order matches the collection builder: support fragment, platform fragment,
            // Activity context, then a plain context that starts the screen without a result.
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

        public XYQHomeActivity_.IntentBuilder_ userId(long userId) {
            // The key matches what setupHome reads, and the long written here is read back with
            // getLong.
            return super.extra("userId", userId);
        }

        public XYQHomeActivity_.IntentBuilder_ userName(String userName) {
            // Stored under the key that setupHome reads with getString; an unset name leaves the
            // field as it was.
            return super.extra("userName", userName);
        }


        /**
         * Every alias from here down forwards to userId or userName, so all of them write one of
         * the same two keys, and the last call for a key wins.
         */
        public XYQHomeActivity_.IntentBuilder_ withUserId(long withUserId) {
            return userId(withUserId);
        }

        public XYQHomeActivity_.IntentBuilder_ setUserId(long setUserId) {
            return userId(setUserId);
        }

        public XYQHomeActivity_.IntentBuilder_ withId(long withId) {
            return userId(withId);
        }

        public XYQHomeActivity_.IntentBuilder_ userID(long userID) {
            return userId(userID);
        }

        public XYQHomeActivity_.IntentBuilder_ withUserName(String withUserName) {
            return userName(withUserName);
        }

        public XYQHomeActivity_.IntentBuilder_ withName(String withName) {
            return userName(withName);
        }

        public XYQHomeActivity_.IntentBuilder_ setUserName(String setUserName) {
            return userName(setUserName);
        }

        public XYQHomeActivity_.IntentBuilder_ name(String name) {
            return userName(name);
        }
    }

}
