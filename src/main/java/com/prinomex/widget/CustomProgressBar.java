/*
 * Loading dialog that shows a title and a spinning image, and ignores show, dismiss, cancel and
 * setText once its BaseActivity has been destroyed. onCreate builds the view on the first show.
 * show then resets the title to the default text and starts the spin animation. setText shows the
 * dialog if needed before setting its own text.
 */
package com.prinomex.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.util.UserUtil;

public class CustomProgressBar extends Dialog {
	private Context context;

	private String text;

	public CustomProgressBar(Context context) {
		super(context, R.style.loading);
		this.context = context;
	}

	public CustomProgressBar(Context context, String text) {
		super(context, R.style.loading);
		this.context = context;
		this.text = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_progressbar);
		TextView textView = (TextView) findViewById(R.id.custom_imageview_progress_title);
		if(UserUtil.isTarget()) {
			textView.setTextSize(20);
		}
		textView.setText(text == null ? context.getString(R.string.default_progress_text) : text);
	}
	
	@Override
	public void show() {
		if(context == null || ((context instanceof BaseActivity && ((BaseActivity)context).isActivityIsDestroyed()) ) ) {
			return;
		}
		super.show();
		TextView textView = (TextView) findViewById(R.id.custom_imageview_progress_title);
		// Every show replaces the title with the default text, including text given to the
		// constructor; callers change it afterwards with setText.
		textView.setText(context.getString(R.string.default_progress_text));
		
		this.setCanceledOnTouchOutside(true);
		ImageView imageview = (ImageView) findViewById(R.id.custom_imageview_progress_bar);
		Animation currentAnimation = imageview.getAnimation();
		// A new rotation starts only when none is attached or the attached one has not started, so
		// repeated shows do not restart a running spin.
		if (currentAnimation == null || (currentAnimation != null && !currentAnimation.hasStarted())) {
			Animation roundAnimation = AnimationUtils.loadAnimation(context,
					R.anim.round_loading);
			imageview.setAnimation(roundAnimation);
			roundAnimation.startNow();
		}
	}
	
	public void setText(String text) {
		if(context == null || ((context instanceof BaseActivity && ((BaseActivity)context).isActivityIsDestroyed()) ) ) {
			return;
		}
		// show runs first, so this text then overwrites the default title it sets.
		if(!isShowing()) {
			show();
		}
		TextView textView = (TextView) findViewById(R.id.custom_imageview_progress_title);
		textView.setText(text);
	}
	public void setTextNotShow(String text){
		// findViewById returns null until onCreate has run on the first show, hence the check;
		// this method never shows the dialog.
		TextView textView = (TextView) findViewById(R.id.custom_imageview_progress_title);
		if (textView != null)
			textView.setText(text);
	}
	@Override
	public void dismiss() {
		if(context == null || ((context instanceof BaseActivity && ((BaseActivity)context).isActivityIsDestroyed()) ) ) {
			return;
		}
		super.dismiss();
	}
	
	@Override
	public void cancel() {
		if(context == null || ((context instanceof BaseActivity && ((BaseActivity)context).isActivityIsDestroyed()) ) ) {
			return;
		}
		super.cancel();
	}

	public void setText(int resid) {
		setText(context.getString(resid));
	}
}
