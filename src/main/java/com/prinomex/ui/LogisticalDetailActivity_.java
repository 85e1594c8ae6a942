/*
 * Supplies what the annotations of LogisticalDetailActivity declare: the station adapter, the
 * OrderGoodsHead extra and the view fields, and then starts afterViews. onCreate installs a
 * per-instance notifier and runs init_, which registers as a listener, creates the adapter through
 * LogisticalAdapterFactory and reads the extras. It then runs the parent's onCreate, restores the
 * previous notifier and sets the layout. That setContentView call fires onViewChanged, which looks
 * up nine views and calls afterViews, so header and stations are bound only once both data and
 * views exist. The nested builder puts the order into the Intent under the key injectExtras_
 * reads.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.OrderGoodsHead;
import com.prinomex.ui.adapter.LogisticalAdapterFactory;
import com.prinomex.ui.custom.LinearLayoutForListView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LogisticalDetailActivity_
    extends LogisticalDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Made current only for the span of init_ and the parent's onCreate, so registrations there
     * reach this activity.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the previously current notifier so it can be restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        // Adapter and extras must be ready before the layout triggers afterViews, which uses both
        // immediately.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which binds the views and runs afterViews.
        setContentView(R.layout.activity_logistical_detail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Created once here rather than in onViewChanged, so repeated layout changes rebind the
        // same adapter instance.
        stationAdapter = LogisticalAdapterFactory.create(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // A later setContentView call repeats all lookups and reruns afterViews, binding header
        // and stations again.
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

    public static IntentBuilder_ intentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All nine lookups precede afterViews; an id missing from the layout leaves its field
        // null.
        numberText = ((TextView) hasViews.internalFindViewById(R.id.logisticalNumber));
        companyText = ((TextView) hasViews.internalFindViewById(R.id.logisticalCompany));
        phoneText = ((TextView) hasViews.internalFindViewById(R.id.logisticalPhone));
        statusLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.logisticalStatusLayout));
        statusText = ((TextView) hasViews.internalFindViewById(R.id.logisticalStatus));
        dotLine = ((View) hasViews.internalFindViewById(R.id.dotLine));
        stationsList = ((LinearLayoutForListView) hasViews.internalFindViewById(R.id.stations));
        listLayout = ((View) hasViews.internalFindViewById(R.id.listLayout));
        empty = ((View) hasViews.internalFindViewById(R.id.empty));
        afterViews();
    }

    private void injectExtras_() {
        // The order is read only when its key is present; otherwise orderGoodsHead keeps its
        // previous value, which is null on first creation.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("orderGoodsHead")) {
                // Read back with getSerializable and cast, matching the Serializable extra the
                // builder stores.
                orderGoodsHead = ((OrderGoodsHead) extras_.getSerializable("orderGoodsHead"));
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Replacing the Intent re-reads the order, but the screen is not rebound until afterViews
        // runs again.
        injectExtras_();
    }

    /**
     * Builds an Intent aimed at LogisticalDetailActivity_ carrying the order extra.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_> {

        private android.support.v4.app.Fragment fragment_;
        private Fragment fragment16_;

        public IntentBuilder_(Context context) {
            super(context, LogisticalDetailActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment16_!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment16_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment16_.startActivityForResult(intent, requestCode);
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

        public IntentBuilder_ setOrderGoodsHead(OrderGoodsHead orderGoodsHead) {
            return super.extra("orderGoodsHead", orderGoodsHead);
        }


        /**
         * Alias that writes the same "orderGoodsHead" key as setOrderGoodsHead.
         */
        public LogisticalDetailActivity_.IntentBuilder_ orderGoodsHead(OrderGoodsHead orderGoodsHead) {
            return setOrderGoodsHead(orderGoodsHead);
        }
    }

}
