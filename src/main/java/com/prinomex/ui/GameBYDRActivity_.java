/*
 * Subclass of GameBYDRActivity that supplies its wiring. Before the base onCreate it registers for
 * view-change notices and copies the "url" and "title" extras into their fields. It then sets the
 * layout, and the setContentView override notifies onViewChanged, which binds webView and calls
 * load. IntentBuilder_ builds intents for this class with the URL and title extras and, for
 * startForResult, chooses which component launches it.
 */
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

import com.prinomex.R;
import com.tencent.smtt.sdk.WebView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public final class GameBYDRActivity_
    extends GameBYDRActivity
    implements HasViews, OnViewChangedListener
{

    // Per-instance notifier that each setContentView overload fires after the content changes.
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current while the listener registers and the extras are
        // read, then the previous notifier is restored after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        setUpNotifier(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the base onCreate, so load runs, and url is loaded into the
        // page, only once that setup has finished.
        setContentView(R.layout.activity_game_bydr);
    }

    @Override
    public<T
        extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void setUpNotifier(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reading extras here ensures url is set before load passes it to the WebView.
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    public static GameBYDRActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the WebView with id browser and then calls load. Another setContentView call would
        // bind and load again.
        webView = ((WebView) hasViews.internalFindViewById(R.id.browser));
        load();
    }

    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is copied only when present. A missing key or bundle leaves the field as it
            // was, null on first creation.
            if (extras_.containsKey("url")) {
                url = extras_.getString("url");
            }
            if (extras_.containsKey("title")) {
                title = extras_.getString("title");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacing intent refreshes url and title. The page already loaded is not reloaded
        // here.
        super.setIntent(newIntent);
        injectExtras();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GameBYDRActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, GameBYDRActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is tried in this order: a support fragment, then a platform fragment
            // (with options on Jelly Bean and later), then an Activity context through
            // ActivityCompat. Any other context uses startActivity, which cannot return a result.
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
            // Wraps the launching context so the caller can chain follow-up calls after the start.
            return new PostActivityStarter(context);
        }

        /**
         * withUrl and url, like withTitle and title, write the same keys that injectExtras reads
         * back.
         */
        public GameBYDRActivity_.IntentBuilder_ withUrl(String url) {
            return super.extra("url", url);
        }

        public GameBYDRActivity_.IntentBuilder_ withTitle(String title) {
            return super.extra("title", title);
        }


        public GameBYDRActivity_.IntentBuilder_ title(String title) {
            return withTitle(title);
        }

        public GameBYDRActivity_.IntentBuilder_ url(String url) {
            return withUrl(url);
        }
    }

}
