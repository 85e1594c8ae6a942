/*
 * Lets the user pick coupons and returns the selection to the caller. afterViews builds
 * CouponAdapter2 with the coupons passed in and starts requestCoupons, which SelectCouponActivity_
 * runs on a background thread. showCoupons then runs on the UI thread and fills the list or shows
 * the empty or error state. A tap selects a coupon only if its uiCanUse is set. clickSure returns
 * the adapter's selection under the coupons extra with RESULT_OK.
 */
package com.prinomex.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.Coupon;
import com.prinomex.bean.CouponResult;
import com.prinomex.bean.Response;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.CouponAdapter2;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_select_coupons)
public class SelectCouponActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewById TextView tipsView;
    @ViewById ListView listView;

    CouponAdapter2 adapter;

    @RestService UserMethod userMethod;
    @Bean CCXRestErrorHandler errorHandler;
    @ViewById TextView emptyView;
    @ViewById ImageButton sureButton;

    /**
     * Category map from the caller, handed to CouponResult.init before the coupons reach the
     * adapter.
     */
    @Extra HashMap<String, String> saleCategories;
    /**
     * Coupons the caller passes in, given to the adapter's constructor.
     */
    @Extra ArrayList<Coupon> selectedCoupons;

    @AfterViews
    void afterViews() {
        initTitle(getString(R.string.mall_coupon_select), true,
                -1, -1, -1, false);
        adapter = new CouponAdapter2(this, selectedCoupons);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadingDialog.show();
        requestCoupons();
    }

    @Background
    void requestCoupons() {
        // The error handler is set up and attached to the client before the request is made on
        // this thread.
        errorHandler.isBackGroundRequest = true;
        userMethod.setRestErrorHandler(errorHandler);
        // The URL comes from the Get_coupons settings entry and is set on each request.
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_coupons"));
        // A blocking call whose result goes to showCoupons, which SelectCouponActivity_ runs on
        // the UI thread.
        showCoupons(userMethod.getCoupon(UserUtil.getCurrentUserID()));
    }

    @UiThread
    void showCoupons(Response<CouponResult> response) {
        loadingDialog.dismiss();
        // There are four cases. Code 0 with coupons fills the list. Code 0 with data but no
        // coupons shows the empty view. Any other non-null response goes to ExceptionUtil,
        // including code 0 with null data. A null response gets the no-network toast.
        if (response != null && response.Code == 0 && response.getData() != null &&
                response.getData().Coupons != null && ! response.getData().Coupons.isEmpty()) {
            // The tips and the confirm button appear only when there is something to pick.
            tipsView.setVisibility(View.VISIBLE);
            sureButton.setVisibility(View.VISIBLE);
            CouponResult result = response.getData();
            // init runs with the sale categories before the list is handed to the adapter.
            result.init(saleCategories);
            adapter.setCoupons(result.Coupons);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else if (response != null && response.Code == 0 && response.getData() != null) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else if (response!= null) {
            ExceptionUtil.handleExceptionCode(response);
        } else {
            showToastResLong(R.string.network_no, ToastMaster.TYPE_WARN);
        }
    }

    public void clickSure(View v) {
        // Returns whatever the adapter has selected, possibly nothing, under the coupons extra.
        ArrayList<Coupon> coupons = adapter.getSelectedCoupons();
        Intent result = new Intent();
        result.putExtra("coupons", coupons);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A coupon without uiCanUse cannot be selected; the user gets a tip toast instead.
        if ( adapter.getCoupon(position).uiCanUse) {
            adapter.selectCoupon(adapter.getCoupon(position));
        } else {
            showToastLong("还没达到该优惠券的条件哦！", ToastMaster.TYPE_TIP);
        }

    }
}
