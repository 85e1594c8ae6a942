/*
 * Subclass of NewsCommentsActivity that fills in its collaborators, views and thread handling.
 * onCreate injects the comment adapter, REST error handler, REST client and the newsId extra, then
 * sets the layout, which triggers onViewChanged to bind the views and call resetConfiguration. The
 * server calls favourComment, fetchComments and postComment are moved to a background executor.
 * Their result callbacks onFavourResult, showComments and onPostResult are posted back to the UI
 * thread before the parent's body runs. IntentBuilder_ builds the launching intent and carries
 * newsId under the same key that injectExtras_ reads.
 */
package com.prinomex.old.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.bean.NewsComments;
import com.prinomex.old.bean.Response;
import com.prinomex.old.bean.SubmitNewsCommentRequest;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;
import com.prinomex.old.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsCommentsActivity_
    extends NewsCommentsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during init_ and is notified by every setContentView
     * overload.
     */
    private final OnViewChangedNotifier viewNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the
        // registerOnViewChangedListener call in init_ lands on this activity's notifier; the
        // previous one is restored before the layout is set.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(viewNotifier_);
        // init_ runs before super.onCreate, so the injected fields and newsId are already set when
        // the parent's onCreate body runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Setting the layout fires notifyViewChanged, which makes view binding and
        // resetConfiguration the last steps of onCreate.
        setContentView(R.layout.activity_news_comments);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        commentAdapter = com.prinomex.old.ui.adapter.NewsCommentsAdapter_.getInstance_(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        // Extras are read from getIntent() here, before userMethod exists; nothing in
        // injectExtras_ depends on it.
        injectExtras_();
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the super call, so onViewChanged always sees the new
        // content view whichever overload is used.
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

    public static NewsCommentsActivity_ .IntentBuilder_ intentBuilder(Context context) {
        return new NewsCommentsActivity_ .IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the layout; only commentList is
        // null-checked before use here.
        pullToRefreshView = ((PullToRefreshView) hasViews.findViewById(R.id.pull_to_refresh));
        commentList = ((ListView) hasViews.findViewById(R.id.listview));
        emptyView = ((TextView) hasViews.findViewById(R.id.empty));
        commentInput = ((EditText) hasViews.findViewById(R.id.commentContent));
        if (commentList!= null) {
            commentList.setOnItemClickListener(new NewsCommentsItemClickListener(this));
        }
        // resetConfiguration is called after all four view fields are assigned, and again on every
        // later content-view change.
        resetConfiguration();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Without the extra, newsId keeps its current value, which is 0 for a fresh instance.
        if ((extras_ != null) && extras_.containsKey("newsId")) {
            newsId = extras_.getLong("newsId");
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras keeps newsId in step with a replacement intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void onFavourResult(final Response<String> result,final  NewsComments comments) {
        // runTask with delay 0 posts to the main thread; the qualified super call runs the
        // parent's body instead of recursing into this override.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsCommentsActivity_.super.onFavourResult(result, comments);
            }
        }, 0L);
    }

    @Override
    public void showComments(final ArrayList<NewsComments> comments) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsCommentsActivity_.super.showComments(comments);
            }
        }, 0L);
    }

    @Override
    void onPostResult(final Response<Map<String, Long>> result,final  String content) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsCommentsActivity_.super.onPostResult(result, content);
            }
        }, 0L);
    }

    @Override
    void favourComment(final NewsComments comments) {
        // Task with an empty id, no delay and an empty serial, so it runs off the main thread
        // without being queued behind other serial tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                NewsCommentsActivity_.super.favourComment(comments);
            }
        });
    }

    @Override
    void fetchComments() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                NewsCommentsActivity_.super.fetchComments();
            }
        });
    }

    @Override
    void postComment(final SubmitNewsCommentRequest postRequest,final  String content) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                NewsCommentsActivity_.super.postComment(postRequest, content);
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<NewsCommentsActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, NewsCommentsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment takes precedence; an Activity context gets the request code and
            // lastOptions. Any other context cannot return a result, so it is started plainly.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context),intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public NewsCommentsActivity_ .IntentBuilder_ setNewsId(long newsId) {
            // The key "newsId" must match the one checked in injectExtras_.
            return super.extra("newsId", newsId);
        }

    }

}
