/*
 * Extends MyMonitorActivity with its setup. onCreate obtains the REST client and error handler,
 * then sets the my_monitor_activity layout. That fires the notifier, so onViewChanged fills the
 * view fields, attaches the share click and finally calls afterViews. Because afterViews is
 * reached only through onViewChanged, every later setContentView call runs it again.
 * IntentBuilder_ launches this subclass.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("InflateParams")
public final class MyMonitorActivity_ extends MyMonitorActivity implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This activity's notifier is current while init_ registers the listener, and then the old
		// one is restored. setContentView notifies the field directly, so onViewChanged is still
		// reached after the restore.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Set after init_ has run, so userMethod and errorHandler are in place before afterViews,
		// triggered by this call, uses them.
		setContentView(R.layout.my_monitor_activity);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}
	

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Must be set before the layout is applied, because afterViews hands errorHandler to
		// userMethod.
		errorHandler = CCXRestErrorHandler_.getInstance_(this);
		userMethod = new UserMethod_(this);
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
		// listView is not filled here: afterViews looks it up itself.
		attentionView = ((View) hasViews.internalFindViewById(R.id.attention));
		tipsContent = ((TextView) hasViews.internalFindViewById(R.id.tips_content));
		groupView = ((View) hasViews.internalFindViewById(R.id.group));
		// A layout without a share view simply gets no click handler.
		View view_share = hasViews.internalFindViewById(R.id.share);
		if (view_share!= null) {
			view_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					share();
				}
			});
		}
		// Called last, after every field above is set, because afterViews shows and hides these
		// views.
		afterViews();
	}

	public static class IntentBuilder_
			extends ActivityIntentBuilder<IntentBuilder_> {

		private android.support.v4.app.Fragment fragmentSupport_;
		private Fragment fragment_;

		public IntentBuilder_(Context context) {
			super(context, MyMonitorActivity_.class);
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Order of preference: support fragment, then framework fragment, then context.
			// Options are passed only on API 16 and above, and a non-Activity context starts the
			// activity without a result.
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else if (fragment_ != null) {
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
			return new PostActivityStarter(context);
		}
	}
}
