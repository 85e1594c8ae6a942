/*
 * Sets up the settings screen declared by its parent. It creates the REST client and error
 * handler, finds the three switch images once the layout is set, and then runs afterViews.
 * fetchSettings and saveSettings are moved onto BackgroundExecutor. Their result handlers,
 * onSettingsLoaded and onSettingsSaved, are posted back to the main thread, so the parent's view
 * and toast work always runs there. The fields set in init_ must exist before super.onCreate runs,
 * and afterViews runs only after the views are found.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.ImageView;

import com.prinomex.R;
import com.prinomex.bean.OfSettingRequest;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("InflateParams")
public final class AppNoticeSettingActivity_ extends com.prinomex.ui.AppNoticeSettingActivity
	implements HasViews, OnViewChangedListener
{

	/**
	 * Made current only during onCreate, so the registration in init_ attaches this activity to
	 * its own notifier.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeps the previously current notifier so it can be restored right after super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Runs after super.onCreate, so onViewChanged finds the views and then calls
		// afterViews.
		setContentView(R.layout.activity_app_notice_setting);
	}

	@Override
	public <T extends android.view.View> T internalFindViewById(int id) {
		// Unchecked cast to the caller's view type; a missing id gives null.
		return ((T) findViewById(id));
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Both are assigned before super.onCreate and before afterViews attaches errorHandler
		// to userMethod.
		errorHandler = CCXRestErrorHandler_.getInstance_(this);
		userMethod = new UserMethod_(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Each setContentView overload notifies, so views are found again and afterViews runs
		// again with a fresh fetch.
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
	 * Starts this screen. It takes no extras, so the builder carries only the target class and any
	 * launch options.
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
			super(context, AppNoticeSettingActivity_.class);
		}

		/**
		 * Launches through the support fragment, then the platform fragment, then the context.
		 * Only an Activity context can deliver a result, so a plain context drops requestCode.
		 */
		@Override
		public PostActivityStarter startForResult(int requestCode) {
			if (fragmentSupport_!= null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_!= null) {
					// The overload taking an options bundle needs Jelly Bean or later.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						fragment_.startActivityForResult(intent, requestCode, lastOptions);
					} else {
						fragment_.startActivityForResult(intent, requestCode);
					}
				} else {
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
		// afterViews binds all three switches, so the layout must provide each of these ids.
		displayNotifySwitch = ((ImageView) hasViews.internalFindViewById(R.id.displayNotifySwitch));
		commentDetailSort = ((ImageView) hasViews.internalFindViewById(R.id.comment_detail_sort));
		shortMsgDisable = ((ImageView) hasViews.internalFindViewById(R.id.short_mg_disable));
		// Runs only after all three fields are set; it also shows the progress dialog and starts
		// the background fetch.
		afterViews();
	}

	@Override
	void onSettingsLoaded(final Response<OfSettingRequest> response) {
		// Posted to the main thread with zero delay, so the parent's dismissProgress, switch
		// binding and toast never run on the worker thread that fetched the response.
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				AppNoticeSettingActivity_.super.onSettingsLoaded(response);
			}
		}
		, 0);
	}

	@Override
	void onSettingsSaved(final Response<Object> response, final boolean displayOn, final OfSettingRequest s) {
		// Same hand-off for the save result. displayOn and the sent setting come along so the
		// parent can store them locally after success.
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				AppNoticeSettingActivity_.super.onSettingsSaved(response, displayOn, s);
			}
		}
		, 0);
	}

	@Override
	void fetchSettings() {
		// The wrapper returns at once and the parent's network call runs on the executor's thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


			@Override
			public void execute() {
				try {
					AppNoticeSettingActivity_.super.fetchSettings();
				} catch (Throwable e) {
					// Exceptions from the network call go to the default uncaught exception
					// handler instead of being lost on the executor thread.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		}
		);
	}

	@Override
	void saveSettings() {
		// Each call queues a separate task, so two quick saves can run at the same time; nothing
		// here prevents that.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


			@Override
			public void execute() {
				try {
					AppNoticeSettingActivity_.super.saveSettings();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		}
		);
	}

}
