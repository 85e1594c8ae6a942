/*
 * Adds the wiring that SubmitGoodsQuestionActivity relies on: injected helpers, the goodsId extra,
 * view binding and threading. In onCreate, init_ registers this activity with its own notifier,
 * sets errorHandler and userMethod, and reads goodsId, all before the parent's onCreate runs.
 * Setting the content view then fires onViewChanged, which binds questionEdit and sureButton and
 * calls setupQuestionViews. submitQuestion runs the parent's code on a background executor, and
 * onQuestionSubmitted passes the parent's handler to the UI thread. IntentBuilder_ builds the
 * launching intent and stores goodsId under the same key that readExtras reads.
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
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubmitGoodsQuestionActivity_
    extends SubmitGoodsQuestionActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so the registration in init_
        // attaches this activity to onViewChangedNotifier_ rather than to whatever notifier was
        // active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so errorHandler, userMethod and goodsId are already set when
        // the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back keeps later registrations from going to this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, so the views are bound and setupQuestionViews runs
        // here, after the parent's onCreate has finished.
        setContentView(R.layout.activity_suggestion);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier look views up through HasViews; an id that is not in the current
        // content view yields null.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        readExtras();
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the content is replaced, so every call binds
        // the fields again to the new views.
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

    public static SubmitGoodsQuestionActivity_.IntentBuilder_ intent(Context context) {
        return new SubmitGoodsQuestionActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts expect R.id.content to be an EditText and R.id.submit an ImageButton. Any
        // other type throws ClassCastException. setupQuestionViews runs only after both fields are set.
        questionEdit = ((EditText) hasViews.internalFindViewById(R.id.content));
        sureButton = ((ImageButton) hasViews.internalFindViewById(R.id.submit));
        setupQuestionViews();
    }

    /**
     * Changes goodsId only when the extras exist and contain the key; otherwise goodsId keeps its
     * previous value.
     */
    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("goodsId")) {
                goodsId = ((long) extras_.getLong("goodsId"));
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        // Reading the extras again after setIntent keeps goodsId matched to the intent that
        // replaced the original one.
        super.setIntent(intent);
        readExtras();
    }

    @Override
    public void onQuestionSubmitted(final Response<Object> response) {
        // Hands the parent's handler to the UI thread with no delay, because submitQuestion calls
        // it from the background task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubmitGoodsQuestionActivity_.super.onQuestionSubmitted(response);
            }

        }
        , 0);
    }

    @Override
    public void submitQuestion() {
        // Runs super.submitQuestion on the background executor. Any Throwable goes to the default
        // uncaught handler rather than ending the task unreported.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SubmitGoodsQuestionActivity_.super.submitQuestion();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the intent for this activity; a caller chains goodsId and then starts it with start
     * or startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SubmitGoodsQuestionActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SubmitGoodsQuestionActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the launcher in order: support fragment, platform fragment, then the
            // context. A context that is not an Activity uses startActivity, so requestCode is not
            // used on that path.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ == null) {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        // Options bundles need JELLY_BEAN or later, so on older versions
                        // lastOptions is dropped.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public SubmitGoodsQuestionActivity_.IntentBuilder_ goodsId(long goodsId) {
            // Returns this builder so calls can be chained, e.g. intent(ctx).goodsId(42).start()
            // puts 42L under "goodsId".
            return super.extra("goodsId", goodsId);
        }

    }

}
