/*
 * Asks whether an item is original through a radio group, with an optional tick box for a comment
 * setting, and lets the caller check the answer before closing. Confirm stores "X" or "" in the
 * button's tag and calls the listener but does not close; the caller can use toggleShowTips to
 * show a hint when nothing is chosen, then dismiss the dialog itself. Cancel only closes, and the
 * back key stays active.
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
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.prinomex.R;

public class SingleOriginalDialog extends Dialog implements View.OnClickListener {

	private View.OnClickListener confirmListener;
	private boolean commentEnabled;
	private RadioGroup statusGroup;

	public SingleOriginalDialog(Context context, View.OnClickListener listener, boolean commentEnabled) {
		super(context, R.style.dialog);
		confirmListener = listener;
		this.commentEnabled = commentEnabled;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_original_sigle);
		initViews();
	}

	public void setSupportBackKey(final boolean support) {
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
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
		setSupportBackKey(true);
		final ImageView checkedImage = (ImageView) findViewById(R.id.checkedImage);
		final View commentSetView = findViewById(R.id.comment_set);
		commentSetView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tick box state lives in the view's tag, "X" for ticked and "" for not;
				// toString is called on it, so the view needs a non-null tag before the first
				// click.
				String tag = v.getTag().toString();
				if (TextUtils.isEmpty(tag)) {
					v.setTag("X");
					checkedImage.setImageResource(R.drawable.v2_btn_checkbox_checked);
				} else {
					v.setTag("");
					checkedImage.setImageResource(R.drawable.v2_btn_checkbox_empty);
				}
			}
		});
		statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Picking any radio button hides the hint that toggleShowTips shows.
				findViewById(R.id.tips).setVisibility(View.GONE);
			}
		});
		setCanceledOnTouchOutside(false);
		confirmBtn.setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		// When hidden, the comment view keeps its tag, so getCommentSet still returns its last
		// value.
		if (commentEnabled == false) {
			commentSetView.setVisibility(View.GONE);
		}
	}

	public boolean toggleShowTips() {
		int checkedId = statusGroup.getCheckedRadioButtonId();
		// -1 means no radio button is checked; the hint is shown and true tells the caller not to
		// accept yet.
		if (checkedId == -1) {
			findViewById(R.id.tips).setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}
	
	public String getChecked() {
		int id = statusGroup.getCheckedRadioButtonId();
		if (id == R.id.original) {
			return "X";
		} else {
			return "";
		}
	}
	
	public String getCommentSet() {
		View view = findViewById(R.id.comment_set);
		return view.getTag().toString();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		v.setTag(getChecked());
		if (id == R.id.sure && confirmListener != null) {
			confirmListener.onClick(v);
		} else if (id == R.id.cancel) {
			dismiss();
		}
	}
}
