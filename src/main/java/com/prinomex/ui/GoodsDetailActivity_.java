/*
 * Subclass that fills in what the annotations on GoodsDetailActivity declare. In onCreate it
 * injects the error handler, the extras and the REST client, then sets the layout, which binds the
 * view fields and calls afterViews. Its overrides of the background and UI-thread methods run the
 * superclass bodies through BackgroundExecutor or on the main thread, so callers return at once.
 * IntentBuilder_ builds intents for this class carrying the goodsId and goodsName extras.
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
import com.prinomex.bean.GoodsDetail;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsDetailActivity_
        extends GoodsDetailActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier means the registration in init_ lands on it; the
        // previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the injected fields are already set when the superclass's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call fires onViewChanged, which binds the view fields and then calls
        // afterViews. Without a content view that method never runs.
        setContentView(R.layout.activity_ccx_goods_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Must run while this activity's notifier is current, so the listener registers on it. Extras
     * are read from getIntent here.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        injectExtras_();
        userMethod = new UserMethod_(this);
    }

    /**
     * Each setContentView variant notifies, so view binding and afterViews follow whichever one is
     * used.
     */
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

    public static GoodsDetailActivity_.IntentBuilder_ newIntentBuilder(Context context) {
        return new GoodsDetailActivity_.IntentBuilder_(context);
    }

    public static GoodsDetailActivity_.IntentBuilder_ intent(Context context) {
        return newIntentBuilder(context);
    }

    public static GoodsDetailActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return newIntentBuilder(context);
    }

    /**
     * Field names differ from the layout ids (listview, amount, tip, and so on). afterViews is
     * called last because it uses these fields.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.listview));
        cartNumView = ((TextView) hasViews.internalFindViewById(R.id.amount));
        tipView = ((TextView) hasViews.internalFindViewById(R.id.tip));
        addToCartView = hasViews.internalFindViewById(R.id.add_to_shop_car);
        saleView = hasViews.internalFindViewById(R.id.sale);
        placeView = hasViews.internalFindViewById(R.id.lablePlaceView);
        afterViews();
    }

    /**
     * Only keys that are present overwrite a field, so a missing goodsName keeps its default title
     * and a missing goodsId stays 0.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("goodsId")) {
                goodsId = extras_.getLong("goodsId");
            }
            if (extras_.containsKey("goodsName")) {
                goodsName = extras_.getString("goodsName");
            }
        }
    }

    /**
     * Re-reads the extras, so the fields follow whatever intent is set.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posts the superclass body to the main thread with no delay and returns at once, so the
     * background caller never touches views itself.
     */
    @Override
    void onGoodsDetailLoaded(final Response<GoodsDetail> result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GoodsDetailActivity_.super.onGoodsDetailLoaded(result);
            }
        }, 0L);
    }

    @Override
    void onAddToCartResult(final Response<Object> result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GoodsDetailActivity_.super.onAddToCartResult(result);
            }
        }, 0L);
    }

    /**
     * Runs the superclass body on BackgroundExecutor. Any Throwable is passed to the thread's
     * default uncaught-exception handler.
     */
    @Override
    void loadGoodsDetail() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GoodsDetailActivity_.super.loadGoodsDetail();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void addToCart() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GoodsDetailActivity_.super.addToCart();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Intent builder aimed at GoodsDetailActivity_; goodsId and goodsName write the extras that
     * injectExtras_ reads back.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GoodsDetailActivity_.class);
        }

        /**
         * Starts from a support fragment first, then a framework fragment, then the context. Only
         * an Activity context can receive a result; from any other context the screen is started
         * plainly, with lastOptions on API 16 and above.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                if (Build.VERSION.SDK_INT >= 16) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment_.startActivityForResult(intent, requestCode);
                }
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    if (Build.VERSION.SDK_INT >= 16) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public GoodsDetailActivity_.IntentBuilder_ goodsId(long goodsId) {
            return super.extra("goodsId", goodsId);
        }

        public GoodsDetailActivity_.IntentBuilder_ goodsName(String goodsName) {
            return super.extra("goodsName", goodsName);
        }


        /**
         * Same as goodsId; it writes the "goodsId" extra.
         */
        public GoodsDetailActivity_.IntentBuilder_ setGoodsId(long setGoodsId) {
            return goodsId(setGoodsId);
        }
    }

}
