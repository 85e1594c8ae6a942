/*
 * Concrete subclass that AQAfterOrderActivity launches instead of AFOrderNextStepActivity: it
 * fills the injected fields, binds views and moves the annotated methods onto the right thread.
 * Fields and extras are injected in onCreate before the parent's onCreate. setContentView then
 * notifies this activity, whose onViewChanged finds the three views and calls afterViews.
 * UI-thread methods are re-posted through UiThreadExecutor, and background ones run as
 * BackgroundExecutor tasks that pass any Throwable to the default uncaught-exception handler.
 * IntentBuilder_ builds the launch intent with the extras that injectExtras reads back.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.prinomex.R;
import com.prinomex.bean.AFGoodsResult;
import com.prinomex.bean.OrderDetailGoodsListBean;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("InflateParams")
public final class AFOrderNextStepActivity_ extends AFOrderNextStepActivity
		implements HasViews, OnViewChangedListener {

	/**
	 * This activity's own notifier; only listeners registered while it is the current one, as
	 * arranged in onCreate, hear about layout changes.
	 */
	private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The current shared notifier is swapped for viewNotifier so the registration inside
		// injectFields lands on it, then restored right after. Injection comes before
		// super.onCreate, so extras and the REST client exist before any parent setup runs.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
		injectFields(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout fires onViewChanged, which binds views and calls afterViews.
		setContentView(R.layout.activity_af_goods);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Unchecked cast: a view of another type fails with ClassCastException at the caller's
		// assignment, not here.
		return (T) findViewById(id);
	}

	private void injectFields(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The error handler and REST client are set before the views exist, because afterViews
        // calls loadGoods, which uses both.
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        injectExtras();
        userService = new UserMethod_(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every setContentView overload notifies, so views are rebound and afterViews runs
		// again after each call.
		viewNotifier.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		viewNotifier.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		viewNotifier.notifyViewChanged(this);
	}

	public static IntentBuilder_ newIntentBuilder(Context context) {
		return new IntentBuilder_(context);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Ids differ from field names: listView is bound to R.id.listview, askButton to R.id.ask
		// and emptyView to R.id.empty.
		listView = (ListView) hasViews.internalFindViewById(R.id.listview);
		askButton = (Button) hasViews.internalFindViewById(R.id.ask);
        emptyView = hasViews.internalFindViewById(R.id.empty);
        // afterViews is the @AfterViews method; it runs only after the three views are bound.
        afterViews();
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

		private android.support.v4.app.Fragment supportFragment;
		private Fragment fragment;

		public IntentBuilder_(Context context) {
			super(context, AFOrderNextStepActivity_.class);
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			if (supportFragment != null) {
				supportFragment.startActivityForResult(intent, requestCode);
			} else {
				if (fragment != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						fragment.startActivityForResult(intent, requestCode, lastOptions);
					} else {
						fragment.startActivityForResult(intent, requestCode);
					}
				} else {
					if (context instanceof Activity) {
						Activity activity = (Activity) context;
						ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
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

		public IntentBuilder_ setOrderId(long orderId) {
			return (IntentBuilder_) super.extra("orderId", orderId);
		}

		public IntentBuilder_ setContent(String content) {
			return (IntentBuilder_) super.extra("content", content);
		}

		/**
		 * The list travels under the key "imagePath", the same key injectExtras reads.
		 */
		public IntentBuilder_ setImagePaths(ArrayList<String> imagePaths) {
			return (IntentBuilder_) super.extra("imagePath", imagePaths);
		}

	}

	private void injectExtras() {
		// Only keys present in the bundle overwrite a field; a missing key leaves the field as it
		// was, such as orderId 0 or a null imagePaths on a fresh launch.
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey("orderId")) {
				orderId = extras_.getLong("orderId");
			}
			if (extras_.containsKey("content")) {
				content = extras_.getString("content");
			}
			if (extras_.containsKey("imagePath")) {
				imagePaths = extras_.getStringArrayList("imagePath");
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		// A new intent runs extras injection again, so content, imagePaths and orderId follow it;
		// views are not rebound and afterViews does not run again.
		super.setIntent(newIntent);
		injectExtras();
	}

	@Override
	void showGoods(final Response<AFGoodsResult> response) {
		// The call is posted to the main thread with no delay, and the parent's method runs there,
		// so callers on a background thread never touch views themselves.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				AFOrderNextStepActivity_.super.showGoods(response);
			}
		}, 0L);
	}

	@Override
	public void onQuestionCreated(final Response<Map<String, Object>> response) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				AFOrderNextStepActivity_.super.onQuestionCreated(response);
			}
		}, 0L);
	}

	@Override
	void onReceiveConfirmed(final Response<Object> response, final OrderDetailGoodsListBean goods) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				AFOrderNextStepActivity_.super.onReceiveConfirmed(response, goods);
			}
		}, 0L);
	}

	@Override
	void loadGoods() {
		// The parent's loadGoods body runs as a BackgroundExecutor task; a Throwable goes to the
		// default uncaught-exception handler instead of staying inside the executor.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					AFOrderNextStepActivity_.super.loadGoods();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void compressImages() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					AFOrderNextStepActivity_.super.compressImages();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	/**
	 * pics is captured as final so the task sees the same list after this method returns; null
	 * means a question without pictures.
	 */
	@Override
	public void createQuestion(final List<String> pics) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					AFOrderNextStepActivity_.super.createQuestion(pics);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void postReceive(final OrderDetailGoodsListBean goods) {
		// The goods bean is captured and handed unchanged to onReceiveConfirmed once the request
		// finishes.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					AFOrderNextStepActivity_.super.postReceive(goods);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

}
