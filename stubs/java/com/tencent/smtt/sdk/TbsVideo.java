// Stand-in for Tencent X5's TbsVideo: videos are played by the system media player, which every
// device has, so the player is always usable.
package com.tencent.smtt.sdk;

import android.content.Context;

public class TbsVideo {

    public static boolean canUseTbsPlayer(Context context) {
        return true;
    }
}
