/*
 * Subclass of FindPWActivity through which AndroidAnnotations binds the password-reset screen's
 * views, injects its REST client and error handler, and moves annotated methods onto the right
 * thread. onCreate installs this instance's notifier, injects, runs the parent onCreate and then
 * sets the layout; the resulting view-change callback fills the view fields and calls afterViews.
 * fetchSystemSetting, resetPassword and startCountdown run on a background executor, while the
 * four result callbacks are posted to the main thread.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.ResetPassword;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FindPWActivity_
				extends FindPWActivity
				implements HasViews, OnViewChangedListener {

	/**
	 * Swapped in as the current static notifier during onCreate so the listener registered in
	 * init_ is attached to this instance only.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Runs before super.onCreate, so restErrorHandler and userMethod are already set for
		// anything the parent's onCreate does.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Restoring the previous notifier keeps later registrations by other objects off this
		// activity's notifier.
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// The layout is set after the notifier is restored. Every setContentView overload below
		// notifies the listener, which binds the view fields and then calls afterViews.
		setContentView(R.layout.activity_find_pw);
	}

	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
		userMethod = new UserMethod_(this);
	}

	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// This notification is what triggers onViewChanged; each overload sends it so the fields
		// are bound whichever way the content is set.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Fields and ids do not match by name: codeEdit binds R.id.passwd, tipView R.id.sure and
		// resultView R.id.tips; an id absent from the layout leaves its field null.
		codeEdit = (EditText) hasViews.internalFindViewById(R.id.passwd);
		phoneEdit = (EditText) hasViews.internalFindViewById(R.id.phone);
		tipView = (TextView) hasViews.internalFindViewById(R.id.sure);
		resultView = (TextView) hasViews.internalFindViewById(R.id.tips);
		codeButton = (Button) hasViews.internalFindViewById(R.id.getCode);
		afterViews();
	}

	@Override
	protected void updateCountdown(final int second) {
		// Posts the parent's UI update to the main thread, so a caller on a background thread can
		// report each countdown step.
		UiThreadExecutor.runTask("", new Runnable() {
						@Override
						public void run() {
				FindPWActivity_.super.updateCountdown(second);
			}
		}, 0L);
	}

	@Override
	void onSystemSettingFetched(final Response<Map<String, String>> response) {
		UiThreadExecutor.runTask("", new Runnable() {
						@Override
						public void run() {
				FindPWActivity_.super.onSystemSettingFetched(response);
			}
		}, 0L);
	}

	@Override
	public void onResetPasswordResult(final Response<Object> response, final ResetPassword resetPW) {
		UiThreadExecutor.runTask("", new Runnable() {
						@Override
						public void run() {
				FindPWActivity_.super.onResetPasswordResult(response, resetPW);
			}
		}, 0L);
	}

	@Override
	protected void onSmsResult(final int result, final Object error) {
		UiThreadExecutor.runTask("", new Runnable() {
						@Override
						public void run() {
				FindPWActivity_.super.onSmsResult(result, error);
			}
		}, 0L);
	}

	@Override
	void fetchSystemSetting() {
		// The parent body runs on a BackgroundExecutor worker; a Throwable is passed to the
		// default uncaught exception handler instead of being dropped by the executor.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					FindPWActivity_.super.fetchSystemSetting();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void resetPassword() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					FindPWActivity_.super.resetPassword();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void startCountdown() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					FindPWActivity_.super.startCountdown();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	/**
	 * Builds the launch Intent for this subclass, which is the class carrying the view binding and
	 * thread dispatch above.
	 */
	public static class IntentBuilder_
					extends ActivityIntentBuilder<IntentBuilder_> {

		private android.support.v4.app.Fragment supportFragment;
		private Fragment fragment;

		public IntentBuilder_(Context context) {
			super(context, FindPWActivity_.class);
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			if (supportFragment!= null) {
				supportFragment.startActivityForResult(intent, requestCode);
			} else {
				if (fragment!= null) {
					if (Build.VERSION.SDK_INT >= 16) {
						fragment.startActivityForResult(intent, requestCode, lastOptions);
					} else {
						fragment.startActivityForResult(intent, requestCode);
					}
				} else {
					if (context instanceof Activity) {
						ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
					} else {
						if (Build.VERSION.SDK_INT >= 16) {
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

}
