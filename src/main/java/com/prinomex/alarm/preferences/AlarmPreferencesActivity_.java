/*
 * Wires up AlarmPreferencesActivity at runtime. Before the parent onCreate it registers itself for
 * view-change notification, creates the error handler and REST client, and reads the "alarm" and
 * "targetId" extras. Each setContentView then notifies it, and onViewChanged binds the five views
 * by id and calls afterViews. The submit and delete overrides run the parent methods on
 * BackgroundExecutor, and the result handlers run the parent methods on the UI thread through
 * UiThreadExecutor. IntentBuilder_ builds the launch intent and starts it from a fragment, an
 * activity or a plain context.
 */
package com.prinomex.alarm.preferences;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.prinomex.R;
import com.prinomex.alarm.Alarm;
import com.prinomex.bean.PostAlarm;
import com.prinomex.bean.Response;
import com.prinomex.bean.RestAlarm;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlarmPreferencesActivity_ extends AlarmPreferencesActivity
		implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Makes this activity's notifier current during init_ and the parent onCreate, then
		// restores the previous one, so registration in init_ attaches to this notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the content fires onViewChanged, which binds the fields and then calls
		// afterViews.
		setContentView(R.layout.alarm_preferences);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Created before any submit or delete, which set it on the REST client.
		restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
		// Extras are read before super.onCreate and setContentView, so alarm and targetId are set
		// before afterViews runs.
		injectExtras();
		userService = new UserMethod_(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// The layout ids differ from the field names; renaming an id in the layout means changing
		// this mapping.
		hourPicker = (WheelPicker) hasViews.internalFindViewById(R.id.main_wheel_left);
		minutePicker = (WheelPicker) hasViews.internalFindViewById(R.id.main_wheel_right);
		alarmNameView = (TextView) hasViews.internalFindViewById(R.id.content);
		repeatView = (TextView) hasViews.internalFindViewById(R.id.repeatContent);
		toneView = (TextView) hasViews.internalFindViewById(R.id.alarmContent);
		afterViews();
	}

	private void injectExtras() {
		final Bundle args_ = getIntent().getExtras();
		// Missing keys leave the fields unchanged, so alarm stays null (new alarm) and targetId
		// stays 0.
		if (args_ != null) {
			if (args_.containsKey("alarm")) {
				alarm = (Alarm) args_.getSerializable("alarm");
			}
			if (args_.containsKey("targetId")) {
				targetId = args_.getLong("targetId");
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Re-reads the extras so a new intent replaces the old values; keys it lacks keep their
		// previous values.
		injectExtras();
	}

	@Override
	protected void handleSubmitResult(final Response<RestAlarm> response) {
		// Runs the parent handler on the main thread with no delay, so it can touch views and the
		// loading dialog.
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				AlarmPreferencesActivity_.super.handleSubmitResult(response);
			}
		}, 0L);
	}

	@Override
	protected void handleDeleteResult(final Response<Object> response, final Alarm alarmParam) {
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				AlarmPreferencesActivity_.super.handleDeleteResult(response, alarmParam);
			}
		}, 0L);
	}

	@Override
	protected void submitAlarm(final PostAlarm alarm) {
		// The network call runs on the executor's thread; any Throwable goes to the default
		// uncaught exception handler instead of being lost in the executor.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

			@Override
			public void execute() {
				try {
					AlarmPreferencesActivity_.super.submitAlarm(alarm);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});

	}

	@Override
	protected void deleteAlarm(final Alarm alarmParam) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

			@Override
			public void execute() {
				try {
					AlarmPreferencesActivity_.super.deleteAlarm(alarmParam);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});

	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

		private Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, AlarmPreferencesActivity_.class);
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Launches in priority order: support fragment, framework fragment, Activity through
			// ActivityCompat, else a plain startActivity that returns no result; options are
			// passed only on API 16 and later.
			if (fragmentSupport_ != null)
				fragmentSupport_.startActivityForResult(intent, requestCode);
			else if (fragment_ != null)
				if (Build.VERSION.SDK_INT >= 16) fragment_.startActivityForResult(intent, requestCode, lastOptions);
				else fragment_.startActivityForResult(intent, requestCode);
			else if (context instanceof Activity)
				ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
			else if (Build.VERSION.SDK_INT >= 16) context.startActivity(intent, lastOptions);
			else context.startActivity(intent);
			return new PostActivityStarter(context);
		}

	}

}
