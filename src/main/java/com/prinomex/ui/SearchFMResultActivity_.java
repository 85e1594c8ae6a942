/*
 * Subclass of SearchFMResultActivity that carries out what its annotations declare. It reads the
 * keyword extra, fetches the keyword manager, then sets the layout and binds the two views before
 * calling afterViews. IntentBuilder_ builds the intent that starts this activity, with the keyword
 * as an extra.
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
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.manager.FMKeywordManager_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchFMResultActivity_
    extends SearchFMResultActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing viewChangedNotifier_ while init_ runs makes the listener registration in
        // init_ land on this activity's own notifier. Restoring the previous notifier afterwards
        // leaves other components on theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which binds the views and then runs
        // afterViews.
        setContentView(R.layout.activity_fm_search_result);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Runs before super.onCreate, so keyword and keywordManager are set before any view exists.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        keywordManager = FMKeywordManager_.getInstance_(this);
        injectExtras_();
    }

    /**
     * Every setContentView variant notifies afterwards. A second call therefore rebinds the views
     * and reruns afterViews, which adds the player listener again and repeats the search.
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

    public static SearchFMResultActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new SearchFMResultActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout ids listview and empty map to recyclerView and emptyView. Both must be bound
        // before afterViews, which uses them at once.
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.listview);
        emptyView = (TextView) hasViews.internalFindViewById(R.id.empty);
        afterViews();
    }

    /**
     * A missing extras bundle or key leaves keyword unchanged, which is null on first creation.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("keyword")) {
                this.keyword = extras_.getString("keyword");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reading extras again keeps keyword in line with the newest intent, but the search itself
        // does not run again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SearchFMResultActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SearchFMResultActivity_.class);
        }

        /**
         * Starts through the support fragment if one is set, else the framework fragment, else the
         * context. An Activity gets a result request, while any other context just starts the
         * activity and the request code is dropped. Launch options are passed only on Jelly Bean
         * and later, where the API accepts them.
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

        public SearchFMResultActivity_.IntentBuilder_ keyword(String keyword) {
            // Stores the search text under the "keyword" key that injectExtras_ reads.
            return super.extra("keyword", keyword);

        }

    }

}
