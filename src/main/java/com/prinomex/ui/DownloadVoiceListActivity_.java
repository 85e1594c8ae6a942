/*
 * Subclass that wires DownloadVoiceListActivity into the AndroidAnnotations runtime. onCreate
 * installs its own view-change notifier, registers itself and injects the intent extras before
 * super.onCreate. Any setContentView then triggers onViewChanged, which looks up the views and
 * calls afterViews. IntentBuilder_ writes the same extra keys that injectExtras_ reads, and it
 * starts the activity from a support fragment, a framework fragment or a context.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.ui.custom.SwipeListView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DownloadVoiceListActivity_
        extends DownloadVoiceListActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Used by the setContentView overrides in this class; a listener registered during onCreate is
     * attached to this notifier and not to whichever notifier was installed before.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier while initFromIntent_ runs makes the
        // registerOnViewChangedListener call attach this activity to it. The previous notifier is
        // put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        initFromIntent_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This is called after super.onCreate. Its notifyViewChanged binds the views and then runs
        // afterViews.
        setContentView(R.layout.activity_downloaded_track);
    }

    /**
     * The cast is unchecked, so a view id bound to the wrong field type fails with a
     * ClassCastException at the assignment in onViewChanged.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Registering before the extras are injected means that the later setContentView finds the
     * listener in place, with albumId, cover and name already filled for afterViews.
     */
    private void initFromIntent_(Bundle savedInstanceState_) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every setContentView overload notifies after the layout is set, so views are bound whichever
     * form is used.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static DownloadVoiceListActivity_.IntentBuilder_ intent(Context context) {
        return new DownloadVoiceListActivity_.IntentBuilder_(context);
    }

    /**
     * Views are assigned before afterViews is called, because that method reads them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = (SwipeListView) hasViews.internalFindViewById(R.id.listview);
        des = (TextView) hasViews.internalFindViewById(R.id.des);
        toIntro = (TextView) hasViews.internalFindViewById(R.id.to_intro);
        coverImage = (ImageView) hasViews.internalFindViewById(R.id.coverImage);
        afterViews();
    }

    /**
     * Each field changes only if its key is present; a missing key keeps the current value, and a
     * null bundle changes nothing.
     */
    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("id")) {
                albumId = ((long) extras_.getLong("id"));
            }
            if (extras_.containsKey("cover")) {
                cover = (extras_.getString("cover"));
            }
            if (extras_.containsKey("name")) {
                name = (extras_.getString("name"));
            }
        }
    }

    /**
     * A replaced intent re-injects its extras into the fields, but the views are not rebound and
     * afterViews is not rerun by this call.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builds the launch intent with the extras that injectExtras_ reads back, for example
     * albumId(42) stores 42 under "id".
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<DownloadVoiceListActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, DownloadVoiceListActivity_.class);
        }

        /**
         * Tries a support fragment first, then a framework fragment, then an Activity context. Any
         * other context uses plain startActivity, where the request code does not apply. The
         * launch options are passed on JELLY_BEAN and later, except through the support fragment.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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

        /**
         * The key "id" must match the one read in injectExtras_, or albumId stays at its default.
         */
        public DownloadVoiceListActivity_.IntentBuilder_ setAlbumId(long value) {
            return ((DownloadVoiceListActivity_.IntentBuilder_) super.extra("id", value));
        }

        public DownloadVoiceListActivity_.IntentBuilder_ setCover(String value) {
            return ((DownloadVoiceListActivity_.IntentBuilder_) super.extra("cover", value));
        }

        public DownloadVoiceListActivity_.IntentBuilder_ setName(String value) {
            return ((DownloadVoiceListActivity_.IntentBuilder_) super.extra("name", value));
        }


        /**
         * These three aliases only forward to the matching setters and produce the same extras.
         */
        public DownloadVoiceListActivity_.IntentBuilder_ albumId(long albumId) {
            return setAlbumId(albumId);
        }

        public DownloadVoiceListActivity_.IntentBuilder_ coverUrl(String coverUrl) {
            return setCover(coverUrl);
        }

        public DownloadVoiceListActivity_.IntentBuilder_ albumTitle(String albumTitle) {
            return setName(albumTitle);
        }
    }

}
