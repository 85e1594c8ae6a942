/*
 * Prepares ImagePlayerActivity. onCreate registers this activity with its own view-change
 * notifier, reads the titleName and imageUrl extras, restores the previous notifier and then sets
 * the activity_image_player layout. That setContentView call triggers onViewChanged, which binds
 * the web view and calls setupViews, so both extras are in place when setupViews runs.
 * IntentBuilder_ stores the two extras and starts the activity from a fragment, an activity or a
 * plain context; intent() is a shorter name for createIntentBuilder.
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
import com.prinomex.ui.custom.ProgressTXWebView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImagePlayerActivity_ extends ImagePlayerActivity implements HasViews, OnViewChangedListener {

    /**
     * Belongs to this instance; every setContentView overload notifies it, so the web view is
     * rebound whenever the layout changes.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier only around init_ and super.onCreate keeps this activity's
        // registration in its own notifier; the old notifier is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call goes through the override below, which notifies the instance notifier
        // directly, so binding still happens after the static notifier has been restored.
        setContentView(R.layout.activity_image_player);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a missing id returns null, and a wrong type fails with
        // ClassCastException at the caller's assignment.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }

    public static ImagePlayerActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return new ImagePlayerActivity_.IntentBuilder_(context);
    }

    public static ImagePlayerActivity_.IntentBuilder_ intent(Context context) {
        return createIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If R.id.browser is absent from the layout, webView is null when setupViews runs.
        webView = ((ProgressTXWebView) hasViews.internalFindViewById(R.id.browser));
        setupViews();
    }

    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is checked separately, so a missing key leaves its own field unchanged
            // while the other field is still set.
            if (extras_.containsKey("titleName")) {
                titleName = extras_.getString("titleName");
            }
            if (extras_.containsKey("imageUrl")) {
                imageUrl = extras_.getString("imageUrl");
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Only the fields are refreshed; setupViews is not called again, so the views keep what
        // they showed before.
        readExtras();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ImagePlayerActivity_.IntentBuilder_> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, ImagePlayerActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode_) {
            // Same launcher order as the other builders: support fragment, platform fragment,
            // Activity context, then a plain context that cannot return a result.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode_);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        fragment.startActivityForResult(intent, requestCode_, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode_);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode_, lastOptions);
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

        public ImagePlayerActivity_.IntentBuilder_ setTitleName(String titleName) {
            return super.extra("titleName", titleName);
        }

        /**
         * Stored under the "imageUrl" key that readExtras reads back.
         */
        public ImagePlayerActivity_.IntentBuilder_ setImageUrl(String imageUrl) {
            return super.extra("imageUrl", imageUrl);
        }


        /**
         * Passes the path through setImageUrl, so it is stored under "imageUrl" and the activity
         * reads it as imageUrl.
         */
        public ImagePlayerActivity_.IntentBuilder_ imagePath(String imagePath) {
            return setImageUrl(imagePath);
        }
    }

}
