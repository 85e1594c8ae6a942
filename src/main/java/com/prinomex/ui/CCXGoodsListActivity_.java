/*
 * Subclass that carries out CCXGoodsListActivity's annotations. Before super.onCreate, it
 * registers for view-change notices, gets the error handler, reads extras and creates the REST
 * client. Setting the layout then notifies onViewChanged, which binds the two views and calls
 * afterViews. fetchGoods is overridden to run on BackgroundExecutor, and showGoodsResult is
 * overridden to post to the UI thread under the "goods_result" id that resetAndReload cancels.
 * IntentBuilder_ writes extras under the keys loadExtras reads, including "arrayList" for
 * goodsList and "isFromOrderConfirm" for fromOrderConfirm.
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
import com.prinomex.bean.GoodsFromServer;
import com.prinomex.bean.Response;
import com.prinomex.bean.ShopMainPage;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CCXGoodsListActivity_ extends CCXGoodsListActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current while init_ registers, and restores the previous
        // one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call triggers onViewChanged, which binds the views and then runs afterViews.
        setContentView(R.layout.activity_ccx_goods_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The error handler is obtained through its factory with this context.
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        loadExtras();
        // Created here, but the error handler is attached later, in afterViews.
        userMethod = new UserMethod_(this);
    }

    /**
     * Every setContentView overload rebinds the views and runs afterViews again.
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

    public static CCXGoodsListActivity_.IntentBuilder_ intent(Context context) {
        return new CCXGoodsListActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field names differ from the layout ids: recyclerView binds R.id.listview and emptyView
        // binds R.id.empty.
        recyclerView = hasViews.internalFindViewById(R.id.listview);
        emptyView = hasViews.internalFindViewById(R.id.empty);

        // Runs on every setContentView call, so each call builds a new adapter and, unless a
        // preset list was given, starts a new fetch.
        afterViews();
    }

    private void loadExtras() {
        // Absent keys leave field defaults in place, e.g. divisionName stays "".
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("divisionId")) {
                divisionId = extras_.getInt("divisionId");
            }
            if (extras_.containsKey("keyword")) {
                keyword = extras_.getString("keyword");
            }
            if (extras_.containsKey("divisionName")) {
                divisionName = extras_.getString("divisionName");
            }
            if (extras_.containsKey("arrayList")) {
                // The deserialized extra is cast without a check to a list of goods.
                goodsList = ((ArrayList<GoodsFromServer>) extras_.getSerializable("arrayList"));
            }
            if (extras_.containsKey("name")) {
                name = extras_.getString("name");
            }
            if (extras_.containsKey("isFromOrderConfirm")) {
                fromOrderConfirm = extras_.getBoolean("isFromOrderConfirm");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    void showGoodsResult(final Response<ShopMainPage> result) {
        // Posted with no delay to the main thread. The id lets cancelAll("goods_result") drop it
        // while it is still queued.
        UiThreadExecutor.runTask("goods_result", new Runnable() {
            @Override
            public void run() {
                CCXGoodsListActivity_.super.showGoodsResult(result);
            }
        }, 0L);
    }

    @Override
    void fetchGoods() {
        // An empty id and serial with zero delay, so the task runs at once on the background pool
        // and is not queued behind earlier fetches.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CCXGoodsListActivity_.super.fetchGoods();
                } catch (Throwable e) {
                    // Failures go to the thread's default uncaught-exception handler instead of
                    // staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<CCXGoodsListActivity_.IntentBuilder_> {

        private Fragment fragment_;

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CCXGoodsListActivity_.class);
        }

        /**
         * Launcher order: support fragment, platform fragment, activity, then plain context. The
         * plain context drops the request code, and launch options are passed only on Jelly Bean
         * or later.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment_.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public CCXGoodsListActivity_.IntentBuilder_ keyword(String keyword) {
            return super.extra("keyword", keyword);
        }

        public CCXGoodsListActivity_.IntentBuilder_ divisionName(String divisionName) {
            return super.extra("divisionName", divisionName);
        }

        /**
         * Stored under "arrayList", the key loadExtras reads into goodsList.
         */
        public CCXGoodsListActivity_.IntentBuilder_ goodsList(ArrayList<GoodsFromServer> goodsList) {
            return super.extra("arrayList", goodsList);
        }

        public CCXGoodsListActivity_.IntentBuilder_ name(String name) {
            return super.extra("name", name);
        }

        /**
         * Stored under "isFromOrderConfirm", not under the field name.
         */
        public CCXGoodsListActivity_.IntentBuilder_ fromOrderConfirm(boolean fromOrderConfirm) {
            return super.extra("isFromOrderConfirm", fromOrderConfirm);
        }

        /**
         * An alias for keyword that writes the same key.
         */
        public CCXGoodsListActivity_.IntentBuilder_ setKeyword(String setKeyword) {
            return keyword(setKeyword);
        }

        /**
         * An alias for name that writes the "name" key.
         */
        public CCXGoodsListActivity_.IntentBuilder_ listName(String listName) {
            return name(listName);
        }
    }
}
