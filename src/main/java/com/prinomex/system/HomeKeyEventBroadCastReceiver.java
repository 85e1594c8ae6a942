package com.prinomex.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinomex.Constants;

/**
 * Registered for Intent.ACTION_CLOSE_SYSTEM_DIALOGS. When the system dialogs close because the
 * Home key was pressed, it records that the user left the app through Home
 * (Constants.isHomeOut); the main screens clear the flag when they open again.
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

    private static final String SYSTEM_REASON = "reason";
    private static final String SYSTEM_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        if (SYSTEM_HOME_KEY.equals(intent.getStringExtra(SYSTEM_REASON))) {
            Constants.isHomeOut = true;
        }
    }
}
