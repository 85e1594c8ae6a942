/*
 * Subclass of ChannelActivity that supplies its SettingManager, sends view-change notifications
 * after each setContentView, and runs onSubscribeResult on the main thread. onCreate installs its
 * own notifier and assigns channelManager before super.onCreate, which uses it right away.
 * IntentBuilder_ starts this screen, for a result when launched from a fragment or an activity.
 */
package com.prinomex.old.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.prinomex.old.bean.Response;
import com.prinomex.old.manager.SettingManagerFactory;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 新闻频道管理页面
 */
public final class ChannelActivity_
    extends ChannelActivity
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate because ChannelActivity.onCreate calls hasSubscribed
        // and getChannels on channelManager immediately.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is restored once creation finishes.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        channelManager = SettingManagerFactory.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static ChannelActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new ChannelActivity_.IntentBuilder_(context);
    }

    @Override
    public void onSubscribeResult(final boolean success, final Response<?> response, final boolean init) {
        // The call is queued on the main thread with no delay, so the superclass handler can touch
        // views whichever thread reported the result.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChannelActivity_.super.onSubscribeResult(success, response, init);
            }
        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChannelActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ChannelActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Without a fragment or an Activity context, the screen is started with no result
            // delivered.
            if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
