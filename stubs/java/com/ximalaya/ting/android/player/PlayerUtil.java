// Stand-in for the Ximalaya player's PlayerUtil: only formatDuring, a track length for display.
package com.ximalaya.ting.android.player;

public class PlayerUtil {

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on; e.g. 75 gives "01:15", 3725 gives "1:02:05".
     */
    public static String formatDuring(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(java.util.Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(java.util.Locale.US, "%02d:%02d", minutes, secs);
    }
}
