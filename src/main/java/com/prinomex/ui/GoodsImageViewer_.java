/*
 * Completes GoodsImageViewer at runtime. onCreate installs its own notifier, registers itself and
 * copies the webContent extra. It then sets activity_browser_no_bg, and the change notice binds
 * the WebView from R.id.browser and calls afterViews to load the page. intent and intentBuilder
 * return an IntentBuilder_. Its setWebContent and html methods store the fragment under the
 * "webContent" key that injectExtras_ reads back.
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

import com.prinomex.R;
import com.tencent.smtt.sdk.WebView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsImageViewer_
    extends GoodsImageViewer
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap brackets init_ and super.onCreate, so the registration in init_ is
        // recorded on viewNotifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after init_, so webContent is already injected when afterViews builds the page.
        setContentView(R.layout.activity_browser_no_bg);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // If the extra is absent, webContent stays null, and afterViews then puts the text "null"
        // into the body through string concatenation.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /**
     * Static entry point that returns a fresh builder bound to the given context.
     */
    public static GoodsImageViewer_ .IntentBuilder_ intent(Context context) {
        return new GoodsImageViewer_ .IntentBuilder_(context);
    }

    public static GoodsImageViewer_ .IntentBuilder_ intentBuilder(Context context) {
        // Same builder as intent; this only delegates.
        return intent(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // afterViews uses webView without a null check, so the layout must contain
        // R.id.browser.
        webView = ((WebView) hasViews.internalFindViewById(R.id.browser));
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("webContent")) {
                webContent = extras_.getString("webContent");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the field is refreshed. afterViews does not run again, so the WebView keeps the
        // page it already loaded.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GoodsImageViewer_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, GoodsImageViewer_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch target is chosen in this order: support fragment, platform fragment,
            // Activity context, then any other context. Only a fragment or Activity can receive
            // the result. Options are dropped on the support-fragment path and below JELLY_BEAN.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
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

        public GoodsImageViewer_ .IntentBuilder_ setWebContent(String webContent) {
            // The key must match the one injectExtras_ reads, or webContent stays unset.
            return ((GoodsImageViewer_ .IntentBuilder_) super.extra("webContent", webContent));
        }


        /**
         * Alias for setWebContent, so both write the same "webContent" extra.
         */
        public GoodsImageViewer_.IntentBuilder_ html(String html) {
            return setWebContent(html);
        }
    }

}
