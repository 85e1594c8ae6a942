/*
 * Subclass that supplies the annotated behavior of ShoppingCampaignActivity. Before onCreate it
 * injects the campaignId extra, the REST client and the error handler. Once a content view is set,
 * it binds the view fields and calls afterViews. The loaders run the parent body on
 * BackgroundExecutor, and the result handlers post the parent body to the main thread through
 * UiThreadExecutor, so each background call hands its response to the UI thread. IntentBuilder_
 * starts the activity with a campaignId extra.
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
import com.prinomex.bean.Response;
import com.prinomex.bean.ShopCampaignGoods;
import com.prinomex.bean.ShopCampaignResult;
import com.prinomex.bean.ShopCampaignSummarizationResult;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.widget.DynamicCalculationTextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShoppingCampaignActivity_ extends ShoppingCampaignActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is installed around init_ and super.onCreate so registrations made there
        // attach to this activity; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, which binds the views and then calls afterViews.
        setContentView(R.layout.activity_shop_campaign);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so callers must ask for the view type the id really has.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registering here makes notifyViewChanged call onViewChanged on this activity.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        // Extras are injected before super.onCreate, so campaignId is set before views are bound
        // and afterViews starts loading.
        injectExtras_();
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies the listener, so fields are rebound and afterViews
        // runs again after any content change.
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

    public static IntentBuilder_ intentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Layout ids do not match the field names, for example listview feeds goodsListView.
        goodsListView = ((RecyclerView) hasViews.internalFindViewById(R.id.listview));
        topTipsView = ((DynamicCalculationTextView) hasViews.internalFindViewById(R.id.top_tips));
        bottomView = hasViews.internalFindViewById(R.id.bottom);
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.empty));
        totalAmountView = ((DynamicCalculationTextView) hasViews.internalFindViewById(R.id.totalAmount));
        tipsView = ((DynamicCalculationTextView) hasViews.internalFindViewById(R.id.tips));
        // afterViews runs only after every field has been assigned, so it can use all the views.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Without extras or without the key, campaignId keeps its default of 0.
        if (extras_!= null) {
            if (extras_.containsKey("campaignId")) {
                campaignId = extras_.getInt("campaignId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent re-reads campaignId.
        injectExtras_();
    }

    @Override
    void onSummaryLoaded(final Response<ShopCampaignSummarizationResult> response) {
        // The parent handler is queued on the main thread with zero delay, so view updates happen
        // on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShoppingCampaignActivity_.super.onSummaryLoaded(response);
            }

        }, 0);
    }

    @Override
    void onGoodsLoaded(final Response<ShopCampaignResult> response) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShoppingCampaignActivity_.super.onGoodsLoaded(response);
            }

        }, 0);
    }

    @Override
    void onAddToCartResult(final Response<Object> response, final ShopCampaignGoods item) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShoppingCampaignActivity_.super.onAddToCartResult(response, item);
            }
        }, 0);
    }

    @Override
    void loadSummary() {
        // The parent body runs on the background executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShoppingCampaignActivity_.super.loadSummary();
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught-exception handler instead of
                    // being dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadGoods() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShoppingCampaignActivity_.super.loadGoods();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void addGoodsToCart(final ShopCampaignGoods item) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ShoppingCampaignActivity_.super.addGoodsToCart(item);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * When set, startForResult launches from the support fragment so that fragment receives
         * the result.
         */
        private android.support.v4.app.Fragment fragment_;
        private Fragment fragment1_;

        public IntentBuilder_(Context context) {
            super(context, ShoppingCampaignActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment1_!= null) {
                    // Launch options are passed only on API 16 and later, where the overload that
                    // accepts them exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment1_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment1_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the
                        // activity is started without a request code.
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

        public IntentBuilder_ campaignId(int campaignId) {
            // The key matches the one injectExtras_ reads.
            return super.extra("campaignId", campaignId);
        }

    }

}
