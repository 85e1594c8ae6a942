/*
 * Extends ArticleDetailActivity to set up its dependencies, intent extras and views around the
 * parent's onCreate, and supplies a fluent builder for the intents that open it. onCreate makes
 * this instance's notifier current and registers the activity as its listener. It then fills the
 * four manager fields, reads the extras and only afterwards lets the parent run. Every
 * setContentView call fires that notifier, so onViewChanged binds the favour, comment count,
 * favour count and bottom views and then calls setupViews. The builder writes the same extra keys
 * that readExtras later reads back.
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
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.XYQListData;
import com.prinomex.manager.ArticleBgConfigManager_;
import com.prinomex.manager.ArticleReadStatusManager_;
import com.prinomex.manager.NewsSettingManager_;
import com.prinomex.manager.XYQManager_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public final class ArticleDetailActivity_
    extends ArticleDetailActivity
    implements HasViews, OnViewChangedListener
{

    // Holds the listener registered in init_; because every setContentView overload fires it,
    // onViewChanged runs each time the content view is replaced, not just once.
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's one so the registration inside init_
        // attaches to onViewChangedNotifier_; the previous notifier is restored right after the
        // parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so the manager fields and the extras are already set
        // when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here fires the notifier, which binds the view fields and calls
        // setupViews.
        setContentView(R.layout.activity_news_detail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller assigns; findViewById gives null when the
        // current content view has no view with that id.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        xyqManager = XYQManager_.getInstance_(this);
        newsSettingManager = NewsSettingManager_.getInstance_(this);
        articleBgConfigManager = ArticleBgConfigManager_.getInstance_(this);
        articleReadStatusManager = ArticleReadStatusManager_.getInstance_(this);
        readExtras();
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

    public static ArticleDetailActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new ArticleDetailActivity_.IntentBuilder_(context);
    }

    public static ArticleDetailActivity_.IntentBuilder_ intent(Context context) {
        return intentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        favourView = ((ImageView) hasViews.internalFindViewById(R.id.favour));
        commentNumView = ((TextView) hasViews.internalFindViewById(R.id.commentNum));
        favourNumView = ((TextView) hasViews.internalFindViewById(R.id.favourNum));
        bottomView = hasViews.internalFindViewById(R.id.bottom);
        // setupViews runs only after all four view fields are assigned, and runs again after any
        // later setContentView.
        setupViews();
    }

    private void readExtras() {
        // Only keys present in the extras overwrite their fields; a null bundle or a missing key
        // leaves the current value, so after setIntent any field the new intent lacks keeps its
        // old value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("data")) {
                listData = ((XYQListData) extras_.getSerializable("data"));
            }
            if (extras_.containsKey("isFromArticleReply")) {
                fromArticleReply = extras_.getBoolean("isFromArticleReply");
            }
            if (extras_.containsKey("isMyAnonyArticle")) {
                myAnonyArticle = extras_.getBoolean("isMyAnonyArticle");
            }
            if (extras_.containsKey("fromCommentPageLevel")) {
                fromCommentPageLevel = extras_.getInt("fromCommentPageLevel");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the replacement intent; the views are not
        // rebound here.
        readExtras();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ArticleDetailActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ArticleDetailActivity_.class);
        }

        /**
         * Dispatch order is support fragment, then framework fragment, then an Activity context; a
         * plain Context cannot receive a result, so it only starts the activity and requestCode is
         * dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    // The overload taking an options bundle exists only from Jelly Bean on, so
                    // older releases start without lastOptions.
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
         * Every data alias below funnels here and writes the "data" key that readExtras casts back
         * to XYQListData.
         */
        public ArticleDetailActivity_.IntentBuilder_ setData(XYQListData data) {
            return super.extra("data", data);
        }

        public ArticleDetailActivity_.IntentBuilder_ data(XYQListData data) {
            return setData(data);
        }

        public ArticleDetailActivity_.IntentBuilder_ article(XYQListData data) {
            return setData(data);
        }

        public ArticleDetailActivity_.IntentBuilder_ articleData(XYQListData data) {
            return setData(data);
        }

        public ArticleDetailActivity_.IntentBuilder_ withData(XYQListData data) {
            return setData(data);
        }

        public ArticleDetailActivity_.IntentBuilder_ setFromArticleReply(boolean isFromArticleReply) {
            return super.extra("isFromArticleReply", isFromArticleReply);
        }

        /**
         * Writes the "isMyAnonyArticle" key, which readExtras copies into myAnonyArticle.
         */
        public ArticleDetailActivity_.IntentBuilder_ isNewsChannel(boolean isMyAnonyArticle) {
            return super.extra("isMyAnonyArticle", isMyAnonyArticle);
        }

        /**
         * Stores the level under "fromCommentPageLevel"; openType is an alias for this method.
         */
        public ArticleDetailActivity_.IntentBuilder_ requestFrom(int fromCommentPageLevel) {
            return super.extra("fromCommentPageLevel", fromCommentPageLevel);
        }

        public ArticleDetailActivity_.IntentBuilder_ openType(int fromCommentPageLevel) {
            return requestFrom(fromCommentPageLevel);
        }
    }

}
