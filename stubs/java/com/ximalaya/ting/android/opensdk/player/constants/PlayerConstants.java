// Stand-in for the Ximalaya open SDK's PlayerConstants: only PRE_LOAD_INDEX, the player status while a new list
// is set and its current sound is not yet being loaded (see XmPlayerManager.getPlayerStatus).
package com.ximalaya.ting.android.opensdk.player.constants;

public class PlayerConstants {
    public static final int PRE_LOAD_INDEX = 11;
}
