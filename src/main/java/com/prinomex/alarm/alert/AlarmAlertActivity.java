/*
 * Shows the full-screen alert for the next alarm and keeps it ringing until it is dismissed or
 * times out. onCreate loads the alarm from AlarmManager, raises the ring volume and marks the
 * alarm as fired in the database. It then fills in the views, registers a call-state listener and
 * starts the looping tone and vibration. A Handler message stops the ringing after 90 seconds, and
 * a ringing phone call pauses playback until the line is idle again. stopAlarm undoes the setup:
 * it restores the volume, unregisters the listener, cancels vibration and releases the player.
 * Both onDone and onDestroy call it, and onResume/onPause hold the AlarmWakeLock only while the
 * screen is in front.
 */
package com.prinomex.alarm.alert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.alarm.Alarm;
import com.prinomex.alarm.BaseActivity;
import com.prinomex.dao.Monitor;
import com.prinomex.manager.AlarmManager;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.MyLogger;
import com.prinomex.widget.SlideView;

import java.lang.reflect.Field;

@SuppressLint("SimpleDateFormat")
public class AlarmAlertActivity extends BaseActivity implements SlideView.SlideListener {

	/**
	 * Null only when onCreate found no next alarm; the lifecycle methods check it to skip
	 * wake-lock and volume work in that case.
	 */
	private Alarm nextAlarm;

	private MediaPlayer mediaPlayer;
	private Vibrator vibrator;
	/**
	 * Ring-stream volume read before onCreate raises it; stopAlarm writes it back.
	 */
	private int savedVolume;
	/**
	 * Set at the start of onDestroy so a timeout message delivered afterwards does nothing.
	 */
	private boolean destroyed;
	/**
	 * Carries the auto-stop timeout as message what 0; stopAlarm removes any pending what 0
	 * message.
	 */
	private Handler handler;
	private PhoneStateListener phoneListener;
	// true while the alarm is ringing; back presses are ignored then
	private boolean ringing;

	@Override
	protected void onCreate(Bundle state) {

		super.onCreate(state);

		// Lets the alert light up the screen and appear above the lock screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		nextAlarm = AlarmManager.getNext();
		if (nextAlarm == null) {
			// Returning here leaves handler, phoneListener and mediaPlayer null; the null checks
			// in stopAlarm keep the following onDestroy from failing.
			finish();
			return;
		}


		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (destroyed) {
					return;
				}
				try {
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						stopAlarm();
					}
				} catch (Exception e) {
					MyLogger.getLogger(getClass().getName()).e(e.getMessage());
				}
			}
		};

		// Raise the ring volume to two thirds of its maximum.
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Example: with a maximum ring volume of 7, integer math sets 7 * 2 / 3 = 4.
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		audioManager.setStreamVolume(AudioManager.STREAM_RING,
				audioManager.getStreamMaxVolume(AudioManager.STREAM_RING) * 2 / 3, 0);
		setContentView(R.layout.alarm_alert);

		// Stop the alarm automatically after 90 seconds.
		handler.sendEmptyMessageDelayed(0, 90 * 1000);

		// Flagging the alarm and saving it makes AlarmAlertBroadcastReceiver skip opening a second
		// alert for the same alarm.
		nextAlarm.setAlarm(true);
		nextAlarm.setLastAlarmTime(System.currentTimeMillis());
		CCXApplication.getInstance().getDaoSession().getAlarmTableDao().update(AlarmManager.AlarmToAlarmTable(nextAlarm));

		SlideView sliderView = (SlideView) findViewById(R.id.slider);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = width / 6;
		// Slider width is the screen width minus 25dp and its height is a sixth of the width plus
		// 10 px; 1080 px at density 3 gives 1005 x 190.
		sliderView.getLayoutParams().width = width - (int) (25f * getResources().getDisplayMetrics().density);
		sliderView.getLayoutParams().height = height + 10;
		sliderView.setSlideListener(this);

		setTitle(nextAlarm.getAlarmName());
		TextView whoseTipView = (TextView) findViewById(R.id.whoseTip);
		long creatorId = nextAlarm.getID_f();
		// The monitor row is found by the alarm's ID_f; if it is found, the tip starts with that
		// monitor's name.
		Monitor targetInfo = CCXApplication.getInstance().getDaoSession().getMonitorDao().load(creatorId);
		if (targetInfo != null) {
			whoseTipView.setText(targetInfo.getName() + "提醒您");
		}

		TextView alertTitleView = (TextView) findViewById(R.id.alertTitle);
		alertTitleView.setText(nextAlarm.getAlarmName());

		TextView timeTextView = (TextView) findViewById(R.id.timeDisplay);
		timeTextView.setText(nextAlarm.getAlarmTimeString());

		TextView weatherView = (TextView) findViewById(R.id.weather);
		String weatherStr = CCXUtil.getPara("WEATHER_T", this);
		// WEATHER_T is split on ';' and the second field is shown before the first, so
		// "20°C;Sunny" shows "Sunny20°C"; the -1 limit keeps a trailing empty field.
		if (!TextUtils.isEmpty(weatherStr) && !weatherStr.contains("null") && weatherStr.contains(";")) {
			weatherView.setText(weatherStr.split(";", -1)[1] + weatherStr.split(";", -1)[0]);
		}


		TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				// OFFHOOK has no case, so a call that is answered stays paused until IDLE restarts
				// the tone.
				switch (state) {
					case TelephonyManager.CALL_STATE_IDLE: {
						try {
							if (mediaPlayer == null)
								return;
							mediaPlayer.start();
						} catch (IllegalStateException e) {
							MyLogger.getLogger(getClass().getName()).e(e.getMessage());
						}
						break;
					}
					case TelephonyManager.CALL_STATE_RINGING: {
						try {
							if (mediaPlayer == null)
								return;
							mediaPlayer.pause();
						} catch (IllegalStateException e) {
							MyLogger.getLogger(getClass().getName()).e(e.getMessage());
						}
						break;
					}
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		};
		// Registered before the tone starts; stopAlarm unregisters it with LISTEN_NONE.
		phoneMgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		ringing = true;
		startAlarm();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (nextAlarm != null) {
			// The wake lock and the keyguard bypass are held only while this screen is in the
			// foreground; onPause releases them.
			AlarmWakeLock.acquire(this);
		}
	}

	/**
	 * Looks up the raw resource id with the given name, or -1 if there is none.
	 */
	private int findRawResourceId(String rawName) {
		if (TextUtils.isEmpty(rawName)) {
			return -1;
		}
		// Scans the public static fields of R.raw by reflection and returns the value of the field
		// whose name matches exactly; getInt ignores its argument for static fields.
		final Field[] fields = R.raw.class.getFields();
		for (final Field field : fields) {
			try {
				if (field.getName().equals(rawName)) {
					return field.getInt(field);
				}
			} catch (final IllegalArgumentException e) {
				e.printStackTrace();
			} catch (final IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	private void startAlarm() {
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Start the vibration after 1000ms
		int resId = findRawResourceId(nextAlarm.getAlarmToneName());
		// If the tone name matches no raw resource, no player is created and the alarm only
		// vibrates.
		if (resId != -1) {
			mediaPlayer = MediaPlayer.create(this, resId);
			try {
				mediaPlayer.start();
				mediaPlayer.setLooping(true);
			} catch (Exception ex) {
				mediaPlayer.release();
				ringing = false;
			}
		}
		// Waits 1000 ms, vibrates 200, pauses 200 and vibrates 200; repeat index 0 loops the whole
		// pattern until cancel.
		vibrator.vibrate(new long[]{1000, 200, 200, 200}, 0);
	}

	/**
	 * Back is ignored while the alarm is ringing.
	 */
	@Override
	public void onBackPressed() {
		if (!ringing) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (nextAlarm != null) {
			AlarmWakeLock.release(this);
		}

	}

	@Override
	protected void onDestroy() {
		// Set before teardown so a timeout message that is already queued cannot call stopAlarm on
		// a half-released player.
		destroyed = true;
		stopAlarm();
		super.onDestroy();
	}

	private void stopAlarm() {
		// Cleared first, so back navigation works even if a later step throws.
		ringing = false;
		if (handler != null) {
			handler.removeMessages(0);
		}

		// savedVolume is only set after the early finish check, so the restore is skipped when
		// there was no alarm.
		if (nextAlarm != null) {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManager.setStreamVolume(AudioManager.STREAM_RING, savedVolume, 0);
		}
		if (phoneListener != null) {
			TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			phoneMgr.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}

		// Stop the vibration and the MediaPlayer
		try {
			if (vibrator != null) {
				vibrator.cancel();
			}
			if (mediaPlayer != null) {
				mediaPlayer.setLooping(false);
				mediaPlayer.stop();
				mediaPlayer.release();
				// Nulling the player makes the timeout handler and the phone listener ignore it,
				// and makes a second stopAlarm skip playback teardown.
				mediaPlayer = null;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDone() {
		// ringing is already false after the timeout or a failed start, so the screen just closes;
		// onDestroy still runs stopAlarm once more.
		if (!ringing) {
			finish();
			return;
		}
		stopAlarm();
		finish();
	}

}
