/*
 * Extends GameDDZActivity with view binding and intent handling using the AndroidAnnotations
 * notifier. onCreate swaps in its own notifier, registers as listener and copies the "url" and
 * "title" extras into gameUrl and gameTitle before the superclass setup. It then restores the
 * prior notifier and sets the layout. Each setContentView overload fires onViewChanged, which
 * binds the browser and sound views and then loads the game. IntentBuilder_ writes the same two
 * extra keys.
 */
package com.prinomex.old.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.prinomex.old.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public final class GameDDZActivity_  extends GameDDZActivity implements HasViews, OnViewChangedListener
{
	private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
		initAnnotations(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// The layout is set after the extras are copied, so gameUrl is ready when onViewChanged
		// calls load().
		setContentView(R.layout.activity_game_ddz);
	}

	private void initAnnotations(Bundle savedInstanceState)
	{
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		resetConfiguration();
	}

	@Override
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);
		this.annotationHelper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params)
	{
		super.setContentView(view, params);
		this.annotationHelper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view)
	{
		super.setContentView(view);
		this.annotationHelper.notifyViewChanged(this);
	}

	public static IntentBuilder_ intentBuilder(Context context)
	{
		return new IntentBuilder_(context);
	}

	@Override
	public void onViewChanged(HasViews hasViews)
	{
		this.browser = ((WebView)hasViews.findViewById(R.id.browser));
		// Both views are bound before load(); soundView is also needed by the sound methods the
		// page calls later.
		this.soundView = ((ImageView)hasViews.findViewById(R.id.sound));
		load();
	}

	private void resetConfiguration()
	{
		Bundle extras = getIntent().getExtras();
		// Absent extras or keys leave the current field values untouched.
		if (extras != null)
		{
			if (extras.containsKey("url")) {
				this.gameUrl = extras.getString("url");
			}
			if (extras.containsKey("title")) {
				this.gameTitle = extras.getString("title");
			}
		}
	}

	@Override
	public void setIntent(Intent intent)
	{
		// A replacement intent refreshes gameUrl and gameTitle; the page is not reloaded here.
		super.setIntent(intent);
		resetConfiguration();
	}

	public static class IntentBuilder_  extends ActivityIntentBuilder<IntentBuilder_>
	{
		private Fragment fragment;

		public IntentBuilder_(Context context)
		{
			super(context, GameDDZActivity_.class);
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			
			 if (this.fragment != null)
	           {
	             this.fragment.startActivityForResult(this.intent, requestCode);
	           }
	         else
	           {
	             // Without an Activity context there is nowhere to deliver a result, so the intent
	             // is started plainly and requestCode is dropped.
	             if  (context instanceof Activity)
	             {
	               ActivityCompat.startActivityForResult((Activity) context, this.intent, requestCode, this.lastOptions);
	             }
	             else
	             {
	               context.startActivity(this.intent);
	             }
	           }
	         return new PostActivityStarter(context);
	         
		}

		public IntentBuilder_ url(String url)
		{
			return super.extra("url", url);
		}

		public IntentBuilder_ title(String title)
		{
			return super.extra("title", title);
		}
	}
}
