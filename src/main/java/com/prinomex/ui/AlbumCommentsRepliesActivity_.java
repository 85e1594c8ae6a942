/*
 * Wires AlbumCommentsRepliesActivity at runtime. onCreate injects the adapter, error handler,
 * intent extras and REST client, runs the base onCreate, and then sets the layout, which binds the
 * views and calls afterViews. favourComment, postComment and shareToCircle queue their base bodies
 * on BackgroundExecutor under serial key "userMethod", so one task's setRootUrl and request never
 * interleave with another's. The two result methods post their base bodies to the main thread.
 * IntentBuilder_ writes extras under the same keys readExtras reads back.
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
import com.prinomex.bean.AlbumComment;
import com.prinomex.bean.CommentResult;
import com.prinomex.bean.Response;
import com.prinomex.bean.SubmitAlbumCommentRequest;
import com.prinomex.bean.XYQListData;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.ui.adapter.ReplyAdapterBean;
import com.prinomex.widget.PullToRefreshView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlbumCommentsRepliesActivity_
    extends AlbumCommentsRepliesActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in injectDependencies and is notified by each setContentView
     * overload.
     */
    private final OnViewChangedNotifier notifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While swapped in, the registration made in injectDependencies lands in notifier_. The
        // previous notifier is restored afterwards so later registrations elsewhere are not
        // captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier_);
        // Runs before super.onCreate so the injected fields and extras already exist when the base
        // onCreate runs.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate. Its notification runs onViewChanged and with it
        // afterViews, so extras must already be read by then.
        setContentView(R.layout.activity_news_comment_replies);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // Registers this activity, making onViewChanged the callback that binds views and runs
        // afterViews.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = ReplyAdapterBean.create(this);
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        readExtras();
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies. A later setContentView call therefore re-binds the views and
        // runs afterViews again, which adds another header.
        notifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier_.notifyViewChanged(this);
    }

    public static AlbumCommentsRepliesActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new AlbumCommentsRepliesActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pullToRefresh = ((PullToRefreshView) hasViews.internalFindViewById(R.id.pull_to_refresh));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listview));
        commentContent = ((EditText) hasViews.internalFindViewById(R.id.commentContent));
        afterViews();
    }

    /**
     * Extras are read under "comments" and "xyqListData", which differ from the field names. A
     * missing key leaves the field unchanged: 0 or null on the first read.
     */
    private void readExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("albumId")) {
                albumId = extras_.getLong("albumId");
            }
            if (extras_.containsKey("albumTitle")) {
                albumTitle = extras_.getString("albumTitle");
            }
            if (extras_.containsKey("albumCover")) {
                albumCover = extras_.getString("albumCover");
            }
            if (extras_.containsKey("comments")) {
                comment = ((AlbumComment) extras_.getSerializable("comments"));
            }
            if (extras_.containsKey("xyqListData")) {
                listData = ((XYQListData) extras_.getSerializable("xyqListData"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    @Override
    void onFavourResult(final Response<Object> response, final AlbumComment comment) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AlbumCommentsRepliesActivity_.super.onFavourResult(response, comment);
            }
        }, 0);
    }

    @Override
    void onSubmitResult(final Response<CommentResult> commentResultResponse, final String content) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AlbumCommentsRepliesActivity_.super.onSubmitResult(commentResultResponse, content);
            }
        }, 0);
    }

    @Override
    void favourComment(final AlbumComment comment) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "userMethod") {
            @Override
            public void execute() {
                try {
                    AlbumCommentsRepliesActivity_.super.favourComment(comment);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void postComment(final SubmitAlbumCommentRequest request, final String content) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "userMethod") {
            @Override
            public void execute() {
                try {
                    AlbumCommentsRepliesActivity_.super.postComment(request, content);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void shareToCircle(final long Comment_id) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "userMethod") {
            @Override
            public void execute() {
                try {
                    AlbumCommentsRepliesActivity_.super.shareToCircle(Comment_id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Each setter stores one extra under the key readExtras reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AlbumCommentsRepliesActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, AlbumCommentsRepliesActivity_.class);
        }

        /**
         * Picks a launcher in order: support fragment, platform fragment, activity, then plain
         * context. Only the first three can deliver a result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // Launch options need API 16, so older devices start without them.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-activity context cannot receive a result, so requestCode is
                        // dropped and a plain start is made.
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

        public AlbumCommentsRepliesActivity_.IntentBuilder_ albumId(long albumId) {
            return super.extra("albumId", albumId);
        }

        public AlbumCommentsRepliesActivity_.IntentBuilder_ albumTitle(String albumTitle) {
            return super.extra("albumTitle", albumTitle);
        }

        public AlbumCommentsRepliesActivity_.IntentBuilder_ albumCover(String albumCover) {
            return super.extra("albumCover", albumCover);
        }

        public AlbumCommentsRepliesActivity_.IntentBuilder_ comment(AlbumComment comment) {
            return super.extra("comments", comment);
        }

        public AlbumCommentsRepliesActivity_.IntentBuilder_ listData(XYQListData listData) {
            return super.extra("xyqListData", listData);
        }


        /**
         * Alias that writes the same "xyqListData" key as listData.
         */
        public AlbumCommentsRepliesActivity_.IntentBuilder_ xyqListData(XYQListData xyqListData) {
            return listData(xyqListData);
        }

        /**
         * Alias that writes the same "comments" key as comment.
         */
        public AlbumCommentsRepliesActivity_.IntentBuilder_ albumComment(AlbumComment albumComment) {
            return comment(albumComment);
        }

        /**
         * Alias that writes the same "albumCover" key as albumCover.
         */
        public AlbumCommentsRepliesActivity_.IntentBuilder_ albumCoverUrl(String albumCoverUrl) {
            return albumCover(albumCoverUrl);
        }
    }

}
