/*
 * Adds AndroidAnnotations wiring to LineDetailActivity: intent extras fill keyword and nodeIndex,
 * views are bound, and afterViews runs once the layout is set. onCreate makes this instance's
 * notifier current so init_ can register the listener and read extras before the parent onCreate.
 * It then restores the previous notifier and sets activity_routeplan, whose view-changed
 * notification reaches onViewChanged. IntentBuilder_ writes the same extras into the launch intent
 * and starts the activity.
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

import com.prinomex.R;
import com.prinomex.ui.custom.NewJustifyTextView;
import com.prinomex.widget.ZoomControlsView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LineDetailActivity_ extends LineDetailActivity implements HasViews, OnViewChangedListener
{
	private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

	public static LineDetailActivity_.IntentBuilder_ intentBuilder(Context context)
	{
		return new LineDetailActivity_.IntentBuilder_(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// init_ reads the extras before super.onCreate, so keyword and nodeIndex hold their passed
		// values before any parent setup runs.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(R.layout.activity_routeplan);
	}

	@Override
	public void onViewChanged(HasViews hasViews)
	{
		// Both views are needed before afterViews, which uses stopsView and zoomControls directly.
		stopsView = ((NewJustifyTextView) hasViews.internalFindViewById(R.id.stops));
		zoomControls = ((ZoomControlsView) hasViews.internalFindViewById(R.id.zoomControlView));
		afterViews();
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

	private void init_(Bundle savedInstanceState)
	{
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
	}

	public static class IntentBuilder_ extends ActivityIntentBuilder<LineDetailActivity_.IntentBuilder_>
	{

		private Fragment fragment;
		private android.support.v4.app.Fragment supportFragment;

		public IntentBuilder_(Context context)
		{
			super(context, com.prinomex.ui.LineDetailActivity_.class);
		}

		/**
		 * Same order as other starters: support fragment, platform fragment, Activity context,
		 * then plain context without a request code.
		 */
		@Override
		public PostActivityStarter startForResult(int requestCode)
		{
			if (supportFragment != null)
			{
				supportFragment.startActivityForResult(intent, requestCode);
			}
			else if (fragment != null)
			{
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
				{
					fragment.startActivityForResult(intent, requestCode, lastOptions);
				}
				else
				{
					fragment.startActivityForResult(intent, requestCode);
				}
			}
			else if (context instanceof Activity)
			{
				ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
			}
			else
			{
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
				{
					context.startActivity(intent, lastOptions);
				}
				else
				{
					context.startActivity(intent);
				}
			}
			return new PostActivityStarter(context);
		}

		/**
		 * These keys must match the ones injectExtras_ reads, or the values are silently dropped.
		 */
		public IntentBuilder_ setKeyword(String setKeyword)
		{
			return super.extra("keyword", setKeyword);
		}

		public IntentBuilder_ setNodeIndex(int setNodeIndex)
		{
			return super.extra("nodeIndex", setNodeIndex);
		}


		/**
		 * busName and position are aliases for setKeyword and setNodeIndex.
		 */
		public LineDetailActivity_.IntentBuilder_ busName(String busName) {
			return setKeyword(busName);
		}

		public LineDetailActivity_.IntentBuilder_ position(int position) {
			return setNodeIndex(position);
		}
	}

	/**
	 * Missing keys or a null bundle leave the field defaults in place: keyword stays null and
	 * nodeIndex stays -1.
	 */
	private void injectExtras_()
	{
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			if (bundle.containsKey("keyword"))
			{
				keyword = bundle.getString("keyword");
			}
		}
		if (bundle != null)
		{
			if (bundle.containsKey("nodeIndex"))
			{
				nodeIndex = bundle.getInt("nodeIndex");
			}
		}
	}

	/**
	 * A replacing intent re-reads keyword and nodeIndex; this call does not redraw the map itself.
	 */
	@Override
	public void setIntent(Intent newIntent)
	{
		super.setIntent(newIntent);
		injectExtras_();
	}
}
