/*
 * Full-screen alarm alert shown over the lock screen. onCreate raises the ring volume, marks the
 * current alarm as fired in the database, fills the labels, and starts the looping tone with
 * optional vibration. Playback ends through stopAlarm, which is reached from the slide gesture, a
 * 90-second timeout message, a ringing or off-hook phone call, or onDestroy; stopAlarm also
 * restores the ring volume saved at creation. The ringing flag is set in onResume from whether a
 * player exists, and it decides whether Back is ignored. A wake lock is held between onResume and
 * onPause.
 */
package com.prinomex.old.alarm.alert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.prinomex.old.CCXApplication;
import com.prinomex.old.R;
import com.prinomex.old.alarm.Alarm;
import com.prinomex.old.alarm.BaseActivity;
import com.prinomex.old.dao.Monitor;
import com.prinomex.old.manager.AlarmStore;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.widget.SlideView;

import java.lang.reflect.Field;

@SuppressLint("SimpleDateFormat")
public class AlarmAlertActivity extends BaseActivity implements SlideView.SlideListener {

    /**
     * Null when no tone resource matched or when starting playback failed; onResume reads this to
     * set ringing.
     */
    MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    /**
     * True while the tone should be sounding; it blocks Back and stopAlarm clears it.
     */
    private boolean ringing;
    private Alarm alarm;
    private SlideView slider;
    private Handler handler;
    /**
     * Ring volume from before this screen changed it; stopAlarm writes it back.
     */
    private int previousVolume;
    private PhoneStateListener phoneStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Turn the screen on and show the alert over the lock screen
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // The only message sent is what 0, the auto-dismiss timeout; stopAlarm removes it, so a
        // screen already dismissed does not act on it again.
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                // Dismiss the alarm when the timeout message arrives
                stopAlarm();
                finish();
            }
        };

        // Play the alarm at 2/3 of the max ring volume

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        // Multiplying before dividing keeps precision: with a maximum of 8 this sets 16 / 3 = 5,
        // not 2 * (8 / 3) = 4. Flag 0 shows no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 2 * audioManager.getStreamMaxVolume(AudioManager.STREAM_RING) / 3, 0);

        setContentView(R.layout.alarm_alert);

        // Auto-dismiss after 90,000 ms if nobody slides.
        handler.sendEmptyMessageDelayed(0, 90 * 1000);

        alarm = AlarmStore.getCurrentAlarm();
        // Flagging the alarm as fired and saving it makes AlarmAlertBroadcastReceiver skip this
        // alarm for as long as the flag stays set.
        alarm.setAlarm(true);
        alarm.setLastAlarmTime(System.currentTimeMillis());
        CCXApplication.getInstance().getDaoSession().getAlarmTableDao().update(AlarmStore.toEntity(alarm));

        slider = (SlideView) findViewById(R.id.slider);

        // The slider spans the screen width minus 25 dp, and its height is one sixth of the width
        // plus 10 px; on a 1080 px screen at density 3 that gives 1005 by 190.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = width / 6;
        slider.getLayoutParams().width = width - (int) (25 * getResources().getDisplayMetrics().density);
        slider.getLayoutParams().height = height + 10;
        slider.setSlideListener(this);

        setTitle(alarm.getAlarmName());

        TextView whoseTipTextView = (TextView) findViewById(R.id.whoseTip);
        long ID_f = alarm.getID_f();
        // The tip line names the Monitor row keyed by the alarm's ID_f; it stays unset when no
        // such row exists.
        Monitor load = CCXApplication.getInstance().getDaoSession().getMonitorDao().load(ID_f);
        if (null != load) {
            whoseTipTextView.setText(load.getName() + "提醒您");
        }

        ((TextView) findViewById(R.id.alertTitle)).setText(alarm.getAlarmName());
        ((TextView) findViewById(R.id.timeDisplay)).setText(alarm.getAlarmTimeString());

        TextView weather = (TextView) findViewById(R.id.weather);
        String weatherString = CommonUtils.getPreference("WEATHER_T", this);
        // The preference holds two parts separated by ';'. Requiring ';' guarantees split yields
        // at least two entries, and the -1 limit keeps empty trailing parts. For "a;b" the label
        // shows "ba".
        if (!TextUtils.isEmpty(weatherString) && !weatherString.contains("null") && weatherString.contains(";")) {
            String[] split = weatherString.split(";", -1);
            weather.setText(split[1] + split[0]);
        }


        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // A call that rings or goes off-hook ends the alert; onDestroy unregisters this listener
        // with LISTEN_NONE.
        telephonyManager.listen(phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (TelephonyManager.CALL_STATE_OFFHOOK == state
                        || TelephonyManager.CALL_STATE_RINGING == state) {
                    stopAlarm();
                    finish();
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
        playAlarmTone();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the release in onPause, so the wake lock is held only while the screen is in
        // the foreground.
        AlarmWakeLock.acquire(this);

        // ringing becomes true only when playAlarmTone created a player, so an alarm with no
        // matching tone can still be left with Back.
        ringing = mediaPlayer != null;
    }

    /**
     * Finds a res/raw resource id by field name, using reflection over R.raw. Returns -1 for an
     * empty name or when no field matches. getInt ignores its argument here because R fields are
     * static.
     */
    private int getToneResourceId(String toneName) {
        int resourceId = -1;
        if (!TextUtils.isEmpty(toneName)) {
            for (Field raw : R.raw.class.getFields()) {
                try {
                    if (raw.getName().equals(toneName)) {
                        resourceId = raw.getInt(raw);
                        break;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return resourceId;
    }

    private void playAlarmTone() {
        int toneResourceId = getToneResourceId(alarm.getAlarmToneName());
        if (toneResourceId != -1) {
            mediaPlayer = MediaPlayer.create(this, toneResourceId);
            if (alarm.getVibrate()) {
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrator pattern: wait 1000 ms, vibrate 200, pause 200, vibrate 200. Repeat
                // index 0 loops from the start until cancel.
                long pattern[] = {1000, 200, 200, 200};
                vibrator.vibrate(pattern, 0);
            }
            try {
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            } catch (Exception ex) {
                mediaPlayer.release();
                mediaPlayer = null;
                ringing = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while ringing, so the alarm ends only by sliding, a phone call, the
        // timeout or destruction.
        if (!ringing)
            super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AlarmWakeLock.release(this);
    }

    @Override
    protected void onDestroy() {
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        stopAlarm();
        super.onDestroy();
    }

    final void stopAlarm() {
        ringing = false;
        handler.removeMessages(0);// Remove pending dismiss

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Restores the volume captured in onCreate; this runs on every dismissal path.
        audioManager.setStreamVolume(AudioManager.STREAM_RING, previousVolume, 0);

        try {
            if (vibrator != null)
                vibrator.cancel();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.setLooping(false);
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSlideFinished() {
        // Both branches close the screen. stopAlarm runs here only while the tone is active, and
        // onDestroy calls it in either case.
        if (!ringing) {
            finish();
        } else {
            stopAlarm();
            finish();
        }
    }
}
