// Stand-in for Xiaomi push's PushMessageReceiver: a broadcast receiver that hands a pushed
// MiPushMessage (the Serializable extra "key_message") to onReceiveMessage. No push service runs
// here, so messages arrive only when something broadcasts them.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String KEY_MESSAGE = "key_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(KEY_MESSAGE);
        if (message instanceof MiPushMessage) {
            onReceiveMessage(context, (MiPushMessage) message);
        }
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }
}
