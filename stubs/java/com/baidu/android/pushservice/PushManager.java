// Stand-in for Baidu Cloud Push's PushManager: there is no push service to bind to, so starting and stopping push
// work open and close nothing, and no push message or channel id ever arrives.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    /** loginType 0 means the apiKey is the app's Baidu API key. */
    public static void startWork(Context context, int loginType, String apiKey) {
    }

    public static void stopWork(Context context) {
    }
}
