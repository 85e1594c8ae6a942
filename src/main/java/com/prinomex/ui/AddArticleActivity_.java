/*
 * Extends AddArticleActivity and wires it up at run time. Before the parent's onCreate, init_
 * registers this activity for view binding, fetches the manager singletons and the rest client,
 * and copies the launching intent's extras into the editor fields. After setContentView,
 * onViewChanged binds the layout's views and then calls afterViews. postArticle and
 * compressAndInsertImages are moved onto BackgroundExecutor threads, while onArticlePosted is sent
 * back to the main thread so a background post can touch views. The nested IntentBuilder_ writes
 * the same extra keys that initEditor reads, so the two must use matching key strings.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.AddArticleRequest;
import com.prinomex.bean.Response;
import com.prinomex.dao.Article;
import com.prinomex.manager.ArticleBgConfigManager_;
import com.prinomex.manager.FMManager_;
import com.prinomex.manager.LevelManager_;
import com.prinomex.manager.XYQManager_;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.ui.custom.OnScrollListenerHScrollView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddArticleActivity_ extends AddArticleActivity implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered during init_; each setContentView overload fires it, which
     * reaches onViewChanged.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current static one, so registerOnViewChangedListener
        // in init_ attaches to it; the previous notifier is restored afterwards so later
        // registrations elsewhere do not land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        // Injection runs before the parent's onCreate, so the managers, rest client and extras are
        // already set when the parent and afterViews use them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called last so views are bound only after every field is injected; this call leads to
        // onViewChanged and then afterViews.
        setContentView(R.layout.activity_add_article);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a view of another type fails with ClassCastException at the
        // caller's assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        levelManager = LevelManager_.getInstance_(this);
        articleManager = XYQManager_.getInstance_(this);
        fmManager = FMManager_.getInstance_(this);
        articleBgConfigManager = ArticleBgConfigManager_.getInstance_(this);
        // Extras are read here and read again in setIntent, so the editor fields follow the most
        // recent intent.
        initEditor();
        userRestClient = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change rebinds all view fields and runs afterViews again, not only the
        // first one.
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

    public static AddArticleActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new AddArticleActivity_.IntentBuilder_(context);
    }

    /**
     * Same builder as intentBuilder, under a shorter name.
     */
    public static AddArticleActivity_.IntentBuilder_ intent(Context context) {
        return intentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id missing from the layout leaves its field null, and afterViews then runs
        // with that null.
        boldIcon = (ImageView) hasViews.internalFindViewById(R.id.bold);
        boldText = (TextView) hasViews.internalFindViewById(R.id.boldText);
        bgContainer = hasViews.internalFindViewById(R.id.root);
        imageIcon = (ImageView) hasViews.internalFindViewById(R.id.addImage);
        imageText = (TextView) hasViews.internalFindViewById(R.id.addImageText);
        phaseIcon = (ImageView) hasViews.internalFindViewById(R.id.phase);
        phaseText = (TextView) hasViews.internalFindViewById(R.id.phaseText);
        scrollHint = (TextView) hasViews.internalFindViewById(R.id.slideTips);
        bgToggleIcon = (ImageView) hasViews.internalFindViewById(R.id.btnBg);
        bgToggleText = (TextView) hasViews.internalFindViewById(R.id.bgText);
        bgScrollView = (OnScrollListenerHScrollView) hasViews.internalFindViewById(R.id.article_bg);
        bgList = (LinearLayout) hasViews.internalFindViewById(R.id.container);
        musicIcon = (ImageView) hasViews.internalFindViewById(R.id.link);
        this.afterViews();
    }

    private void initEditor() {
        // Only keys that are present overwrite fields; with null extras nothing changes. For
        // example, an intent carrying only groupId 5 sets groupId to 5 and leaves article and
        // anonymous as they were.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("currentArticle")) {
                // A value of another type stored under this key throws ClassCastException here.
                article= ((Article) extras_.getSerializable("currentArticle"));
            }
            if (extras_.containsKey("isAnonymous")) {
                anonymous = extras_.getBoolean("isAnonymous");
            }
            if (extras_.containsKey("groupId")) {
                groupId = extras_.getLong("groupId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Fields are refreshed from the new intent, but views are not rebound and afterViews does
        // not run again.
        initEditor();
    }

    @Override
    void onArticlePosted(final Response<Object> response, final AddArticleRequest req) {
        // Queues the parent's handler on the main thread with no delay, so it can update views
        // even when postArticle finishes on a worker thread.
        UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        AddArticleActivity_.super.onArticlePosted(response, req);
                    }
                }
        , 0);
    }

    @Override
    void postArticle(final List<String> images) {
        // Empty id and serial with zero delay: the task starts at once on the shared pool and is
        // not queued behind earlier posts.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddArticleActivity_.super.postArticle(images);
                } catch (Throwable e) {
                    // A failure is passed to the default uncaught handler instead of vanishing on
                    // the pool thread; the caller receives nothing back.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),e);
                }
            }
        });
    }

    @Override
    public void compressAndInsertImages(final String[] paths) {
        // Compression runs off the main thread with the same immediate, unserialised task settings
        // as postArticle.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddArticleActivity_.super.compressAndInsertImages(paths);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddArticleActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, AddArticleActivity_.class);
        }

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
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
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

        public AddArticleActivity_.IntentBuilder_ setArticle(Article article) {
            // Key "currentArticle" must match the one initEditor reads, and the same holds for the
            // other setters.
            return super.extra("currentArticle", article);
        }

        public AddArticleActivity_.IntentBuilder_ setAnonymous(boolean anonymous) {
            return super.extra("isAnonymous", anonymous);
        }

        public AddArticleActivity_.IntentBuilder_ setGroupId(long groupId) {
            return super.extra("groupId", groupId);
        }


        /**
         * Shorter name that forwards to setArticle; groupId below forwards to setGroupId.
         */
        public AddArticleActivity_.IntentBuilder_ article(Article article) {
            return setArticle(article);
        }

        public AddArticleActivity_.IntentBuilder_ groupId(long groupId) {
            return setGroupId(groupId);
        }
    }

}
