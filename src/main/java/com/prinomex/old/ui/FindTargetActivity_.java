/*
 * Subclass that the activity is started as: it injects the REST helpers, binds the layout views to
 * the parent's fields, wires the two button clicks, and moves the annotated methods onto the right
 * thread. Background methods run on BackgroundExecutor and UI methods are posted through
 * UiThreadExecutor; each then calls the parent body. A search runs sure, then searchUser on a
 * worker, handleSearchResponse on the UI thread, loadFollowNotice on a worker, and finally
 * showFooterText back on the UI thread.
 */
package com.prinomex.old.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.bean.Response;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;
import com.prinomex.old.widget.FButton;
import com.prinomex.old.widget.RoundImage;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FindTargetActivity_ extends FindTargetActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier private to this activity; setContentView fires it so onViewChanged can bind the
     * views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Installs this activity's notifier while fields are injected, so the listener registers on
     * it. Restores the previous notifier after super.onCreate, and only then sets the layout,
     * which triggers view binding.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectFields_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_find_target);
    }

    /**
     * Registers this activity for view-change callbacks and creates the error handler and
     * UserMethod_ that the parent's network methods use.
     */
    private void injectFields_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        userMethod = new UserMethod_(this);
    }

    /**
     * Each setContentView variant notifies after the view is set, so views are bound whichever
     * variant is called.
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

    /**
     * Binds every view field by id. The click listeners attach only when the button exists in the
     * layout. resetConfiguration runs last, after binding.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        phone = ((EditText) hasViews.findViewById(R.id.phone));
        sure = ((Button) hasViews.findViewById(R.id.sure));
        result = ((RelativeLayout) hasViews.findViewById(R.id.result));
        userface = ((RoundImage) hasViews.findViewById(R.id.userface));
        usname = ((TextView) hasViews.findViewById(R.id.usname));
        footer = ((TextView) hasViews.findViewById(R.id.footer));
        result_phone = ((TextView) hasViews.findViewById(R.id.result_phone));
        outer_tips = ((TextView) hasViews.findViewById(R.id.outer_tips));
        add = ((FButton) hasViews.findViewById(R.id.add));
        if (sure!= null) {
            sure.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FindTargetActivity_.this.sure();
                }

            }
            );
        }
        if (add!= null) {
            add.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FindTargetActivity_.this.showPasswordDialog();
                }

            }
            );
        }
        resetConfiguration();
    }

    /**
     * Posted with no delay to the UI thread, where the parent dismisses the progress bar and sets
     * the footer.
     */
    @Override
    void showFooterText(final String note) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FindTargetActivity_.super.showFooterText(note);
            }

        }
        , 0L);
    }

    @Override
    public void handleTempUserResponse(final Response<Map<String, Long>> response) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FindTargetActivity_.super.handleTempUserResponse(response);
            }

        }
        , 0L);
    }

    /**
     * Response and type are final so the runnable can pass them to the parent body on the UI
     * thread.
     */
    @Override
    public <T> void handleSearchResponse(final Response<T> response, final int type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FindTargetActivity_.super.handleSearchResponse(response, type);
            }

        }
        , 0L);
    }

    /**
     * Runs the follow request on a worker thread. Any Throwable goes to the default uncaught
     * handler instead of being lost in the executor.
     */
    @Override
    protected void submitRelation(final String passwd) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FindTargetActivity_.super.submitRelation(passwd);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Worker-thread wrapper for the notice lookup, with the same Throwable forwarding.
     */
    @Override
    void loadFollowNotice() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FindTargetActivity_.super.loadFollowNotice();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Keeps the search request off the UI thread; the parent then posts its result through
     * handleSearchResponse.
     */
    @Override
    public void searchUser() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FindTargetActivity_.super.searchUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The same worker-thread wrapping, applied to the temporary user request.
     */
    @Override
    public void createTemporaryUser() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FindTargetActivity_.super.createTemporaryUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds intents for this subclass, so callers start the wired version rather than the parent.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<FindTargetActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FindTargetActivity_.class);
        }

        /**
         * A fragment, if one is set, starts the activity for a result; otherwise an Activity
         * context does. Any other context can only start it without a request code, so no result
         * comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
