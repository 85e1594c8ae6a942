/*
 * Extends MyQuestionDetailActivity to wire up its services, view fields and intent extras, and to
 * move selected methods onto the main thread or a background executor. In onCreate it installs its
 * own notifier and reads the extras, then builds the error handler and REST client before the
 * parent's onCreate runs. It then restores the previous notifier and inflates the layout, which
 * fires onViewChanged to bind every view field and call afterViews. Overridden methods hand the
 * parent implementation to UiThreadExecutor or BackgroundExecutor, so callers return at once.
 * IntentBuilder_ writes the orderId and isFromSquare extras that the activity reads back.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.ElementLeftAudio;
import com.prinomex.bean.ElementRightImage;
import com.prinomex.bean.ImageInfo;
import com.prinomex.bean.ProblemDetails;
import com.prinomex.bean.QuestionElement;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.ui.custom.ResizeRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyQuestionDetailActivity_
    extends MyQuestionDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier fired by every setContentView overload; this activity is its listener because init_
     * registers while this notifier is the current one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With this activity's notifier swapped in, registerOnViewChangedListener in init_
        // attaches to it; the saved notifier is restored after super.onCreate, leaving the global
        // current notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so orderId, readOnly, errorHandler and restClient are
        // already set when the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the parent's onCreate; the override notifies
        // onViewChangedNotifier_, so view binding and afterViews happen during this call.
        setContentView(R.layout.activity_my_question_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup used by onViewChanged; an id absent from the current layout yields null.
        return findViewById(id);
    }

    /**
     * Registration must come first, while onCreate has this activity's notifier installed;
     * cancelNotification then copies the intent extras into fields.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        this.cancelNotification();
        restClient = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyQuestionDetailActivity_.IntentBuilder_ intent(Context context) {
        return new MyQuestionDetailActivity_.IntentBuilder_(context);
    }

    public static MyQuestionDetailActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return intent(context);
    }

    /**
     * Runs on each setContentView call and reassigns every field before afterViews, so afterViews
     * sees bound views. An id missing from the layout leaves its field null, and a view of a
     * different class than the cast throws ClassCastException.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        questionInput = ((EditText) hasViews.internalFindViewById(R.id.content));
        doctorInfoLayout = hasViews.internalFindViewById(R.id.doctor_info);
        doctorAvatar = ((ImageView) hasViews.internalFindViewById(R.id.doctor_face));
        doctorNameView = ((TextView) hasViews.internalFindViewById(R.id.name));
        hospitalView = ((TextView) hasViews.internalFindViewById(R.id.hospital));
        clinicView = ((TextView) hasViews.internalFindViewById(R.id.clinic));
        doctorTitleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.listview));
        bottomBar = hasViews.internalFindViewById(R.id.inputLayout);
        noDoctorView = hasViews.internalFindViewById(R.id.wait);
        commentBar = hasViews.internalFindViewById(R.id.bottom);
        rootLayout = ((ResizeRelativeLayout) hasViews.internalFindViewById(R.id.resize));
        actionButton = ((ImageButton) hasViews.internalFindViewById(R.id.submit));
        inputContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.top_bar));
        afterViews();
    }

    /**
     * Copies the orderId and isFromSquare extras into orderId and readOnly; an absent key leaves
     * its field unchanged, and a null extras bundle changes nothing.
     */
    private void cancelNotification() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("orderId")) {
                orderId = extras_.getString("orderId");
            }
            if (extras_.containsKey("isFromSquare")) {
                // The isFromSquare extra becomes readOnly, which matches IntentBuilder_.readOnly
                // writing that same key.
                readOnly = extras_.getBoolean("isFromSquare");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras lets a new intent replace orderId and readOnly; this method does
        // nothing else with the new values.
        super.setIntent(newIntent);
        this.cancelNotification();
    }

    @Override
    void sendRefreshEvent() {
        // Each main-thread wrapper posts the parent method with an empty id and zero delay, so the
        // work runs on the main thread even when the caller is a background task such as
        // loadDetails.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyQuestionDetailActivity_. super .sendRefreshEvent();
            }
        }
        , 0);
    }

    @Override
    void showProblemDetails(final Response<ProblemDetails> response) {
        // The response is captured as a final reference and passed unchanged to the parent.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyQuestionDetailActivity_. super .showProblemDetails(response);
            }
        }
        , 0);
    }

    @Override
    void showSelectedImages() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyQuestionDetailActivity_. super .showSelectedImages();
            }
        }
        , 0);
    }

    @Override
    public void uploadImages(final ArrayList<ImageInfo> imageInfos) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyQuestionDetailActivity_. super .uploadImages(imageInfos);
            }
        }
        , 0);
    }

    @Override
    void modifyElementStatus(final String uid, final boolean uploadFinish, final String audioUrl) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyQuestionDetailActivity_. super .modifyElementStatus(uid, uploadFinish, audioUrl);
            }
        }
        , 0);
    }

    /**
     * The orderId parameter shadows the field of the same name; the parent receives the parameter,
     * not the field.
     */
    @Override
    void onPostResult(final boolean sucess, final String orderId, final Response<Object> response) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyQuestionDetailActivity_. super .onPostResult(sucess, orderId, response);
            }
        }
        , 0);
    }

    @Override
    void refreshAdapter() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyQuestionDetailActivity_. super .refreshAdapter();
            }
        }
        , 0);
    }

    @Override
    public void loadDetails() {
        // The parent loadDetails runs on a BackgroundExecutor thread, and this call returns before
        // it finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyQuestionDetailActivity_. super .loadDetails();
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught-exception handler along with
                    // the worker thread, instead of being dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void compressImages(final String[] images) {
        // Only the array reference is captured, not a copy, so changes the caller makes to it
        // before the task runs reach the compression.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyQuestionDetailActivity_. super .compressImages(images);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void compressImageInfos(final ArrayList<ImageInfo> infos, final List<ElementRightImage> right) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyQuestionDetailActivity_. super .compressImageInfos(infos, right);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void submitQuestion(final QuestionElement element) {
        // Submission runs off the main thread, and the element is passed to the parent as
        // captured.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyQuestionDetailActivity_. super .submitQuestion(element);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void translateAudio(final ElementLeftAudio leftAudio) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyQuestionDetailActivity_. super .translateAudio(leftAudio);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MyQuestionDetailActivity_.IntentBuilder_>
    {

        /**
         * Fragment that startForResult launches from; if both references are null, it falls back
         * to the context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyQuestionDetailActivity_.class);
        }

        /**
         * Launch source in order of preference: support fragment, platform fragment, Activity
         * context, plain context. For example, when built from a non-Activity context with no
         * fragment, the intent is started with startActivity and requestCode is ignored, so no
         * result returns. lastOptions is passed on API 16 and above for the platform fragment and
         * the plain context, and always for the Activity path.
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
            // The same kind of starter, bound to the builder's context, is returned whichever path
            // launched the activity.
            return new PostActivityStarter(context);
        }

        public MyQuestionDetailActivity_.IntentBuilder_ setOrderId(String orderId) {
            return super .extra("orderId", orderId);
        }

        public MyQuestionDetailActivity_.IntentBuilder_ setFromSquare(boolean isFromSquare) {
            return super .extra("isFromSquare", isFromSquare);
        }


        /**
         * orderId and readOnly are aliases that write the same extras as setOrderId and
         * setFromSquare.
         */
        public MyQuestionDetailActivity_.IntentBuilder_ orderId(String orderId) {
            return setOrderId(orderId);
        }

        public MyQuestionDetailActivity_.IntentBuilder_ readOnly(boolean readOnly) {
            return setFromSquare(readOnly);
        }
    }

}
