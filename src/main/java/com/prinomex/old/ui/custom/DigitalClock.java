/*
 * Shows the time as 24-hour hours and minutes in a child TextView with id timeDisplay, set in a
 * font from assets. onFinishInflate finds that view, creates the calendar and sets the format, so
 * the clock must be inflated from a layout with that child before it attaches. Attaching registers
 * a TimeTickReceiver for tick, time and timezone broadcasts when live, plus an observer on all
 * system settings, then shows the time; detaching removes them. Each settings change reapplies the
 * format and redraws.
 */
package com.prinomex.old.ui.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinomex.old.R;

import java.util.Calendar;

public class DigitalClock extends RelativeLayout {
	Calendar calendar;
	private String format;
	private ContentObserver settingsObserver;
	/**
	 * Keeps a repeated attach from registering twice and a repeated detach from unregistering
	 * twice.
	 */
	private boolean attached;
	/**
	 * Tracked apart from live, since live can change between attach and detach.
	 */
	private boolean receiverRegistered;
	/**
	 * Read on attach, which registers the receiver only when live; detach unregisters only what
	 * attach registered. When live is false, updateTime shows whatever time calendar already holds.
	 */
	boolean live = true;
	final Handler handler = new Handler();
	private final BroadcastReceiver tickReceiver = new TimeTickReceiver(this);
	private TextView timeDisplay;

	public DigitalClock(Context context) {
		this(context, null);
	}

	public DigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		timeDisplay = (TextView) findViewById(R.id.timeDisplay);

		Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/yun_num.ttf");
		timeDisplay.setTypeface(typeface);
		calendar = Calendar.getInstance();
		updateFormat();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!attached) {
			attached = true;
			if (live) {
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_TIME_TICK);
				filter.addAction(Intent.ACTION_TIME_CHANGED);
				filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
				getContext().registerReceiver(tickReceiver, filter);
				receiverRegistered = true;
			}
			// A fresh observer is made on each attach and paired with the unregister in detach.
			settingsObserver = new SettingsObserver();
			getContext()
					.getContentResolver()
					.registerContentObserver(Settings.System.CONTENT_URI, true,
							settingsObserver);
			updateTime();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (attached) {
			attached = false;
			if (receiverRegistered) {
				getContext().unregisterReceiver(tickReceiver);
				receiverRegistered = false;
			}
			getContext().getContentResolver().unregisterContentObserver(
					settingsObserver);
		}
	}

	final void updateTime() {
		if (live) {
			calendar.setTimeInMillis(System.currentTimeMillis());
		}
		CharSequence newTime = DateFormat.format(format, calendar);
		timeDisplay.setText(newTime);
	}

	private void updateFormat() {
		// 使用24h制
		format = "kk:mm";
	}

	/**
	 * Sets whether this clock is live. The default is true.
	 * 
	 * @param live
	 *            Whether the clock should live.
	 */
	void setLive(boolean live) {
		// Registration follows live only at the next attach, while updateTime reads it at once.
		this.live = live;
	}

	private class SettingsObserver extends ContentObserver {
		public SettingsObserver() {
			// The Handler is created on the constructing thread, so onChange runs on that thread's
			// looper.
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			updateFormat();
			updateTime();
		}
	}
}
