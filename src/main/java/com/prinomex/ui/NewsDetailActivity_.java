/*
 * Subclass that binds NewsDetailActivity to its layout, managers and launch extras. onCreate
 * installs its own view notifier, registers itself, gets the two managers and reads the extras,
 * runs the parent onCreate, restores the notifier and sets the layout. Each setContentView
 * notifies onViewChanged, which binds four views and calls resetConfiguration.
 * refreshFavourAndComment is overridden to queue the parent's method on the UI thread.
 * IntentBuilder_ writes the newsId, type, title and isMyScoreNews extras.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.manager.NewsManager_;
import com.prinomex.manager.NewsSettingManager_;
import com.prinomex.ui.custom.ProgressTXWebView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public final class NewsDetailActivity_ extends NewsDetailActivity implements
		HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

	public static IntentBuilder_ intentBuilder(Context context) {
		return new IntentBuilder_(context);
	}

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	public static IntentBuilder_ createIntentBuilder(Context context) {
		return new IntentBuilder_(context);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Listener registration in initInjections goes to this notifier. The views are bound only
		// by the setContentView call after the parent onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(viewNotifier);
		initInjections(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(R.layout.activity_news_detail);
	}

	private void initInjections(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
		newsManager = NewsManager_.getInstance_(this);
		newsSettingManager = NewsSettingManager_.getInstance_(this);
		injectExtras();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		viewNotifier.notifyViewChanged((HasViews) this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		viewNotifier.notifyViewChanged((HasViews) this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		viewNotifier.notifyViewChanged((HasViews) this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		webView = (ProgressTXWebView) hasViews.internalFindViewById(R.id.browser);
		favourView = (ImageView) hasViews.internalFindViewById(R.id.favour);
		commentNumView = (TextView) hasViews.internalFindViewById(R.id.commentNum);
		bottomView = (View) hasViews.internalFindViewById(R.id.bottom);
		this.resetConfiguration();
	}

	// A missing key leaves the field unchanged: newsId 0, type 0 and isMyScoreNews false by default.
	private void injectExtras() {
		Bundle bundle_ = getIntent().getExtras();
		if (bundle_ != null) {
			if (bundle_.containsKey("newsId")) {
				this.newsId = bundle_.getLong("newsId");
			}
			if (bundle_.containsKey("isMyScoreNews")) {
				this.isMyScoreNews = bundle_.getBoolean("isMyScoreNews");
			}
			if (bundle_.containsKey("type")) {
				this.type = bundle_.getInt("type");
			}
			if (bundle_.containsKey("title")) {
				this.title = bundle_.getString("title");
			}
		}
	}

	public static class IntentBuilder_ extends
			ActivityIntentBuilder<IntentBuilder_> {
		private Fragment fragment;

		public IntentBuilder_(Context context) {
			super(context, NewsDetailActivity_.class);
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			if (fragment != null) {
				fragment.startActivityForResult(intent, requestCode);
			} else if (context instanceof Activity) {
				ActivityCompat.startActivityForResult((Activity) context, intent,
						requestCode, lastOptions);
			} else {
				context.startActivity(intent);
			}

			return new PostActivityStarter(context);
		}

		public NewsDetailActivity_.IntentBuilder_ newsId(long newsId) {
			return (NewsDetailActivity_.IntentBuilder_) super.extra("newsId",
					newsId);
		}

		/**
		 * setNewsId and setType are aliases of newsId and type and write the same extra keys.
		 */
		public NewsDetailActivity_.IntentBuilder_ setNewsId(long newsId) {
			return newsId(newsId);
		}

		public NewsDetailActivity_.IntentBuilder_ type(int type) {
			return (NewsDetailActivity_.IntentBuilder_) super.extra("type", type);
		}

		public NewsDetailActivity_.IntentBuilder_ setType(int type) {
			return type(type);
		}

		public NewsDetailActivity_.IntentBuilder_ title(String title) {
			return (NewsDetailActivity_.IntentBuilder_) super.extra("title", title);
		}

		public NewsDetailActivity_.IntentBuilder_ isMyScoreNews(
				boolean isMyScoreNews) {
			return (NewsDetailActivity_.IntentBuilder_) super.extra(
					"isMyScoreNews", isMyScoreNews);
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		this.injectExtras();
	}

	// The queued runnable calls this instead of refreshFavourAndComment, which would only queue
	// itself again.
	private void superRefreshFavourAndComment(boolean arg0) {
		super.refreshFavourAndComment(arg0);
	}

	@Override
	public void refreshFavourAndComment(final boolean arg0) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				superRefreshFavourAndComment(arg0);
			}
		}, 0L);
	}

}
