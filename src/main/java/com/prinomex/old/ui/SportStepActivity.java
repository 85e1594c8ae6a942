/*
 * Runs the live step-counting screen: a timer, five stats, and start, pause, stop and lock
 * controls. Button taps post sport events on the event bus, and onEvent updates the timer and
 * buttons when those events come back, while StepCounterManager keeps the counting state. onPause
 * stores the timer's calendar, the counter status and the exit time when counting is active.
 * onResume reads them back and adds the time spent away, so the timer continues. The lock flag
 * disables the controls, back and home, and is kept across instance-state restore.
 */
package com.prinomex.old.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.SportInfo;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.manager.StepCounterManager;
import com.prinomex.old.manager.WeatherManager;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.ObjectStore;
import com.prinomex.old.widget.TimeView;
import com.prinomex.old.widget.ToastUtil;

import java.util.Calendar;

public class SportStepActivity
    extends BaseActivity
{

    TextView stepsView;
    TextView speedView;
    TextView distanceView;
    TextView caloriesView;
    TextView frequencyView;
    TextView pauseButton;
    TextView stopButton;
    TextView pauseText;
    View startButton;
    TextView lockButton;
    View buttonGroup;

    TimeView timeView;

    /**
     * Set only by toggleLock and by instance-state restore; while true, back and home are ignored
     * and the three controls are disabled.
     */
    private boolean locked = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isLocked", locked);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        locked = savedInstanceState.getBoolean("isLocked");
        super.onRestoreInstanceState(savedInstanceState);
        // The views are already bound when state is restored, so the enabled states are set here
        // to match the restored flag.
        pauseButton.setEnabled(!locked);
        startButton.setEnabled(!locked);
        stopButton.setEnabled(!locked);
    }

    protected void resetConfiguration() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.sport_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        logger.debug("SportStepActivity onStart");
        // With status 2 the stored calendar is advanced by the seconds since StepExitTime, then
        // the timer restarts and the current stats are shown. For example, an exit time 65,000 ms
        // before now adds 65 seconds.
        if (StepCounterManager.getInstance(this).getStatus() == 2) {
            updateButtons(false, false);
            Calendar calendar = (Calendar) ObjectStore.getObject(this, "StepCalendar");
            logger.debug("calendar is " + calendar.get(Calendar.MINUTE));
            long exitTime = Long.valueOf(CommonUtils.getPreference("StepExitTime", this));
            calendar.add(Calendar.SECOND, (int) (System.currentTimeMillis() - exitTime) / 1000);
            timeView.setCalendar(calendar);
            timeView.start();
            showSportInfo(StepCounterManager.getInstance(this).getSportInfo());
        } else {
            String lastStatus = CommonUtils.getPreference("StepCalendarStatus", this);
            logger.debug("SportStepActivity lastStatus:" + lastStatus);
            // An empty status means onPause found the counter idle and cleared the keys, so
            // nothing is restored.
            if (!TextUtils.isEmpty(lastStatus)) {
                int status = Integer.valueOf(lastStatus);
                Calendar calendar = (Calendar) ObjectStore.getObject(this, "StepCalendar");
                // Status 1 restores the timer without starting it and shows the paused buttons.
                // Any other stored status also adds the time away, restarts counting and
                // listening, and shows the running buttons.
                if (status != 1) {
                    long exitTime = Long.valueOf(CommonUtils.getPreference("StepExitTime", this));
                    calendar.add(Calendar.SECOND, (int) (System.currentTimeMillis() - exitTime) / 1000);
                    timeView.setCalendar(calendar);
                    timeView.start();
                    StepCounterManager.getInstance(this).resume();
                    showSportInfo(StepCounterManager.getInstance(this).getSportInfo());
                    StepCounterManager.getInstance(this).listen();
                    updateButtons(false, false);
                } else {
                    timeView.setCalendar(calendar);
                    StepCounterManager.getInstance(this).resume();
                    showSportInfo(StepCounterManager.getInstance(this).getSportInfo());
                    updateButtons(false, true);
                }
            }
        }
    }

    @Override
    protected void initViews() {
        // This registration is undone in releaseResources, so onEvent receives events only between
        // the two calls.
        eventBus.register(this);
    }

    @Override
    protected void releaseResources() {
        eventBus.unregister(this);
    }

    public void clickEvent(View view) {
        int id = view.getId();
        if (id == R.id.start) {
            resetConfiguration();
            eventBus.post(CCXEvent.SportEvent.EVENT_STEP_START);
        } else if (id == R.id.stop) {
            stopSport();
            eventBus.post(CCXEvent.SportEvent.EVENT_STEP_STOP);
        } else if (id == R.id.pause) {
            // The pause button toggles: if the label reads continue, the timer restarts and
            // RESTART is posted; otherwise the timer pauses and PAUSE is posted.
            boolean paused = isPaused();
            if (paused) {
                timeView.start();
            } else {
                timeView.pause();
            }
            eventBus.post(paused ? CCXEvent.SportEvent.EVENT_STEP_RESTART : CCXEvent.SportEvent.EVENT_STEP_PAUSE);
        } else if (id == R.id.lock) {
            toggleLock();
        }
    }

    private boolean isPaused() {
        // Pause state is read back from the label text that updateButtons sets, not from a field.
        return getString(R.string.sport_continue).equals(pauseText.getText().toString());
    }

    private void toggleLock() {
        locked = !locked;
        pauseButton.setEnabled(!locked);
        startButton.setEnabled(!locked);
        stopButton.setEnabled(!locked);
        // The lock icon follows the same flag; unlocking also re-enables the controls.
        lockButton.setBackgroundResource(locked ? R.drawable.lock : R.drawable.unlock);
    }

    private void updateButtons(boolean showAll, boolean paused) {
        // showAll shows only the start button and hides the group; otherwise the group shows, and
        // paused picks the icon and the continue or pause label.
        startButton.setVisibility(showAll ? View.VISIBLE : View.GONE);
        pauseButton.setBackgroundResource(paused ? R.drawable.pause : R.drawable.timing);
        pauseText.setText(paused ? R.string.sport_continue : R.string.sport_pause);
        buttonGroup.setVisibility(showAll ? View.GONE : View.VISIBLE);
        lockButton.setBackgroundResource(locked ? R.drawable.lock : R.drawable.unlock);
    }

    public void onEvent(CCXEvent.SportEvent event) {
        switch ((CCXEvent.SportEvent) event) {
            case EVENT_STEP_START:
                timeView.start();
                updateButtons(false, false);
                break;
            case EVENT_STEP_STOP:
                // The timer text is kept before reset so it can be shown again when the stop event
                // carries no SportInfo; when one is present, its time is formatted instead.
                // Stopping also returns to the start button and clears any lock.
                String temp = timeView.getText().toString();
                timeView.reset();
                Message message = event.getMessage();
                if (message != null && message.obj != null) {
                    SportInfo info = (SportInfo) message.obj;
                    timeView.setText(formatTime(info.getTime()));
                } else {
                    timeView.setText(temp);
                }
                updateButtons(true, false);
                if (locked) {
                    toggleLock();
                }
                break;
            case EVENT_STEP_PAUSE:
                updateButtons(false, true);
                break;
            case EVENT_STEP_CHANGE:
                // A change event must carry a SportInfo in message.obj, which feeds the five
                // stats.
                showSportInfo((SportInfo) event.getMessage().obj);
                break;
            case EVENT_STEP_RESTART:
                updateButtons(false, false);
                break;
        }
    }

    public void onEventMainThread(CCXEvent.SportEvent event) {
        switch ((CCXEvent.SportEvent) event) {
            case EVENT_COMPLETE_SPORT_SUBMIT:
                // Either submit result ends the progress bar that stopSport shows when a network
                // is available.
                progressBar.cancel();
                break;
            case EVENT_COMPLETE_SPORT_SUBMIT_FAIL:
                progressBar.cancel();
                break;
        }
    }

    private void stopSport() {
        // When canRecord is false, nothing is submitted and only a toast is shown. Without a
        // network the submission still goes ahead, and a toast is shown instead of the progress
        // bar.
        if (!StepCounterManager.getInstance(this).canRecord()) {
            ToastUtil.show(this, R.string.tips_cannot_record_one_min, 1);
            return;
        }
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.show(this, "数据已加入到后台自动提交系统", 1);
        } else {
            progressBar.show();
        }
        SportInfo info = StepCounterManager.getInstance(this).getSportInfo();
        WeatherManager.getInstance(this).submitSport(info.sportToRecord());
    }

    private void showSportInfo(SportInfo info) {
        stepsView.setText(String.valueOf(info.steps));
        speedView.setText(String.valueOf(info.speed));
        caloriesView.setText(String.valueOf(info.calories));
        distanceView.setText(String.valueOf(info.distance));
        frequencyView.setText(String.valueOf(info.frequency));
    }

    @Override
    public void onBackPressed() {
        // While locked, back does nothing.
        if (!locked) {
            super.onBackPressed();
        }
    }

    private String formatTime(long time) {
        // Splits milliseconds into hours, minutes and seconds: 3,725,000 ms gives 1, 2 and 5,
        // shown as 01:02:05. Hours are not wrapped at 24.
        String hour = String.valueOf((int) (time / (1000 * 60 * 60)));
        String minute = String.valueOf((int) ((time % (1000 * 60 * 60)) / (1000 * 60)));
        String second = String.valueOf((int) (((time % (1000 * 60 * 60)) % (1000 * 60)) / 1000));
        StringBuilder sb = new StringBuilder();
        sb.append(padZero(hour)).append(":").append(padZero(minute)).append(":").append(padZero(second));
        return sb.toString();
    }

    private String padZero(String time) {
        // Pads one-digit values only; longer ones stay as they are, so 100 hours prints as 100.
        return time.length() < 2 ? "0" + time : time;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        // The shared settings menu is reused with its register and notice items hidden.
        menu.findItem(R.id.menu_go_to_register).setVisible(false);
        menu.findItem(R.id.menu_item_notice).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returning true consumes home while locked, so the screen stays open.
                if (locked) {
                    return true;
                }
                finish();
                break;
            case R.id.menu_item_setting:
                StepSettingsActivity_.intentBuilder(this).start();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Any non-zero status counts as active and is persisted with the calendar and exit time
        // that onResume reads; status 0 clears those keys to empty strings.
        boolean running = StepCounterManager.getInstance(this).getStatus() != 0;
        if (running) {
            ObjectStore.putObject(this, "StepCalendar", timeView.getCalendar());
            CommonUtils.setPreference(this, "StepCalendarStatus", String.valueOf(StepCounterManager.getInstance(this).getStatus()));
            CommonUtils.setPreference(this, "StepExitTime", String.valueOf(System.currentTimeMillis()));
            StepCounterManager.getInstance(this).saveState();
        } else {
            ObjectStore.putObject(this, "StepCalendar", "");
            CommonUtils.setPreference(this, "StepCalendarStatus", "");
            CommonUtils.setPreference(this, "StepExitTime", "");
        }
        timeView.reset();
        super.onPause();
        // listen is called again after the parent's onPause when the counter is active, as
        // onResume also does when resuming from a stored status.
        if (running) {
            StepCounterManager.getInstance(this).listen();
        }
    }

}
