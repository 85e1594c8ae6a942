// Stand-in for the Ximalaya open SDK's BaseUtil: only isInTime, which tells where now stands against a
// "start-end" slot of a radio day.
package com.ximalaya.ting.android.opensdk.util;

import java.util.Calendar;

public class BaseUtil {

    /**
     * @param slot "start-end", each side "HH:mm" or ending in "HH:mm" (e.g. "17:12:05:08:00"); an end at or before the
     *             start runs past midnight ("23:00-00:00")
     * @return 0 while now is inside the slot, -1 before it, 1 after it (and 1 when the slot can't be read)
     */
    public static int isInTime(String slot) {
        if (slot == null) {
            return 1;
        }
        int dash = slot.lastIndexOf('-');
        if (dash < 0) {
            return 1;
        }
        int start = minuteOfDay(slot.substring(0, dash));
        int end = minuteOfDay(slot.substring(dash + 1));
        if (start < 0 || end < 0) {
            return 1;
        }
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (end <= start) {
            return current >= start || current < end ? 0 : (current < start ? -1 : 1);
        }
        if (current < start) {
            return -1;
        }
        return current < end ? 0 : 1;
    }

    private static int minuteOfDay(String time) {
        String hhmm = time.trim();
        if (hhmm.length() > 5) {
            hhmm = hhmm.substring(hhmm.length() - 5);
        }
        String[] parts = hhmm.split(":");
        if (parts.length != 2) {
            return -1;
        }
        try {
            return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
