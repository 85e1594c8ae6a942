/*
 * Extends the voice list screen with the wiring the AndroidAnnotations library expects. It creates
 * the error handler, manager and REST client, copies launch extras into fields, binds views once
 * content is set, and moves selected methods onto background or UI threads. onCreate registers
 * this activity with its own view-change notifier, so the later setContentView call fires
 * onViewChanged, which fills the view fields and runs afterViews. loadFavorState, postFavor and
 * loadCommentCount run their parent bodies on a background executor, and the two result callbacks
 * run theirs on the UI thread. The nested builder writes extras under the same keys that
 * addHeaderView reads back.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.Response;
import com.prinomex.bean.XYQListData;
import com.prinomex.manager.XYQManager_;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.ui.custom.DirectionListView;
import com.prinomex.widget.PullToRefreshView;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VoiceListActivity_
    extends VoiceListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; init_ registers the activity with it, and each
     * setContentView variant fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Extra keys shared by the builder's setters and addHeaderView; a key renamed on one side only
     * leaves the matching field at its default.
     */
    public final static String ID_EXTRA = "id";
    public final static String IS_FROM_RECOMMEND_EXTRA = "isFromRecommend";
    public final static String ALBUM_CATEGORY_EXTRA = "albumCategory";
    public final static String XYQ_LIST_DATA_EXTRA = "xyqListData";
    public final static String OF_ID_EXTRA = "ofId";
    public final static String ALBUM_EXTRA = "album";
    public final static String KEYWORD_EXTRA = "keyword";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is swapped in, the static register call in init_ attaches this
        // activity to it; restoring the previous notifier after the parent onCreate sends later
        // registrations back to that one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are injected and extras read before the parent onCreate runs, so code there
        // already sees them filled.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Content is set after the notifier is restored. The override below then fires
        // onViewChanged, which binds the view fields and calls afterViews.
        setContentView(R.layout.activity_voice_list);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null when the id is not in the current content; the casts in onViewChanged then
        // store null rather than fail.
        return findViewById(id);
    }

    /**
     * The handler and manager come from their getInstance_ factories with this context, while the
     * REST client is built new for this activity.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        xyqManager = XYQManager_.getInstance_(this);
        // Copies launch extras into fields (see addHeaderView), before the parent onCreate runs.
        addHeaderView();
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change rebinds all view fields and runs afterViews again, so that
        // method must tolerate repeated calls.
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

    /**
     * Entry point for launching this screen; createIntentBuilder returns the same kind of builder.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ createIntentBuilder(Context context) {
        return intent(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast throws ClassCastException if the layout holds a different view type under that
        // id; bottomBar and refreshLogoView take their type from the field declarations.
        contentContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.topBannerContainer));
        trackListView = ((DirectionListView) hasViews.internalFindViewById(R.id.listview));
        commentCountView = ((TextView) hasViews.internalFindViewById(R.id.commentNum));
        bottomBar = hasViews.internalFindViewById(R.id.bottom);
        refreshLogoView = hasViews.internalFindViewById(R.id.refreshBg);
        pullToRefreshView = ((PullToRefreshView) hasViews.internalFindViewById(R.id.pull_to_refresh));
        // afterViews runs only after all six fields are assigned, so it may use any of them.
        afterViews();
    }

    /**
     * Copies each known extra into its field only when the key is present; absent keys and a null
     * extras bundle leave fields at their current values, e.g. an intent carrying only "keyword"
     * changes searchKeyword and nothing else.
     */
    private void addHeaderView() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                albumId = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(IS_FROM_RECOMMEND_EXTRA)) {
                clearPreviousScreens = extras_.getBoolean(IS_FROM_RECOMMEND_EXTRA);
            }
            if (extras_.containsKey(ALBUM_CATEGORY_EXTRA)) {
                categoryId = extras_.getLong(ALBUM_CATEGORY_EXTRA);
            }
            if (extras_.containsKey(XYQ_LIST_DATA_EXTRA)) {
                // The list data is read as a Serializable and the album as a Parcelable, so values
                // put under these keys must have those types.
                xyqData = ((XYQListData) extras_.getSerializable(XYQ_LIST_DATA_EXTRA));
            }
            if (extras_.containsKey(OF_ID_EXTRA)) {
                xyqItemId = extras_.getLong(OF_ID_EXTRA);
            }
            if (extras_.containsKey(ALBUM_EXTRA)) {
                album = ((Album) extras_.getParcelable(ALBUM_EXTRA));
            }
            if (extras_.containsKey(KEYWORD_EXTRA)) {
                searchKeyword = extras_.getString(KEYWORD_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras from the new intent; since missing keys are skipped, values from the
        // earlier intent survive unless overwritten.
        addHeaderView();
    }

    @Override
    void onFavorStateLoaded(final Response < Map < String, String >> result) {
        // Posts the parent body to the main thread with zero delay, so callers on a background
        // thread can hand results on to views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VoiceListActivity_.super.onFavorStateLoaded(result);
            }

        }
        , 0);
    }

    @Override
    void onFavorPosted(final Response < Object > response, final String uri) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VoiceListActivity_.super.onFavorPosted(response, uri);
            }

        }
        , 0);
    }

    @Override
    void loadFavorState() {
        // Runs the parent body on the library's background executor with zero delay, and the
        // caller returns at once; any Throwable is passed to the process-wide default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VoiceListActivity_.super.loadFavorState();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void postFavor(final String uri) {
        // Same pattern as loadFavorState; the uri is captured as a final parameter so the task can
        // pass it to the parent.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VoiceListActivity_.super.postFavor(uri);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadCommentCount() {
        // Runs in the background like loadFavorState, so the caller returns before the count is
        // fetched.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VoiceListActivity_.super.loadCommentCount();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builder for intents that open this screen; each setter stores one extra and returns the
     * builder for chaining.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VoiceListActivity_.class);
        }

        /**
         * Picks a starter in order: support fragment, framework fragment, activity context, then
         * any other context. Launch options go along only on Jelly Bean and later, and never
         * through the support fragment. A non-activity context uses startActivity, so the request
         * code is dropped and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        public VoiceListActivity_.IntentBuilder_ setId(long id) {
            // Stored as a long under "id" and read into albumId on the target.
            return ((VoiceListActivity_.IntentBuilder_) super.extra(ID_EXTRA, id));
        }

        public VoiceListActivity_.IntentBuilder_ setFromRecommend(boolean fromRecommend) {
            // Read into clearPreviousScreens on the target.
            return ((VoiceListActivity_.IntentBuilder_) super.extra(IS_FROM_RECOMMEND_EXTRA, fromRecommend));
        }

        public VoiceListActivity_.IntentBuilder_ setAlbumCategory(long albumCategory) {
            return ((VoiceListActivity_.IntentBuilder_) super.extra(ALBUM_CATEGORY_EXTRA, albumCategory));
        }

        public VoiceListActivity_.IntentBuilder_ setXyqListData(XYQListData xyqListData) {
            return ((VoiceListActivity_.IntentBuilder_) super.extra(XYQ_LIST_DATA_EXTRA, xyqListData));
        }

        public VoiceListActivity_.IntentBuilder_ setOfId(long ofId) {
            return ((VoiceListActivity_.IntentBuilder_) super.extra(OF_ID_EXTRA, ofId));
        }

        public VoiceListActivity_.IntentBuilder_ setAlbum(Album album) {
            return ((VoiceListActivity_.IntentBuilder_) super.extra(ALBUM_EXTRA, album));
        }

        public VoiceListActivity_.IntentBuilder_ setKeyword(String keyword) {
            return ((VoiceListActivity_.IntentBuilder_) super.extra(KEYWORD_EXTRA, keyword));
        }


        /**
         * The seven aliases from here to withRadioId all write the same "id" extra, so the last
         * call wins: albumId(5).radioId(7) launches with id 7.
         */
        public VoiceListActivity_.IntentBuilder_ objectId(long objectId) {
            return setId(objectId);
        }

        public VoiceListActivity_.IntentBuilder_ albumId(long albumId) {
            return setId(albumId);
        }

        public VoiceListActivity_.IntentBuilder_ withAlbumId(long withAlbumId) {
            return setId(withAlbumId);
        }

        public VoiceListActivity_.IntentBuilder_ id(long id) {
            return setId(id);
        }

        public VoiceListActivity_.IntentBuilder_ radioId(long radioId) {
            return setId(radioId);
        }

        public VoiceListActivity_.IntentBuilder_ setRadioId(long setRadioId) {
            return setId(setRadioId);
        }

        public VoiceListActivity_.IntentBuilder_ withRadioId(long withRadioId) {
            return setId(withRadioId);
        }

        /**
         * ofId and withOfId both write the "ofId" extra, which the target reads into xyqItemId.
         */
        public VoiceListActivity_.IntentBuilder_ ofId(long ofId) {
            return setOfId(ofId);
        }

        public VoiceListActivity_.IntentBuilder_ withOfId(long withOfId) {
            return setOfId(withOfId);
        }

        /**
         * withCategoryId, categoryId and albumCategory all write the "albumCategory" extra, read
         * into categoryId.
         */
        public VoiceListActivity_.IntentBuilder_ withCategoryId(long withCategoryId) {
            return setAlbumCategory(withCategoryId);
        }

        public VoiceListActivity_.IntentBuilder_ categoryId(long categoryId) {
            return setAlbumCategory(categoryId);
        }

        public VoiceListActivity_.IntentBuilder_ albumCategory(long albumCategory) {
            return setAlbumCategory(albumCategory);
        }

        public VoiceListActivity_.IntentBuilder_ withAlbum(Album withAlbum) {
            return setAlbum(withAlbum);
        }

        public VoiceListActivity_.IntentBuilder_ album(Album album) {
            return setAlbum(album);
        }

        /**
         * setData, withData and data all store the list data under "xyqListData".
         */
        public VoiceListActivity_.IntentBuilder_ setData(XYQListData setData) {
            return setXyqListData(setData);
        }

        public VoiceListActivity_.IntentBuilder_ withData(XYQListData withData) {
            return setXyqListData(withData);
        }

        /**
         * Writes the "isFromRecommend" extra, the same key that setFromRecommend uses.
         */
        public VoiceListActivity_.IntentBuilder_ fromDetail(boolean fromDetail) {
            return setFromRecommend(fromDetail);
        }

        public VoiceListActivity_.IntentBuilder_ keyword(String keyword) {
            return setKeyword(keyword);
        }

        public VoiceListActivity_.IntentBuilder_ data(XYQListData data) {
            return setXyqListData(data);
        }
    }

}
