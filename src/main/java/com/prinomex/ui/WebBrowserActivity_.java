/*
 * Adds extra injection and view binding to WebBrowserActivity through the AndroidAnnotations
 * notifier. onCreate makes onViewChangedNotifier_ current, init_ registers this activity with it
 * and copies extras into the fields, then super.onCreate runs and the previous notifier is
 * restored. The closing setContentView call fires the notifier, which reaches onViewChanged to
 * bind webView and run resetConfiguration, so loading starts only once the layout exists.
 * IntentBuilder_ writes the launching extras and starts the activity.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prinomex.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects intent extras and binds views for WebBrowserActivity. Start it through
 * intent (or intentBuilder / createIntentBuilder) so the extra keys match injectExtras_.
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public final class WebBrowserActivity_
    extends WebBrowserActivity
    implements HasViews, OnViewChangedListener
{

    // One notifier per instance; it reaches only listeners registered while it was the current
    // notifier.
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener attaches to whichever notifier is current, so this swap
        // must come before init_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are copied before super.onCreate, so the fields already hold them while it runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps later registrations elsewhere off this activity's
        // notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the restore; its override notifies onViewChangedNotifier_, which binds
        // webView and loads the page.
        setContentView(R.layout.activity_browser);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Fields follow a new intent, but nothing here reloads the page, since resetConfiguration
        // runs only from onViewChanged.
        this.injectExtras_();
    }

    private void injectExtras_() {
        // Only keys present overwrite fields; with no extras every field keeps its default of null
        // or false.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("url")) {
                this.url = extras_.getString("url");
            }
            if (extras_.containsKey("title")) {
                this.title = extras_.getString("title");
            }
            if (extras_.containsKey("isOld")) {
                this.isOld = extras_.getBoolean("isOld");
            }
            if (extras_.containsKey("loadFromHtml")) {
                this.loadFromHtml = extras_.getBoolean("loadFromHtml");
            }
            if (extras_.containsKey("htmlContent")) {
                this.htmlContent = extras_.getString("htmlContent");
            }
            if (extras_.containsKey("baseUrl")) {
                this.baseUrl = extras_.getString("baseUrl");
            }
            if (extras_.containsKey("autoClose")) {
                this.autoClose = extras_.getBoolean("autoClose");
            }
            if (extras_.containsKey("flag")) {
                this.flag = extras_.getBoolean("flag");
            }
            if (extras_.containsKey("fromBanner")) {
                this.fromBanner = extras_.getBoolean("fromBanner");
            }
        }
    }

    // This and the next two factories each return a new, equivalent builder for this activity.
    public static WebBrowserActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new WebBrowserActivity_.IntentBuilder_(context);
    }

    public static WebBrowserActivity_.IntentBuilder_ intent(Context context) {
        return new WebBrowserActivity_.IntentBuilder_(context);
    }

    public static WebBrowserActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return new WebBrowserActivity_.IntentBuilder_(context);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast means a view of the wrong type fails with ClassCastException where
        // the result is used.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout must hold a WebView with id browser; resetConfiguration uses it straight
        // away.
        webView = ((WebView) hasViews.internalFindViewById(R.id.browser));
        resetConfiguration();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after the super call, so views exist when
        // onViewChanged looks them up, and every call rebinds and reloads.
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

    public static class IntentBuilder_
        extends ActivityIntentBuilder<WebBrowserActivity_.IntentBuilder_>
    {

        /**
         * When non-null, startForResult launches through this fragment.
         */
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, WebBrowserActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Through a fragment when set; otherwise an Activity context gets a result start with
            // lastOptions, and any other Context a plain start where requestCode has no effect.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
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

        /**
         * The keys must match those read in injectExtras_.
         */
        public WebBrowserActivity_.IntentBuilder_ url(String url) {
            return super.extra("url", url);
        }

        public WebBrowserActivity_.IntentBuilder_ title(String title) {
            return super.extra("title", title);
        }

        /**
         * The method is named setOld but writes the "isOld" key.
         */
        public WebBrowserActivity_.IntentBuilder_ setOld(boolean isOld) {
            return super.extra("isOld", isOld);
        }

        public WebBrowserActivity_.IntentBuilder_ loadFromHtml(boolean loadFromHtml) {
            return super.extra("loadFromHtml", loadFromHtml);
        }

        public WebBrowserActivity_.IntentBuilder_ htmlContent(String htmlContent) {
            return super.extra("htmlContent", htmlContent);
        }

        public WebBrowserActivity_.IntentBuilder_ baseUrl(String baseUrl) {
            return super.extra("baseUrl", baseUrl);
        }

        public WebBrowserActivity_.IntentBuilder_ autoClose(boolean autoClose) {
            return super.extra("autoClose", autoClose);
        }

        public WebBrowserActivity_.IntentBuilder_ flag(boolean flag) {
            return super.extra("flag", flag);
        }

        public WebBrowserActivity_.IntentBuilder_ fromBanner(boolean fromBanner) {
            return super.extra("fromBanner", fromBanner);
        }

    }

}
