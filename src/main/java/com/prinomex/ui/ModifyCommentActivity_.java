/*
 * Extends ModifyCommentActivity to supply its collaborators, read its launch extras, bind the two
 * views and move work between threads. onCreate installs the error handler, the extras and the
 * REST client before the base onCreate. It then sets the activity_suggestion layout, whose change
 * notification binds contentEdit and submitButton and runs afterViews. postModifiedComment is
 * pushed to a background executor and onModifyResult back onto the UI thread. The nested builder
 * writes extras under the same keys that readExtras reads.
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

import com.prinomex.R;
import com.prinomex.bean.ModifyComment;
import com.prinomex.bean.Response;
import com.prinomex.bean.XYQListData;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModifyCommentActivity_ extends ModifyCommentActivity implements HasViews, OnViewChangedListener {

    /**
     * Receives listener registrations from injectBeans and is fired by each setContentView
     * overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration is static, so this instance's notifier is made current for injectBeans and
        // the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectBeans(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout notifies the listener, which binds views and calls afterViews.
        // afterViews reads commentText, so the extras must already be read by then.
        setContentView(R.layout.activity_suggestion);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong view type throws at the assignment, and a missing id yields
        // null.
        return (T) findViewById(id);
    }

    private void injectBeans(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.errorHandler = CCXRestErrorHandler_.getInstance_(this);
        // Extras are read before the REST client is created and before super.onCreate, so base
        // code and afterViews both see them.
        readExtras();
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after every content change rebinds both views and reruns afterViews, which
        // resets the editor text.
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

    public static ModifyCommentActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return new ModifyCommentActivity_.IntentBuilder_(context);
    }

    public static ModifyCommentActivity_.IntentBuilder_ intent(Context context) {
        return createIntentBuilder(context);
    }

    public static ModifyCommentActivity_.IntentBuilder_ intentBuilder(Context context) {
        return createIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are bound from the ids content and submit, which differ from the field names.
        contentEdit = (EditText) hasViews.internalFindViewById(R.id.content);
        submitButton = (ImageButton) hasViews.internalFindViewById(R.id.submit);
        afterViews();
    }

    private void readExtras() {
        // With no extras every field keeps its Java default: null text and data, false, 0 and 0.
        // decodeComment then shows an empty editor.
        Bundle args_ = this.getIntent().getExtras();
        if (args_!= null) {
            // Each key is read only if present, so a later setIntent without that key keeps the
            // earlier value.
            if (args_.containsKey("text")) {
                this.commentText = ((String) args_.getString("text"));
            }
            if (args_.containsKey("xyqListData")) {
                this.questionData = ((XYQListData) args_.getSerializable("xyqListData"));
            }
            if (args_.containsKey("isAlbum")) {
                this.isAlbum = args_.getBoolean("isAlbum");
            }
            if (args_.containsKey("questionId")) {
                this.questionId = args_.getLong("questionId");
            }
            if (args_.containsKey("level")) {
                this.level = args_.getInt("level");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The replacement intent's extras overwrite only the fields whose keys it carries; views
        // are not refreshed here.
        super.setIntent(newIntent);
        readExtras();
    }

    @Override
    public void onModifyResult(final Response<Object> response, final ModifyComment comment) {
        // Posts the base handler to the main thread with no delay, so it may touch views and the
        // dialog.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ModifyCommentActivity_.super.onModifyResult(response, comment);
            }
        }, 0L);
    }

    @Override
    public void postModifiedComment() {
        // Runs the request off the main thread. Any Throwable is handed to the default uncaught
        // exception handler, and onModifyResult is then not reached for that attempt.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ModifyCommentActivity_.super.postModifiedComment();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ModifyCommentActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, ModifyCommentActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order is support fragment, then framework fragment, then context. Only
            // framework fragments and activities get launch options, and framework fragments only
            // from Jelly Bean on.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            }  else if (fragment!= null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else {
                // A non-Activity context starts the screen without a result, so the request code
                // is dropped.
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
            return new PostActivityStarter(context);
        }

        /**
         * Stored under "text", which readExtras copies into commentText.
         */
        public ModifyCommentActivity_.IntentBuilder_ withText(String text) {
            return super.extra("text", text);
        }

        public ModifyCommentActivity_.IntentBuilder_ withQuestionData(XYQListData xyqListData) {
            return super.extra("xyqListData", xyqListData);
        }

        public ModifyCommentActivity_.IntentBuilder_ withAlbum(boolean isAlbum) {
            return super.extra("isAlbum", isAlbum);
        }

        public ModifyCommentActivity_.IntentBuilder_ withQuestionId(long questionId) {
            return super.extra("questionId", questionId);
        }

        public ModifyCommentActivity_.IntentBuilder_ withLevel(int level) {
            return super.extra("level", level);
        }


        /**
         * The methods below are aliases: comment sets the text, commentId the questionId, and
         * articleData, listData and article the question data. album sets the album flag, and
         * modifyType sets the level.
         */
        public ModifyCommentActivity_.IntentBuilder_ comment(String comment) {
            return withText(comment);
        }

        public ModifyCommentActivity_.IntentBuilder_ commentId(long commentId) {
            return withQuestionId(commentId);
        }

        public ModifyCommentActivity_.IntentBuilder_ articleData(XYQListData articleData) {
            return withQuestionData(articleData);
        }

        public ModifyCommentActivity_.IntentBuilder_ listData(XYQListData listData) {
            return withQuestionData(listData);
        }

        public ModifyCommentActivity_.IntentBuilder_ article(XYQListData article) {
            return withQuestionData(article);
        }

        public ModifyCommentActivity_.IntentBuilder_ album(boolean album) {
            return withAlbum(album);
        }

        public ModifyCommentActivity_.IntentBuilder_ modifyType(int modifyType) {
            return withLevel(modifyType);
        }

        public ModifyCommentActivity_.IntentBuilder_ isReply(boolean isReply) {
            // a reply is edited at level 2, a comment at level 1
            return withLevel(isReply ? 2 : 1);
        }
    }

}
