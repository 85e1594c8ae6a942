/*
 * Sets up the comment-replies screen. It fills the superclass's dependencies and intent extras,
 * binds the views once a layout is set, and offers an intent builder for starting the screen.
 * onCreate installs this activity's own view-change notifier and runs init_ so that the listener
 * registration, manager, adapter, error handler, user service and extras are in place. It then
 * calls the superclass's onCreate and restores the earlier notifier. The builder stores extras
 * under the same two keys that initHeader reads back.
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
import android.widget.EditText;
import android.widget.ListView;

import com.prinomex.R;
import com.prinomex.bean.ReplyList;
import com.prinomex.bean.XYQListData;
import com.prinomex.manager.XYQManager_;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.ui.adapter.NewsReplyAdapter;
import com.prinomex.widget.PullToRefreshView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class XYQSubCommentsActivity_
    extends XYQSubCommentsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity's view listeners. It must be the current notifier while init_ registers,
     * or the registration would go to whichever notifier was current at that moment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier in and restoring it afterwards keeps the registration scoped to
        // this activity. init_ runs before super.onCreate, so the injected fields and extras are
        // already set when the superclass's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after super.onCreate. Setting the content view makes the notifier call
        // onViewChanged, which binds the views and then calls afterViews.
        setContentView(R.layout.activity_news_comment_replies);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        xyqManager = XYQManager_.getInstance_(this);
        commentAdapter = NewsReplyAdapter.newInstance(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        // Reads listData and replyBean from the launching intent; setIntent calls it again when a
        // new intent arrives.
        initHeader();
        userMethod = new UserMethod_(this);
    }

    /**
     * Each setContentView overload notifies only after the superclass has inflated or attached the
     * view, so the lookups in onViewChanged find the new hierarchy.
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

    public static XYQSubCommentsActivity_ .IntentBuilder_ intent(Context context) {
        return new XYQSubCommentsActivity_ .IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id gives null here, and the casts assume the layout uses these widget types;
        // afterViews runs only after all three fields are assigned.
        refreshView = ((PullToRefreshView) hasViews.internalFindViewById(R.id.pull_to_refresh));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listview));
        commentEdit = ((EditText) hasViews.internalFindViewById(R.id.commentContent));
        afterViews();
    }

    private void initHeader() {
        // With no extras, or with one key absent, the field keeps its earlier value, so a new
        // intent without a key does not clear the old one.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("xyqListData")) {
                listData = ((XYQListData) extras_.getSerializable("xyqListData"));
            }
            if (extras_.containsKey("replyListBean")) {
                replyBean = ((ReplyList.ReplyListBean) extras_.getSerializable("replyListBean"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so later code sees the new intent's data; views are not rebound and
        // afterViews does not run again.
        super.setIntent(newIntent);
        initHeader();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<XYQSubCommentsActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, XYQSubCommentsActivity_.class);
        }

        /**
         * Launches from the most specific source available: a support fragment, then a platform
         * fragment, then an Activity context. A plain Context can only call startActivity, so the
         * request code is dropped and no result comes back. The SDK check guards the overload that
         * takes an options Bundle, which needs Jelly Bean.
         */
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

        /**
         * The key must match the one initHeader checks, or the extra is never read.
         */
        public XYQSubCommentsActivity_ .IntentBuilder_ xyqListData(XYQListData xyqListData) {
            return super.extra("xyqListData", xyqListData);
        }

        public XYQSubCommentsActivity_ .IntentBuilder_ replyListBean(ReplyList.ReplyListBean replyListBean) {
            return super.extra("replyListBean", replyListBean);
        }


        /**
         * reply, setData, withData and data are aliases that delegate to the two keyed setters
         * above.
         */
        public XYQSubCommentsActivity_.IntentBuilder_ reply(ReplyList.ReplyListBean reply) {
            return replyListBean(reply);
        }

        public XYQSubCommentsActivity_.IntentBuilder_ setData(XYQListData setData) {
            return xyqListData(setData);
        }

        public XYQSubCommentsActivity_.IntentBuilder_ withData(XYQListData withData) {
            return xyqListData(withData);
        }

        public XYQSubCommentsActivity_.IntentBuilder_ data(XYQListData data) {
            return xyqListData(data);
        }
    }

}
