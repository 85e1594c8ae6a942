/*
 * Shows the shipping details of one order: carrier name, phone, status text, tracking number and a
 * list of delivery stations. The OrderGoodsHead extra, the adapter bean and the layout views are
 * injected before afterViews runs. afterViews sets the action bar, then fills the header and the
 * station list from that one object. An empty phone or status hides its row, and an adapter with
 * no rows swaps the list for the empty view.
 */
package com.prinomex.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.OrderGoodsHead;
import com.prinomex.ui.adapter.LogisticalAdapter;
import com.prinomex.ui.custom.LinearLayoutForListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 物流信息
 */
@EActivity(R.layout.activity_logistical_detail)
public class LogisticalDetailActivity extends BaseActivity {

    @ViewById(R.id.logisticalNumber)
    protected TextView numberText;

    @ViewById(R.id.logisticalCompany)
    protected TextView companyText;

    @ViewById(R.id.logisticalPhone)
    protected TextView phoneText;

    @ViewById(R.id.logisticalStatusLayout)
    protected LinearLayout statusLayout;

    @ViewById(R.id.logisticalStatus)
    protected TextView statusText;

    @ViewById(R.id.dotLine)
    protected View dotLine;

    @ViewById(R.id.stations)
    protected LinearLayoutForListView stationsList;

    /**
     * Source of all displayed data; it arrives as an Intent extra and is read by both bind
     * methods.
     */
    @Extra
    OrderGoodsHead orderGoodsHead;

    @ViewById
    View listLayout;

    @ViewById
    View empty;

    /**
     * Row adapter for the stations; it receives its data in bindStations before being attached to
     * stationsList.
     */
    @Bean
    LogisticalAdapter stationAdapter;

    @AfterViews
    void afterViews() {
        setupActionBar("物流详情", true, -1, -1, -1, false);
        bindHeader();
        bindStations();
    }

    private void bindHeader() {
        companyText.setText(orderGoodsHead.Lg_name);

        String phone = orderGoodsHead.Lg_tel;
        // isEmpty treats null and "" alike, so a missing phone hides the row rather than showing
        // only the label prefix.
        if (TextUtils.isEmpty(phone)) {
            phoneText.setVisibility(View.GONE);
        } else {
            phoneText.setVisibility(View.VISIBLE);
            phoneText.setText("公司电话：" + phone);
        }

        String status = orderGoodsHead.Status_desc;
        // Same rule for the status: empty hides the whole status layout, not just its text.
        if (TextUtils.isEmpty(status)) {
            statusLayout.setVisibility(View.GONE);
        } else {
            statusLayout.setVisibility(View.VISIBLE);
            statusText.setText(status);
        }

        numberText.setText(orderGoodsHead.Ship_code);
    }

    private void bindStations() {
        // Data is set before setAdapter so the list is built from the delivery entries when it is
        // first attached.
        stationAdapter.setDeliveryInfos(orderGoodsHead.Delivery_info);
        stationsList.setAdapter(stationAdapter);

        // The adapter's row count decides the state, and exactly one of the list and the empty
        // view ends up visible.
        if (stationAdapter.getCount() == 0) {
            listLayout.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            listLayout.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
    }
}
