/*
 * Subclass of NewsCommentsRepliesActivity that fills the base class's fields, binds its views and
 * moves several of its calls onto other threads. onCreate registers the activity as a view-change
 * listener, creates the adapter, error handler, read-status manager and REST service, reads the
 * intent extras, and then sets the layout. The layout triggers onViewChanged, which looks up the
 * views, hooks list clicks and calls initPage. Four request methods run through
 * BackgroundExecutor, and the two result methods are posted back to the UI thread. IntentBuilder_
 * writes extras under the same keys that injectExtras_ reads.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.prinomex.R;
import com.prinomex.bean.CommentResult;
import com.prinomex.bean.NewsComments;
import com.prinomex.bean.Response;
import com.prinomex.bean.SubmitNewsCommentRequest;
import com.prinomex.bean.XYQListData;
import com.prinomex.manager.ArticleReadStatusManager_;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.ui.adapter.NewsReplyAdapter;
import com.prinomex.widget.PullToRefreshView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsCommentsRepliesActivity_
    extends NewsCommentsRepliesActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during init_ and notifies them each time a content view is
     * set.
     */
    private final OnViewChangedNotifier viewNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier while init_ and super.onCreate run, so the listener
        // registered in init_ lands on it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(viewNotifier_);
        // init_ runs before super.onCreate, so the injected fields and extras are already assigned
        // when the base class's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier means later registrations elsewhere do not land on this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // setContentView fires onViewChanged, which binds views and then calls initPage.
        // The base class must not use views or comments-derived UI before this.
        setContentView(R.layout.activity_news_comment_replies);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked. A wrong view type surfaces as a ClassCastException at the
        // explicit cast in onViewChanged.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current. onCreate has swapped in viewNotifier_ at
        // this point.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        repliesAdapter = NewsReplyAdapter.newInstance(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        readStatusManager = ArticleReadStatusManager_.getInstance_(this);
        // Extras are injected before super.onCreate so newsId and rootComment are ready for
        // initPage.
        injectExtras_();
        userRestService = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after the super call so the views exist when onViewChanged looks
        // them up. Setting a content view again re-runs the binding and initPage.
        viewNotifier_ .notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier_ .notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier_ .notifyViewChanged(this);
    }

    public static NewsCommentsRepliesActivity_ .IntentBuilder_ intent(Context context) {
        return new NewsCommentsRepliesActivity_ .IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id that is not in the current layout, so any of these
        // fields can end up null.
        refreshView = ((PullToRefreshView) hasViews.internalFindViewById(R.id.refreshView));
        repliesList = ((ListView) hasViews.internalFindViewById(R.id.repliesList));
        commentInput = ((EditText) hasViews.internalFindViewById(R.id.commentInput));
        submitContainer = hasViews.internalFindViewById(R.id.submitContainer);
        // Without a list in the layout, no click listener is attached and item clicks are never
        // forwarded.
        if (repliesList!= null) {
            repliesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter's items are cast to NewsComments, so an adapter holding another
                    // type fails with a ClassCastException on click.
                    repliesListItemClicked(((NewsComments) parent.getAdapter().getItem(position)));
                }
            });
        }
        // initPage runs even if some lookups above returned null.
        initPage();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Fields keep their initial values (newsId -1, replyEnabled false) when their keys are absent.
        if ((extras_ != null)&&extras_.containsKey("newsId")) {
            // Each field is assigned only when its key is present, so a partial bundle leaves the
            // other fields untouched.
            newsId = extras_.getLong("newsId");
        }
        if ((extras_ != null)&&extras_.containsKey("rootComment")) {
            // The comment travels as a Serializable extra. If the key is missing, rootComment stays
            // null and initPage closes the screen.
            rootComment = ((NewsComments) extras_.getSerializable("rootComment"));
        }
        if ((extras_ != null)&&extras_.containsKey("article")) {
            article = ((XYQListData) extras_.getSerializable("article"));
        }
        if ((extras_ != null)&&extras_.containsKey("replyEnabled")) {
            replyEnabled = extras_.getBoolean("replyEnabled");
        }
        if ((extras_ != null)&&extras_.containsKey("readElapsedMillis")) {
            // Stored as a long, matching what IntentBuilder_.readDuration writes under this key.
            readElapsedMillis = extras_.getLong("readElapsedMillis");
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras for the new intent; keys it lacks keep their previous values.
        super.setIntent(newIntent);
        // For example, a new intent carrying only "newsId" updates newsId while rootComment and
        // article keep their earlier objects.
        injectExtras_();
    }

    @Override
    void onFavourResult(final Response<Object> result,final  NewsComments comments) {
        // Background results are passed to the UI thread with no delay before the base handler
        // updates views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches the base implementation. A plain call would
                // dispatch back to this override and loop.
                NewsCommentsRepliesActivity_.super.onFavourResult(result, comments);
            }
        }, 0L);
    }

    @Override
    void onCommentResult(final Response<CommentResult> result,final  String content) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Runs the base handler on the UI thread, in the same way as onFavourResult.
                NewsCommentsRepliesActivity_.super.onCommentResult(result, content);
            }
        }, 0L);
    }

    @Override
    void sendFavour(final NewsComments comments) {
        // The network request runs on a background thread with no delay; its result returns
        // through the UI-thread wrappers above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "userRestService") {


            @Override
            public void execute() {
                // The base implementation does the actual work, here on the background thread.
                NewsCommentsRepliesActivity_.super.sendFavour(comments);
            }
        });
    }

    @Override
    void postComment(final SubmitNewsCommentRequest postRequest,final  String content) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "userRestService") {


            @Override
            public void execute() {
                // The base postComment runs off the UI thread and queues behind any earlier task
                // with the same serial.
                NewsCommentsRepliesActivity_.super.postComment(postRequest, content);
            }
        });
    }

    @Override
    void deleteMsg() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "userRestService") {


            @Override
            public void execute() {
                // The base deleteMsg runs off the UI thread under the shared serial.
                NewsCommentsRepliesActivity_.super.deleteMsg();
            }
        });
    }

    @Override
    void shareToCircle(final long commentId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "userRestService") {


            @Override
            public void execute() {
                // The base shareToCircle runs off the UI thread under the shared serial.
                NewsCommentsRepliesActivity_.super.shareToCircle(commentId);
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<NewsCommentsRepliesActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, NewsCommentsRepliesActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment takes precedence, so the result is delivered to that fragment's
            // onActivityResult.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                // With a non-Activity context there is no caller to receive a result, so
                // requestCode is ignored.
                if (context instanceof Activity) {
                    // lastOptions passes along any options bundle set on the builder.
                    ActivityCompat.startActivityForResult(((Activity) context),intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The returned starter lets the caller chain a transition after the launch.
            return new PostActivityStarter(context);
        }

        public NewsCommentsRepliesActivity_ .IntentBuilder_ newsId(long newsId) {
            // Written as a long, which injectExtras_ reads back with getLong.
            return super.extra("newsId", newsId);
        }

        public NewsCommentsRepliesActivity_ .IntentBuilder_ comment(NewsComments comment) {
            // The key must match "rootComment" in injectExtras_, and the object is stored as a
            // Serializable.
            return super.extra("rootComment", comment);
        }

        public NewsCommentsRepliesActivity_ .IntentBuilder_ articleData(XYQListData articleData) {
            // articleData and listData both write the "article" key. If both are called, the later
            // call's value is the one injected.
            return super.extra("article", articleData);
        }

        public NewsCommentsRepliesActivity_ .IntentBuilder_ listData(XYQListData listData) {
            // Same key as articleData, so this replaces any value set there.
            return super.extra("article", listData);
        }

        public NewsCommentsRepliesActivity_ .IntentBuilder_ readDuration(long readDuration) {
            // The builder's name differs from the key. Its value is stored under
            // "readElapsedMillis".
            return super.extra("readElapsedMillis", readDuration);
        }

        public NewsCommentsRepliesActivity_ .IntentBuilder_ reInput(boolean reInput) {
            // reInput and replyMode both set "replyEnabled". For example, reInput(true) followed
            // by replyMode(false) launches with replyEnabled false.
            return super.extra("replyEnabled", reInput);
        }

        public NewsCommentsRepliesActivity_ .IntentBuilder_ replyMode(boolean replyMode) {
            return super.extra("replyEnabled", replyMode);
        }

    }

}
