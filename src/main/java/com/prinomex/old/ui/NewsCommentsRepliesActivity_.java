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

import com.prinomex.old.R;
import com.prinomex.old.bean.NewsComments;
import com.prinomex.old.bean.Response;
import com.prinomex.old.bean.SubmitNewsCommentRequest;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;
import com.prinomex.old.widget.PullToRefreshView;

import java.util.Map;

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

    private final OnViewChangedNotifier viewNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier while init_ and super.onCreate run, so the listener
        // registered in init_ lands on it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(viewNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // setContentView fires onViewChanged, which binds views and then calls resetConfiguration.
        // The base class must not use views or comments-derived UI before this.
        setContentView(R.layout.activity_news_comment_replies);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = com.prinomex.old.ui.adapter.NewsCommentRepliesAdapter_.getInstance_(this);
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        // Extras are injected before super.onCreate so newsId and comments are ready for
        // resetConfiguration.
        injectExtras_();
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static NewsCommentsRepliesActivity_ .IntentBuilder_ intentBuilder(Context context) {
        return new NewsCommentsRepliesActivity_ .IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pullToRefreshView = ((PullToRefreshView) hasViews.findViewById(R.id.pull_to_refresh));
        listView = ((ListView) hasViews.findViewById(R.id.listview));
        commentInput = ((EditText) hasViews.findViewById(R.id.commentContent));
        if (listView!= null) {
            listView.setOnItemClickListener(new NewsCommentsRepliesItemClickListener(this));
        }
        // resetConfiguration runs even if some lookups above returned null.
        resetConfiguration();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // newsId defaults to 0 and displayKeyboard to false when their keys are absent.
        if ((extras_ != null)&&extras_.containsKey("newsId")) {
            newsId = extras_.getLong("newsId");
        }
        if ((extras_ != null)&&extras_.containsKey("comments")) {
            // The comment travels as a Serializable extra. If the key is missing, comments stays
            // null and resetConfiguration closes the screen.
            comments = ((NewsComments) extras_.getSerializable("comments"));
        }
        if ((extras_ != null)&&extras_.containsKey("isDisplayKeyboard")) {
            displayKeyboard = extras_.getBoolean("isDisplayKeyboard");
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras for the new intent; keys it lacks keep their previous values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void onFavourResult(final Response<String> result,final  NewsComments comments) {
        // Background results are passed to the UI thread with no delay before the base handler
        // updates views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsCommentsRepliesActivity_.super.onFavourResult(result, comments);
            }
        }, 0L);
    }

    @Override
    void onCommentSubmitted(final Response<Map<String, Long>> result,final  String content) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsCommentsRepliesActivity_.super.onCommentSubmitted(result, content);
            }
        }, 0L);
    }

    @Override
    void favourComment(final NewsComments comments) {
        // The network request runs on a background thread with no delay; its result returns
        // through the UI-thread wrappers above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                NewsCommentsRepliesActivity_.super.favourComment(comments);
            }
        });
    }

    @Override
    void sendComment(final SubmitNewsCommentRequest postRequest,final  String content) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                NewsCommentsRepliesActivity_.super.sendComment(postRequest, content);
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
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                // With a non-Activity context there is no caller to receive a result, so
                // requestCode is ignored.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context),intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public NewsCommentsRepliesActivity_ .IntentBuilder_ setNewsId(long newsId) {
            return super.extra("newsId", newsId);
        }

        public NewsCommentsRepliesActivity_ .IntentBuilder_ setComments(NewsComments comments) {
            // The key must match "comments" in injectExtras_, and the object is stored as a
            // Serializable.
            return super.extra("comments", comments);
        }

        public NewsCommentsRepliesActivity_ .IntentBuilder_ setDisplayKeyboard(boolean displayKeyboard) {
            // The key "isDisplayKeyboard" differs from the field name; it must match
            // injectExtras_.
            return super.extra("isDisplayKeyboard", displayKeyboard);
        }

    }

}
