// Stand-in for Xiaomi push's MiPushClient. There is no push server: registration and aliases are
// only recorded in this process, so the program can register and set or clear its alias.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class MiPushClient {

    private static String appId;
    private static final Set<String> aliases = new LinkedHashSet<>();

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushClient.appId = appId;
    }

    public static synchronized void setAlias(Context context, String alias, String category) {
        aliases.add(alias);
    }

    public static synchronized void unsetAlias(Context context, String alias, String category) {
        aliases.remove(alias);
    }
}
