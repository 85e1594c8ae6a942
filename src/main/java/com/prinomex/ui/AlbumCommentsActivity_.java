/*
 * Subclass that wires up AlbumCommentsActivity at run time. It creates the beans and the REST
 * client, reads the intent extras, binds the view fields once a layout is set, and then calls
 * afterViews. Each background method is overridden to queue the parent's body on
 * BackgroundExecutor under the serial key "restUserService", and each UI method to run the
 * parent's body through UiThreadExecutor, so the parent can call either kind from any thread.
 * IntentBuilder_ builds the Intent with the albumId and xyqListData extras that readExtras reads
 * back.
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
import com.prinomex.bean.AlbumComment;
import com.prinomex.bean.CommentResult;
import com.prinomex.bean.Response;
import com.prinomex.bean.SubmitAlbumCommentRequest;
import com.prinomex.bean.XYQListData;
import com.prinomex.manager.XYQManager_;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.ui.adapter.AlbumCommentAdapterBean;
import com.prinomex.widget.PullToRefreshView;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlbumCommentsActivity_
    extends AlbumCommentsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during initBeans; setContentView notifies them.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current only for initBeans, so this activity registers with its
        // own notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initBeans(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the content view fires onViewChanged, which binds the view fields and then calls
        // afterViews.
        setContentView(R.layout.activity_news_comments);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a caller that asks for the wrong view type gets a ClassCastException
        // where it uses the result.
        return ((T) findViewById(id));
    }

    /**
     * Extras are read here, before any layout exists, so albumId and xyqListData are set by the
     * time afterViews runs.
     */
    private void initBeans(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = AlbumCommentAdapterBean.create(this);
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        xyqManager = XYQManager_.getInstance_(this);
        readExtras();
        restUserService = new UserMethod_(this);
    }

    /**
     * Each setContentView overload triggers binding, so the view fields are filled whichever form
     * is used.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * Binds the view fields by id, installs the item-click bridge and only then calls afterViews,
     * which needs those fields.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        refreshView = ((PullToRefreshView) hasViews.internalFindViewById(R.id.pull_to_refresh));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listview));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.empty));
        commentInput = ((EditText) hasViews.internalFindViewById(R.id.commentContent));
        inputLayout = hasViews.internalFindViewById(R.id.inputLayout);
        refreshBackground = hasViews.internalFindViewById(R.id.refreshBg);
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter here is the ListView's wrapper that includes the header, so
                    // positions match the rows; a header row yields null, which onCommentClick
                    // ignores.
                    AlbumCommentsActivity_.this.onCommentClick(((AlbumComment) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        afterViews();
    }

    /**
     * A missing key leaves the field unchanged, so albumId stays 0 when the extra is absent.
     */
    private void readExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("albumId")) {
                albumId = (extras_.getLong("albumId"));
            }
            if (extras_.containsKey("xyqListData")) {
                xyqListData = (((XYQListData) extras_.getSerializable("xyqListData")));
            }
        }
    }

    /**
     * Re-reads the extras so a replaced Intent updates albumId and xyqListData.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    @Override
    void onFavourResult(final Response<Object> result, final AlbumComment comment) {
        // Posts the parent's body to the UI thread with no delay; the same pattern is used for
        // showComments and onPostResult.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumCommentsActivity_.super.onFavourResult(result, comment);
            }

        }
        , 0L);
    }

    @Override
    public void showComments(final ArrayList<AlbumComment> comments) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumCommentsActivity_.super.showComments(comments);
            }

        }
        , 0L);
    }

    @Override
    void onPostResult(final Response<CommentResult> result, final String content) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumCommentsActivity_.super.onPostResult(result, content);
            }

        }
        , 0L);
    }

    @Override
    void sendFavour(final AlbumComment comment) {
        // Queued with the "restUserService" serial key, so it runs after earlier REST tasks that
        // use the same key. Any throwable goes to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "restUserService") {


            @Override
            public void execute() {
                try {
                    AlbumCommentsActivity_.super.sendFavour(comment);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadComments() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "restUserService") {


            @Override
            public void execute() {
                try {
                    AlbumCommentsActivity_.super.loadComments();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void postComment(final SubmitAlbumCommentRequest request, final String content) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "restUserService") {


            @Override
            public void execute() {
                try {
                    AlbumCommentsActivity_.super.postComment(request, content);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void shareAlbum(final long commentId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "restUserService") {


            @Override
            public void execute() {
                try {
                    AlbumCommentsActivity_.super.shareAlbum(commentId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the Intent for this activity; the extra keys match those readExtras looks up.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AlbumCommentsActivity_ .IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, AlbumCommentsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        public IntentBuilder_ setAlbumId(long albumId) {
            return ((AlbumCommentsActivity_.IntentBuilder_) super.extra("albumId", (albumId)));
        }

        public IntentBuilder_ setXyqListData(XYQListData xyqListData) {
            return ((AlbumCommentsActivity_.IntentBuilder_) super.extra("xyqListData", (xyqListData)));
        }


        /**
         * Alternative names that all set the same xyqListData extra.
         */
        public AlbumCommentsActivity_.IntentBuilder_ xyqData(XYQListData xyqData) {
            return setXyqListData(xyqData);
        }

        public AlbumCommentsActivity_.IntentBuilder_ withListData(XYQListData withListData) {
            return setXyqListData(withListData);
        }

        /**
         * Alternative names that all set the same albumId extra.
         */
        public AlbumCommentsActivity_.IntentBuilder_ albumId(long albumId) {
            return setAlbumId(albumId);
        }

        public AlbumCommentsActivity_.IntentBuilder_ withAlbumId(long withAlbumId) {
            return setAlbumId(withAlbumId);
        }
    }

}
