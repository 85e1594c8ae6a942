/*
 * Base for the alarm screens: holds the shared targetId and opens the alarm settings screen with
 * that id.
 */
package com.prinomex.alarm;

import android.content.Intent;

import com.prinomex.alarm.preferences.AlarmPreferencesActivity_;
import com.prinomex.service.CCXService_;

public abstract class BaseActivity extends com.prinomex.base.BaseActivity {
    /**
     * AlarmActivity reads this from its intent, and openAlarmPreferences passes it on unchanged.
     */
    protected long targetId;

	protected void openAlarmPreferences() {
		AlarmPreferencesActivity_.intent(this).extra("targetId", targetId).start();
	}

	protected void startCCXService() {
		startService(new Intent(this, CCXService_.class));
	}
}
