/*
 * Shows a timer for one of two sport types, chosen by the sportType extra, and drives
 * SportTimingManager from the screen. afterViews fills in the title and foreground image. onResume
 * restores a running timer from the manager, onPause only halts the on-screen clock, and
 * clickEvent either starts timing or stops it and closes the screen. A stop event posted on the
 * event bus for the same type switches the screen back to its idle look.
 */
package com.prinomex.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.SportTimingManager;
import com.prinomex.util.CCXUtil;
import com.prinomex.widget.TimeView;
import com.prinomex.widget.ToastMaster;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_sport_timing)
public class SportTimingActivity extends BaseActivity {
    @ViewById TextView titleView;
    @ViewById
    TimeView timeView;
    @ViewById TextView stopView;
    @ViewById TextView actionStatusView;
    @ViewById ImageView actionImage;
    @Extra
    String sportType;
    @ViewById ImageView foregroundImage;

    @Override
    protected void initViews() {
        // Registered here and unregistered in releaseResources, so onEvent receives bus events
        // only between those two calls.
        eventBus.register(this);
    }

    @Override
    protected void releaseResources() {
        eventBus.unregister(this);
    }

    public void onEvent(CCXEvent.GeneralEvent event) {
        if (event == CCXEvent.GeneralEvent.EVENT_STOP_TIMING) {
            // The message's obj must carry the sport type as a String; stop events for the other
            // type are ignored.
            String stoppedType = (String) event.getMessage().obj;
            // "A": square dance; otherwise park exercise
            if (sportType.equals(stoppedType)) {
                stopTiming();
            }
        }
    }
    
    @AfterViews
    void afterViews() {
        // Every literal "type" in the sport_no_start text is replaced by the sport name; for
        // example, with sportType "A" the square dance title takes its place.
        String sportName = getString(sportType.equals("A") ? R.string.sport_timing_square_dance_title : R.string.sport_timing_park_exercise_title);
        setupActionBar(sportName, true, -1, -1, -1, false);
        int imageId = sportType.equals("A") ? R.drawable.dance_forground : R.drawable.park_froground;
        foregroundImage.setImageResource(imageId);
        String text = getString(R.string.sport_no_start);
        text = text.replace("type", sportName);
        titleView.setText(text);
    }

    /**
     * Resumes the clock from the time the manager reports for this type rather than from zero,
     * then tells the manager to start.
     */
    private void startTiming() {
        String text;
        String sportName = getString(sportType.equals("A") ? R.string.sport_timing_square_dance_title : R.string.sport_timing_park_exercise_title);
        text = getString(R.string.sport_timing);
        text = text.replace("type", sportName);
        titleView.setText(text);
        stopView.setText(R.string.sport_stop);
        actionImage.setImageResource(R.drawable.timing);
        timeView.setCalendar(SportTimingManager.getTimingFromLastLeave(sportType));
        timeView.start();
        SportTimingManager.startTiming(sportType);
    }

    private void stopTiming() {
        String text;
        // The displayed text is read before stop and written back after it, so the screen keeps
        // the last reading.
        String time = timeView.getText().toString();
        timeView.stop();
        timeView.setText(time);
        String sportName = getString(sportType.equals("A") ? R.string.sport_timing_square_dance_title : R.string.sport_timing_park_exercise_title);
        text = getString(R.string.sport_no_start);
        text = text.replace("type", sportName);
        titleView.setText(text);
        actionImage.setImageResource(R.drawable.pause);
        stopView.setText(R.string.sport_start);
    }


    @Override
    protected void onResume() {
        // Runs before super.onResume, so a timer the manager still reports as running is shown
        // again when the screen returns.
        if (SportTimingManager.isTiming(sportType))
            startTiming();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops only the view; the manager keeps its state, which onResume reads.
        timeView.stop();
        super.onPause();
    }

    public void clickEvent(View v) {
        // A tap with no timer running only starts it and keeps the screen open.
        if (!SportTimingManager.isTiming(sportType)) {
            startTiming();
            return;
        }

        // The toasts are advisory only: in every branch below, the timer is stopped and the screen
        // finishes.
        if (!SportTimingManager.isNeedRecord(sportType)) {
            ToastMaster.makeText(this, R.string.tips_cannot_record_one_min, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
        } else {
            if (!CCXUtil.isNetworkAvailable(this)) {
                ToastMaster.makeText(this, "数据已加入到后台自动提交系统", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
            }
        }
        timeView.stop();
        SportTimingManager.stop(sportType);
        finish();
    }

}
