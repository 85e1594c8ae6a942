/*
 * Sets up the image player screen by reading the titleName and imageUrl extras before the
 * superclass onCreate runs. After the activity_image_player layout is set, it binds the browser
 * WebView and calls resetConfiguration. The notifier swap in onCreate makes this activity the
 * listener for its own setContentView calls, and setIntent re-reads the extras. IntentBuilder_
 * writes the two extras under the keys readExtras expects.
 */
package com.prinomex.old.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prinomex.old.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImagePlayerActivity_
    extends ImagePlayerActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity as a listener during init_ and is fired by each setContentView
     * overload.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs under this notifier and before super.onCreate, so the extras are already in
        // the fields when the superclass starts; the earlier notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_image_player);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewChangedNotifier_.notifyViewChanged(this);
    }

    public static ImagePlayerActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new ImagePlayerActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The WebView is bound first, so it is set by the time resetConfiguration runs on each
        // layout change.
        this.webView = ((WebView) hasViews.findViewById(R.id.browser));
        resetConfiguration();
    }

    /**
     * Each extra is copied only when present; a missing key or no extras leaves the field as it
     * was.
     */
    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("titleName")) {
                this.titleName = extras_.getString("titleName");
            }
            if (extras_.containsKey("imageUrl")) {
                this.imageUrl = extras_.getString("imageUrl");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Keeps titleName and imageUrl in step with a replacing intent.
        super.setIntent(newIntent);
        readExtras();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ImagePlayerActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ImagePlayerActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Sends the result request through fragment_ if set, else through the Activity
            // context; a non-Activity context just starts the screen and gets no result.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public ImagePlayerActivity_.IntentBuilder_ titleName(String titleName) {
            // The key matches the one readExtras looks up.
            return super.extra("titleName", titleName);
        }

        public ImagePlayerActivity_.IntentBuilder_ imageUrl(String imageUrl) {
            return super.extra("imageUrl", imageUrl);
        }

    }

}
