/*
 * Models one alarm as a serializable value: a time of day, a set of weekdays (all seven by
 * default), an optional one-off date string, and display and playback flags. getAlarmTime works
 * out the next firing moment from these fields. isNeedRepeatAlarm decides whether an alarm that
 * has just passed should fire again. schedule passes the chosen moment to AlarmManager, using a
 * broadcast PendingIntent keyed by the alarm id. When oneDay is non-empty, it overrides the
 * weekday rules in both the scheduling and the display methods.
 */
package com.prinomex.alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.prinomex.alarm.alert.AlarmAlertBroadcastReceiver;
import com.prinomex.util.CCXUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class Alarm implements Serializable {
	private static final long serialVersionUID = 8699489847426803789L;
	
	/**
	 * 120000 ms. isNeedRepeatAlarm returns true only while the current time is strictly after the
	 * alarm time and less than this far past it.
	 */
	public static final long TRIGGER_WINDOW_MS = 1000 * 60 * 2; 
	
	private long Alarm_id;//闹钟的ID
	private long ID_f;//闹钟创建人id
	private long ID_t;//闹钟发送人id
	private Boolean alarmActive = true;
	private boolean repeat = false;
	/**
	 * Only hour and minute are read by getAlarmTimeString, and the date part is not relied on
	 * because getAlarmTime rolls it forward.
	 */
	private Calendar alarmTime = Calendar.getInstance();
	private Day[] days = new Day[] { Day.MONDAY, Day.TUESDAY, Day.WEDNESDAY, Day.THURSDAY, Day.FRIDAY, Day.SATURDAY, Day.SUNDAY };
	private String alarmToneName = "";
	private Boolean vibrate = true;
	private String alarmName = "闹钟关爱";
	private String creator ;//闹钟设置者名字
    private Boolean isAlarm;
    private long lastAlarmTime ;//上一次播放的时间
    /**
     * Expected in yyyy-MM-dd form, because parseAlarmDateTime joins it with HH:mm and parses the
     * result with the pattern yyyy-MM-dd HH:mm.
     */
    private String oneDay;
    
	public String getOneDay() {
		return oneDay;
	}

	public void setOneDay(String oneDay) {
		this.oneDay = oneDay;
	}

	public long getAlarm_id() {
		return Alarm_id;
	}

	public void setAlarm_id(long alarm_id) {
		Alarm_id = alarm_id;
	}
	
	public long getID_f() {
		return ID_f;
	}

	public void setID_f(long iD_f) {
		ID_f = iD_f;
	}

	public long getID_t() {
		return ID_t;
	}

	public void setID_t(long iD_t) {
		ID_t = iD_t;
	}

	public Boolean getAlarmActive() {
		return alarmActive;
	}

	public void setAlarmActive(Boolean alarmActive) {
		this.alarmActive = alarmActive;
	}

	/**
     * 判断是否需要重新播放闹钟
     * @return
     */
	public boolean isNeedRepeatAlarm(){
		
		// This local shadows the field and holds the full date and time of today's (or the
		// one-off) occurrence.
		Calendar alarmTime = null;
		if(!TextUtils.isEmpty(oneDay)){
			//一次性单次闹钟可以重复点播
			alarmTime = parseAlarmDateTime(oneDay, getAlarmTimeString());
		}else{
			//循环闹钟
			if(this.getDays()==null)
				return false;
			List<Day> list = Arrays.asList(this.getDays());
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and Day declares SUNDAY first, so
			// subtracting 1 gives the matching Day index; for example, Wednesday is 4, which gives
			// index 3, which is WEDNESDAY.
			int i = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;
			if (!list.contains(Day.values()[i])) {
				return false;
			}
			
			alarmTime = parseAlarmDateTime(CCXUtil.getFormatDate("yyyy-MM-dd"), getAlarmTimeString());
		}
		
		if(alarmTime==null)
			return false;
		
		//只在闹钟时间之后的两分钟内才需要重新播放
		long triggerTime = System.currentTimeMillis() - alarmTime.getTimeInMillis(); 
		// For example, an alarm at 08:00 checked at 08:01:30 gives 90000 ms, which lies inside the
		// window, so the method returns true unless the isAlarm flag is set; checked at 08:02:00
		// it gives 120000 ms and returns false.
		if(isAlarm() || triggerTime>=TRIGGER_WINDOW_MS || triggerTime<=0)
			return false;
		
		return true;
	}

	public Calendar getAlarmTime() {
		// The clone keeps the stored calendar unchanged while days are added to the copy.
		Calendar cal = (Calendar) alarmTime.clone();
		// A time already passed moves forward a day at a time until it is ahead, before the weekday search.
		while (cal.before(Calendar.getInstance())) {
			cal.add(Calendar.DATE, 1);
		}
		// With null or empty days there is no weekday filter; otherwise the search moves forward
		// at most six more days to the first listed weekday.
		if (this.getDays() != null && this.getDays().length > 0) {
			List<Day> list = Arrays.asList(this.getDays());
			while (!list.contains(Day.values()[cal.get(Calendar.DAY_OF_WEEK)-1])) {
				cal.add(Calendar.DATE, 1);
			}
		}
		// The one-off date wins only while it is not yet in the past; once it has passed, the
		// weekday-based result is returned instead.
		if(!TextUtils.isEmpty(oneDay)){
			Calendar c = parseAlarmDateTime(oneDay, getAlarmTimeString());
			if(c!=null && !c.before(Calendar.getInstance())){
				return c;
			}
		}
 		return cal;
	}
	
	public String getAlarmTimeString(){
		String str = "";

		// Zero-pads hour and minute, so 7:05 becomes "07:05", which matches the HH:mm pattern that
		// parseAlarmDateTime uses.
		if (alarmTime.get(Calendar.HOUR_OF_DAY) <= 9) {
			str += "" + "0";
		}
		str += "" + alarmTime.get(Calendar.HOUR_OF_DAY);

		// colon
		str += ":";
		if (alarmTime.get(Calendar.MINUTE) <= 9) {
			str += "" + "0";
		}
		str += "" + alarmTime.get(Calendar.MINUTE);
		
		return str;
		
	}
	

	public void setAlarmTime(Calendar calendar) {
		alarmTime = calendar;
	}
	
	

	/**
	 * Expects "H:mm" or "HH:mm" text. Fewer than two parts throws ArrayIndexOutOfBoundsException,
	 * and non-numeric parts throw NumberFormatException. The date comes from the current moment,
	 * and milliseconds are left as they were when the Calendar was created.
	 */
	public void setAlarmTime(String str) {
		String[] times = str.split(":");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
		calendar.set(Calendar.MINUTE, Integer.parseInt(times[1]));
		calendar.set(Calendar.SECOND, 0);
		setAlarmTime(calendar);
	}
	
	@SuppressLint("SimpleDateFormat")
	private Calendar parseAlarmDateTime(String date, String time){
		// Returns null for empty input, and also when parsing fails, because cal is assigned only
		// after parse succeeds.
		if(TextUtils.isEmpty(date) || TextUtils.isEmpty(time))
			return null;
		Calendar cal = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
		try {
	        Date parsed = sdf.parse(date+" "+time); 
	        cal = Calendar.getInstance(); 
	        cal.setTime(parsed);
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }
		return cal;
	}

	public Day[] getDays() {
		return days;
	}

	public void setDays(Day[] days) {
		this.days = days;
	}

	/**
	 * Adds the day only if it is not already present, so no duplicates are added. A null days
	 * array becomes a one-element array.
	 */
	public void addDay(Day day) {
		boolean isContain=false;
		Day[] days = this.getDays();
        if(days!=null){
        	for(Day d:this.getDays()){
        		if(d.equals(day))
        			isContain = true;
        	}
        }
        if(!isContain){
        	List<Day> newDays = new LinkedList<Day>();
        	if (this.days != null) {
        		for(Day d:this.getDays()){
        			newDays.add(d);
        		}
        	}
        	newDays.add(day);
        	this.setDays(newDays.toArray(new Day[newDays.size()]));
        }	
	}
	
	/**
	 * Copies the current days into the caller's list, and does nothing when days is null.
	 */
	public void initTempList(List<Day> newDays){
		if(this.getDays()==null)
			return;
		for(Day d:this.getDays()){
			newDays.add(d);
		}
	}

	/**
	 * Drops every entry equal to day. days must be non-null here, because the for-each loop over a
	 * null array throws NullPointerException.
	 */
	public void removeDay(Day day) {
		List<Day> newDays = new LinkedList<Day>();
		for (Day d : this.getDays()) {
			if (!d.equals(day)) {
				newDays.add(d);
			}
		}
		this.setDays(newDays.toArray(new Day[newDays.size()]));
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
	 * 轉換周期
	 * @return 周期的中文表示如每天、周一、周二...
	 */
	public String getRepeatDaysString() {
		StringBuilder daysOfWeekStr = new StringBuilder();
		
		if(this.getDays()==null){//如果未设置重复周期，则是文本中设置的日期
			daysOfWeekStr.append(oneDay);
		}else{
			if (getDays().length == Day.values().length) {
				daysOfWeekStr.append("每天");
			} else {
				// Sorts the stored array in place by ordinal, so the labels appear Sunday first
				// whatever order the days were added in.
				Arrays.sort(this.getDays(), new Comparator() {
					@Override
					public int compare(Object o1, Object o2) {
						return compareByOrdinal((Day) o1, (Day) o2);
					}

					public int compareByOrdinal(Day day1, Day day2) {
						return day1.ordinal() - day2.ordinal();
					}
				});
				for (Day day : this.getDays()) {
					daysOfWeekStr.append(day.toString());
					daysOfWeekStr.append(',');
				}
				// Trims the trailing comma; the guard covers an empty array, where nothing was
				// appended.
				if (daysOfWeekStr.length() > 0) {
					daysOfWeekStr.setLength(daysOfWeekStr.length() - 1);
				}
			}			
		}


		return daysOfWeekStr.toString();

	}
	
	/**
	 * 重新启动闹钟并播放
	 * @param context
	 */
	@SuppressLint("NewApi")
	public void schedule(Context context) {
		setAlarmActive(true);
		// The request code is the alarm id narrowed to int. With FLAG_UPDATE_CURRENT, rescheduling
		// the same id reuses the PendingIntent, so AlarmManager replaces the earlier alarm instead
		// of adding a second one.
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmAlertBroadcastReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Long.valueOf(Alarm_id).intValue(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		long timeInMillis = getAlarmTime().getTimeInMillis();
		// Inside the replay window the alarm fires 50 ms from now, instead of at the next regular
		// occurrence.
		if(isNeedRepeatAlarm()){
			timeInMillis = System.currentTimeMillis()+50L;
		}
		// From KitKat on, AlarmManager.set may be batched and delivered late, so setExact is used
		// to keep the exact time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    // 在4.4及以上的版本
		    am.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
		}
		else {
		    // 4.4以下的版本
		    am.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
		}
	}

	public String getTimeUntilNextAlarmMessage() {
		// Calculate how much time until the alarm.
		long delta = getAlarmTime().getTimeInMillis() - System.currentTimeMillis();
		// Each unit subtracts the larger units already counted. For example, a delta of 90061000
		// ms gives 1 day, 1 hour, 1 minute and 1 second.
		long days = delta / (1000 * 60 * 60 * 24);
		long hours = delta / (1000 * 60 * 60) - (24 * days);
		long minutes = delta / (1000 * 60) - (24 * days * 60) - (60 * hours);
		long seconds = delta / 1000 - (24 * days * 60 * 60) - (60 * hours * 60) - (60 * minutes);
		String timeUntilMessage = "";
		// The template is chosen by the largest non-zero unit, and every smaller unit is still
		// printed.
		if (days > 0) {
			timeUntilMessage += String.format(
					"\u95f9\u949f\u5c06\u5728 %d \u5929 %d\u5c0f\u65f6 %d\u5206\u949f  %d\u79d2\u540e\u64ad\u653e\uff01", days, hours, minutes, seconds);
		}
		else if (hours > 0) {
			timeUntilMessage += String.format(
					"\u95f9\u949f\u5c06\u5728 %d \u5c0f\u65f6 %d \u5206\u949f  %d\u79d2\u540e\u64ad\u653e\uff01", hours, minutes, seconds);

		}
		else if (minutes > 0) {
			timeUntilMessage += String.format(
					"\u95f9\u949f\u5c06\u5728 %d \u5206\u949f %d \u79d2\u540e\u64ad\u653e\uff01", minutes, seconds);
		}
		else {
			timeUntilMessage += String.format(
					"\u95f9\u949f\u5c06\u5728 %d \u79d2\u540e\u64ad\u653e\uff01", seconds);
		}
		return timeUntilMessage;
	}

	/**
	 * Enum class with each of the days of the week.
	 */
	public enum Day {
		/**
		 * The declaration order must stay Sunday through Saturday, because other methods index
		 * Day.values() with Calendar.DAY_OF_WEEK minus one.
		 */
		SUNDAY,
		MONDAY,
		TUESDAY,
		WEDNESDAY,
		THURSDAY,
		FRIDAY,
		SATURDAY;

		@Override
		public String toString() {
			switch (this) {
			case MONDAY:
				return "\u5468\u4e00";
			case TUESDAY:
				return "\u5468\u4e8c";
			case WEDNESDAY:
				return "\u5468\u4e09";
			case THURSDAY:
				return "\u5468\u56db";
			case FRIDAY:
				return "\u5468\u4e94";
			case SATURDAY:
				return "\u5468\u516d";
			case SUNDAY:
				return "\u5468\u65e5";
			}
			return super.toString();
		}
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	/**
	 * A null flag counts as false, so callers never unbox null.
	 */
	public Boolean isAlarm() {
		return isAlarm==null?false:isAlarm;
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
