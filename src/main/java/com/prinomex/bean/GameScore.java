/*
 * Game score entry that stores every value as a string; getLongTime turns Timestamp into epoch
 * milliseconds.
 */
package com.prinomex.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class GameScore {
    public String User_id;
    
    public String Game;
    public String Score;
    public String Rounds;
    public String Timestamp;
    
    public long getLongTime() {
        // The pattern needs date, time and a fraction of a second, and a new formatter is built on
        // every call.
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.CHINESE);
        long longTime = 0;
        // Any ParseException leaves longTime at 0, so an unparseable Timestamp reads as the epoch.
        try {
            longTime = simpleFormat.parse(Timestamp).getTime();
        } catch (ParseException e) {}
        return longTime;
    }
}
