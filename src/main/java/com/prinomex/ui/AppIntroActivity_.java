/*
 * Runs the login intro screen on top of its parent activity. It sets up the REST service, error
 * handler and background helper, reads the "name" extra into userName, finds the layout's views
 * and attaches click and focus listeners. The parent's network and login methods are moved onto
 * BackgroundExecutor. Each result callback is handed to the main thread through UiThreadExecutor,
 * whichever thread calls it. init_ must run before super.onCreate so those fields exist, and the
 * views exist only once setContentView has notified onViewChanged.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.prinomex.R;
import com.prinomex.base.BackgroundDeviceUserService;
import com.prinomex.bean.HomeAndTime;
import com.prinomex.bean.PostAlarm;
import com.prinomex.bean.Response;
import com.prinomex.dao.User;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppIntroActivity_ extends com.prinomex.ui.AppIntroActivity
	implements HasViews, OnViewChangedListener
{

	/**
	 * Notifier for this instance. onCreate makes it the current one so that
	 * registerOnViewChangedListener in init_ binds this activity to it, and each setContentView
	 * overload fires it.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swaps in this activity's notifier and keeps the previous one, so registrations made
		// during initialisation go to this activity and the previous notifier can be restored
		// afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// init_ runs before super.onCreate, so the injected fields and userName are already set
		// when the parent's onCreate body runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Inflating the layout fires onViewChanged, which finds the views, attaches listeners and
		// then calls setupViews.
		setContentView(R.layout.activity_intro);
	}

	@Override
	public <T extends android.view.View> T internalFindViewById(int id) {
		// Unchecked cast to whatever view type the caller assigns to; a missing id gives null.
		return ((T) findViewById(id));
	}

	/**
	 * Fills the parent's fields. The error handler and background helper come from getInstance
	 * calls on this context, userService is created for this activity, and userName comes from the
	 * launching intent.
	 */
	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
		registerHelper = BackgroundDeviceUserService.getInstance(this);
		saveUserAndContinue();
		userService = new UserMethod_(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(android.view.View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	/**
	 * Entry point for starting this screen: set the name extra on the returned builder, then start
	 * it.
	 */
	public static IntentBuilder_ intentBuilder(Context context) {
		return new IntentBuilder_(context);
	}

	public static class IntentBuilder_
		extends ActivityIntentBuilder<IntentBuilder_>
	{

		private android.support.v4.app.Fragment fragmentSupport_;
		private android.app.Fragment fragment_;

		public IntentBuilder_(Context context) {
			super(context, AppIntroActivity_.class);
		}

		/**
		 * Writes the "name" extra that saveUserAndContinue reads into userName. registerName
		 * writes the same key, so whichever of the two is called last sets the value.
		 */
		public IntentBuilder_ loginName(String name) {
			return super.extra("name", name);
		}

		public IntentBuilder_ registerName(String name) {
			return super.extra("name", name);
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Picks who launches the activity: a support fragment first, then a platform fragment,
			// then the context, so the result returns to that caller.
			if (fragmentSupport_!= null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_!= null) {
					// The overload that takes an options bundle needs Jelly Bean or later; older
					// devices start without lastOptions.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						fragment_.startActivityForResult(intent, requestCode, lastOptions);
					} else {
						fragment_.startActivityForResult(intent, requestCode);
					}
				} else {
					// Only an Activity can receive a result, so ActivityCompat passes both
					// requestCode and lastOptions; any other context starts the activity plainly
					// and requestCode is dropped.
					if (context instanceof Activity) {
						ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
					} else {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							context.startActivity(intent, lastOptions);
						} else {
							context.startActivity(intent);
						}
					}
				}
			}
			return new PostActivityStarter(context);
		}

	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// A lookup returns null when the layout lacks that id, and listeners below are attached
		// only to views that were found.
		closeButton = ((ImageButton) hasViews.internalFindViewById(R.id.closeButton));
		logoImage = ((ImageView) hasViews.internalFindViewById(R.id.logoImage));
		bottomButton = ((ImageButton) hasViews.internalFindViewById(R.id.bottomButton));
		// loginButton, findPassword and newUser are needed only for their click listeners, so they
		// stay local instead of becoming fields.
		View loginButton = hasViews.internalFindViewById(R.id.login_button);
		userNameInput = ((EditText) hasViews.internalFindViewById(R.id.usname));
		passwordInput = ((EditText) hasViews.internalFindViewById(R.id.passwd));
		View findPassword = hasViews.internalFindViewById(R.id.findPassword);
		View newUser = hasViews.internalFindViewById(R.id.newUser);
		scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scroll));
		if (findPassword!= null) {
			findPassword.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					AppIntroActivity_.this.openFindPassword();
				}
			}
			);
		}
		if (newUser!= null) {
			newUser.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					AppIntroActivity_.this.newUser(view);
				}
			}
			);
		}
		if (loginButton!= null) {
			loginButton.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					AppIntroActivity_.this.submitLogin();
				}
			}
			);
		}
		// Both input fields share onFocusChanged, which receives only the focus flag and not which
		// field changed.
		if (userNameInput!= null) {
			userNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {


				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					AppIntroActivity_.this.onFocusChanged((boolean) hasFocus);
				}
			}
			);
		}
		if (passwordInput!= null) {
			passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {


				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					AppIntroActivity_.this.onFocusChanged((boolean) hasFocus);
				}
			}
			);
		}
		// Called last, after every field above has been assigned, so setupViews can use any of
		// them.
		setupViews();
	}

	private void saveUserAndContinue() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey("name")) {
				// userName only changes when the key is present. An intent without it keeps the
				// previous value.
				userName = extras_.getString("name");
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Re-reads the extras so userName follows the new intent.
		saveUserAndContinue();
	}

	@Override
	protected void toMainScreen() {
		// Posts the parent's navigation to the main thread with zero delay, so a caller on a
		// worker thread can use it.
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				AppIntroActivity_.super.toMainScreen();
			}
		}
		, 0);
	}

	/**
	 * This callback and each one below, down to onLoginFailed, follow the toMainScreen pattern.
	 * Arguments are captured as final and passed unchanged to the parent method on the main
	 * thread.
	 */
	@Override
	public void onResetResponse(final Response<Map<String, Object>> result) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				AppIntroActivity_.super.onResetResponse(result);
			}
		}
		, 0);
	}

	@Override
	public void onLoginResponse(final Response<Map<String, Object>> result, final String login) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				AppIntroActivity_.super.onLoginResponse(result, login);
			}
		}
		, 0);
	}

	@Override
	public void onUserReady() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				AppIntroActivity_.super.onUserReady();
			}
		}
		, 0);
	}

	@Override
	public void showNoNetwork() {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				AppIntroActivity_.super.showNoNetwork();
			}
		}
		, 0);
	}

	@Override
	void onPushIdSubmitted(final Response<Map<String, String>> response) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				AppIntroActivity_.super.onPushIdSubmitted(response);
			}
		}
		, 0);
	}

	@Override
	void onResetPushIdResponse(final User curUser, final Response<Object> result) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				AppIntroActivity_.super.onResetPushIdResponse(curUser, result);
			}
		}
		, 0);
	}

	@Override
	void onSystemSettingFetched(final Response<Map<String, String>> response, final boolean showTips) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				AppIntroActivity_.super.onSystemSettingFetched(response, showTips);
			}
		}
		, 0);
	}

	@Override
	void onHomeAndTimeFetched(final Response<HomeAndTime> response, final User login) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				AppIntroActivity_.super.onHomeAndTimeFetched(response, login);
			}
		}
		, 0);
	}

	@Override
	public void onNewUserResponse(final Response<Map<String, Object>> result, final String login) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				AppIntroActivity_.super.onNewUserResponse(result, login);
			}
		}
		, 0);
	}

	@Override
	protected void onAlarmsFetched(final Response<List<PostAlarm>> response, final User result) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				AppIntroActivity_.super.onAlarmsFetched(response, result);
			}
		}
		, 0);
	}

	@Override
	protected void onLoginFailed(final Response<User> result) {
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				AppIntroActivity_.super.onLoginFailed(result);
			}
		}
		, 0);
	}

	@Override
	protected void registerOrLogin() {
		// Runs the parent's body on BackgroundExecutor with an empty id, zero delay and an empty
		// serial. The wrapper returns before the work is done, so it gives the caller no result.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


			@Override
			public void execute() {
				try {
					AppIntroActivity_.super.registerOrLogin();
				} catch (Throwable e) {
					// Anything thrown on the worker thread goes to the process's default uncaught
					// exception handler. Each background wrapper below does the same.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		}
		);
	}

	@Override
	protected void submitPushId() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


			@Override
			public void execute() {
				try {
					AppIntroActivity_.super.submitPushId();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		}
		);
	}

	/**
	 * curUser is a shared reference, not a copy, so changes made to it elsewhere while the task
	 * runs are visible to the parent's code.
	 */
	@Override
	protected void resetPushId(final User curUser) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


			@Override
			public void execute() {
				try {
					AppIntroActivity_.super.resetPushId(curUser);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		}
		);
	}

	@Override
	void fetchSystemSetting(final boolean showTips) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


			@Override
			public void execute() {
				try {
					AppIntroActivity_.super.fetchSystemSetting(showTips);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		}
		);
	}

	@Override
	void fetchAlarms(final User curUser) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


			@Override
			public void execute() {
				try {
					AppIntroActivity_.super.fetchAlarms(curUser);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		}
		);
	}

	@Override
	void fetchHomeAndTime(final User curUser) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


			@Override
			public void execute() {
				try {
					AppIntroActivity_.super.fetchHomeAndTime(curUser);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		}
		);
	}

	@Override
	protected void loginWithPassword() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


			@Override
			public void execute() {
				try {
					AppIntroActivity_.super.loginWithPassword();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		}
		);
	}

}
