package com.prinomex.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.prinomex.R;
import com.prinomex.ui.custom.RoundProgressBar;

public class CustomCycleProgressDialog extends Dialog {


	public CustomCycleProgressDialog(Context context) {
		super(context, R.style.loading);
	}

	public CustomCycleProgressDialog(Context context, String tag) {
		super(context, R.style.loading);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_cycle_dialog);
	}

	
	/**
	 * The bar is looked up after super.show() because the content view is set in onCreate, which
	 * runs on the first show. Progress restarts at 0 with max set to totalSize.
	 */
	public void show(String title, int totalSize) {
		super.show();
		RoundProgressBar roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		roundProgressBar.setProgress(0);
		roundProgressBar.setMax(totalSize);
		roundProgressBar.setText(title);
		roundProgressBar.show(true);
	}

	@Override
	public void dismiss() {
		
		RoundProgressBar roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		// Fills the bar to max before closing.
		if (roundProgressBar != null) {
			roundProgressBar.setProgress(roundProgressBar.getMax());
		}
		super.dismiss();
	}

	// consume the back key so it does nothing
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int action = event.getAction();
		if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return false;
	}
}
