/*
 * Completes GoodsSearchActivity at runtime. onCreate installs its own notifier, registers itself
 * and obtains the keyword manager. It then sets activity_goods_search. That fires onViewChanged,
 * which binds the input, list and two tip views, attaches a text watcher to the input and calls
 * afterViews. Static intent and intentBuilder methods return an IntentBuilder_ that only decides
 * how the activity is started.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.manager.GoodsKeywordManager_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsSearchActivity_
    extends GoodsSearchActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. It is the current static notifier only while init_ registers this
     * activity, and each setContentView overload fires it.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // keywordManager is set before super.onCreate and before afterViews uses it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps viewNotifier current only for init_ and
        // super.onCreate.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This fires onViewChanged, which binds views and calls afterViews.
        setContentView(R.layout.activity_goods_search);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong view type fails with ClassCastException where the caller casts
        // or assigns, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The manager is obtained through getInstance_ with this activity as context. afterViews
        // later calls getKeywordList on this field.
        keywordManager = GoodsKeywordManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    /**
     * Static entry point that returns a new builder for the given context.
     */
    public static GoodsSearchActivity_ .IntentBuilder_ intent(Context context) {
        return new GoodsSearchActivity_ .IntentBuilder_(context);
    }

    public static GoodsSearchActivity_ .IntentBuilder_ intentBuilder(Context context) {
        // Returns the same kind of builder as intent, by delegating to it.
        return intent(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field takes whatever findViewById returns, so a missing id leaves it null.
        searchInput = ((EditText) hasViews.internalFindViewById(R.id.cm_search_content));
        resultList = ((ListView) hasViews.internalFindViewById(R.id.listview));
        tipsView = ((TextView) hasViews.internalFindViewById(R.id.tips));
        searchTipsView = ((TextView) hasViews.internalFindViewById(R.id.search_tips));
        // The input is looked up a second time to attach the watcher. A missing view skips the
        // watcher, but afterViews would still use searchInput without a null check.
        View view_cm_search_content = hasViews.internalFindViewById(R.id.cm_search_content);
        if (view_cm_search_content!= null) {
            ((TextView) view_cm_search_content).addTextChangedListener(new TextWatcher() {


                @Override
                public void afterTextChanged(Editable charSequence) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Fires on every text change, including one made by setText in onItemClick.
                    // Only onTextChanged forwards; the other two callbacks do nothing.
                    onSearchTextChanged();
                }

            });
        }
        // Runs after all four views and the watcher are set up.
        afterViews();
    }


    /**
     * Carries no extras of its own. It only chooses how to start the activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GoodsSearchActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, GoodsSearchActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch target is chosen in this order: support fragment, platform fragment,
            // Activity context, then any other context. The last uses startActivity and so gets no
            // result. Options are dropped on the support-fragment path and below JELLY_BEAN.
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

    }

}
