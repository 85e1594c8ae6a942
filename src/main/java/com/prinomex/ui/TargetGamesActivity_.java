/*
 * Runtime subclass of TargetGamesActivity that sets its layout, binds gameListView, runs
 * afterViews and builds launch intents. It also overrides installPlugin so the parent's unpacking
 * work runs as a task on the AndroidAnnotations BackgroundExecutor instead of the caller's thread,
 * which is why the parent posts its toasts with runOnUiThread. onCreate registers the listener
 * with this instance's notifier before super.onCreate and restores the previous one before setting
 * the layout, so the layout change reaches onViewChanged.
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
import android.widget.ListView;

import com.prinomex.R;
import com.prinomex.bean.PluginGameInfoExt;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TargetGamesActivity_
    extends TargetGamesActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered during onCreate; every setContentView overload notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so registerViewChangedListener adds the listener to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewChangedListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back before the layout is set.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout notifies onViewChanged, which fills gameListView from R.id.listView
        // and then runs afterViews.
        setContentView(R.layout.activity_target_games_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a mismatched view type fails with ClassCastException where the
        // result is assigned.
        return ((T) findViewById(id));
    }

    private void registerViewChangedListener(Bundle savedInstanceState) {
        // Registers with the current notifier; the Bundle is unused.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so replacing the content binds views and runs afterViews
        // again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gameListView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TargetGamesActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment is preferred, then a platform fragment, then the context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        // Only an Activity can receive a result; other contexts start the activity
                        // without the request code.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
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

    // 耗时部分后台执行
    @Override
    void installPlugin(final PluginGameInfoExt game) {
        // Zero delay and an empty serial, so the task runs as soon as the executor takes it,
        // outside any named serial queue.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {

            @Override
            public void execute() {
                try {
                    // Runs the parent's body, which does the unpacking and launching, on the
                    // executor's thread.
                    TargetGamesActivity_.super.installPlugin(game);
                }catch (Throwable e) {
                    // Hands any failure to the default uncaught-exception handler, as if it had
                    // escaped the thread.
                    Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(),
									e);
                }
            }
        });
    }

}
