/*
 * Progress bar that climbs while visible. A ProgressTicker thread sends empty message 0 about once
 * a second to a ProgressHandler built with this bar, until the thread is stopped or progress
 * equals max. Becoming visible restarts from zero, and hiding or detaching stops the thread.
 */
package com.prinomex.old.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

public class AutoIncreaseProgressBar extends ProgressBar {

	@SuppressLint("HandlerLeak")
	private Handler handler = new ProgressHandler(this);

	protected void incrementProgress() {
		setProgress(getProgress() + 1);
	}

	public void restart() {
		if (ticker != null) {
			// stopped is set before interrupting because the interrupt alone only lands in the
			// catch, which logs and loops again.
			ticker.stopped = true;
			ticker.interrupt();
		}
		handler.removeMessages(0);
		setProgress(0);

		ticker = new ProgressTicker();
		ticker.stopped = false;
		ticker.start();

	}

	class ProgressTicker extends Thread {
		public boolean stopped = true;

		public void run() {
			while (true) {
				try {
					// With max 100, the thread ends once progress reads 100.
					if (stopped || getMax() == getProgress()) {
						return;
					}
					handler.sendEmptyMessage(0);
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private ProgressTicker ticker;

	public AutoIncreaseProgressBar(Context context) {
		super(context);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			restart();
		} else {
			if (ticker != null) {
				ticker.stopped = true;
				ticker.interrupt();
			}
			setProgress(0);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (ticker != null) {
			ticker.stopped = true;
			ticker.interrupt();
		}
		handler.removeMessages(0);
		super.onDetachedFromWindow();
	}

}
