/*
 * Shows the signed-in user's coupons in a list with an empty-state view. afterViews clears a
 * notification, sets up the action bar and adapter, shows the progress dialog and calls
 * loadCoupons. loadCoupons fetches off the main thread and passes the response to showCoupons on
 * the UI thread, which fills the list or shows the empty view.
 */
package com.prinomex.ui;

import android.app.NotificationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.CouponResult;
import com.prinomex.bean.Response;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.CouponAdapter;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_my_coupons)
public class MyCouponActivity extends BaseActivity {
    @ViewById
    ListView couponList;

    CouponAdapter adapter;

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @ViewById
    TextView emptyView;

    @AfterViews
    void afterViews() {
        {
            // 取消通知栏中 id 为 7 的通知
            NotificationManager managerNotification = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            managerNotification.cancel(7);
        }
        setupActionBar(getString(R.string.mall_my_coupon), true, -1, -1, -1, false);
        adapter = new CouponAdapter(this);
        couponList.setAdapter(adapter);
        progressDialog.show();
        loadCoupons();
    }

    @Background
    void loadCoupons() {
        // The shared error handler is flagged as serving a background request and then attached,
        // both before the root URL is set and the request is made.
        restErrorHandler.isBackGroundRequest = true;
        userMethod.setRestErrorHandler(restErrorHandler);
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_coupons"));
        Response<CouponResult> response = userMethod.getCoupon(UserUtil.getCurrentUserID());
        showCoupons(response);

    }

    @UiThread
    void showCoupons(Response<CouponResult> response) {
        progressDialog.dismiss();
        // A success with coupons shows the list. A success with data but no coupons shows the
        // empty view and only hides the list, so the adapter keeps its old rows. Any other
        // non-null response goes to the error util, including Code 0 with null data. A null
        // response only dismisses the dialog.
        if (response != null && response.Code == 0 && response.getData() != null && response.getData().Coupons != null && !response.getData().Coupons.isEmpty()) {
            adapter.setCoupons(response.getData().Coupons);
            emptyView.setVisibility(View.GONE);
            couponList.setVisibility(View.VISIBLE);
        } else if (response != null && response.Code == 0 && response.getData() != null) {
            emptyView.setVisibility(View.VISIBLE);
            couponList.setVisibility(View.GONE);
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

}
