// Stand-in for Mob ShareSDK's ShareSDK entry point: remembers the application context and hands out
// the Platform for a name; sharing itself goes through Android's share intent (see Platform.share).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    static Context appContext;

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
