/*
 * Opens the alarm alert screen when the broadcast arrives. It does so only when the current user's
 * type is "T", a current alarm exists, and that alarm is not already flagged as fired.
 */
package com.prinomex.old.alarm.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinomex.old.alarm.Alarm;
import com.prinomex.old.dao.User;
import com.prinomex.old.manager.AlarmStore;
import com.prinomex.old.util.UserUtil;

public class AlarmAlertBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        User currentUser = UserUtil.getCurrentUser();

        if (currentUser != null && currentUser.getType().equals("T")) {
            Alarm currentAlarm = AlarmStore.getCurrentAlarm();
            if (currentAlarm == null || currentAlarm.isAlarm()) {
                return;
            }
            Intent alertIntent = new Intent(context, AlarmAlertActivity.class);
            // Required because a receiver's context is not an activity, so the alert has to start
            // in a new task.
            alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(alertIntent);
        }
    }
}
