/*
 * Offers a modal three-way choice, restores it from a short code and hands the chosen code to a
 * click listener through the confirm button's tag. onCreate inflates the layout and selects the
 * starting option; confirming tags the button, calls the listener, then closes the dialog.
 */
package com.prinomex.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.prinomex.R;

public class SingleChooseDialog extends Dialog implements View.OnClickListener {

	private View.OnClickListener confirmListener;

	private RadioGroup statusGroup;

	private String initialChoice;

	public SingleChooseDialog(Context context, View.OnClickListener listener, String initialChoice) {
		super(context, R.style.dialog);
		confirmListener = listener;
		this.initialChoice = initialChoice;
	}

	public SingleChooseDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose_sigle);
		initViews();
	}

	public void setSupportBackKey(final boolean support) {
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes the back key, so with support false the dialog stays
				// open.
				if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && !support) {
					return true;
				} else {
					return false;
				}
			}
		});
	}

	private void initViews() {
		ImageButton confirmBtn = (ImageButton) findViewById(R.id.sure);
		statusGroup = (RadioGroup) findViewById(R.id.status_group);
		restoreChoice();
		setSupportBackKey(false);
		setCanceledOnTouchOutside(false);
		confirmBtn.setOnClickListener(this);
	}

	private void restoreChoice() {
		// Empty or null selects the undisclosed option, "S" selects single, and any other code,
		// such as "M", selects not single.
		if (TextUtils.isEmpty(initialChoice)) {
			statusGroup.check(R.id.not_tell_you);
		} else if ("S".equals(initialChoice)) {
			statusGroup.check(R.id.single);
		} else {
			statusGroup.check(R.id.not_single);
		}
	}

	/**
	 * Inverse of restoreChoice: single gives "S", not single gives "M", and anything else gives
	 * the empty string.
	 */
	public String getChecked() {
		int id = statusGroup.getCheckedRadioButtonId();
		if (id == R.id.single) {
			return "S";
		} else if (id == R.id.not_single) {
			return "M";
		} else {
			return "";
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Set before the listener runs, since the listener reads the choice from the view's tag.
		v.setTag(getChecked());
		if (id == R.id.sure && confirmListener != null) {
			confirmListener.onClick(v);
		}
		dismiss();
	}
}
