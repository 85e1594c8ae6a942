/*
 * Builds the collaborators HealthNewsActivity needs, binds its views and moves refreshData onto
 * the UI thread. onCreate creates the adapter and news manager before the superclass onCreate. The
 * setContentView call that follows makes the notifier call onViewChanged. That method looks up the
 * pull-to-refresh view, the list and the refresh button, adds the item-click handler, then calls
 * resetConfiguration, which starts the first header refresh. Because refreshData is posted through
 * UiThreadExecutor, it can be called from any thread.
 */
package com.prinomex.old.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.prinomex.old.R;
import com.prinomex.old.dao.HealthNews;
import com.prinomex.old.manager.HealthNewsManagerProvider;
import com.prinomex.old.ui.adapter.HealthNewsAdapterProvider;
import com.prinomex.old.widget.PullToRefreshView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HealthNewsActivity_
  extends HealthNewsActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
  
  /**
   * Builds intents that open this activity; it carries no extras of its own.
   */
  public static class IntentBuilder_
    extends ActivityIntentBuilder<IntentBuilder_>
  {
    private Fragment fragment_;
    
    public IntentBuilder_(Context context)
    {
      super(context, HealthNewsActivity_.class);
    }
    
    @Override
    public PostActivityStarter startForResult(int requestCode)
    {
      if (fragment_ != null) {
        fragment_.startActivityForResult(intent, requestCode);
      } else if ((context instanceof Activity)) {
        ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent);
      }
      return new PostActivityStarter(context);
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The notifier must be current while initFromBundle registers this activity; restoring it
    // afterwards keeps the registration scoped to this instance.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
    initFromBundle(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_health_news);
  }
  
  private void initFromBundle(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The adapter and manager must exist before onViewChanged, because resetConfiguration attaches
    // them to the list and the manager.
    adapter = HealthNewsAdapterProvider.getInstance(this);
    newsManager = HealthNewsManagerProvider.getInstance((Context) this);
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    viewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, android.view.ViewGroup.LayoutParams params)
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
  
  public static IntentBuilder_ createIntentBuilder(Context context)
  {
    return new IntentBuilder_(context);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // findViewById returns null when an id is absent from the layout; only the list is checked
    // before a listener is attached.
    pullToRefreshView = ((PullToRefreshView)hasViews.findViewById(R.id.pull_to_refresh));
    listView = ((ListView)hasViews.findViewById(R.id.listview));
    refreshButton = ((ImageView)hasViews.findViewById(R.id.refreshBtn));
    if (listView != null) {
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
          // Assumes every adapter item is a HealthNews; the clicked item's id opens the detail
          // screen.
          openNewsDetail((HealthNews)parent.getAdapter().getItem(position));
        }
      });
    }
    // Runs last, so resetConfiguration sees every bound view.
    resetConfiguration();
  }
  
  @Override
  public void refreshData()
  {
    // The superclass body runs in a zero-delay UI-thread task, whatever thread called refreshData.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run()
      {
        HealthNewsActivity_.super.refreshData();
      }
    }, 0L);
  }
}
