/*
 * Wires GrantFlowerActivity at creation: onCreate briefly installs this instance's own view-change
 * notifier, registers the activity with it, injects the FlowerManager_ instance and copies long
 * extras from the launching Intent into fields. Each setContentView override then fires that
 * notifier, whose onViewChanged callback looks up the agree checkbox and the content input.
 * setIntent reads the extras again. The nested IntentBuilder_ writes the same extra keys into an
 * Intent and starts this activity from a support fragment, a platform fragment, an activity or a
 * plain context.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.prinomex.R;
import com.prinomex.manager.FlowerManager_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrantFlowerActivity_ extends GrantFlowerActivity implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swaps in this instance's notifier so the registration in init_ attaches to it; the
		// previous notifier is put back once super.onCreate returns.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
		// Runs before super.onCreate, so flowerManager and the extras are set before the parent's
		// onCreate code runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		flowerManager = FlowerManager_.getInstance_(this);
		injectExtras_();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Notifying after the layout is set means the view lookups in onViewChanged only run once
		// the layout's views exist.
		viewChangedNotifier.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		viewChangedNotifier.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		viewChangedNotifier.notifyViewChanged(this);
	}

	public static IntentBuilder_ intentBuilder(Context context) {
		return new IntentBuilder_(context);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// The casts require the layout's agree view to be a CheckBox and its content view to be an
		// EditText, or a ClassCastException is thrown.
		checkBox = ((CheckBox) hasViews.internalFindViewById(R.id.agree));
		commentInput = ((EditText) hasViews.internalFindViewById(R.id.content));
	}

	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		// A key that is absent leaves its field unchanged, which is the default 0 on the first
		// read.
		if (extras_!= null) {
			if (extras_.containsKey("OF_ID")) {
				ofId = extras_.getLong("OF_ID");
			}
			if (extras_.containsKey("UserId")) {
				targetId = extras_.getLong("UserId");
			}
			if (extras_.containsKey("ThanksId")) {
				thanksId = extras_.getLong("ThanksId");
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// A new Intent overrides the ids it carries; ids it does not carry keep their earlier
		// values.
		injectExtras_();
	}

	public static class IntentBuilder_
			extends ActivityIntentBuilder<IntentBuilder_> {

		private android.support.v4.app.Fragment fragmentSupport_;
		private Fragment fragment_;

		public IntentBuilder_(Context context) {
			super(context, GrantFlowerActivity_.class);
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// The launch target is picked in this order: support fragment, platform fragment,
			// Activity context, then any other context.
			if (fragmentSupport_!= null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_!= null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						fragment_.startActivityForResult(intent, requestCode, lastOptions);
					} else {
						fragment_.startActivityForResult(intent, requestCode);
					}
				} else {
					if (context instanceof Activity) {
						ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
					} else {
						// A non-Activity context cannot get a result back, so the request code is
						// dropped and a plain start is used; launch options are passed only on
						// JELLY_BEAN and later.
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

		/**
		 * ofId and withOfId both write "OF_ID"; userId, targetId and withUserId all write
		 * "UserId", which injectExtras_ stores in targetId.
		 */
		public IntentBuilder_ ofId(long ofId) {
			return super.extra("OF_ID", ofId);
		}

		public IntentBuilder_ withOfId(long ofId) {
			return ofId(ofId);
		}

		public IntentBuilder_ userId(long userId) {
			return super.extra("UserId", userId);
		}

		public IntentBuilder_ targetId(long targetId) {
			return userId(targetId);
		}

		public IntentBuilder_ setThanksId(long thanksId) {
			return super.extra("ThanksId", thanksId);
		}

		public GrantFlowerActivity_.IntentBuilder_ withUserId(long withUserId) {
			return userId(withUserId);
		}
	}

}
