/*
 * Base for alarm screens that holds targetId. It opens the alarm preferences screen with that id
 * as the "targetId" extra and can start CCXService_.
 */
package com.prinomex.old.alarm;

import android.content.Intent;

import com.prinomex.old.alarm.preferences.AlarmPreferencesActivity_;
import com.prinomex.old.service.CCXService_;

public abstract class BaseActivity extends com.prinomex.old.base.BaseActivity {
    protected long targetId;

    protected void openPreferences()
	{
    	AlarmPreferencesActivity_.createIntentBuilder(this)
        .extra("targetId", targetId)
        .start();
	}
    
	protected void startAlarmService() {
		startService(new Intent(this, CCXService_.class));
	}
}
