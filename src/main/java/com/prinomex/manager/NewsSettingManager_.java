/*
 * Subclass of NewsSettingManager that holds the single shared instance, wires its dependencies and
 * changes where the threading-annotated methods run. Its two UI-thread methods post a Runnable
 * through UiThreadExecutor. Its four background methods each run as a BackgroundExecutor task that
 * calls the parent implementation. The constructor is private, so the object comes only from
 * getInstance_, which also performs the dependency setup.
 */
package com.prinomex.manager;

import android.content.Context;

import com.prinomex.bean.NewsChannelSubscribeRequest;
import com.prinomex.bean.NewsSettingRequest;
import com.prinomex.dao.NewsChannel;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.ui.NewsActivity;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsSettingManager_
  extends NewsSettingManager
{

  private static NewsSettingManager_ instance;
  private Context appContext;

  private NewsSettingManager_(Context context) {
    appContext = context;
  }

  public static NewsSettingManager_ getInstance_(Context context) {
    // The first call builds the instance from the application context, so it holds no activity;
    // later calls return that same instance and ignore their context. The OnViewChangedNotifier is
    // set to null during construction and restored afterwards.
    if (instance == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance = new NewsSettingManager_(context.getApplicationContext());
      instance.initDependencies();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance;
  }

  private void initDependencies() {
    // Both fields must be assigned before init(), which passes restErrorHandler to userMethod.
    restErrorHandler = CCXRestErrorHandler_.getInstance_(appContext);
    userMethod = new UserMethod_(appContext);
    init();
  }

  @Override
  void refreshNewsActivity(final NewsActivity newsActivity) {
    // Posted with an empty id and no delay; the parent method then runs on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        NewsSettingManager_.super.refreshNewsActivity(newsActivity);
      }
    }, 0L);
  }

  @Override
  void saveSettingsLocally(final NewsSettingRequest request) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        NewsSettingManager_.super.saveSettingsLocally(request);
      }
    }, 0L);
  }

  @Override
  public void requestSettings(final Context context, final int type) {
    // Task with an empty id, no delay and an empty serial. Any Throwable from the parent call goes
    // to the default uncaught-exception handler, together with the executing thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          NewsSettingManager_.super.requestSettings(context, type);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }

  @Override
  public void saveChannelSettingToServer(final Context context, final NewsChannelSubscribeRequest request, final List<NewsChannel> channelList, final int type) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          NewsSettingManager_.super.saveChannelSettingToServer(context, request, channelList, type);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }

  @Override
  public void notifyServerUserHasSkip(final int type) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          NewsSettingManager_.super.notifyServerUserHasSkip(type);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }

  @Override
  public void saveNewsSettingsToServer(final Context context, final NewsSettingRequest request, final int type) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          NewsSettingManager_.super.saveNewsSettingsToServer(context, request, type);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    });
  }

}
