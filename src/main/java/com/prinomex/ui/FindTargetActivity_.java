/*
 * Subclass of FindTargetActivity through which AndroidAnnotations binds the find-user screen's
 * views and click handlers, injects userMethod and restErrorHandler, and routes annotated methods
 * to threads. The layout set at the end of onCreate triggers onViewChanged, which binds the
 * fields, wires the sure and add buttons and runs afterViews. requestRelation, loadNotice,
 * searchUser and requestTempUser go to a background executor on the shared serial queue
 * "userMethod", while showNotice and both response handlers are posted to the main thread.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinomex.R;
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

public final class FindTargetActivity_
				extends FindTargetActivity
				implements HasViews, OnViewChangedListener {

	/**
	 * Installed as the current notifier only while init_ and super.onCreate run, so the
	 * registration in init_ lands on this instance.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Injection precedes super.onCreate so the REST client and error handler exist for
		// anything the parent's onCreate starts.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Every setContentView overload triggers onViewChanged, which binds fields, wires clicks
		// and then calls afterViews.
		setContentView(R.layout.activity_find_target);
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
		// Notifying here is what binds the fields; without it onViewChanged never runs and every
		// view field stays null.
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
		phoneEdit = (EditText) hasViews.internalFindViewById(R.id.phone);
		sureButton = (Button) hasViews.internalFindViewById(R.id.sure);
		// Several field names differ from their ids (resultLayout is R.id.result, userFaceView
		// R.id.userface, userNameView R.id.usname, addButton R.id.add), so keep this mapping in
		// step with the layout.
		resultLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.result);
		userFaceView = (ImageView) hasViews.internalFindViewById(R.id.userface);
		userNameView = (TextView) hasViews.internalFindViewById(R.id.usname);
		footerView = (TextView) hasViews.internalFindViewById(R.id.footer);
		resultPhoneView = (TextView) hasViews.internalFindViewById(R.id.result_phone);
		outerTipsView = (TextView) hasViews.internalFindViewById(R.id.outer_tips);
		addButton = (Button) hasViews.internalFindViewById(R.id.add);
		// The null check lets a layout without this button load; the click handler is then simply
		// not attached.
		if (sureButton != null) {
			sureButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FindTargetActivity_.this.sure();
				}
			});
		}
		if (addButton != null) {
			// The add button opens the password dialog, which reads currentUser; handleResponse
			// sets this button's visibility from each search result.
			addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FindTargetActivity_.this.showPasswordDialog();
				}
			});
		}
		afterViews();
	}

	@Override
	void showNotice(final String value) {
		// Posted to the main thread because loadNotice calls showNotice from its background task
		// and showNotice touches footerView.
		UiThreadExecutor.runTask("", new Runnable() {
						@Override
						public void run() {
				FindTargetActivity_.super.showNotice(value);
			}
		}, 0L);
	}

	@Override
	public void handleTempUserResponse(final Response<Map<String, Object>> response) {
		UiThreadExecutor.runTask("", new Runnable() {
						@Override
						public void run() {
				FindTargetActivity_.super.handleTempUserResponse(response);
			}
		}, 0L);
	}

	@Override
	public <T> void handleResponse(final Response<T> response, final int type) {
		// Response and type are captured final so the main-thread Runnable sees the values passed
		// by the background task.
		UiThreadExecutor.runTask("", new Runnable() {
						@Override
						public void run() {
				FindTargetActivity_.super.handleResponse(response, type);
			}
		}, 0L);
	}

	@Override
	protected void requestRelation(final String pw) {
		// The serial key "userMethod" queues this with the other three background tasks so they
		// run one at a time; they set the shared userMethod's root URL before calling it, so one
		// task's URL is not replaced by another's before its request is made.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "userMethod") {
			@Override
			public void execute() {
				try {
					FindTargetActivity_.super.requestRelation(pw);
				} catch (Throwable e) {
					// A Throwable from the parent body goes to the default uncaught exception
					// handler rather than being lost in the executor.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void loadNotice() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "userMethod") {
			@Override
			public void execute() {
				try {
					FindTargetActivity_.super.loadNotice();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void searchUser() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "userMethod") {
			@Override
			public void execute() {
				try {
					FindTargetActivity_.super.searchUser();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void requestTempUser() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "userMethod") {
			@Override
			public void execute() {
				try {
					FindTargetActivity_.super.requestTempUser();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	/**
	 * Launch Intent for this subclass, the class that has the bindings and thread dispatch.
	 */
	public static class IntentBuilder_
					extends ActivityIntentBuilder<IntentBuilder_> {

		private android.support.v4.app.Fragment supportFragment;
		private Fragment fragment;

		public IntentBuilder_(Context context) {
			super(context, FindTargetActivity_.class);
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
