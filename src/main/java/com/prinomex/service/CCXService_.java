/*
 * A final service subclass that fills the inherited reLoginManager and fmManager fields from their
 * getInstance_ singletons before the parent's onCreate runs. It also offers IntentBuilder_, whose
 * intents always target this class.
 */
package com.prinomex.service;

import android.content.Context;

import com.prinomex.manager.FMManager_;
import com.prinomex.manager.ReLoginManager_;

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
        // Must run before super.onCreate so the managers are set before the alarm triggers
        // onStartCommand.
        initManager();
        super.onCreate();
        return;
    }

    private void initManager()
    {
        reLoginManager = ReLoginManager_.getInstance_(this);
        fmManager = FMManager_.getInstance_(this);
    }

    /**
     * The builder's target component is fixed to CCXService_, so callers only pass a Context.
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
