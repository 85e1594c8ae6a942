/*
 * Loading dialog that fills its outer and inner images with the track and call_track drawables
 * through Glide, preloading both when the dialog is constructed.
 */
package com.prinomex.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prinomex.R;

public class CustomTrackDialog extends Dialog {


	public CustomTrackDialog(Context context) {
		super(context, R.style.loading);
		this.preloadImages(context);
	}

	public CustomTrackDialog(Context context, String tag) {
		super(context, R.style.loading);
		this.preloadImages(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_track_dialog);
		ImageView outer= (ImageView) findViewById(R.id.outer);
		ImageView inner= (ImageView) findViewById(R.id.inner);
		// Drawables are addressed by package name and resource name in an android.resource URI,
		// which Glide loads like any other URL.
		Glide.with(this.getContext()).load("android.resource://" + getContext().getPackageName() + "/drawable/track").into(outer);
		Glide.with(this.getContext()).load("android.resource://" + getContext().getPackageName() + "/drawable/call_track").into(inner);
	}

	/**
	 * Starts Glide loading both drawables when the dialog is constructed, so onCreate can show
	 * them sooner.
	 */
	private void preloadImages(Context context){
		Glide.with(context).load("android.resource://" + context.getPackageName() + "/drawable/track").preload();
		Glide.with(context).load("android.resource://" + context.getPackageName() + "/drawable/call_track").preload();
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
