/*
 * Wires VoiceDetailActivity. Before the superclass onCreate, onCreate fills the error handler, the
 * manager and the REST client, and copies intent extras into fields. It then sets the layout,
 * whose change notification binds twenty-one views and calls setupViews. loadLyric runs the
 * superclass method on a background executor; showLyric runs its superclass method on the UI
 * thread. IntentBuilder_ maps many alias methods onto six extra keys, and several of those keys
 * land in fields with different names.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.Response;
import com.prinomex.manager.XYQManager_;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.ui.custom.ExpandTextView;
import com.prinomex.ui.custom.ListViewForScrollView;
import com.prinomex.ui.custom.ObservableScrollView;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VoiceDetailActivity_
        extends VoiceDetailActivity
        implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The notifier swap lets init_ register this instance, and restoring the previous notifier
     * leaves other screens unaffected. setContentView runs last, so setupViews sees all injected
     * fields and extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        setContentView(R.layout.activity_voice_detail);
    }

    /**
     * Lets view-change listeners look up views through this activity.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Every field assigned here exists before setupViews runs, because setupViews is reached only
     * through setContentView in onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        xyqManager2 = XYQManager_.getInstance_(this);
        loadExtras();
        userRestService = new UserMethod_(this);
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

    public static VoiceDetailActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new VoiceDetailActivity_.IntentBuilder_(context);
    }

    public static VoiceDetailActivity_.IntentBuilder_ intent(Context context) {
        return intentBuilder(context);
    }

    /**
     * Some field names differ from their ids: moreButton is R.id.ad, titleText is R.id.chart_name,
     * and listButton is R.id.ad_image_tag. Check the id before editing the layout. setupViews runs
     * only after every field is assigned, and again on each later setContentView.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        recommendListView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        coverImage = ((ImageView) hasViews.internalFindViewById(R.id.bg));
        scrollView = ((ObservableScrollView) hasViews.internalFindViewById(R.id.scroll));
        progressText = ((TextView) hasViews.internalFindViewById(R.id.has_played_time));
        durationText = ((TextView) hasViews.internalFindViewById(R.id.total_time));
        progressBar = ((SeekBar) hasViews.internalFindViewById(R.id.sb_detail_play_progress));
        loadingView = hasViews.internalFindViewById(R.id.progress);
        shareAnchorView = hasViews.internalFindViewById(R.id.body);
        moreButton = ((ImageView) hasViews.internalFindViewById(R.id.ad));
        subtitleText = ((TextView) hasViews.internalFindViewById(R.id.ad_tips));
        listButton = ((ImageView) hasViews.internalFindViewById(R.id.ad_image_tag));
        previousButton = ((ImageView) hasViews.internalFindViewById(R.id.btn_pre));
        nextButton = ((ImageView) hasViews.internalFindViewById(R.id.btn_next));
        playButton = ((ImageView) hasViews.internalFindViewById(R.id.btn_play));
        titleText = ((TextView) hasViews.internalFindViewById(R.id.chart_name));
        playCountText = ((TextView) hasViews.internalFindViewById(R.id.count));
        updateTimeText = ((TextView) hasViews.internalFindViewById(R.id.time));
        albumListContainer = hasViews.internalFindViewById(R.id.like);
        recommendContainer = hasViews.internalFindViewById(R.id.likeOf);
        albumListView = ((ListViewForScrollView) hasViews.internalFindViewById(R.id.listview));
        introTextView = ((ExpandTextView) hasViews.internalFindViewById(R.id.chart_des));
        setupViews();
    }

    /**
     * Key-to-field map: voiceId fills albumId, albumId fills trackId, voiceIndex fills position,
     * and isFromSearch fills fromProgramList. The key written by ofId fills sourceId. Absent keys
     * leave the field defaults.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("albumCategory")) {
                albumCategory = extras_.getLong("albumCategory");
            }
            if (extras_.containsKey("")) {
                sourceId = extras_.getLong("");
            }
            if (extras_.containsKey("voiceId")) {
                albumId = extras_.getLong("voiceId");
            }
            if (extras_.containsKey("albumId")) {
                trackId = extras_.getLong("albumId");
            }
            if (extras_.containsKey("voiceIndex")) {
                position = extras_.getInt("voiceIndex");
            }
            if (extras_.containsKey("isFromSearch")) {
                fromProgramList = extras_.getBoolean("isFromSearch");
            }
        }
    }

    /**
     * Updates the fields from the new intent but does not call setupViews again, so views keep the
     * old data until code reads the fields.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    /**
     * Runs the superclass showLyric on the UI thread with no delay, so callers on any thread can
     * pass a response.
     */
    @Override
    void showLyric(final Response<Map<String, String>> response) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VoiceDetailActivity_.super.showLyric(response);
            }
        }, 0L);
    }

    /**
     * Returns at once. The superclass loadLyric runs on a background thread, and anything it
     * throws goes to the default uncaught exception handler instead of back to the caller.
     */
    @Override
    void loadLyric(final String lyricUrl, final String lyricId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    VoiceDetailActivity_.super.loadLyric(lyricUrl, lyricId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<VoiceDetailActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VoiceDetailActivity_.class);
        }

        /**
         * Same order as in the video screen: support fragment, platform fragment, Activity
         * context, then plain context, where no result can come back.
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
         * categoryId delegates here; loadExtras reads this key into albumCategory.
         */
        public VoiceDetailActivity_.IntentBuilder_ albumCategory(long albumCategory) {
            return super.extra("albumCategory", albumCategory);
        }

        /**
         * Writes the key that loadExtras reads into sourceId; objectId, setOfId and withOfId all
         * delegate here.
         */
        public VoiceDetailActivity_.IntentBuilder_ ofId(long emptyKey) {
            return super.extra("", emptyKey);
        }

        /**
         * loadExtras stores this key in the albumId field, and the albumId builder method also
         * writes this key.
         */
        public VoiceDetailActivity_.IntentBuilder_ voiceId(long voiceId) {
            return super.extra("voiceId", voiceId);
        }

        public VoiceDetailActivity_.IntentBuilder_ trackId(long trackId) {
            // loadExtras reads trackId back from the "albumId" key
            return super.extra("albumId", trackId);
        }

        /**
         * Read into position; playIndex, position and currentIndex all delegate here.
         */
        public VoiceDetailActivity_.IntentBuilder_ voiceIndex(int voiceIndex) {
            return super.extra("voiceIndex", voiceIndex);
        }

        /**
         * Read into fromProgramList; fromSearch delegates here.
         */
        public VoiceDetailActivity_.IntentBuilder_ isFromSearch(boolean fromSearch) {
            return super.extra("isFromSearch", fromSearch);
        }

        public VoiceDetailActivity_.IntentBuilder_ fromSearch(boolean fromSearch) {
            return isFromSearch(fromSearch);
        }

        public VoiceDetailActivity_.IntentBuilder_ categoryId(long categoryId) {
            return albumCategory(categoryId);
        }

        public VoiceDetailActivity_.IntentBuilder_ playIndex(int playIndex) {
            return voiceIndex(playIndex);
        }

        public VoiceDetailActivity_.IntentBuilder_ position(int position) {
            return voiceIndex(position);
        }

        public VoiceDetailActivity_.IntentBuilder_ currentIndex(int currentIndex) {
            return voiceIndex(currentIndex);
        }

        /**
         * Writes the voiceId key, not the albumId key, so a value passed here ends up in the
         * albumId field, while trackId(...) is what fills trackId.
         */
        public VoiceDetailActivity_.IntentBuilder_ albumId(long albumId) {
            return voiceId(albumId);
        }

        public VoiceDetailActivity_.IntentBuilder_ objectId(long objectId) {
            return ofId(objectId);
        }

        public VoiceDetailActivity_.IntentBuilder_ setOfId(long setOfId) {
            return ofId(setOfId);
        }

        public VoiceDetailActivity_.IntentBuilder_ withOfId(long withOfId) {
            return ofId(withOfId);
        }
    }
}
