/*
 * Extends GameBYDRActivity with view binding and intent handling built on the AndroidAnnotations
 * notifier. During onCreate the activity's own notifier is swapped in, so registering itself as
 * listener and copying the "url" and "title" extras into gameUrl and title both happen before the
 * superclass setup. The prior notifier is then restored. Every setContentView overload fires that
 * notifier, which calls back onViewChanged to bind the browser WebView and call load().
 * IntentBuilder_ builds the launching intent with the same two extra keys that resetConfiguration
 * reads.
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

import com.prinomex.old.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public final class GameBYDRActivity_
  extends GameBYDRActivity
  implements HasViews, OnViewChangedListener
{
  // Holds this activity's view-changed listener; each setContentView overload fires it.
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    initAnnotations(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Restores the notifier that was current before, so listeners registered later elsewhere are
    // not attached to this activity's notifier.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set last, so the extras are already in gameUrl and title when onViewChanged
    // calls load().
    setContentView(R.layout.activity_game_bydr);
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
    // The WebView is assigned only here, so it must be bound before load() runs.
    this.webView = ((WebView)hasViews.findViewById(R.id.browser));
    load();
  }
  
  private void resetConfiguration()
  {
    Bundle extras = getIntent().getExtras();
    // With no extras, or a missing key, the field keeps its current value rather than being
    // cleared.
    if (extras != null)
    {
      if (extras.containsKey("url")) {
        this.gameUrl = extras.getString("url");
      }
      if (extras.containsKey("title")) {
        this.title = extras.getString("title");
      }
    }
  }
  
  @Override
  public void setIntent(Intent intent)
  {
    // Re-reads the extras so a new intent's url and title replace the stored ones.
    super.setIntent(intent);
    resetConfiguration();
  }
  
  public static class IntentBuilder_
    extends ActivityIntentBuilder<IntentBuilder_>
  {
    private Fragment fragment;
    
    public IntentBuilder_(Context context)
    {
      super(context, GameBYDRActivity_.class);
    }
    
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      
    	 if (this.fragment != null)
         {
           this.fragment.startActivityForResult(this.intent, requestCode);
         }
       else
         {
           // Only an Activity can receive a result; any other context starts the activity plainly
           // and requestCode is not used.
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
