/*
 * Adds to ImageCropActivity the setup its annotations depend on. onCreate registers this activity
 * with its own view-change notifier and reads the path extra; each setContentView call then binds
 * cropImageView and runs afterViews. The layout is set at the end of onCreate, so imagePath has
 * already been read by the time afterViews uses it. IntentBuilder_ builds the launch Intent and
 * starts it from a fragment, an activity or a plain context.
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
import com.theartofdev.edmodo.cropper.CropImageView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageCropActivity_ extends ImageCropActivity implements HasViews, OnViewChangedListener {

    /**
     * Belongs to this instance; every setContentView overload notifies it, so the crop view is
     * rebound whenever the layout is replaced.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only around init_ and super.onCreate, so the
        // registration in init_ is attached to this activity's notifier; the previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored. This still works because
        // setContentView notifies this activity's own notifier directly, so onViewChanged binds
        // cropImageView and then runs afterViews.
        setContentView(R.layout.activity_image_crop);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // imagePath is read here, before setContentView triggers afterViews. If the extra is
        // missing, imagePath stays null and new File(null) in afterViews throws
        // NullPointerException.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        cropImageView = ((CropImageView) hasViews.internalFindViewById(R.id.cropImageView));
        // afterViews runs right after binding, so it sees cropImageView as non-null whenever the
        // layout contains that id.
        afterViews();
    }

    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("path")) {
                imagePath = extras_.getString("path");
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Re-reads "path" so imagePath follows the intent given to setIntent. afterViews is not
        // run again, so an image that is already loaded is not replaced.
        readExtras();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ImageCropActivity_.IntentBuilder_> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, ImageCropActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode_) {
            // Picks the launcher in this order: support fragment, platform fragment, Activity
            // context, plain context. Only the plain-context branch cannot deliver a result for
            // requestCode_, and below API 16 lastOptions is not passed.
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

    }

}
