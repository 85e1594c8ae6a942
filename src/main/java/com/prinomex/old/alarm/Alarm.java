/*
 * Serializable alarm model: a time of day plus either a set of weekdays or a single date (oneDay,
 * "yyyy-MM-dd"), with sender and receiver ids, tone, vibrate and name. getAlarmTime works out the
 * next firing moment from those fields. isNeedRepeatAlarm detects an alarm whose time passed
 * within the last two minutes without firing. schedule combines the two and arms an exact
 * RTC_WAKEUP broadcast to AlarmAlertBroadcastReceiver, keyed by the alarm id.
 */
package com.prinomex.old.alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.prinomex.old.alarm.alert.AlarmAlertBroadcastReceiver;
import com.prinomex.old.util.CommonUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class Alarm implements Serializable {
	private static final long serialVersionUID = 8699489847426803789L;
	
	/**
	 * 120000 ms. If an alarm's time passed no longer ago than this and it has not yet gone off,
	 * isNeedRepeatAlarm lets it still fire.
	 */
	public static final long alarmWindowMillis = 1000 * 60 * 2;
	
	private long lastAlarmTime; 
	/**
	 * The order starts with SUNDAY so that Calendar.DAY_OF_WEEK minus one (Sunday is 1) indexes
	 * Day.values() directly. Reordering the constants would shift every weekday lookup.
	 */
	public enum Day {
		SUNDAY,
		MONDAY,
		TUESDAY,
		WEDNESDAY,
		THURSDAY,
		FRIDAY,
		SATURDAY;
		
		@Override
		public String toString() {
			String str = super.toString();
			
			switch (this) {
				case SUNDAY:
					str = "周日";
					break;
				case MONDAY:
					str = "周一";
					break;
				case TUESDAY:
					str = "周二";
					break;
				case WEDNESDAY:
					str = "周三";
					break;
				case THURSDAY:
					str = "周四";
					break;
				case FRIDAY:
					str = "周五";
					break;
				case SATURDAY:
					str = "周六";
					break;
			}
			
			return str;
		}
	}
    
    private String alarmToneName;
    private long Alarm_id;
    private long fromId;
    private long toId;
    private boolean repeat = false;
    private Boolean alarmActive = true;
    /**
     * When set, this date takes priority over days in isNeedRepeatAlarm, and in getAlarmTime as
     * long as it is not in the past.
     */
    private String oneDay;
    private Calendar alarmTime = Calendar.getInstance();
    /**
     * Defaults to all seven days, which getRepeatDaysString renders as "每天".
     */
    private Day[] days = {Day.MONDAY, Day.TUESDAY, Day.WEDNESDAY, Day.THURSDAY, Day.FRIDAY, Day.SATURDAY, Day.SUNDAY};
    private Boolean vibrate = true;
    private String alarmName = "闹钟关爱";
    private String creator;
    private Boolean isAlarm;
    
    public String getOneDay() {
		return oneDay;
	}
	public void setOneDay(String oneDay) {
		this.oneDay = oneDay;
	}
	public long getAlarm_id() {
		return Alarm_id;
	}
	public void setAlarm_id(long id) {
		this.Alarm_id = id;
	}
    public long getID_f() {
		return fromId;
	}
    public void setID_f(long fid) {
		this.fromId = fid;
	}
    public long getID_t() {
		return toId;
	}
    public void setID_t(long id) {
		this.toId = id;
	}
    
    public Boolean getAlarmActive() {
    	return alarmActive;
    }
    
    public void setAlarmActive(Boolean alarmActive) {
    	this.alarmActive = alarmActive;
    }
    
    /**
     * The target is oneDay at the alarm time, or today at the alarm time when today is a selected
     * day. Example: alarm 08:00, now 08:01:30, so the difference is 90000 ms and the result is
     * true. At 08:03 the difference is 180000 ms and the result is false.
     */
    public boolean isNeedRepeatAlarm() {
    	boolean repeat = false;
    	Calendar target = null;
    	
    	if (!TextUtils.isEmpty(oneDay)) {
    		target = parseAlarmTime(oneDay, getAlarmTimeString());
    	} else {
    		Day[] alarmDays = getDays();
    		
    		if (alarmDays == null) {
    			return repeat;
    		}
    		
    		ArrayList<Day> dayList =new ArrayList<Day>(Arrays.asList(getDays()));
    		Calendar calendar=Calendar.getInstance();
    		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives the Day.values()
    		// index.
    		int weekDay=calendar.get(Calendar.DAY_OF_WEEK)-1;
    		
    		if(dayList.contains(Day.values()[weekDay])){
    			target = parseAlarmTime(CommonUtils.getCurrentTime("yyyy-MM-dd"), getAlarmTimeString());
    		}
    	}
    	
    	if (target != null) {
			long timeDiff = System.currentTimeMillis() - target.getTimeInMillis();
			
			if(!isAlarm() && timeDiff < alarmWindowMillis && timeDiff > 0) {
				repeat = true;
			}
		}
    	
		return repeat;
    }
    
    public Calendar getAlarmTime() {
    	// Clones so that the stored alarmTime is never moved by the search below.
    	Calendar absoluteTime=(Calendar)alarmTime.clone();
    	
    	/*PS: alarm time must be after current time*/
    	while(absoluteTime.before(Calendar.getInstance())){
    		// Moves forward a day at a time until the time is ahead of now. The loop below then
    		// skips days that are not selected.
    		absoluteTime.add(Calendar.DATE, 1);
    	}
    	
    	// Example: alarm 07:00 with days {MONDAY} and now Saturday 08:00. The first loop reaches
    	// Sunday 07:00, and this loop advances to Monday 07:00. The length check stops an empty
    	// array from looping forever.
    	if(getDays()!=null && getDays().length > 0){
    		ArrayList<Day> dayList =new ArrayList<Day>(Arrays.asList(getDays()));
	    	while(!dayList.contains(Day.values()[absoluteTime.get(Calendar.DAY_OF_WEEK)-1]))
	    	{
	    		absoluteTime.add(Calendar.DATE, 1);
	    	}
    	}
    	
    	// oneDay replaces the weekday result only when that date and time is still ahead; a past
    	// date leaves the computed result in place.
    	if (!TextUtils.isEmpty(oneDay)) {
    		Calendar target = parseAlarmTime(oneDay, getAlarmTimeString());
    		
    		if (target != null && !target.before(Calendar.getInstance())) {
    			absoluteTime=target;
    		}
    	}
    	
        return absoluteTime;
    }
    
    /**
     * Zero-pads both fields to "HH:mm", for example 7:05 gives "07:05", the form parseAlarmTime
     * expects.
     */
    public String getAlarmTimeString() {
    	String time = "";
    	if (alarmTime.get(Calendar.HOUR_OF_DAY) <= 9) {
    		time += "0";
    	}
    	
    	time += String.valueOf(alarmTime.get(Calendar.HOUR_OF_DAY));
    	time += ":";
    	
		if (alarmTime.get(Calendar.MINUTE) <= 9) {
			time += "0";
    	}
    	
    	time += String.valueOf(alarmTime.get(Calendar.MINUTE));
    	
    	return time;
    }
    
    public void setAlarmTime(Calendar alarmTime) {
        this.alarmTime = alarmTime;
    }
    
    /**
     * Expects "H:mm" or "HH:mm". The date part is today and seconds are zeroed. A missing colon or
     * a non-numeric part throws.
     */
    public void setAlarmTime(String alarmTime) {
    	String[] time = alarmTime.split(":");
    	Calendar target = Calendar.getInstance();
    	target.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
    	target.set(Calendar.MINUTE, Integer.parseInt(time[1]));
    	target.set(Calendar.SECOND, 0);
    	
        setAlarmTime(target);
    }
    
    /**
     * Returns null when either part is empty or parsing fails; a parse failure also prints its
     * stack trace.
     */
    private Calendar parseAlarmTime(String date, String time) {
		if (TextUtils.isEmpty(date) || TextUtils.isEmpty(time)) {
			return null;
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar result = null;
		
		try {
			Date d = dateFormat.parse(date + " " + time);
			result = Calendar.getInstance();
			result.setTime(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

    public Day[] getDays() {
        return days;
    }
    
    public void setDays(Day[] days) {
        this.days = days;
    }
    
    /**
     * Skips a day already present. Otherwise it copies into a new, longer array, because arrays
     * cannot grow. With null days the result is a one-element array.
     */
    public void addDay(Day day) {
    	boolean isExist = false;
    	
    	if (getDays() != null) {
    		for (Day d : getDays()) {
        		isExist |= d.equals(day);
        	}
    	}
    	
    	if (isExist) {
			return;
		}
    	
    	List<Day> temp = new LinkedList<Day>();
    	if (days != null) {
    		for (Day d : getDays()) {
    			temp.add(d);
    		}
    	}
    	temp.add(day);
    	
    	setDays(temp.toArray(new Day[temp.size()]));
    }
    
    /**
     * Appends the current days to the caller's list; adds nothing when days is null.
     */
    public void initTempList(List<Day> list) {
    	if (getDays() == null) {
    		return;
    	}
    	
    	for (Day d : getDays()) {
    		list.add(d);
    	}
    }

    /**
     * Drops every entry equal to day. Requires days to be non-null.
     */
    public void removeDay(Day day) {
    	List<Day> temp = new LinkedList<Day>();
    	for (Day d : getDays()) {
    		if (d.equals(day)) {
    			continue;
    		}
    		
    		temp.add(d);
    	}
    	
    	setDays(temp.toArray(new Day[temp.size()]));
    }
    
    public String getAlarmToneName() {
        return alarmToneName;
    }
    
    public void setAlarmToneName(String alarmToneName) {
        this.alarmToneName = alarmToneName;
    }
    
    public Boolean getVibrate() {
        return vibrate;
    }
    
    public void setVibrate(Boolean vibrate) {
        this.vibrate = vibrate;
    }
    
    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }
    
    public boolean getRepeat() {
    	return repeat;
    }
    
    public void setRepeat(boolean repeat) {
    	this.repeat = repeat;
    }
    
    /**
     * With null days it returns the oneDay text, and with all seven days it returns "每天".
     * Otherwise it sorts the stored array in place with DayComparator and joins the names with
     * commas, cutting off the trailing comma.
     */
    public String getRepeatDaysString() {
        StringBuilder days=new StringBuilder();
        
        if (getDays() == null) {
			return days.append(oneDay).toString();
		}
        
	    if (getDays().length == Day.values().length) {
			days.append("每天");
		} else {
			Arrays.sort(getDays(), new DayComparator(this));
			
			for(Day d : getDays()){ 
				days.append(d.toString());
				days.append(',');
			}
			if (days.length() > 0) {
				days.setLength(days.length() - 1);
			}
		}
	    
        return days.toString();
    }
    
    public void schedule(Context context) {
    	
    	// The alarm is marked active even though arming happens below.
    	this.setAlarmActive(true);
    	
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmAlertBroadcastReceiver.class);
        // The request code is the alarm id cut to an int, so each id gets its own PendingIntent.
        // FLAG_CANCEL_CURRENT replaces an earlier one with the same id, so rescheduling does not
        // stack.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Long.valueOf(this.Alarm_id).intValue(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        
        long atTimeInMillis = this.getAlarmTime().getTimeInMillis();

        // An alarm that is still inside its missed window fires 50 ms from now instead of at its
        // next occurrence.
        if (isNeedRepeatAlarm()) {
			atTimeInMillis = System.currentTimeMillis() + 50;
		}
        
        // From KitKat on, set() may be deferred or batched, so setExact is used there to fire on
        // time.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            am.setExact(AlarmManager.RTC_WAKEUP, atTimeInMillis, pendingIntent);
        }else{
            am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis , pendingIntent);
        }
    }
    
    public String getTimeUntilNextAlarmMessage(){
        // Example: a difference of 90061000 ms splits into 1 day, 1 hour, 1 minute and 1 second,
        // so the first format is used.
        long difference = this.getAlarmTime().getTimeInMillis()-System.currentTimeMillis();
        
        long days = difference / (1000 * 60 * 60 * 24);
        long hours = (difference / (1000 * 60 * 60)) - (days * 24);
        long minutes = (difference / (1000*60)) - (days * 24 * 60) - (hours * 60);
        long seconds = (difference / 1000) - (days * 24 * 60 * 60) - (hours * 60 * 60) - (minutes * 60);
         
        String message = "闹钟将在 ";
         
        if(days > 0) {
            message += String.format("%d 天 %d小时 %d分钟  %d秒后播放！", days,hours,minutes,seconds);
        } else if(hours > 0){
            message += String.format("%d 小时 %d 分钟  %d秒后播放！", hours,minutes,seconds);
        } else if(minutes > 0){
            message += String.format("%d 分钟 %d 秒后播放！", minutes,seconds);
        } else {
            message += String.format("%d 秒后播放！", seconds);
        }
        return message;
    }

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public Boolean isAlarm() {
		// A null flag counts as not yet alarmed.
		return isAlarm == null ? false : isAlarm;
	}

	public void setAlarm(Boolean isAlarm) {
		this.isAlarm = isAlarm;
	}

	public long getLastAlarmTime() {
		return lastAlarmTime;
	}

	public void setLastAlarmTime(long lastAlarmTime) {
		this.lastAlarmTime = lastAlarmTime;
	}
}
