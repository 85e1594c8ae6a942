/*
 * Subclass of PrivateMsgActivity that wires its views, manager and extras, then moves some image
 * methods onto the right thread. onCreate registers this object with a private notifier. It then
 * runs init_ to fetch the message manager and read the target user id, lets the base class create
 * itself, and only then sets the layout. Each setContentView variant fires the notifier, so
 * onViewChanged looks up the views and calls afterViews. Adding images, starting uploads and
 * updating status are posted to the UI thread, while compression and processing run on a
 * background executor, and IntentBuilder_ builds the launch intent that carries the target user
 * id.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.ElementRightImage;
import com.prinomex.bean.ImageInfo;
import com.prinomex.manager.PrivateMsgManager_;
import com.prinomex.ui.custom.ResizeRelativeLayout;
import com.scu.miomin.shswiperefresh.core.SHSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PrivateMsgActivity_ extends PrivateMsgActivity implements HasViews, OnViewChangedListener {

    /**
     * Listeners register with whichever notifier is current, so this one is made current during
     * init_ and super.onCreate and collects the listeners added in that window.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current before, kept so it can be
        // restored once the creation steps are done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so msgManager and targetUserId are already set when the
        // base class starts its own creation.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the earlier notifier back keeps registrations made later by other objects out of
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This override fires notifyViewChanged, which runs onViewChanged and afterViews. View
        // fields stay null until this line.
        setContentView(R.layout.activity_private_msg_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup used by onViewChanged; ids resolve against the activity's current content view
        // and yield null when absent.
        return findViewById(id);
    }

    /**
     * Must run while onViewChangedNotifier_ is current, otherwise this activity would never be
     * notified and no view field would be bound.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // msgManager is supplied here, before any view code or afterViews can reach it.
        msgManager = PrivateMsgManager_.getInstance_(this);
        // Reads the targetUserId extra from the launch intent into targetUserId.
        setupKeyboardListener();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so the view fields are re-bound and afterViews
        // runs again whenever the content is replaced.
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
     * Entry point for starting this screen: returns a builder bound to the given context and aimed
     * at PrivateMsgActivity_.
     */
    public static IntentBuilder_ intentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field gets the view with the listed id; an id missing from the layout leaves that
        // field null rather than failing here.
        inputBar = hasViews.internalFindViewById(R.id.bottom);
        titleText = ((TextView) hasViews.internalFindViewById(R.id.name));
        inputText = ((EditText) hasViews.internalFindViewById(R.id.content));
        toolbarView = (View) hasViews.internalFindViewById(R.id.inputLayout);
        swipeRefreshLayout = (SHSwipeRefreshLayout) hasViews.internalFindViewById(R.id.refresh);
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.listview);
        resizeLayout = (ResizeRelativeLayout) hasViews.internalFindViewById(R.id.resize);
        sendButton = ((Button) hasViews.internalFindViewById(R.id.submit));
        // Called last so that every view field is assigned before the @AfterViews method uses it.
        afterViews();
    }

    private void setupKeyboardListener() {
        // getExtras returns null when the intent carries no extras, hence the null check.
        Bundle extras = getIntent().getExtras();
        // When the key is absent targetUserId keeps its previous value, so a new intent without
        // the key leaves the old target in place.
        if (extras != null && extras.containsKey("targetUserId")) {
            targetUserId = extras.getLong("targetUserId");
        }
    }

    /**
     * Re-reads the target user id whenever the intent is replaced, so targetUserId follows the
     * newest intent passed to setIntent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        setupKeyboardListener();
    }

    @Override
    void addImageElements(final ArrayList<Bitmap> bmp, final ArrayList<String> pathArrays) {
        // Posts the superclass body to the UI thread executor with zero delay, so callers off the
        // main thread can reach views; this method returns before the body runs.
        UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        PrivateMsgActivity_.super.addImageElements(bmp, pathArrays);
                    }
                }
                , 0L);
    }

    @Override
    public void uploadImages(final ArrayList<ImageInfo> imgList) {
        // Same routing as addImageElements: the upload step starts on the UI thread whatever
        // thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        PrivateMsgActivity_.super.uploadImages(imgList);
                    }
                }
                , 0L);
    }

    @Override
    void modifyImageStatus(final String imgId, final boolean success, final String url) {
        // The update for one image, keyed by imgId, is applied on the UI thread with its success
        // flag and resulting url.
        UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        PrivateMsgActivity_.super.modifyImageStatus(imgId, success, url);
                    }
                }
                , 0L);
    }

    @Override
    public void compressImages(final String[] paths) {
        // Compression runs on the background executor with zero delay; the caller returns at once
        // and gets nothing back, so any follow-up must come from the superclass body.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PrivateMsgActivity_.super.compressImages(paths);
                } catch (Throwable e) {
                    // Any Throwable, errors included, goes to the default uncaught exception
                    // handler, so a failed task is reported like a crash on an ordinary thread
                    // instead of being dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void processImages(final ArrayList<ImageInfo> images, final List<ElementRightImage> itemList) {
        // Processing also runs off the main thread, and the task receives the very list objects
        // the caller passed, not copies.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PrivateMsgActivity_.super.processImages(images, itemList);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builder for the launch intent; extras are written into the inherited intent and start or
     * startForResult launches it.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, PrivateMsgActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                // Activity options are passed only from Jelly Bean on; older releases launch
                // without lastOptions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment_.startActivityForResult(intent, requestCode);
                }
            } else {
                // A context that is not an Activity cannot receive a result, so it falls back to a
                // plain startActivity and requestCode goes unused.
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
         * Stores the id under the "targetUserId" key that setupKeyboardListener reads back with
         * getLong.
         */
        public IntentBuilder_ targetUserId(long targetUserId) {
            return ((IntentBuilder_) super.extra("targetUserId", targetUserId));
        }


        /**
         * Alias of targetUserId that writes the same extra under the same key.
         */
        public PrivateMsgActivity_.IntentBuilder_ userId(long userId) {
            return targetUserId(userId);
        }

        /**
         * Another alias for the same extra; since a later put replaces an earlier one, calling
         * several of these keeps only the last value.
         */
        public PrivateMsgActivity_.IntentBuilder_ withId(long withId) {
            return targetUserId(withId);
        }
    }

}
