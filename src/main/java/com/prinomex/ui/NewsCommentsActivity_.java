/*
 * Sets up the comment screen for one news article on top of its base activity, using
 * AndroidAnnotations helpers. onCreate installs a view notifier, copies the launch extras into
 * fields and creates the adapter, error handler, read-status manager and user service before the
 * base onCreate runs. Setting the layout then fires onViewChanged, which binds the views, attaches
 * the list click handler and calls afterViews. Four action methods run their base versions on a
 * background executor, and three result handlers are posted back to the main thread. The nested
 * IntentBuilder_ writes the same extra keys that updateInputState reads.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.CommentResult;
import com.prinomex.bean.NewsComments;
import com.prinomex.bean.Response;
import com.prinomex.bean.SubmitNewsCommentRequest;
import com.prinomex.bean.XYQListData;
import com.prinomex.manager.ArticleReadStatusManager_;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.ui.adapter.NewsCommentListAdapter;
import com.prinomex.widget.PullToRefreshView;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsCommentsActivity_
        extends NewsCommentsActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Collects listeners registered during init_ and is told each time a layout is set, so
     * onViewChanged can bind the views.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes viewNotifier the current notifier, so the registration in init_ lands on it. The
        // previous notifier is restored right after the base onCreate, so other listeners are not
        // caught by this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // Runs before super.onCreate, so the extras-based fields and collaborators are already set
        // when the base class's onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged through the override below. Views are
        // bound and afterViews is called only after this line.
        setContentView(R.layout.activity_news_comments);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type must match the view with this id, or a
        // ClassCastException appears where the result is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current. During onCreate that is viewNotifier,
        // because of the swap done just before.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        commentAdapter = NewsCommentListAdapter.newInstance(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        readStatusManager = ArticleReadStatusManager_.getInstance_(this);
        // Reads the launch intent before userService is created. Nothing in updateInputState uses
        // that service, so this order is harmless.
        updateInputState();
        userService = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so any later setContentView call binds the views again and runs
        // afterViews again.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    public static NewsCommentsActivity_.IntentBuilder_ intent(Context context) {
        return new NewsCommentsActivity_.IntentBuilder_(context);
    }

    public static NewsCommentsActivity_.IntentBuilder_ getIntentBuilder(Context context) {
        return intent(context);
    }

    public static NewsCommentsActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return intent(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null. Only commentList is null-checked
        // before use here.
        refreshView = ((PullToRefreshView) hasViews.internalFindViewById(R.id.pull_to_refresh));
        commentList = ((ListView) hasViews.internalFindViewById(R.id.listview));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.empty));
        submitButton = hasViews.internalFindViewById(R.id.btn_layout);
        commentInput = ((EditText) hasViews.internalFindViewById(R.id.commentContent));
        bottomBar = hasViews.internalFindViewById(R.id.inputLayout);
        refreshLogoView = hasViews.internalFindViewById(R.id.refreshBg);
        if (commentList != null) {
            commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The adapter item at the clicked position is cast to NewsComments. The
                    // adapter must hold only that type, or the click throws.
                    NewsCommentsActivity_.this.onCommentItemClick(((NewsComments) adapterView.getAdapter().getItem(i)));
                }
            });
        }
        afterViews();
    }

    private void updateInputState() {
        // With no extras at all, every field keeps its current value.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            // Each key is copied only if present. On a setIntent whose extras lack a key, the
            // value from the earlier intent stays. For example, a new intent with only newsId
            // leaves commentScope unchanged.
            if (args.containsKey("newsId")) {
                newsId = args.getLong("newsId");
            }
            if (args.containsKey("readTimes")) {
                readDuration = args.getLong("readTimes");
            }
            if (args.containsKey("isFromArticleReply")) {
                needReadCheck = args.getBoolean("isFromArticleReply");
            }
            if (args.containsKey("xyqListData")) {
                articleData = ((XYQListData) args.getSerializable("xyqListData"));
            }
            if (args.containsKey("Position")) {
                commentScope = args.getString("Position");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the newest intent. This does not reload
        // comments by itself.
        updateInputState();
    }

    @Override
    void handleFavourResult(final Response<Object> response, final NewsComments favourComment) {
        // Queues the base handler on the main thread with no delay, so it can touch views even
        // when called from a background task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsCommentsActivity_.super.handleFavourResult(response, favourComment);
            }
        }, 0);
    }

    @Override
    public void showComments(final ArrayList<NewsComments> result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsCommentsActivity_.super.showComments(result);
            }
        }, 0);
    }

    @Override
    void handleSubmitResult(final Response<CommentResult> response, final String tempId) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsCommentsActivity_.super.handleSubmitResult(response, tempId);
            }
        }, 0);
    }

    @Override
    void favourComment(final NewsComments favourComment) {
        // Runs the base method off the main thread. Any Throwable is handed to the default
        // uncaught-exception handler instead of being swallowed by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    NewsCommentsActivity_.super.favourComment(favourComment);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadComments(final boolean fromStart) {
        // fromStart is passed through unchanged. When results come back, showComments switches
        // back to the main thread before updating the list.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    NewsCommentsActivity_.super.loadComments(fromStart);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void postComment(final SubmitNewsCommentRequest request, final String tempId) {
        // tempId travels with the request so handleSubmitResult can match the server reply to the
        // pending comment.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    NewsCommentsActivity_.super.postComment(request, tempId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void shareComment(final long commentId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    NewsCommentsActivity_.super.shareComment(commentId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NewsCommentsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts from the support fragment first, then the platform fragment, then an Activity
            // context, so the result is delivered to the most specific caller that is set.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult((intent), (requestCode));
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult((intent), (requestCode), lastOptions);
                    } else {
                        fragment_.startActivityForResult((intent), (requestCode));
                    }
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat applies lastOptions itself on platforms that support
                        // them, so no version check is needed in this branch.
                        ActivityCompat.startActivityForResult(((Activity) context),(intent), requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // A non-Activity context cannot receive a result, so requestCode is
                            // dropped and the activity is simply started.
                            context.startActivity((intent), lastOptions);
                        } else {
                            context.startActivity((intent));
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ setNewsId(long newsId) {
            // The cast is needed because extra returns the generic builder type. The key must
            // match the "newsId" read in updateInputState.
            return ((NewsCommentsActivity_.IntentBuilder_) super.extra("newsId", newsId));
        }

        public IntentBuilder_ setReadTimes(long readtimes) {
            // Stored as a long under "readTimes" and read back into readDuration.
            return ((NewsCommentsActivity_.IntentBuilder_) super.extra("readTimes", readtimes));
        }

        public IntentBuilder_ setFromArticleReply(boolean isFrom) {
            // Read back into needReadCheck.
            return ((NewsCommentsActivity_.IntentBuilder_) super.extra("isFromArticleReply", isFrom));
        }

        public IntentBuilder_ setXyqListData(XYQListData articleItem) {
            // Stored as a Serializable extra, so XYQListData must serialize for the intent to be
            // delivered.
            return ((NewsCommentsActivity_.IntentBuilder_) super.extra("xyqListData", articleItem));
        }

        public IntentBuilder_ setPosition(String position) {
            return ((NewsCommentsActivity_.IntentBuilder_) super.extra("Position", position));
        }

        public NewsCommentsActivity_.IntentBuilder_ setType(String setType) {
            // setType and withObjectType both write the same "Position" extra as setPosition.
            // Whichever is called last wins.
            return setPosition(setType);
        }

        public NewsCommentsActivity_.IntentBuilder_ withObjectType(String withObjectType) {
            return setPosition(withObjectType);
        }

        public NewsCommentsActivity_.IntentBuilder_ setData(XYQListData setData) {
            // setData, withData and data are all aliases that write the "xyqListData" extra.
            return setXyqListData(setData);
        }

        public NewsCommentsActivity_.IntentBuilder_ withData(XYQListData withData) {
            return setXyqListData(withData);
        }

        public NewsCommentsActivity_.IntentBuilder_ newsId(long newsId) {
            return setNewsId(newsId);
        }

        public NewsCommentsActivity_.IntentBuilder_ data(XYQListData data) {
            return setXyqListData(data);
        }

        @Override
        public NewsCommentsActivity_.IntentBuilder_ type(String type) {
            // "type" here is the comment scope, stored under "Position" like setPosition
            return setPosition(type);
        }
    }
}
