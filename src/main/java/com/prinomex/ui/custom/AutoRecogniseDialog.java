/*
 * A dialog that cannot be closed by Back or by touching outside. It waits ten seconds and then, if
 * it is still showing, calls the owning activity's unregisterSmsHandler and showValidCode(true)
 * and dismisses itself.
 */
package com.prinomex.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.prinomex.R;
import com.prinomex.ui.MyInfoActivity;
import com.prinomex.widget.AnimatedProgressBar;

public class AutoRecogniseDialog extends Dialog {

	private MyInfoActivity activity;
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			if(isShowing())
			{
				activity.unregisterSmsHandler();
				activity.showValidCode(true);
				dismiss();
			}
		}
	};

	public AutoRecogniseDialog(Context context) {
		super(context, R.style.dialog);
		// The context must be a MyInfoActivity, or this cast throws.
		this.activity = (MyInfoActivity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_auto_recognise);
		setCanceledOnTouchOutside(false);
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		startTimeout();
	}


	private void startTimeout() {
		AnimatedProgressBar view = (AnimatedProgressBar) findViewById(R.id.progress_view);
		view.setProgress(100);
		// Posted on a view, so it runs on the UI thread; the isShowing check skips the work when
		// the dialog was already dismissed.
		view.postDelayed(timeoutRunnable, 10 * 1000);
	}

}
