/*
 * Shows the paid amount and the server's tip text after a payment succeeds; leaving through
 * complete, the back key or onBackPressed always leads to the order list.
 */
package com.prinomex.ui;

import android.view.View;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pay_success)
public class PaySuccessActivity extends BaseActivity {
	@ViewById
	TextView priceView;
	@ViewById
	TextView tipsView;
	@Extra
	String priceAmount;
	@Extra
	String couponTips;

	@AfterViews
	void init(){
		setupActionBar("支付结果", true, -1, -1, -1, false);
		priceView.setText("￥"+priceAmount);
		tipsView.setText(couponTips);
	}

	public void complete(View view){
		MyOrderListActivity_.intent(this).start();
		finish();
	}

	@Override
	protected boolean onBackKeyPressed() {
		// Returns false once complete has already started the order list and finished.
		complete(null);
		return false;
	}

	@Override
	public void onBackPressed() {
		complete(null);
	}
}
