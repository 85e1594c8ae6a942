/*
 * AndroidAnnotations subclass for SelectCouponActivity that adds the lifecycle wiring and the
 * thread switching. onCreate runs init_ to create the error handler and the UserMethod client and
 * to read the extras, then sets the layout. Through onViewChanged, that binds the four views and
 * calls afterViews. requestCoupons is overridden to run the base body on BackgroundExecutor, and
 * showCoupons to run it on the UI thread, so the network call runs on a worker thread and view
 * updates run on the main thread. IntentBuilder_ writes the selection and sale-category extras
 * under the keys that loadExtras reads.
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.Coupon;
import com.prinomex.bean.CouponResult;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectCouponActivity_
    extends SelectCouponActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier for this instance: init_ registers on it, and the setContentView overrides fire it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier while init_ runs makes the listener registration land here;
        // the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Leads to onViewChanged, which binds the views and calls afterViews. That starts the
        // coupon request.
        setContentView(R.layout.activity_select_coupons);
    }

    @Override
    public  <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The handler and client must exist before the layout, because afterViews starts
        // requestCoupons right after binding.
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        // Extras are loaded before afterViews passes selectedCoupons to the adapter.
        loadExtras();
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after inflation binds the views; the other two overloads do the same.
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

    /**
     * Entry point for callers to build the launching intent.
     */
    public static SelectCouponActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new SelectCouponActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field names differ from the ids: tipsView is R.id.tips, emptyView is R.id.empty and
        // sureButton is R.id.sure.
        tipsView = ((TextView) hasViews.internalFindViewById(R.id.tips));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.empty));
        sureButton = ((ImageButton) hasViews.internalFindViewById(R.id.sure));
        // afterViews needs listView bound, because it sets the adapter on it.
        afterViews();
    }

    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The category map travels under hasSaleGoodsCategory and the selection under
            // selected. Both are read as Serializable, so the casts rely on the caller having
            // stored those types.
            if (extras_.containsKey("hasSaleGoodsCategory")) {
                this.saleCategories = ((HashMap<String,String> ) extras_.getSerializable("hasSaleGoodsCategory"));
            }
            if (extras_.containsKey("selected")) {
                this.selectedCoupons = ((ArrayList<Coupon> ) extras_.getSerializable("selected"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the fields change on a new intent; the list and the request are not redone.
        loadExtras();
    }

    @Override
    void showCoupons(final Response<CouponResult> r) {
        // Posts to the UI thread with no delay. Calling SelectCouponActivity_.super.showCoupons
        // inside the runnable reaches the base method; a plain showCoupons call would re-enter
        // this override without end.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SelectCouponActivity_.super.showCoupons(r);
            }
        }, 0L);
    }

    @Override
    void requestCoupons() {
        // Runs the base request on a background thread; the qualified super call keeps it from
        // re-entering this override.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SelectCouponActivity_.super.requestCoupons();
                } catch (Throwable e) {
                    // Any Throwable from the request goes to the default uncaught-exception
                    // handler instead of staying inside the executor; showCoupons is not reached
                    // in that case.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SelectCouponActivity_.class);
        }


        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then the context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Options are passed only from API 16, where this overload exists.
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // A context that is not an activity cannot get a result back, so requestCode
                    // is ignored there.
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

        public SelectCouponActivity_.IntentBuilder_ setSaleCategories(HashMap<String, String> saleCategories) {
            // hasSaleGoodsCategory is the key that loadExtras reads into saleCategories.
            return ((SelectCouponActivity_.IntentBuilder_) super.extra("hasSaleGoodsCategory", saleCategories));
        }

        public SelectCouponActivity_.IntentBuilder_ setSelectedCoupons(ArrayList<Coupon> selectedCoupons) {
            // Stored under selected, which loadExtras reads back into selectedCoupons.
            return ((SelectCouponActivity_.IntentBuilder_) super.extra("selected", selectedCoupons));
        }


        /**
         * These are aliases: coupons sets the selection and categoryAmount sets the sale
         * categories, so a caller's category amounts become saleCategories.
         */
        public SelectCouponActivity_.IntentBuilder_ coupons(ArrayList<Coupon> coupons) {
            return setSelectedCoupons(coupons);
        }

        public SelectCouponActivity_.IntentBuilder_ categoryAmount(HashMap<String, String> categoryAmount) {
            return setSaleCategories(categoryAmount);
        }
    }

}
