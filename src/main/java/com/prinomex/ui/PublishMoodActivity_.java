/*
 * Extends PublishMoodActivity to inject its collaborators, its "groupId" extra and its views, and
 * to move chosen methods onto other threads. registerListener sets the REST error handler, groupId
 * and a UserMethod_ client before the parent's onCreate, and inflating the layout triggers
 * onViewChanged, which binds the views and then calls afterViews. refreshImageViews, onMoodPosted
 * and showVideoPreview are queued on the main thread; loadHintText, uploadVideo, processImages,
 * postMood, addPictures and addVideo run on BackgroundExecutor. Each wrapper reaches the parent
 * body through PublishMoodActivity_.super and returns before that work has run.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.darsh.multipleimageselect.models.Image;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PublishMoodActivity_
    extends PublishMoodActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the listener registered in registerListener; its notifyViewChanged is what
     * eventually calls onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made current only for registration and the parent's onCreate, then swapped back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_publish_mood);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Everything here runs before super.onCreate, so the error handler, groupId and userRest are
     * in place when the parent's onCreate runs.
     */
    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        // Reads the "groupId" extra into groupId; the same method runs again from setIntent.
        initUploadHandler();
        // A new REST client for each activity instance, built on this context.
        userRest = new UserMethod_(this);
    }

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

    public static PublishMoodActivity_ .IntentBuilder_ intentBuilder(Context context) {
        return new PublishMoodActivity_ .IntentBuilder_(context);
    }

    /**
     * Same builder as intentBuilder, under a second name.
     */
    public static PublishMoodActivity_ .IntentBuilder_ intent(Context context) {
        return intentBuilder(context);
    }

    /**
     * all views are looked up before afterViews, which runs last so it sees them bound.
     * morePicsHint, picSection and videoSection stay as plain View with no cast
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids image1 to image6 fill imageSlot0 to imageSlot5, in that order.
        commentInput = ((EditText) hasViews.internalFindViewById(R.id.content));
        tipText = ((TextView) hasViews.internalFindViewById(R.id.image_tips));
        imageSlot0 = ((ImageView) hasViews.internalFindViewById(R.id.image1));
        imageSlot1 = ((ImageView) hasViews.internalFindViewById(R.id.image2));
        imageSlot2 = ((ImageView) hasViews.internalFindViewById(R.id.image3));
        imageSlot3 = ((ImageView) hasViews.internalFindViewById(R.id.image4));
        imageSlot4 = ((ImageView) hasViews.internalFindViewById(R.id.image5));
        imageSlot5 = ((ImageView) hasViews.internalFindViewById(R.id.image6));
        videoIcon = ((ImageView) hasViews.internalFindViewById(R.id.video_course_btn));
        morePicsHint = hasViews.internalFindViewById(R.id.row2);
        picSection = hasViews.internalFindViewById(R.id.imageLayout);
        videoSection = hasViews.internalFindViewById(R.id.video_layout);
        videoThumb = ((ImageView) hasViews.internalFindViewById(R.id.video_image));
        blurBackground = ((ImageView) hasViews.internalFindViewById(R.id.bg));
        afterViews();
    }

    private void initUploadHandler() {
        // No extras, or no "groupId" key, leaves groupId unchanged; getLong is called only after
        // containsKey confirms the key.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("groupId")) {
                this.groupId = ((long) extras_.getLong("groupId"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads groupId for the replacement intent.
        super.setIntent(newIntent);
        initUploadHandler();
    }

    @Override
    void refreshImageViews() {
        // Queues the parent's refreshImageViews on the main thread with no delay, so the call
        // returns before the views are updated and may be made from a worker thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // PublishMoodActivity_.super reaches the parent's body; a plain call to
                // refreshImageViews would re-enter this wrapper and queue itself again.
                PublishMoodActivity_.super.refreshImageViews();
            }

        }, 0L);
    }

    @Override
    public void onMoodPosted(final Response<Object> result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PublishMoodActivity_.super.onMoodPosted(result);
            }

        }, 0L);
    }

    @Override
    protected void showVideoPreview(final Image videoPath) {
        // Same main-thread hand-off, here for the selected video's preview.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PublishMoodActivity_.super.showVideoPreview(videoPath);
            }

        }, 0L);
    }

    @Override
    public void loadHintText() {
        // Runs the parent's loadHintText on a background thread with no delay; this call returns
        // at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PublishMoodActivity_.super.loadHintText();
                } catch (Throwable e) {
                    // Any Throwable from the parent body goes to the process's default uncaught
                    // exception handler, so a failure surfaces instead of ending inside the
                    // executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void uploadVideo() {
        // uploadVideo runs off the main thread, where views must not be touched; view changes
        // belong in the main-thread wrappers such as refreshImageViews or onMoodPosted.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PublishMoodActivity_.super.uploadVideo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void processImages() {
        // processImages likewise returns immediately; its work finishes later on the executor
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PublishMoodActivity_.super.processImages();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void postMood(final List<String> imagesPath) {
        // imagesPath is handed over by reference, so the caller should not change the list after
        // this call returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PublishMoodActivity_.super.postMood(imagesPath);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void addPictures(final String[] selectedPictures) {
        // The selectedPictures array is shared with the background task in the same way as the
        // list in postMood.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PublishMoodActivity_.super.addPictures(selectedPictures);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void addVideo(final Image video) {
        // video is captured the same way and read later on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PublishMoodActivity_.super.addVideo(video);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds intents for this activity; the inherited extra method stores values that
     * initUploadHandler reads back.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PublishMoodActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, PublishMoodActivity_ .class);
        }

        /**
         * Picks the first available launcher: support fragment, platform fragment, Activity, then
         * any Context. Without an Activity or fragment the request code is lost, so no
         * onActivityResult follows.
         */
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

        /**
         * Stores groupId under the key initUploadHandler reads.
         */
        public PublishMoodActivity_ .IntentBuilder_ withGroupId(long groupId) {
            return ((PublishMoodActivity_ .IntentBuilder_) super.extra("groupId", groupId));
        }


        public PublishMoodActivity_.IntentBuilder_ groupId(long groupId) {
            return withGroupId(groupId);
        }
    }

}
