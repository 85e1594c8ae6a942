/*
 * Subclass of ShopAddressSetActivity that looks up its views, reads the shopAddress extra, creates
 * the error handler and REST client, and routes the background and UI-thread methods through
 * executors. In onCreate the fields are injected before the parent's onCreate. setContentView then
 * triggers onViewChanged, which binds the views and calls initTitleBar. IntentBuilder_ builds the
 * launching Intent and starts the screen, optionally for a result.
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
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.DivisionResult;
import com.prinomex.bean.Response;
import com.prinomex.bean.ShopAddress;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShopAddressSetActivity_ extends ShopAddressSetActivity implements HasViews, OnViewChangedListener {

    /**
     * Collects listeners registered during init_ and is fired after each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_shop_address_set);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        // Cast to whatever view type the caller expects; a mismatch fails when the caller uses the
        // result.
        return (T) findViewById(viewId);
    }

    /**
     * Registers this activity for view changes and fills the injected fields; shopAddress stays
     * null when the intent has no such extra.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        injectExtras_();
        userService = new UserMethod_(this);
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

    public static IntentBuilder_ intentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nameInput = (EditText) hasViews.internalFindViewById(R.id.name);
        phoneInput = (EditText) hasViews.internalFindViewById(R.id.phone);
        provinceView = (TextView) hasViews.internalFindViewById(R.id.province);
        cityView = (TextView) hasViews.internalFindViewById(R.id.city);
        districtView = (TextView) hasViews.internalFindViewById(R.id.area);
        addressInput = (EditText) hasViews.internalFindViewById(R.id.detail);
        idCardInput = (EditText) hasViews.internalFindViewById(R.id.cardID);
        initTitleBar();
    }

    private void injectExtras_() {
        // Only the "shopAddress" key is read, as a Serializable.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("shopAddress")) {
                shopAddress = ((ShopAddress) extras_.getSerializable("shopAddress"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public <T> void onAddressSaved(final Response<Map<String, Object>> response) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShopAddressSetActivity_.super.onAddressSaved(response);
            }
        }, 0L);
    }

    @Override
    public void onDivisionsLoaded(final Response<DivisionResult> response, final int type, final int code) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShopAddressSetActivity_.super.onDivisionsLoaded(response, type, code);
            }
        }, 0L);
    }

    @Override
    void saveAddress() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ShopAddressSetActivity_.super.saveAddress();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void loadDivisions(final int code, final int type) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ShopAddressSetActivity_.super.loadDivisions(code, type);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the Intent for this screen; when a fragment field is set, that fragment starts the
     * activity so the result returns to it.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ShopAddressSetActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_!= null) {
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
            return new PostActivityStarter(context);
        }

        /**
         * shopAddress, address and setAddress all put the same "shopAddress" extra that
         * injectExtras_ reads.
         */
        public IntentBuilder_ shopAddress(ShopAddress shopAddress) {
            return super.extra("shopAddress", shopAddress);
        }


        public ShopAddressSetActivity_.IntentBuilder_ address(ShopAddress address) {
            return shopAddress(address);
        }

        public ShopAddressSetActivity_.IntentBuilder_ setAddress(ShopAddress setAddress) {
            return shopAddress(setAddress);
        }
    }

}
