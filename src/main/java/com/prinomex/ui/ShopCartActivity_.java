/*
 * Wires ShopCartActivity up at runtime: onCreate injects the REST client and error handler, then
 * setContentView fires onViewChanged, which binds every view field by ID and calls afterViews.
 * requestShopCart is overridden to run the parent body on BackgroundExecutor, keeping its blocking
 * network call off the UI thread, and showCartResponse is overridden to run on the UI thread
 * through UiThreadExecutor. IntentBuilder_ builds intents that open this class.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.Response;
import com.prinomex.bean.ShopCartGoodsResponse;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShopCartActivity_ extends ShopCartActivity implements HasViews, OnViewChangedListener {

    /**
     * Collects the listeners registered while onCreate runs; setContentView notifies it.
     */
    private final OnViewChangedNotifier viewNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped so that the registration in injectServices lands on this
        // instance's notifier; the previous one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier_);
        injectServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This setContentView call fires onViewChanged, which binds the views and calls
        // afterViews. injectServices must therefore run first, or userMethod would be null.
        setContentView(R.layout.activity_shop_cart);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // at the caller.
        return (T) findViewById(id);
    }

    private void injectServices(Bundle savedInstanceState) {
        // Registers this activity so that onViewChanged runs when the layout is set.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so each setContentView call rebinds the views and runs
        // afterViews again.
        viewNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ createIntentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These IDs are the resName values of the parent's @ViewById fields.
        checkedAllIcon = ((ImageView) hasViews.internalFindViewById(R.id.all_checked_icon));
        couponAmount = ((TextView) hasViews.internalFindViewById(R.id.couponAmount));
        totalAmount = ((TextView) hasViews.internalFindViewById(R.id.totalAmount));
        actualAmount = ((TextView) hasViews.internalFindViewById(R.id.actualAmount));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.empty));
        goodsCount = ((TextView) hasViews.internalFindViewById(R.id.num));
        listView = ((RecyclerView) hasViews.internalFindViewById(R.id.listview));
        bottomBar = hasViews.internalFindViewById(R.id.bottom);
        topTips = ((LinearLayout) hasViews.internalFindViewById(R.id.top_tips));
        // afterViews runs only after every field above is assigned, because it uses listView and
        // the other views.
        afterViews();
    }

    @Override
    void showCartResponse(final Response<ShopCartGoodsResponse> response) {
        // Runs on the main thread with no delay, even when called from the background task.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ShopCartActivity_.super.showCartResponse(response);
            }
        }, 0);
    }

    @Override
    void requestShopCart(final boolean forceRefresh) {
        // The parent's body runs on the executor's pool, so the caller returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ShopCartActivity_.super.requestShopCart(forceRefresh);
                } catch (Throwable e) {
                    // Any failure in the background body is passed to the default
                    // uncaught-exception handler instead of being lost.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, ShopCartActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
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
            // Returned on every path.
            return new PostActivityStarter(context);
        }

    }

}
