/*
 * Shows the alarm list for the current user, or for the user whose id arrives in the "targetId"
 * intent extra. It refreshes that list from the server and lets the user open an alarm's settings
 * or delete it by long press. afterViews builds the list and starts loadAlarms, which runs off the
 * UI thread, stores a successful reply through AlarmManager and hands off to onLoadResult.
 * Deletion follows the same background-then-UI path through deleteAlarm and onDeleteResult. Every
 * path ends in refreshList, which always rereads alarms from AlarmManager's local store rather
 * than from the server reply.
 */
package com.prinomex.alarm;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.alarm.preferences.AlarmPreferencesActivity_;
import com.prinomex.bean.PostAlarm;
import com.prinomex.bean.Response;
import com.prinomex.manager.AlarmManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.rest.spring.annotations.RestService;


/**
 * The bound layout must contain android.R.id.list and android.R.id.empty, because the views are
 * looked up by those ids.
 */
@EActivity(R.layout.alarm_activity)
public class AlarmActivity extends BaseActivity {

	ListView listView;
	TextView emptyView;
	/**
	 * Created in afterViews; onResume and refreshList use it, so afterViews must run before the
	 * first onResume.
	 */
	AlarmAdapter adapter;

	/**
	 * One client object serves both the load and the delete endpoints, so each request sets the
	 * error handler and root URL just before it is sent.
	 */
	@RestService
	UserMethod userMethod;

	@Bean
	CCXRestErrorHandler restErrorHandler;

	/**
	 * When UserUtil.isTarget() is true, only the message text changes; otherwise the message is
	 * larger and the btn1 drawable is replaced by the add icon scaled by 2.4.
	 */
	private void setupEmptyView() {
		emptyView = (TextView) findViewById(android.R.id.empty);
		if (UserUtil.isTarget()) {
			emptyView.setText(R.string.no_set_alarms_self);
		} else {
			emptyView.setText(R.string.no_set_alarms_for_target);
			emptyView.setTextSize(17f);
			setActionBarButtonDrawable(R.id.btn1,
					CCXUtil.scaleImageResource(this, R.drawable.v2_btn_add, 2.4f));
		}
	}


	@AfterViews
	protected void afterViews() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(6);


		setupActionBar("提醒", true,
				R.drawable.v2_btn_add,
				-1,
				-1, false);

		// A value of 0, which is also the default when the extra is missing, means the current
		// user's own alarms; loadAlarms and refreshList both resolve it that way.
		targetId = getIntent().getLongExtra("targetId", 0);

		listView = (ListView) findViewById(android.R.id.list);
		setupEmptyView();

		listView.setLongClickable(true);

		listView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent, View v,
												   int index, long id) {
						// HapticFeedbackConstants.LONG_PRESS
						v.performHapticFeedback(0);
						// getItem returns null for a position past the current list, so a long
						// press on a stale row does nothing but still consumes the event.
						final Alarm alarm = (Alarm) adapter.getItem(index);
						if (alarm == null) {
							return true;
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(
								AlarmActivity.this);
						builder.setTitle("删除");
						builder.setMessage("确定删除该条提醒?");
						builder.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										// The progress dialog is shown here and closed in
										// onDeleteResult, whatever the outcome.
										progressDialog.show();
										deleteAlarm(alarm);
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.show();
						return true;
					}
				});

		adapter = new AlarmAdapter(this);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int index,
									long id) {

				// If the list view and adapter are out of step, a click on a row beyond the data
				// only redraws the list and opens nothing.
				if (index >= adapter.getCount()) {
					adapter.notifyDataSetChanged();
					return;
				}

				v.performHapticFeedback(1);
				Alarm alarm = (Alarm) adapter.getItem(index);
				Intent intent = new Intent(AlarmActivity.this,
						AlarmPreferencesActivity_.class);
				// The clicked alarm goes in the "alarm" extra; clickRight opens the same screen
				// without it.
				intent.putExtra("alarm", alarm);
				intent.putExtra("targetId", targetId);
				startActivity(intent);
			}
		});

		progressDialog.show();
		loadAlarms();
	}

	@Background
	protected void loadAlarms() {

		userMethod.setRestErrorHandler(restErrorHandler);

		// The local variable shadows the field. Example: with field 0 and current user 42, alarms
		// for 42 are requested and currentId is 0; with field 7, alarms for 7 are requested with
		// currentId 42.
		long targetId = this.targetId == 0 ? UserUtil.getCurrentUserID()
				: this.targetId;

		// When viewing someone else's alarms, the current user is sent as well
		long currentId = this.targetId == 0 ? 0 : UserUtil.getCurrentUserID();
		userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_alarm"));

		Response<List<PostAlarm>> response = userMethod.getAlarms(targetId,
				currentId);
		
		// A null reply still goes to onLoadResult so the progress dialog closes.
		if(response == null){
			onLoadResult(response);
			return;
		}
		
		if (response.Code == 0) {
			// Only a Code 0 reply is stored, under the same resolved id that refreshList later
			// reads back.
			AlarmManager.saveAlarmToDbFromServer(response.getData(), targetId);
		}
		onLoadResult(response);
	}

	@Background
	protected void deleteAlarm(Alarm alarm) {
		userMethod.setRestErrorHandler(restErrorHandler);
		userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Delete_alarm"));
		
		Response<Object> res = userMethod.deleteAlarms(alarm.getAlarm_id(),
				UserUtil.getCurrentUserID());
		onDeleteResult(res, alarm);
	}

	@UiThread
	protected void onDeleteResult(Response<Object> response, Alarm alarm) {
		progressDialog.cancel();
		// A non-null failure is passed to ExceptionUtil; a null reply fails silently. In both
		// cases the local entry is kept.
		if (response == null || response.Code != 0) {
			if (null != response) {
				ExceptionUtil.handleExceptionCode(response);
			}
			return;
		}

		// The local entry is removed only after the server confirms, and refreshList then redraws
		// from the store.
		AlarmManager.deleteEntry(alarm);

		refreshList();
	}

	@UiThread
	protected void onLoadResult(Response<List<PostAlarm>> response) {
		progressDialog.cancel();
		if (response == null || response.Code != 0) {
			if (null != response) {
				ExceptionUtil.handleExceptionCode(response);
			}
			return;
		}
		refreshList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshList();
	}

	public void refreshList() {
		// Resolves the user id the same way loadAlarms does, so it reads back what that method
		// stored.
		long userId = targetId != 0 ? targetId : UserUtil.getCurrentUserID();
		final List<Alarm> alarms = AlarmManager.getAllByTargetId(userId);
		adapter.setAlarms(alarms);
		runOnUiThread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				// The empty view is shown when the store holds no alarms for this user. Otherwise
				// it is made INVISIBLE, not GONE.
				if (alarms == null || alarms.isEmpty()) {
					listView.setVisibility(View.GONE);
					findViewById(android.R.id.empty).setVisibility(
							View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					findViewById(android.R.id.empty).setVisibility(
							View.INVISIBLE);
				}
			}
		});
	}

	@Override
	public void clickRight(View view) {
		// Opens the settings screen without an alarm extra, passing only targetId.
		openAlarmPreferences();
	}

}
