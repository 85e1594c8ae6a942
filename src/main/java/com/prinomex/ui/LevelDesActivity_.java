/*
 * Extends LevelDesActivity with AndroidAnnotations view wiring and a builder for launching it.
 * onCreate makes this instance's OnViewChangedNotifier the current one while init_ registers the
 * activity as a listener. It then runs the parent onCreate, restores the previous notifier and
 * sets the layout. Every setContentView overload notifies the listener, and onViewChanged calls
 * initTaskViews. IntentBuilder_ starts the activity through a support fragment, a platform
 * fragment, an Activity context or a plain context, tried in that order.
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

import com.prinomex.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LevelDesActivity_ extends LevelDesActivity implements HasViews, OnViewChangedListener
{
	/**
	 * Collects the listeners registered while it is the current notifier; each setContentView
	 * overload calls notifyViewChanged on it, which reaches them.
	 */
	private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

	public static LevelDesActivity_.IntentBuilder_ intentBuilder(Context context)
	{
		return new LevelDesActivity_.IntentBuilder_(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// replaceNotifier returns the notifier that was current, so the registration in init_
		// lands on viewChangedNotifier_; restoring the old one afterwards leaves the static
		// current notifier as it was before this activity was created.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// The layout is set only after the previous notifier is restored. setContentView then
		// fires onViewChanged, which runs initTaskViews.
		setContentView(R.layout.activity_level_des);
	}

	@Override
	public void onViewChanged(HasViews hasViews)
	{
		initTaskViews();
	}

	@Override
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);
		viewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params)
	{
		super.setContentView(view, params);
		viewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view)
	{
		super.setContentView(view);
		viewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public <T extends View> T internalFindViewById(int id)
	{
		return (T) findViewById(id);
	}

	/**
	 * Must run while viewChangedNotifier_ is the current notifier, which onCreate arranges before
	 * calling it.
	 */
	private void init_(Bundle savedInstanceState)
	{
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<LevelDesActivity_.IntentBuilder_>
	{

		private Fragment fragment;
		private android.support.v4.app.Fragment supportFragment;

		public IntentBuilder_(Context context)
		{
			super(context, com.prinomex.ui.LevelDesActivity_.class);
		}

		/**
		 * Uses the first available starter. On the plain-context path no request code is passed,
		 * so no result comes back. lastOptions is passed only from JELLY_BEAN on, where the
		 * platform methods accept an options Bundle.
		 */
		@Override
		 public PostActivityStarter startForResult(int requestCode) {
			if (this.supportFragment!= null) {
				this.supportFragment.startActivityForResult(intent, requestCode);
			} else {
				if (this.fragment!= null) {
					if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN) {
						this.fragment.startActivityForResult(intent, requestCode, lastOptions);
					} else {
						this.fragment.startActivityForResult(intent, requestCode);
					}
				} else {
					if (context instanceof Activity) {
						ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
					} else {
						if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN) {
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
