/*
 * Fills in Browser's extras and web view and moves its annotated methods onto the right threads.
 * onCreate registers this activity on its own notifier, reads url and title from the intent, runs
 * the parent's onCreate and then sets the layout. The notification from setContentView binds the
 * web view and calls afterViews, which loads the page. saveScreenshot runs on a background
 * executor, while cancelLoadingDialog and share are posted to the main thread. IntentBuilder_
 * stores url and title under the same keys that readIntentExtras reads.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Picture;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.prinomex.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public final class Browser_
    extends Browser
    implements HasViews, OnViewChangedListener
{

    // Per-instance notifier; each setContentView override fires it, which reaches onViewChanged.
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in initInjections attach to this instance's
        // notifier; the previous notifier is restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call triggers onViewChanged and then afterViews, which loads url. The extras
        // therefore have to be read before this point.
        setContentView(R.layout.activity_internet_browser);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Only the extras are injected here, because this activity declares no beans or REST
        // clients.
        readIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so setting the layout again rebinds the web view
        // and loads url again through afterViews.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    public static Browser_.IntentBuilder_ intentBuilder(Context context) {
        return new Browser_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looked up by the layout id webview and assigned before afterViews configures it.
        webView = hasViews.internalFindViewById(R.id.webview);
        afterViews();
    }

    private void readIntentExtras() {
        // With no extras bundle both fields keep their current values. Each field is set only when
        // its key is present, so an absent key leaves the earlier value, which is null on first
        // creation.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("url")) {
                url = ((String) extras_.getString("url"));
            }
            if (extras_.containsKey("title")) {
                title = ((String) extras_.getString("title"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading on setIntent updates url and title, but nothing here reloads the page that is
        // already shown.
        super.setIntent(newIntent);
        readIntentExtras();
    }

    @Override
    void cancelLoadingDialog() {
        // Posted to the main thread with no delay, since saveScreenshot calls it from a background
        // thread on failure.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Browser_.super.cancelLoadingDialog();
            }
        }, 0L);
    }

    @Override
    void share() {
        // Also posted, because the background save calls it on success and it opens a popup.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                Browser_.super.share();
            }
        }, 0L);
    }

    @Override
    void saveScreenshot(final Picture pic) {
        // The picture arrives already captured; only drawing and file writing run on the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    Browser_.super.saveScreenshot(pic);
                } catch (Throwable e) {
                    // The parent body already catches Exception, so only other throwables, such as
                    // an OutOfMemoryError from a large bitmap, reach the default handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    // Builder for starting the browser; both url and title are read when it starts.
    public static class IntentBuilder_
        extends ActivityIntentBuilder<Browser_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, Browser_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Same order of preference as startForResult in BodyConditionActivity_: support
            // fragment, platform fragment, activity, then plain context.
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
                        // A plain context drops the request code and starts without expecting a
                        // result.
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

        public Browser_.IntentBuilder_ url(String url) {
            // Stored under "url", the key readIntentExtras checks.
            return ((Browser_.IntentBuilder_) super.extra("url", url));
        }

        /**
         * The key must match "title" in readIntentExtras. Leaving it out gives a null title, which
         * afterViews cannot handle.
         */
        public Browser_.IntentBuilder_ title(String title) {
            return ((Browser_.IntentBuilder_) super.extra("title", title));
        }


        /**
         * withUrl and withTitle only delegate to url and title, so both spellings set the same
         * extras.
         */
        public Browser_.IntentBuilder_ withUrl(String withUrl) {
            return url(withUrl);
        }

        public Browser_.IntentBuilder_ withTitle(String withTitle) {
            return title(withTitle);
        }
    }

}
