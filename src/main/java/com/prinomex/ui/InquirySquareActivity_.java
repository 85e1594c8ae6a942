/*
 * Subclass of InquirySquareActivity that supplies the parent's helpers and views, and moves two of
 * its methods onto other threads. During onCreate it registers itself for view-change callbacks
 * and creates the REST error handler and the UserMethod_ client. Every setContentView() variant
 * then notifies it, so onViewChanged() looks up the views, hooks the ask button and runs
 * afterViews(). loadQuestions() runs the parent's code on a background executor, while
 * onQuestionsLoaded() hands the parent's code to the UI thread. IntentBuilder_ builds the intent
 * that launches this class.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.prinomex.R;
import com.prinomex.bean.Problems;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.ui.custom.CurtainView;
import com.prinomex.widget.PullToRefreshView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InquirySquareActivity_
    extends InquirySquareActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance. Only listeners registered while it is the installed notifier (see
     * onCreate) hear its notifyViewChanged() calls.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Callers start the screen through this, e.g. intentBuilder(ctx).start(). It returns a fresh
     * builder whose intent targets this subclass.
     */
    public static InquirySquareActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new InquirySquareActivity_.IntentBuilder_(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this instance's notifier and returns the one it displaced, so
        // the registration inside init_() lands here and not on whatever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate(), so restErrorHandler and userMethod already exist when any
        // parent onCreate code or afterViews() reaches them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the displaced notifier back so that later registrations from other components are
        // not captured by this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This is called after super.onCreate(). The override below then fires onViewChanged(),
        // which binds the fields and calls afterViews().
        setContentView(R.layout.activity_inquiry_square);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T. A view whose class does not match
        // fails with ClassCastException at the assignment in onViewChanged(), not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload inflates first and only then notifies, so the lookups in onViewChanged()
        // see the new hierarchy. Calling setContentView() again later would bind the views and run
        // afterViews() a second time.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field whose id is absent from the layout stays null, and only actionButton is
        // null-checked below.
        curtainView = ((CurtainView) hasViews.internalFindViewById(R.id.curtainView));
        loadingImage = ((ImageView) hasViews.internalFindViewById(R.id.refreshBtn));
        refreshHintImage = ((ImageView) hasViews.internalFindViewById(R.id.tips_refresh));
        questionList = ((ListView) hasViews.internalFindViewById(R.id.listview));
        refreshLogoView = hasViews.internalFindViewById(R.id.refreshBg);
        actionButton = ((Button) hasViews.internalFindViewById(R.id.ask));
        refreshView = ((PullToRefreshView) hasViews.internalFindViewById(R.id.pull_to_refresh));
        // The listener is attached only when the layout contains R.id.ask. Without that id,
        // openAskQuestion() cannot be reached from this button.
        if (actionButton!= null) {
            actionButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View viewParam) {
                    InquirySquareActivity_.this.openAskQuestion();
                }

            }
            );
        }
        // Runs only after every field above has been assigned, so afterViews() can read them.
        afterViews();
    }

    @Override
    void onQuestionsLoaded(final Response<Problems> bean) {
        // Posts the parent's handler to the main thread with no delay, so a call coming from the
        // background load reaches the parent's view code on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call runs the parent's implementation. A plain
                // onQuestionsLoaded() here would re-enter this override and post itself again
                // endlessly.
                InquirySquareActivity_.super.onQuestionsLoaded(bean);
            }
        }
        , 0L);
    }

    @Override
    void loadQuestions() {
        // Runs the parent's loadQuestions() off the UI thread with no delay and returns at once.
        // Anything the parent does afterwards happens on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    InquirySquareActivity_.super.loadQuestions();
                } catch ( Throwable e ) {
                    // Passes any Throwable to the default uncaught-exception handler, so a failure
                    // in the load is not silently swallowed by the executor's worker.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<InquirySquareActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, InquirySquareActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the launcher in a fixed order: support fragment, framework fragment, an
            // Activity context, then a plain Context. The first one present starts the activity
            // and owns the result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The overload that takes an options Bundle needs JELLY_BEAN, so older systems
                    // drop lastOptions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A bare Context cannot receive a result, so on this path requestCode is
                        // ignored and the activity is simply started.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // Returned so callers can chain further calls tied to the starting context.
            return new PostActivityStarter(context);
        }

    }

}
