/*
 * Activity class that IntentBuilder_ starts for the share screen. It fills the injected fields of
 * ShareToXYQActivity from intent extras and newly built services, binds views by id, and calls
 * afterViews once the layout is set. Methods the parent marks for background or UI-thread
 * execution are overridden to hand the parent's body to BackgroundExecutor or UiThreadExecutor.
 * IntentBuilder_ writes extras under the same keys that loadExtras reads.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareToXYQActivity_
        extends ShareToXYQActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Per-activity notifier; listeners registered during injection land here and fire on each
     * setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in only around injection and super.onCreate, so the
        // registration in injectDependencies attaches this activity to its own notifier. The
        // previous notifier is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras and services must be in place before setContentView, because afterViews reads
        // them as soon as views are bound.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which calls afterViews. So share-kind
        // selection happens inside onCreate.
        setContentView(R.layout.actvity_share_to_xyq);
    }

    @Override
    public <T extends View>T internalFindViewById(int id) {
        // Returns null for an id absent from the current layout, as findViewById does.
        return ((T) (findViewById(id)));
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // Registers first, so this activity is on the notifier before setContentView fires it.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        loadExtras();
        userService = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // All three overloads notify after the content is replaced, so each call rebinds the view
        // fields and runs afterViews again.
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

    /**
     * Three static entry points; createIntentBuilder and intent just forward here.
     */
    public static IntentBuilder_ newIntentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ createIntentBuilder(Context context) {
        return newIntentBuilder(context);
    }

    public static IntentBuilder_ intent(Context context) {
        return newIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are bound before afterViews, which uses them at once; a layout lacking one of
        // these ids leaves that field null.
        commentEdit = ((EditText) hasViews.internalFindViewById(R.id.comment));
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.text));
        shareContentView = hasViews.internalFindViewById(R.id.share_content);
        afterViews();
    }

    /**
     * Each key matches a field name, and a missing key leaves the field as it was. A launch with
     * no extras keeps newsId at 0 and the objects null, so afterViews takes its error branch.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("groupId")) {
                groupId = extras_.getLong("groupId");
            }
            if (extras_.containsKey("newsId")) {
                newsId = extras_.getLong("newsId");
            }
            if (extras_.containsKey("album")) {
                album = extras_.getParcelable("album");
            }
            if (extras_.containsKey("defaultContent")) {
                defaultContent = extras_.getString("defaultContent");
            }
            if (extras_.containsKey("track")) {
                track = extras_.getParcelable("track");
            }
            if (extras_.containsKey("thirdUrl")) {
                thirdUrl = extras_.getString("thirdUrl");
            }
        }
    }

    /**
     * The extras are reloaded here, but shareType and the views keep what afterViews last set.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    void applyUrlDetail(final Response<Map<String, Object>> response) {
        // Runs the parent's body on the UI thread with an empty task id and no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShareToXYQActivity_.super.applyUrlDetail(response);
            }
        }, 0L);
    }

    @Override
    void fetchUrlDetail() {
        // The serial key "userService" queues this behind any other task with the same key, which
        // keeps it ordered with submitThirdUrlComment. Any throwable from the parent's body goes
        // to the default uncaught handler rather than staying inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "userService") {
            @Override
            public void execute() {
                try {
                    ShareToXYQActivity_.super.fetchUrlDetail();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void submitNewsComment(final String comment) {
        // An empty serial key means this task is not queued behind others and may run in parallel
        // with them.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ShareToXYQActivity_.super.submitNewsComment(comment);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void submitAlbumComment(final String comment) {
        // Wrapped like submitNewsComment: no serial queue, no delay, throwables forwarded to the
        // default uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ShareToXYQActivity_.super.submitAlbumComment(comment);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void submitThirdUrlComment(final String comment) {
        // Shares the "userService" serial key with fetchUrlDetail, so a share tapped while the URL
        // detail request is still running waits for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "userService") {
            @Override
            public void execute() {
                try {
                    ShareToXYQActivity_.super.submitThirdUrlComment(comment);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void submitVoiceComment(final String comment) {
        // Unserialised background task, like the news and album submissions.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ShareToXYQActivity_.super.submitVoiceComment(comment);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Collects extras into an intent aimed at ShareToXYQActivity_ and starts it; each setter
     * returns the builder for chaining.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ShareToXYQActivity_.class);
        }

        /**
         * Picks who launches the intent: a support fragment first, then a framework fragment, then
         * the context if it is an activity. Any other context uses plain startActivity, where
         * requestCode has no effect and no result comes back. Launch options go along on the
         * activity path and, from API 16, on the framework fragment and plain context paths; the
         * support fragment path drops them.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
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

        public ShareToXYQActivity_.IntentBuilder_ groupId(long groupId) {
            // These keys are the ones loadExtras looks up, so renaming one side alone loses the
            // value.
            return super.extra("groupId", groupId);
        }

        public ShareToXYQActivity_.IntentBuilder_ newsId(long newsId) {
            return super.extra("newsId", newsId);
        }

        public ShareToXYQActivity_.IntentBuilder_ album(Album album) {
            return super.extra("album", album);
        }

        public ShareToXYQActivity_.IntentBuilder_ track(Track track) {
            return super.extra("track", track);
        }

        public ShareToXYQActivity_.IntentBuilder_ thirdUrl(String thirdUrl) {
            return super.extra("thirdUrl", thirdUrl);
        }


        /**
         * Alias setters forward to the plain ones. withUrl fills the "thirdUrl" extra, which
         * selects the URL kind in afterViews only when no positive news id and no album are also
         * set.
         */
        public ShareToXYQActivity_.IntentBuilder_ setGroupId(long setGroupId) {
            return groupId(setGroupId);
        }

        public ShareToXYQActivity_.IntentBuilder_ withGroupId(long withGroupId) {
            return groupId(withGroupId);
        }

        public ShareToXYQActivity_.IntentBuilder_ setNewsId(long setNewsId) {
            return newsId(setNewsId);
        }

        public ShareToXYQActivity_.IntentBuilder_ withUrl(String withUrl) {
            return thirdUrl(withUrl);
        }
    }

}
