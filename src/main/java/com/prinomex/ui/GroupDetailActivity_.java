/*
 * Wires GroupDetailActivity at creation: onCreate installs this instance's notifier, registers
 * itself, injects the XXZManager_ instance and reads groupId from the Intent, then runs the parent
 * onCreate and sets the detail layout. Setting a layout fires onViewChanged, which binds the eight
 * views by id and then calls afterViews, so the detail request starts only after the views exist.
 * setIntent reads groupId again, and the nested IntentBuilder_ stores it under "groupId" and
 * launches the activity from a fragment, an activity or a plain context.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.manager.XXZManager_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupDetailActivity_ extends GroupDetailActivity implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
		// Runs before super.onCreate, so xxzManager and groupId are ready before the parent's
		// onCreate and the later afterViews use them.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// The layout is set after the previous notifier is restored. It still notifies this
		// instance's own notifier, so onViewChanged runs and calls afterViews.
		setContentView(R.layout.activity_xxz_detail);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		xxzManager = XXZManager_.getInstance_(this);
		// groupId must be read here, before setContentView leads to afterViews sending the detail
		// request with it.
		injectExtras_();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Triggers onViewChanged, which binds the views and calls afterViews.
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
		// The casts require these ids to be ImageView and TextView types in the layout; an id
		// missing from the layout yields null, which afterViews and bindDetail would then
		// dereference.
		background = ((ImageView) hasViews.internalFindViewById(R.id.bg));
		icon = ((ImageView) hasViews.internalFindViewById(R.id.icon));
		name = ((TextView) hasViews.internalFindViewById(R.id.name));
		charm = ((TextView) hasViews.internalFindViewById(R.id.charm));
		members = ((TextView) hasViews.internalFindViewById(R.id.members));
		life = ((TextView) hasViews.internalFindViewById(R.id.life));
		content = ((TextView) hasViews.internalFindViewById(R.id.content));
		submitButton = ((TextView) hasViews.internalFindViewById(R.id.submit));
		// afterViews runs on every layout set, so another setContentView would repeat the
		// detail request.
		afterViews();
	}

	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			// A missing key leaves groupId at 0 on first creation, so the detail request is sent
			// for group 0.
			if (extras_.containsKey("groupId")) {
				groupId = extras_.getLong("groupId");
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// This method updates groupId but does not call afterViews, so it does not itself reload
		// the shown detail.
		injectExtras_();
	}

	public static class IntentBuilder_
			extends ActivityIntentBuilder<IntentBuilder_> {

		private android.support.v4.app.Fragment fragmentSupport_;
		private Fragment fragment_;

		public IntentBuilder_(Context context) {
			super(context, GroupDetailActivity_.class);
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
						// dropped and a plain start is used.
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
		 * setGroupId and groupId both write "groupId", the key injectExtras_ reads.
		 */
		public IntentBuilder_ setGroupId(long groupId) {
			return super.extra("groupId", groupId);
		}

		public GroupDetailActivity_.IntentBuilder_ groupId(long groupId) {
			return setGroupId(groupId);
		}
	}

}
