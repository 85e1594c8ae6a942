/*
 * Extends GoodsFilterActivity with the runtime wiring for the filter screen. onCreate first
 * installs its own view notifier and runs init_, which registers this activity, sets the error
 * handler, reads the launch extras and creates userMethod. It then sets activity_goods_filter, and
 * the resulting change notice binds the title views, the three grids and the reset and sure
 * buttons before calling afterViews. The two fetch methods run the superclass body on a background
 * executor. The two result handlers move the superclass handler onto the UI thread. IntentBuilder_
 * builds the launch intent and picks how to start it.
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
import com.prinomex.bean.GoodsFilterResult;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.ui.custom.GridViewForScrollView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsFilterActivity_ extends GoodsFilterActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance. onCreate makes it the current static notifier only while init_
     * registers this activity, and every setContentView overload then fires it.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping first makes the registration in init_ land on viewNotifier. The previous
        // notifier is restored after super.onCreate, so this one is current only during init_ and
        // the superclass onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        // init_ runs before super.onCreate, so the error handler, the extras and userMethod are
        // already set when the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here fires viewNotifier, which calls onViewChanged. Views are therefore bound
        // and afterViews runs only after all injection is done.
        setContentView(R.layout.activity_goods_filter);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked. A wrong view type fails with ClassCastException where the
        // caller casts or assigns the result, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        injectExtras_();
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so views are rebound and afterViews runs
        // again whichever overload is used.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field takes whatever findViewById returns, so a missing id leaves it null. Only the
        // reset and sure handlers below guard against that.
        firstLevelTitleView = hasViews.internalFindViewById(R.id.firstLevelText);
        secondLevelTitleView = hasViews.internalFindViewById(R.id.secondLevelText);
        thirdLevelTitleView = hasViews.internalFindViewById(R.id.thirdLevelText);
        classesGrid = ((GridViewForScrollView) hasViews.internalFindViewById(R.id.divisionGridView));
        countryGrid = ((GridViewForScrollView) hasViews.internalFindViewById(R.id.originGridView));
        subGrid = ((GridViewForScrollView) hasViews.internalFindViewById(R.id.deliverGridView));
        View view_reset = hasViews.internalFindViewById(R.id.reset);
        View view_sure = hasViews.internalFindViewById(R.id.sure);
        if (view_reset!= null) {
            view_reset.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    reset();
                }

            });
        }
        if (view_sure!= null) {
            view_sure.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    sure();
                }

            });
        }
        // Runs last, once every field and click handler is bound.
        afterViews();
    }


    private void injectExtras_() {
        // A key missing from the extras leaves its field unchanged. Example: an intent carrying
        // only campaignId=7 sets campaignId and keeps the earlier categoryId, campaignType and
        // selectedFilters.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("category")) {
                categoryId = extras_.getString("category");
            }
            if (extras_.containsKey("campaignId")) {
                campaignId = extras_.getInt("campaignId");
            }
            if (extras_.containsKey("name")) {
                // The "name" extra fills campaignType.
                campaignType = extras_.getString("name");
            }
            if (extras_.containsKey("selectedList")) {
                selectedFilters = ((ArrayList) extras_.getSerializable("selectedList"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // The extras are re-read only after the new intent is stored, because injectExtras_ reads
        // them through getIntent.
        injectExtras_();
    }

    @Override
    void onFilterResult(final Response<GoodsFilterResult> response) {
        // Whatever thread delivers the response, the superclass handler is queued on the UI thread
        // with zero delay, so it may touch views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoodsFilterActivity_.super.onFilterResult(response);
            }

        }
        , 0);
    }

    @Override
    void onCampaignFilterResult(final Response<LinkedHashMap<String, ArrayList<String>>> response) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoodsFilterActivity_.super.onCampaignFilterResult(response);
            }

        }
        , 0);
    }

    @Override
    void fetchFilterOptions() {
        // The superclass body runs on the background executor with an empty id, zero delay and an
        // empty serial, so this call returns at once. Any Throwable it throws goes to the default
        // uncaught exception handler instead of being dropped by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GoodsFilterActivity_.super.fetchFilterOptions();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    @Override
    void fetchCampaignOptions() {
        // Same pattern as fetchFilterOptions: the superclass body runs off the calling thread, and
        // any Throwable is handed to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GoodsFilterActivity_.super.fetchCampaignOptions();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent. Extras set through it are the ones injectExtras_ reads back.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GoodsFilterActivity_ .IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, GoodsFilterActivity_.class);
        }

        // Overrides IntentBuilder.category: sets the "category" extra instead of an intent category
        @Override
        public GoodsFilterActivity_ .IntentBuilder_ category(String category) {
            return setCategory(category);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch target is chosen in this order: support fragment, platform fragment,
            // Activity context, then any other context. Only the last uses plain startActivity,
            // which returns no result. The options bundle is dropped on the support-fragment path
            // and below JELLY_BEAN.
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

        public GoodsFilterActivity_ .IntentBuilder_ setCategory(String category) {
            // Stores the value under the "category" key, which injectExtras_ reads into
            // categoryId.
            return ((GoodsFilterActivity_ .IntentBuilder_) super.extra("category", category));
        }

    }

}
