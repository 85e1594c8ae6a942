/*
 * Subclass that AndroidAnnotations uses to wire up PaySuccessActivity. It reads the price and tip
 * extras, binds the two text views, calls init, and supplies the builder that OrderPaymentActivity
 * uses to open this screen. onCreate installs its own view notifier while loading extras and
 * running super.onCreate, restores the previous notifier, and then sets the layout. The
 * setContentView overrides notify listeners, which runs onViewChanged and, through it, init.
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
import android.widget.TextView;

import com.prinomex.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaySuccessActivity_
    extends PaySuccessActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the listener registration in injectDependencies attach to this activity's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last ensures priceAmount and couponTips are loaded before init
        // displays them.
        setContentView(R.layout.activity_pay_success);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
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

    public static PaySuccessActivity_.IntentBuilder_ newIntentBuilder(Context context) {
        return new PaySuccessActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The price and tip fields are bound from R.id.price and R.id.tips before init fills them.
        priceView = ((TextView) hasViews.internalFindViewById(R.id.price));
        tipsView = ((TextView) hasViews.internalFindViewById(R.id.tips));
        init();
    }

    /**
     * An absent key leaves the field null; init then shows "￥null" for the price and null text for
     * the tips.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("priceAmount")) {
                priceAmount = extras_.getString("priceAmount");
            }
            if (extras_.containsKey("couponTips")) {
                couponTips = extras_.getString("couponTips");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras when the intent is replaced.
        super.setIntent(newIntent);
        loadExtras();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PaySuccessActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PaySuccessActivity_.class);
        }

        /**
         * Launches from the support fragment, then the framework fragment, then an Activity. A
         * plain Context falls back to startActivity, so no result comes back in that case.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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

        /**
         * Writes the "priceAmount" extra that loadExtras reads into priceAmount.
         */
        public PaySuccessActivity_.IntentBuilder_ priceAmount(String priceAmount) {
            return super.extra("priceAmount", priceAmount);
        }

        /**
         * Writes the "couponTips" extra that loadExtras reads into couponTips.
         */
        public PaySuccessActivity_.IntentBuilder_ couponTips(String couponTips) {
            return super.extra("couponTips", couponTips);
        }

    }

}
