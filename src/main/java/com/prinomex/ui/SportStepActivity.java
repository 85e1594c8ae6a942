/*
 * Workout screen that shows live step, speed, distance, calorie and frequency figures next to a
 * running timer, and drives StepsCountManager through sport events. The buttons post start, pause,
 * restart and stop events, and onEvent updates the timer and buttons for each. Stop also submits
 * the session through FitnessRecordManager, but only if it lasted at least a minute. While a
 * session is active, onPause caches the timer Calendar, the manager status and the exit time.
 * onResume uses them to restore the timer, advancing it by the seconds spent away unless the
 * session was paused. A lock flag disables the controls and the back key until it is toggled off
 * or the session stops.
 */
package com.prinomex.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.SportInfo;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.FitnessRecordManager_;
import com.prinomex.manager.StepsCountManager_;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.CacheUtil;
import com.prinomex.widget.TimeView;
import com.prinomex.widget.ToastMaster;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_sport_step)
public class SportStepActivity extends BaseActivity{

	@ViewById TextView stepsView,speedView,distanceView,caloriesView;
	@ViewById TextView frequencyView,actionButton,stopButton,pauseText;
	@ViewById View controlLayout;
	@ViewById TextView lockView;
	@ViewById View pauseLayout;
	@ViewById TimeView timeView;
	/**
	 * While true, the action, control and stop views are disabled and back is ignored; the value
	 * survives recreation under "isLocked".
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
		// Reapplies the restored lock to the views, which are already bound by the time this runs.
		actionButton.setEnabled(!locked);
		controlLayout.setEnabled(!locked);
		stopButton.setEnabled(!locked);
		lockView.setBackgroundResource(locked ? R.drawable.lock : R.drawable.unlock);
	}
	
	@AfterViews
	protected void afterViews(){
		setupActionBar(getString(R.string.sport_title), true, R.drawable.v2_btn_option, -1, -1,false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		logger.e("SportStepActivity onStart");
		// Status 2 means the manager is still counting, so only the timer and the figures need
		// restoring, with the buttons in their running state.
		if(StepsCountManager_.getInstance_(this).getStatus() == 2){
			updateButtons(false,false);
			Object object = CacheUtil.getDataFromCache(this, "StepCalendar");
			if(object instanceof Calendar){
				Calendar c = (Calendar) object;
				logger.e("calendar is " + c.get(Calendar.MINUTE));
				// advance the timer by the time spent outside this screen
				long saveTime = Long.valueOf(CCXUtil.getPara("StepExitTime", this));
				// The cast applies to the millisecond gap before dividing; a gap of 90,500 ms adds
				// 90 seconds.
				int secondPassed = (int) (System.currentTimeMillis()-saveTime)/1000;
				c.add(Calendar.SECOND, secondPassed);
				timeView.setCalendar(c);
				timeView.start();
			}
			showSportInfo(StepsCountManager_.getInstance_(this).getSportInfo());
		}else{
			// restore the state saved in onPause
			String lastStatus = CCXUtil.getPara("StepCalendarStatus", this);
			logger.e("SportStepActivity lastStatus:" + lastStatus);
			// Empty means the last onPause saw status 0, so there is nothing to restore.
			if(!TextUtils.isEmpty(lastStatus)){
				int status = Integer.valueOf(lastStatus);
				Object object = CacheUtil.getDataFromCache(this, "StepCalendar");
				if(object instanceof Calendar){
					Calendar c = (Calendar) object;
					// Status 1 restores the timer without starting it and shows the paused
					// buttons. Any other saved status resumes timing with the elapsed gap and
					// re-registers the manager's listener.
					if(status == 1){
						timeView.setCalendar(c);
						StepsCountManager_.getInstance_(this).initFromCache();
						showSportInfo(StepsCountManager_.getInstance_(this).getSportInfo());
						updateButtons(false, true);
					}else{
						long saveTime = Long.valueOf(CCXUtil.getPara("StepExitTime", this));
						int secondPassed = (int) (System.currentTimeMillis()-saveTime)/1000;
						c.add(Calendar.SECOND, secondPassed);
						timeView.setCalendar(c);
						timeView.start();
						
						StepsCountManager_.getInstance_(this).initFromCache();
						showSportInfo(StepsCountManager_.getInstance_(this).getSportInfo());
						StepsCountManager_.getInstance_(this).registerListenr();
						updateButtons(false,false);
					}
				}
			}
		}
	}
	
	@Override
	protected void initViews() {
		// Paired with releaseResources; onEvent and onEventMainThread receive events only in
		// between.
		eventBus.register(this);
	}

	@Override
	protected void releaseResources() {
		eventBus.unregister(this);
	}
	
	public void clickEvent(View view){
		int id = view.getId();
		if(id == R.id.start){
			// Start re-runs afterViews to set up the action bar again, then posts the start event,
			// which onEvent turns into a running timer.
			afterViews();
			eventBus.post(CCXEvent.SportEvent.EVENT_STEP_START);
		}else if(id == R.id.stop){
			// The stop event is posted even when submit returns early for a session under a
			// minute.
			submit();
			eventBus.post(CCXEvent.SportEvent.EVENT_STEP_STOP);
		}else if(id == R.id.pause){
			// Pause toggles: if the label shows sport_continue, the session is paused and this
			// press restarts the timer; otherwise it pauses the timer.
			boolean shouldRestart = isPaused();
			if(shouldRestart){
				timeView.start();
			}else{
				timeView.pause();
			}
			eventBus.post(shouldRestart ? CCXEvent.SportEvent.EVENT_STEP_RESTART : CCXEvent.SportEvent.EVENT_STEP_PAUSE );
		}else if(id == R.id.lock){
			toggleLock();
		}
	}
	
	private boolean isPaused(){
		// Relies on updateButtons setting the label to sport_continue exactly when the session is
		// paused.
		return this.getString(R.string.sport_continue).equals(pauseText.getText().toString());
	}
	
	private void toggleLock(){
		locked = !locked;
		actionButton.setEnabled(!locked);
		controlLayout.setEnabled(!locked);
		stopButton.setEnabled(!locked);
		lockView.setBackgroundResource(locked ? R.drawable.lock : R.drawable.unlock);
	}
	
	private void updateButtons(boolean showStopAndDetail,boolean isPaused){
		// showStopAndDetail swaps the stop and detail controls in for the pause controls; isPaused
		// picks the action drawable and the label that isPaused() reads.
		controlLayout.setVisibility(showStopAndDetail ? View.VISIBLE : View.GONE);
		actionButton.setBackgroundResource(isPaused ? R.drawable.pause : R.drawable.timing);
		pauseText.setText(isPaused ? R.string.sport_continue : R.string.sport_pause);
		pauseLayout.setVisibility(showStopAndDetail ? View.GONE : View.VISIBLE);
		lockView.setBackgroundResource(locked ? R.drawable.lock : R.drawable.unlock);
	}

	/**
	 * Updates the timer, buttons and step data for each sport event.
	 * @param event
	 */
	public void onEvent(final CCXEvent.SportEvent event){
		switch (event) {
		case EVENT_STEP_START:
			timeView.start();
			updateButtons(false,false);
			break;
		case EVENT_STEP_CHANGE:
			SportInfo info = (SportInfo) event.getMessage().obj;
			showSportInfo(info);
			break;
		case EVENT_STEP_PAUSE:
			updateButtons(false,true);
			break;
		case EVENT_STEP_RESTART:
			updateButtons(false,false);
			break;
		case EVENT_STEP_STOP:
			// Kept so the shown time can be put back when the event carries no SportInfo.
			String backup = timeView.getText().toString();
			timeView.stop();
			Message m = event.getMessage();
			if(m != null && m.obj != null){
				SportInfo sportInfo = (SportInfo) m.obj;
				// Shows the recorded duration, e.g. 3,725,000 ms as 01:02:05.
				timeView.setText(formatDuration(sportInfo.getTime()));
			}else{
				timeView.setText(backup);
			}
			updateButtons(true,false);
			// Stopping always leaves the screen unlocked.
			if(locked)toggleLock();
			break;
		default:
			break;
		}
	}
	
	public void onEventMainThread(CCXEvent.SportEvent event) {
		switch (event) {
		// Both outcomes close the loading dialog that submit shows when the network is available.
		case EVENT_COMPLETE_SPORT_SUBMIT:
			loadingDialog.cancel();
			break;
		case EVENT_COMPLETE_SPORT_SUBMIT_FAIL:
			loadingDialog.cancel();
			break;

		default:
			break;
		}
	}
	
	private void submit(){
		// Sessions under a minute are not recorded; a toast explains why and nothing is submitted.
		if(!StepsCountManager_.getInstance_(this).isOutOfOneMin()){
			ToastMaster.makeText(this, R.string.tips_cannot_record_one_min, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
			return;
		}
		
		// Offline, a toast is shown instead of the loading dialog; the record is passed to
		// FitnessRecordManager in both cases.
		if(!CCXUtil.isNetworkAvailable(this)){
			ToastMaster.makeText(this, "数据已加入到后台自动提交系统", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
		}else{
			loadingDialog.show();
		}
		SportInfo info = StepsCountManager_.getInstance_(this).getSportInfo();
		FitnessRecordManager_.getInstance_(this).submit(info.sportToRecord());
	}
	
	private void showSportInfo(SportInfo info){
		stepsView.setText(String.valueOf(info.steps));
		speedView.setText(String.valueOf(info.speed));
		caloriesView.setText(String.valueOf(info.calories));
		distanceView.setText(String.valueOf(info.distance));
		frequencyView.setText(String.valueOf(info.frequency));
	}
	
	@Override
	public void onBackPressed() {
		if(locked)return;
		super.onBackPressed();
	}
	
	/**
	 * Formats a duration in milliseconds as hh:mm:ss.
	 */
	private String formatDuration(long duration){
		// Whole hours come first, then minutes and seconds from the remainder; hours above 99 keep
		// every digit, because padding applies only below two digits.
		String hour = String.valueOf((int)(duration/(60*60*1000)));
		duration = duration % (60*60*1000);
		String minute = String.valueOf((int)(duration/(60*1000)));
		String second = String.valueOf((int)(duration % (60*1000) / 1000));
		return padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
	}
	
	private String padTwoDigits(String input){
		return input.length() < 2 ? "0" + input : input;
	}
	
	/**
	 * @see com.prinomex.base.BaseActivity#clickRight(android.view.View)
	 */
	@Override
	public void clickRight(View v) {
		StepSettingsActivity_.intent(this).start();
	}
	
	@Override
	protected boolean canFinishOnBack() {
		// Routes the back key through onBackPressed so the lock applies; returning false leaves
		// finishing to that call.
		onBackPressed();
		return false;
	}
	
	@Override
	protected void onPause() {
		// Any non-zero status counts as an active session, whose timer, status and exit time
		// onResume will need.
		boolean registerListener = StepsCountManager_.getInstance_(this).getStatus() != 0;
		if(registerListener){
			CacheUtil.saveDataToCache(this, "StepCalendar", timeView.getCalendar());
			CCXUtil.savePara(this, "StepCalendarStatus", String.valueOf(StepsCountManager_.getInstance_(this).getStatus()));// save pause or running.
			CCXUtil.savePara(this, "StepExitTime", String.valueOf(System.currentTimeMillis()));// save the exit time.
			StepsCountManager_.getInstance_(this).save();
		}else{
			// Clearing the status makes onResume skip restoring.
			CacheUtil.saveDataToCache(this, "StepCalendar", "");
			CCXUtil.savePara(this, "StepCalendarStatus", "");
			CCXUtil.savePara(this, "StepExitTime", "");
		}
		timeView.stop();
		super.onPause();
		if(registerListener){
			StepsCountManager_.getInstance_(this).registerListenr();
		}
	}
	
}
