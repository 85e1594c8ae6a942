/*
 * Full-screen torch screen that swaps its on and off images on each tap and sends numbered
 * messages to a TorchHandler on the main looper, which receives this activity. A wake lock keeps
 * the screen bright between onResume and onPause. The camera is released and the activity finished
 * as soon as it stops.
 */
package com.prinomex.old.ui;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.widget.ToastUtil;

import java.util.List;

/**
 * 闪光灯
 */
public class FlashlightActivity extends BaseActivity implements
		View.OnClickListener {
	public ImageView btnImage = null;
	public ImageView bgImage = null;
	/**
	 * Read by onClick to pick which images and message to send; it starts true to match the on
	 * images set in onCreate.
	 */
	boolean torchOn = true;

	Camera camera;

	PowerManager.WakeLock wakeLock;

	long[] blinkPattern = { 100L, 200L };

	/**
	 * Bound to the main looper, so its messages are handled on the UI thread whichever thread
	 * sends them.
	 */
	Handler handler = new TorchHandler(this, Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flashlight);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Message 1011 goes out before the views are bound. Message 1012, which onClick also sends
		// with the on images, follows once they are set.
		handler.sendEmptyMessage(1011);

		btnImage = (ImageView) findViewById(R.id.btn_image);
		bgImage = (ImageView) findViewById(R.id.bg_image);
		bgImage.setImageResource(R.drawable.flash_light_on_bg);
		btnImage.setImageResource(R.drawable.flashlight_on);
		btnImage.setOnClickListener(this);

		handler.sendEmptyMessage(1012);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		finish();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns true only when a camera is held and its flash modes include torch; with no camera it
	 * returns false.
	 */
	private boolean resetConfiguration() {
		boolean isTorchAvailable = false;
		if (camera != null) {
			List<String> supportedFlashModes = camera.getParameters()
					.getSupportedFlashModes();
			isTorchAvailable = supportedFlashModes != null
					&& supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
		}
		return isTorchAvailable;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Releasing here and finishing means the camera is not held after the screen leaves view;
	 * onDestroy then finds camera null.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}

		finish();
	}

	/**
	 * A new wake lock is made and acquired on each resume. ON_AFTER_RELEASE keeps the screen on
	 * briefly after it is released.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "test");
		wakeLock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock != null) {
			wakeLock.release();
		}
	}

	@Override
	public void onClick(View v) {
		// Without torch support only a toast shows and the images are left unchanged.
		if (!resetConfiguration()) {
			ToastUtil.showCustomToast(getApplicationContext(),
					"此设备不支持闪光灯模式", Toast.LENGTH_SHORT);
		} else {
			switch (v.getId()) {
			case R.id.btn_image:
				if (torchOn) {
					bgImage.setImageResource(R.drawable.flashlight_off_bg);
					btnImage.setImageResource(R.drawable.flashlight_off);
					handler.sendEmptyMessage(1013);
				} else {
					bgImage.setImageResource(R.drawable.flash_light_on_bg);
					btnImage.setImageResource(R.drawable.flashlight_on);
					handler.sendEmptyMessage(1012);
				}
				break;
			}
		}
	}
}
