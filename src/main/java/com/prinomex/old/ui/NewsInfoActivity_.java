/*
 * Subclass that wires NewsInfoActivity to its layout and launch extras. onCreate installs its own
 * view notifier, registers itself, gets the favour manager and reads newsId, runs the parent
 * onCreate and then sets the layout. setContentView notifies onViewChanged, which looks up the web
 * view and favour icon and calls resetConfiguration, so newsId is set before the record is loaded.
 * IntentBuilder_ puts newsId into the launch intent.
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
import com.prinomex.old.manager.FavourManagerFactory;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public final class NewsInfoActivity_ extends NewsInfoActivity implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier viewNotifier_ = new OnViewChangedNotifier();

  public static IntentBuilder_ intentBuilder(Context context) {
    return new IntentBuilder_(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Listeners registered while this notifier is installed land on it. The previous one is
    // restored after the parent onCreate, so views are bound only by the setContentView call that
    // follows.
    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(viewNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    setContentView(R.layout.activity_health_info);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    favourManager = FavourManagerFactory.getInstance(this);
    injectExtras();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    viewNotifier_.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewNotifier_.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewNotifier_.notifyViewChanged((HasViews) this);
  }

  // Runs after every setContentView overload, so setting a layout again would rebind the views and
  // reload the news.
  @Override
  public void onViewChanged(HasViews hasViews) {
    webView = ((WebView) hasViews.findViewById(R.id.browser));
    favourView = ((ImageView) hasViews.findViewById(R.id.favour));
    this.resetConfiguration();
  }

  private void injectExtras() {
    Bundle extras_ = getIntent().getExtras();
    // Without a newsId extra the field stays 0.
    if (extras_!= null) {
      if (extras_.containsKey("newsId")) {
        this.newsId = extras_.getLong("newsId");
      }
    }
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
    private Fragment fragment;

    public IntentBuilder_(Context context) {
      super(context, NewsInfoActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragment != null) {
        fragment.startActivityForResult(intent, requestCode);
      } else if (context instanceof Activity) {
        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent);
      }
      return new PostActivityStarter(context);
    }

    public NewsInfoActivity_.IntentBuilder_ newsId(long newsId) {
      return ((NewsInfoActivity_.IntentBuilder_) super.extra("newsId", newsId));
    }

  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    this.injectExtras();
  }

}
