/*
 * Extends Browser to read the url and title extras into its fields and to bind its
 * ProgressWebView. init_ reads the extras before super.onCreate, so url and title are already set
 * when the parent's onCreate runs. Setting activity_internet_browser then fires onViewChanged,
 * which binds webView and calls initWebView. setIntent reads the extras again whenever the intent
 * is replaced. IntentBuilder_ adds withUrl and withTitle, which store values under the same keys
 * that readExtras looks for.
 */
package com.prinomex.old.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.prinomex.old.R;
import com.prinomex.old.ui.custom.ProgressWebView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public final class Browser_
    extends Browser
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Views become available only at this point, and that is when initWebView runs.
        setContentView(R.layout.activity_internet_browser);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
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

    public static Browser_.IntentBuilder_ intent(Context context) {
        return new Browser_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = ((ProgressWebView) hasViews.findViewById(R.id.webview));
        initWebView();
    }

    private void readExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras, or a missing key, the field keeps whatever value it already had.
        if (extras_ != null) {
            if (extras_.containsKey("url")) {
                // getString returns null if the extra was stored as null, for example after
                // withUrl(null).
                url = extras_.getString("url");
            }
            if (extras_.containsKey("title")) {
                title = extras_.getString("title");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // After setIntent, url and title reflect the new intent, but this method does not reload
        // the web view.
        super.setIntent(newIntent);
        readExtras();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder< Browser_.IntentBuilder_ >
    {

        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, Browser_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment, when set, starts for result; otherwise an Activity context starts for
            // result with lastOptions, and a plain Context can only start the activity, dropping
            // requestCode.
            if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public Browser_.IntentBuilder_ withUrl(String url) {
            // The key "url" must match the one readExtras checks, and the same holds for "title"
            // below.
            return super.extra("url", url);
        }

        public Browser_.IntentBuilder_ withTitle(String title) {
            return super.extra("title", title);
        }

    }

}
