/*
 * Shows a start and stop timer for one sport type, held in timingType, and keeps the on-screen
 * clock in step with SportTimingManager, which tracks whether a type is timing and when it
 * started. resetConfiguration sets the idle title and picture. onResume restarts the clock if the
 * manager says the type is still timing. clickEvent either starts timing, or stops it and closes
 * the screen. A CCXEvent stop event for the same type resets only the display.
 */
package com.prinomex.old.ui;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.manager.SportTimingManager;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.widget.TimeView;
import com.prinomex.old.widget.ToastUtil;

public class SportTimingActivity extends BaseActivity {

    TextView titleText;
    TimeView timeView;
    TextView stopText;
    TextView actionStatusText;
    ImageView actionImage;
    ImageView foregroundImage;
    /**
     * Sport type key passed to every SportTimingManager call; "A" picks the square dance title and
     * picture, and any other value picks the park exercise ones.
     */
    String timingType;

    @Override
    protected void initViews() {
        // Subscribes onEvent to the event bus; releaseResources removes the subscription, so each
        // register has a matching unregister.
        EventDispatcher.register(this);
    }

    @Override
    protected void releaseResources() {
        EventDispatcher.unregister(this);
    }

    public void onEvent(CCXEvent.GeneralEvent evt) {
        if (evt == CCXEvent.GeneralEvent.EVENT_STOP_TIMING) {
            // The message payload carries the type whose timing stopped; only a match with this
            // screen's type resets it, so a stop for another sport is ignored.
            String type = (String) evt.getMessage().obj;
            if (timingType.equals(type)) {
                // Only the display changes on this path; SportTimingManager is not told to stop,
                // unlike in clickEvent.
                stopTiming();
            }
        }
    }

    void resetConfiguration() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getString(timingType.equals("A")
                ? R.string.sport_timing_square_dance_title
                : R.string.sport_timing_park_exercise_title);
        foregroundImage.setImageResource(timingType.equals("A") ? R.drawable.dance_forground : R.drawable.park_froground);

        setTitle(title);
        String sportNoStartText = getString(R.string.sport_no_start);
        // Replaces the literal "type" placeholder in the not-started text with the chosen sport
        // title.
        titleText.setText(sportNoStartText.replace("type", title));
    }

    private void startTiming() {
        String title = getString(timingType.equals("A")
                ? R.string.sport_timing_square_dance_title
                : R.string.sport_timing_park_exercise_title);
        String sportTiming = getString(R.string.sport_timing);
        titleText.setText(sportTiming.replace("type", title));

        actionStatusText.setText(R.string.sport_stop);
        actionImage.setImageResource(R.drawable.timing);
        // The clock is seeded from the manager's stored start for this type before saveStart runs,
        // so the display counts from that calendar.
        timeView.setCalendar(SportTimingManager.getStartCalendar(timingType));
        timeView.startTicking();

        SportTimingManager.saveStart(timingType);
    }

    private void stopTiming() {
        // The shown text is read before stopTicking and written back after it, so the last
        // displayed elapsed time stays on screen.
        String currentTime = timeView.getText().toString();
        timeView.stopTicking();
        timeView.setText(currentTime);

        String title = getString(timingType.equals("A")
                ? R.string.sport_timing_square_dance_title
                : R.string.sport_timing_park_exercise_title);
        String sportNoStartText = getString(R.string.sport_no_start);
        titleText.setText(sportNoStartText.replace("type", title));
        actionImage.setImageResource(R.drawable.pause);
        actionStatusText.setText(R.string.sport_start);
    }

    @Override
    protected void onResume() {
        // Ticking restarts only when the manager still reports this type as timing, which
        // continues the clock after onPause stopped it.
        if (SportTimingManager.isTiming(timingType)) {
            startTiming();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops only the on-screen clock; the manager's timing state is left alone so onResume can
        // continue it.
        timeView.stopTicking();
        super.onPause();
    }

    public void clickEvent(View view) {
        // A click while idle starts timing; a click while timing may show a toast, stops both the
        // clock and the manager state, and closes the screen.
        if (!SportTimingManager.isTiming(timingType)) {
            startTiming();
        } else {
            //判断时间只有到了1分钟以上才能开始会提交，否则只停止，不提交
            if (SportTimingManager.isOverOneMinute(timingType)) {
                //没有联网时提示用户数据会在后台自动提交
                if (!CommonUtils.isNetworkAvailable(this)) {
                    ToastUtil.show(this, "数据已加入到后台自动提交系统", 1);
                }
            } else {
                //时间小于1分钟，提示不能提交记录
                ToastUtil.show(this, R.string.tips_cannot_record_one_min, 1);
            }
            // Stopping happens whether or not a minute has passed; the one-minute check only
            // chooses which toast, if any, is shown.
            timeView.stopTicking();
            SportTimingManager.stopTiming(timingType);

            // go back to previous activity
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow closes the screen.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
