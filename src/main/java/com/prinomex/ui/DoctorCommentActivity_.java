package com.prinomex.ui;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.DoctorAssess;
import com.prinomex.bean.ProblemDetails;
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

/**
 * Generated subclass. It reads the orderId and problemDetails extras, injects the REST client and
 * error handler, and binds the views. It runs submit on a background thread and handleSubmitResult
 * on the UI thread.
 */
@SuppressLint("InflateParams")
public final class DoctorCommentActivity_ extends DoctorCommentActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_comment_for_doctor);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Extras and beans are set before super.onCreate and before the views bind, so afterViews
     * can read problemDetails.
     */
    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        loadExtras();
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    public static IntentBuilder_ createIntentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Context context) {
        return createIntentBuilder(context);
    }

    /**
     * Fields are bound by layout ids that differ from their names: contentEdit is R.id.content,
     * submitButton is R.id.submit, tipsText is R.id.tips.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        goodText = (TextView) hasViews.internalFindViewById(R.id.good_text);
        notBadText = (TextView) hasViews.internalFindViewById(R.id.not_too_bad_text);
        badText = (TextView) hasViews.internalFindViewById(R.id.bad_text);
        contentEdit = (EditText) hasViews.internalFindViewById(R.id.content);
        submitButton = (ImageButton) hasViews.internalFindViewById(R.id.submit);
        tipsText = (TextView) hasViews.internalFindViewById(R.id.tips);
        afterViews();
    }

    /**
     * Missing extras leave orderId and problemDetails null. A null problemDetails keeps the screen
     * editable.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ == null) {
            return;
        }
        if (extras_.containsKey("orderId")) {
            orderId = extras_.getString("orderId");
        }
        if (extras_.containsKey("problemDetails")) {
            problemDetails = ((ProblemDetails) extras_.getSerializable("problemDetails"));
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    void handleSubmitResult(final Response<Object> response, final DoctorAssess assess) {
        // Runs the real handler on the main thread with no delay, since submit calls it from a
        // background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DoctorCommentActivity_.super.handleSubmitResult(response, assess);
            }
        }, 0L);
    }

    @Override
    void submit() {
        // An empty id and serial mean the task cannot be cancelled by id and is not queued behind
        // other tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DoctorCommentActivity_.super.submit();
                } catch (Throwable e) {
                    // Any throwable from the request goes to the default uncaught handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, DoctorCommentActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start target order is support fragment, then platform fragment, then the context.
            // Passing lastOptions needs API 16 on the platform paths.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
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

        /**
         * Keys must match the ones read in loadExtras: "orderId" and "problemDetails".
         */
        public IntentBuilder_ withOrderId(String orderId) {
            return super.extra("orderId", orderId);
        }

        public IntentBuilder_ withProblemDetails(ProblemDetails problemDetails) {
            return super.extra("problemDetails", problemDetails);
        }

        public DoctorCommentActivity_.IntentBuilder_ orderId(String orderId) {
            return withOrderId(orderId);
        }

        public DoctorCommentActivity_.IntentBuilder_ problemDetails(ProblemDetails problemDetails) {
            return withProblemDetails(problemDetails);
        }
    }
}
