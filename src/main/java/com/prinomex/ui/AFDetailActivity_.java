/*
 * Runs AFDetailActivity with its wiring in place: it creates the collaborators, reads the "afID"
 * extra, binds views by id and calls afterViews. onCreate registers this activity as a view-change
 * listener, and setContentView then fires onViewChanged, which assigns the view fields before
 * afterViews runs. Each @Background method queues the superclass body on BackgroundExecutor and
 * hands any Throwable to the default uncaught handler. Each @UiThread method posts the superclass
 * body to the main thread through UiThreadExecutor. IntentBuilder_ builds intents that start this
 * class with the afID extra.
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
import android.widget.ImageButton;
import android.widget.ListView;

import com.prinomex.R;
import com.prinomex.bean.AFDetailResult;
import com.prinomex.bean.ImageInfo;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.ui.adapter.ContextAdapterBean;
import com.prinomex.ui.custom.ResizeRelativeLayout;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AFDetailActivity_
    extends AFDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier that tells this activity when its views change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier stays in place during init_ and super.onCreate, so registration
        // lands on it; the previous notifier comes back afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call binds the views and triggers afterViews through onViewChanged.
        setContentView(com.prinomex.R.layout.activity_af_question_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Helpers and extras are set up before userMethod is built, all before the layout is
        // bound.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        adapter = ContextAdapterBean.create(this);
        injectExtras_();
        userMethod = new UserMethod_(this);
    }

    /**
     * Every setContentView variant rebinds the views, so each call runs the full setup in
     * afterViews again, including a reload.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field names and view ids differ here: contentInput binds to R.id.content and listView to
        // R.id.listview.
        contentInput = ((EditText) hasViews.internalFindViewById(com.prinomex.R.id.content));
        listView = ((ListView) hasViews.internalFindViewById(com.prinomex.R.id.listview));
        inputLayout = hasViews.internalFindViewById(com.prinomex.R.id.inputLayout);
        bottomLayout = hasViews.internalFindViewById(com.prinomex.R.id.bottom);
        resizeLayout = ((ResizeRelativeLayout) hasViews.internalFindViewById(com.prinomex.R.id.resize));
        submitButton = ((ImageButton) hasViews.internalFindViewById(com.prinomex.R.id.submit));
        // afterViews runs only after every view field is assigned.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras, or no "afID" key, afId keeps its default of 0.
        if (extras_!= null) {
            if (extras_.containsKey("afID")) {
                this.afId = extras_.getLong("afID");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the intent reads its extras again, so afId follows the new intent.
        injectExtras_();
    }

    @Override
    void onDetailLoaded(final Response<AFDetailResult> results) {
        // Posts the superclass body to the main thread with zero delay; the other @UiThread
        // overrides work the same way.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AFDetailActivity_.super.onDetailLoaded(results);
            }
        }, 0);
    }

    @Override
    public void uploadImages(final ArrayList<ImageInfo> infos) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AFDetailActivity_.super.uploadImages(infos);
            }
        }, 0);
    }

    @Override
    void onUploadFail(final String url, final boolean needType, final String errorCode) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AFDetailActivity_.super.onUploadFail(url, needType, errorCode);
            }
        }, 0);
    }

    @Override
    void onCommentPosted(final boolean isImage, final String comment, final Response<Object> result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AFDetailActivity_.super.onCommentPosted(isImage, comment, result);
            }
        }, 0);
    }

    @Override
    public void loadDetail() {
        // Queues the superclass body with an empty id and serial, so the task is not grouped with
        // others.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AFDetailActivity_.super.loadDetail();
                } catch (Throwable e) {
                    // Errors go to the default uncaught handler instead of vanishing inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void compressPhotos(final String[] imageUrls) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AFDetailActivity_.super.compressPhotos(imageUrls);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void submitQuestion(final String comment, final boolean isImage) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AFDetailActivity_.super.submitQuestion(comment, isImage);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the intent for this activity and starts it from a context or a fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AFDetailActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The starter is picked in order: support fragment, then platform fragment, then
            // activity; a plain context falls back to startActivity and gets no result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The launch options bundle is passed only from JELLY_BEAN on.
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

        public IntentBuilder_ setAfId(long afId) {
            // "afID" is the key injectExtras_ and onNewIntent read.
            return ((IntentBuilder_) super.extra("afID", afId));
        }


        /**
         * afId and afID both delegate to setAfId.
         */
        public AFDetailActivity_.IntentBuilder_ afId(long afId) {
            return setAfId(afId);
        }

        public AFDetailActivity_.IntentBuilder_ afID(long afID) {
            return setAfId(afID);
        }
    }

}
