/*
 * Completes XYQVideoActivity by filling in its managers, reply adapter, error handler, REST user
 * service and intent extras, then binding its views. onCreate makes its own OnViewChangedNotifier
 * current while init_ registers this activity on it, runs the parent onCreate, restores the prior
 * notifier, and only then sets the layout. Each setContentView fires the notifier, which calls
 * onViewChanged to find the list, comment box and video player, and then afterViews.
 * IntentBuilder_ builds the launching intent with the list data extra and starts it from whichever
 * caller it holds.
 */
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
import android.widget.EditText;
import android.widget.ListView;

import com.prinomex.R;
import com.prinomex.bean.ReplyList;
import com.prinomex.bean.XYQListData;
import com.prinomex.manager.ShareManager_;
import com.prinomex.manager.XYQManager_;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.ui.adapter.NewsReplyAdapter;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class XYQVideoActivity_
    extends com.prinomex.ui.XYQVideoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during init_; every setContentView overload fires it so the
     * view fields get bound.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration inside init_ goes to whichever notifier is current, so this one must be
        // installed first; the previous one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so fields and extras from init_ already exist
        // when onViewChanged reaches afterViews.
        setContentView(R.layout.activity_xyq_video);
    }

    /**
     * Launch entry point; callers chain extras on the returned builder and then start it.
     */
    public static XYQVideoActivity_.IntentBuilder_ intent(Context context) {
        return new XYQVideoActivity_.IntentBuilder_(context);
    }

    public static XYQVideoActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return intent(context);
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

    /**
     * Re-reading extras here keeps listData and replyBean in step with a replacement intent; a key
     * absent from the new intent leaves the old value in place.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        initVideo_();
    }

    /**
     * Runs before super.onCreate, so the parent already sees the managers, adapter, error handler,
     * user service and extras.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        shareManager = ShareManager_.getInstance_(this);
        xyqManager = XYQManager_.getInstance_(this);
        commentAdapter = NewsReplyAdapter.newInstance(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        initVideo_();
        userService = new UserMethod_(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the widget type expected for that id in activity_xyq_video;
        // afterViews runs only once all three fields are assigned.
        commentList = ((ListView) hasViews.internalFindViewById(R.id.listview));
        commentEditText = ((EditText) hasViews.internalFindViewById(R.id.commentContent));
        videoPlayer = ((StandardGSYVideoPlayer) hasViews.internalFindViewById(R.id.videoPlayer));
        afterViews();
    }

    private void initVideo_() {
        // When the intent has no extras both fields keep their current values; each key is read
        // only if present.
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

    public static class IntentBuilder_
        extends ActivityIntentBuilder<XYQVideoActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, XYQVideoActivity_.class);
        }

        /**
         * Launch order: the support fragment first, then the platform fragment, then an Activity
         * context; a plain context has no result channel, so it uses startActivity and drops the
         * request code. The JELLY_BEAN checks guard the overloads that take an options Bundle.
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
         * Uses the same "xyqListData" key that initVideo_ reads back.
         */
        public XYQVideoActivity_.IntentBuilder_ withListData(XYQListData listData) {
            return super.extra("xyqListData", listData);
        }


        public XYQVideoActivity_.IntentBuilder_ listData(XYQListData listData) {
            return withListData(listData);
        }
    }

}
