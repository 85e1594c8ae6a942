/*
 * Fills XXZManager's fields from a Context and moves each network request onto BackgroundExecutor.
 * getInstance_ builds a fresh instance on every call, and rebind rewires it to a new Context. Each
 * request override queues a zero-delay task that calls the synchronized superclass method, so the
 * request and notifyResponse run off the caller's thread. A Throwable from a task goes to the
 * default uncaught exception handler rather than being dropped.
 */
package com.prinomex.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.prinomex.bean.GroupCategoryList;
import com.prinomex.bean.GroupDetail;
import com.prinomex.bean.GroupOfList;
import com.prinomex.bean.JoinedGroup;
import com.prinomex.bean.NextPageGroupItem;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;

public final class XXZManager_ extends XXZManager {

  private Context context;

  private XXZManager_(Context context) {
    super();
    this.context = context;
    init();
  }

  /**
   * Order matters: restErrorHandler and a new UserMethod_ must both exist before initErrorHandler
   * attaches one to the other.
   */
  private void init() {
    restErrorHandler = CCXRestErrorHandler_.getInstance_(context);
    // Only an Activity context fills activity; any other Context logs a warning and leaves it
    // unset, so getActivity can return null on a new instance.
    if (context instanceof Activity) {
      activity = ((Activity) context);
    } else {
      Log.w("XXZManager_", (("Due to Context class " + context.getClass().getSimpleName()) + ", the @RootContext Activity won't be populated"));
    }
    userMethod = new UserMethod_(context);
    initErrorHandler();
  }

  public static XXZManager_ getInstance_(Context context) {
    // Each call returns a new instance with its own UserMethod_ and error handler wiring.
    return new XXZManager_(context);
  }

  /**
   * Replaces the context and reruns init, rebuilding the handler and userMethod; an earlier
   * activity is kept when the new Context is not an Activity.
   */
  public void rebind(Context context) {
    this.context = context;
    init();
  }

  @Override
  public void getXXZCategories(final IDataCallBack<GroupCategoryList> back) {
    // The overriding method returns at once; the superclass request runs later on an executor
    // thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          XXZManager_.super.getXXZCategories(back);
        } catch (Throwable e) {
          // Any failure, including an unchecked REST error, is handed with the worker thread to
          // the default uncaught exception handler.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public void getNextPageGroup(final IDataCallBack<NextPageGroupItem> back, final long categoryId, final int groupId) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          XXZManager_.super.getNextPageGroup(back, categoryId, groupId);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public void getMyJoinedGroup(final IDataCallBack<JoinedGroup> back) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          XXZManager_.super.getMyJoinedGroup(back);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public void getGroupDetail(final IDataCallBack<GroupDetail> back, final long groupId) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          XXZManager_.super.getGroupDetail(back, groupId);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public void getXXZOfListData(final IDataCallBack<GroupOfList> back, final long groupId, final boolean isFirstPage) {
    // Same pattern as getXXZCategories; loadFirstPageData goes through these overrides, so its two
    // chained requests each run in their own task.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          XXZManager_.super.getXXZOfListData(back, groupId, isFirstPage);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public void getXXZHistoryOfListData(final IDataCallBack<GroupOfList> back, final long groupId, final long taskId) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          XXZManager_.super.getXXZHistoryOfListData(back, groupId, taskId);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public void postJoinGroup(final IDataCallBack<Map<String, Object>> back, final long groupId, final boolean isJoin) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute() {
        try {
          XXZManager_.super.postJoinGroup(back, groupId, isJoin);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

}
