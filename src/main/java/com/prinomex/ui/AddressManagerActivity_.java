/*
 * Extends AddressManagerActivity and wires it up at run time. init_ registers the activity for
 * view binding, sets the error handler, reads the intent extras and creates the rest client, all
 * before the parent's onCreate runs. setContentView then binds emptyView and listView and calls
 * afterViews, which starts the first load. loadAddresses and deleteAddressInBackground are moved
 * onto BackgroundExecutor threads, while showAddresses and onAddressDeleted are queued back on the
 * main thread, so network results reach the adapter on the UI thread. IntentBuilder_ writes the
 * extras that injectExtras_ reads.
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
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.Response;
import com.prinomex.bean.ShopAddressResult;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressManagerActivity_ extends AddressManagerActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration in init_ attaches here, then
        // restores the previous notifier once the parent's onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, which binds views and then calls afterViews.
        setContentView(R.layout.activity_address_manager);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of the wrong type fails at the caller's assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        // Extras are read before userMethod exists; neither depends on the other, but both must be
        // set before afterViews runs.
        injectExtras_();
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload rebinds the views and reruns afterViews, which also reloads
        // the list.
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

    public static AddressManagerActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new AddressManagerActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views must exist in the layout; afterViews uses them immediately after binding.
        emptyView = (TextView) hasViews.internalFindViewById(R.id.empty);
        listView = (ListView) hasViews.internalFindViewById(R.id.listview);
        this.afterViews();
    }

    private void injectExtras_() {
        // Missing keys keep the field defaults. For example, an intent with only defaultAddressId
        // 7 leaves selectMode false and selects address 7 in management mode.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The extra is named "isSelect" while the field is selectMode; the builder's setSelect
            // writes this key.
            if (extras_.containsKey("isSelect")) {
                selectMode = extras_.getBoolean("isSelect");
            }
            if (extras_.containsKey("defaultAddressId")) {
                defaultAddressId = extras_.getInt("defaultAddressId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Extras are re-read, but the title and adapter already built in afterViews keep the old
        // mode.
        injectExtras_();
    }

    @Override
    void showAddresses(final Response<ShopAddressResult> response) {
        // Queued on the main thread with no delay, because the call comes from the background load
        // and the handler touches views and the adapter.
        UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        AddressManagerActivity_.super.showAddresses(response);
                    }
                }
        , 0);
    }

    @Override
    void onAddressDeleted(final Response<Object> response, final int addressId) {
        // Same hand-off for the delete result, so row removal and the empty view change happen on
        // the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        AddressManagerActivity_.super.onAddressDeleted(response, addressId);
                    }
                }
        , 0);
    }

    @Override
    void loadAddresses() {
        // The task starts at once with no serial key, so a load from onRestart can overlap a load
        // or a delete that is still running.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddressManagerActivity_.super.loadAddresses();
                } catch (Throwable e) {
                    // An exception from the request goes to the default uncaught handler; no UI
                    // callback runs, so the loading dialog stays open.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),e);
                }
            }
        });
    }

    @Override
    void deleteAddressInBackground(final int addressId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // The delete runs under the same immediate, unserialised task rules as
                    // loadAddresses.
                    AddressManagerActivity_.super.deleteAddressInBackground(addressId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddressManagerActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, AddressManagerActivity_.class);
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

        public AddressManagerActivity_.IntentBuilder_ setSelect(boolean select) {
            // Key "isSelect" must match injectExtras_, or the screen opens in management mode.
            return super.extra("isSelect", select);
        }

        public AddressManagerActivity_.IntentBuilder_ setDefaultAddressId(int defaultAddressId) {
            return super.extra("defaultAddressId", defaultAddressId);
        }


        /**
         * Sets the same select flag: opening from order confirmation with true turns on
         * pick-and-return behaviour.
         */
        public AddressManagerActivity_.IntentBuilder_ fromOrderConfirm(boolean fromOrderConfirm) {
            return setSelect(fromOrderConfirm);
        }

        /**
         * Shorter name for setDefaultAddressId.
         */
        public AddressManagerActivity_.IntentBuilder_ addressId(int addressId) {
            return setDefaultAddressId(addressId);
        }
    }

}
