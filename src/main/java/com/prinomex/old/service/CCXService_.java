package com.prinomex.old.service;

import android.content.Context;

import com.prinomex.old.manager.SyncManager;

import org.androidannotations.api.builder.ServiceIntentBuilder;

/**
 * 主服务
 */
public final class CCXService_
        extends CCXService
{

    @Override
    public void onCreate()
    {
        // Must run before super.onCreate so taskManager is set before the alarm triggers
        // onStartCommand.
        initManager();
        super.onCreate();
        return;
    }

    private void initManager()
    {
        taskManager = SyncManager.getInstance(this);
    }

    /**
     * Builds intents that start CCXService_ rather than the base class.
     */
    public static class IntentBuilder_
            extends ServiceIntentBuilder<IntentBuilder_>
    {

        public IntentBuilder_(Context context)
        {
            super(context, CCXService_.class);
        }
    }

}
