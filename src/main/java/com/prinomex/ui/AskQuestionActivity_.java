/*
 * Subclass of AskQuestionActivity that sets up its dependencies, binds its views and moves the
 * annotated methods onto their threads. onCreate creates the error handler and REST client before
 * super.onCreate. Setting the layout then makes the notifier call onViewChanged, which finds each
 * view and then calls afterViews. loadRemainPoints and compressAndAddImages go to the
 * BackgroundExecutor, and onRemainPointsLoaded and refreshImageViews are posted to the UI thread.
 * The parent can therefore call them from either thread. IntentBuilder_ starts this class, for a
 * result where possible.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.RemainPoints;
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

public final class AskQuestionActivity_ extends AskQuestionActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as the view-changed listener registered in init_.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier in makes the registration inside init_ land on this activity's
        // notifier; the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which binds views and then calls afterViews.
        setContentView(R.layout.activity_ask_question);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Dependencies are set before super.onCreate, so they exist before any view binding or
        // afterViews runs.
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so views bind whichever overload is used.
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

    public static AskQuestionActivity_.IntentBuilder_ intent(Context context) {
        return new AskQuestionActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Layout ids differ from field names (content, image1..image6, row2). afterViews runs
        // only after every field is set.
        contentEditText = ((EditText) hasViews.internalFindViewById(R.id.content));
        imageTipsView = ((TextView) hasViews.internalFindViewById(R.id.image_tips));
        photoSlot1 = ((ImageView) hasViews.internalFindViewById(R.id.image1));
        photoSlot2 = ((ImageView) hasViews.internalFindViewById(R.id.image2));
        photoSlot3 = ((ImageView) hasViews.internalFindViewById(R.id.image3));
        photoSlot4 = ((ImageView) hasViews.internalFindViewById(R.id.image4));
        photoSlot5 = ((ImageView) hasViews.internalFindViewById(R.id.image5));
        photoSlot6 = ((ImageView) hasViews.internalFindViewById(R.id.image6));
        secondRow = hasViews.internalFindViewById(R.id.row2);
        nextButton = ((ImageButton) hasViews.internalFindViewById(R.id.next));
        afterViews();
    }

    @Override
    void onRemainPointsLoaded(final Response<RemainPoints> response) {
        // The parent body is posted to the main thread with no delay, so a background caller such
        // as loadRemainPoints can hand over its result.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskQuestionActivity_.super.onRemainPointsLoaded(response);
            }
        }, 0L);
    }

    @Override
    void refreshImageViews() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskQuestionActivity_.super.refreshImageViews();
            }
        }, 0L);
    }

    @Override
    void loadRemainPoints() {
        // The parent body runs on a background thread; any Throwable is sent to the default
        // uncaught handler instead of being lost on the executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AskQuestionActivity_.super.loadRemainPoints();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void compressAndAddImages(final String[] paths) {
        // The decoding in the parent runs off the UI thread, and it calls refreshImageViews, which
        // posts back to the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AskQuestionActivity_.super.compressAndAddImages(paths);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of the wrong type fails at the assignment in
        // onViewChanged.
        return ((T) findViewById(id));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AskQuestionActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, AskQuestionActivity_.class);
        }

        /**
         * Starts through the support fragment if set, then the platform fragment, then an Activity
         * context. A plain Context cannot get results, so it only starts the screen and
         * requestCode is unused. Options are passed only on API 16 and above.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
