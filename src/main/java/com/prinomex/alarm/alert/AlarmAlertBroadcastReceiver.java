/*
 * Opens AlarmAlertActivity in a new task for the next alarm. It only does this when there is a
 * current user of type "T" and the next alarm's isAlarm flag is not yet set.
 */
package com.prinomex.alarm.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinomex.alarm.Alarm;
import com.prinomex.dao.User;
import com.prinomex.manager.AlarmManager;
import com.prinomex.util.UserUtil;

public class AlarmAlertBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        User currentUser = UserUtil.getCurrentUser();
        if(currentUser == null) {
            return;
        }
        String type = currentUser.getType();
        if(!type.equals("T")) {
            return;
        }
        Alarm nextAlarm = AlarmManager.getNext();
        if (nextAlarm != null && !nextAlarm.isAlarm()) {
            Intent alarmAlert = new Intent(context, AlarmAlertActivity.class);
            // Needed because a receiver's context is not an Activity.
            alarmAlert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(alarmAlert);
        }
    }
}
