/*
 * Wires VideoDetailActivity's annotated members. Before the superclass onCreate runs, onCreate
 * registers this instance as a view listener, fills the two managers from their singletons, and
 * reads the newsId and type extras. It then sets the layout. Each setContentView variant notifies
 * listeners, and onViewChanged binds shareButton and runs afterViews. IntentBuilder_ builds the
 * launching Intent and starts it from a support fragment, platform fragment, activity or plain
 * context.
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
import android.widget.ImageView;

import com.prinomex.R;
import com.prinomex.manager.NewsManager_;
import com.prinomex.manager.NewsSettingManager_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public final class VideoDetailActivity_
        extends VideoDetailActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    // Swapping the notifier makes registerOnViewChangedListener in init_ attach to this instance's
    // notifier; restoring the previous one afterwards leaves other screens unaffected.
    // setContentView comes last, so afterViews finds extras and managers already filled.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_video_detail);
    }

    // Lets view-change listeners look up views through this activity.
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    // Fills the managers and extras before any view exists, which afterViews relies on when it
    // loads the News by newsId.
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        newsManager = NewsManager_.getInstance_(this);
        newsSettingManager = NewsSettingManager_.getInstance_(this);
        loadExtras();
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

    public static VideoDetailActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new VideoDetailActivity_.IntentBuilder_(context);
    }

    public static VideoDetailActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return intentBuilder(context);
    }

    // Runs on every setContentView call. A second call would rebind the button and run afterViews
    // again, creating another WebView and Handler.
    @Override
    public void onViewChanged(HasViews hasViews) {
        shareButton = ((ImageView) hasViews.internalFindViewById(R.id.share));
        afterViews();
    }

    // Absent extras or keys leave the field defaults; newsId then stays 0, and afterViews loads
    // the row with key 0.
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("newsId")) {
                newsId = extras_.getLong("newsId");
            }
            if (extras_.containsKey("type")) {
                newsType = extras_.getInt("type");
            }
        }
    }

    // Re-reads extras for a new intent but does not rerun afterViews, so the News on screen does
    // not change.
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<VideoDetailActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VideoDetailActivity_.class);
        }

        /**
         * Chooses the starter in priority order: support fragment, then platform fragment (with
         * options only on API 16 and up), then an Activity context, and otherwise a plain context,
         * from which no result can come back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment_.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Writes the extra under the newsId key that loadExtras reads; setNewsId delegates here.
         */
        public VideoDetailActivity_.IntentBuilder_ newsId(long newsId) {
            return super.extra("newsId", newsId);
        }


        public VideoDetailActivity_.IntentBuilder_ setNewsId(long setNewsId) {
            return newsId(setNewsId);
        }
    }

}
