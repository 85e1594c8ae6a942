package com.prinomex.util;

import java.util.Calendar;
import java.util.Locale;

/**
 * One calendar day as the weather page shows it: the date line and the fixed-date holidays that
 * fall on it.
 */
public class CalendarInfo {

    // Month-day (MMdd) and name of the holidays kept on a fixed solar date.
    private static final String[][] HOLIDAYS = {
            {"0101", "元旦"}, {"0214", "情人节"}, {"0308", "妇女节"}, {"0312", "植树节"},
            {"0401", "愚人节"}, {"0501", "劳动节"}, {"0504", "青年节"}, {"0601", "儿童节"},
            {"0701", "建党节"}, {"0801", "建军节"}, {"0910", "教师节"}, {"1001", "国庆节"},
            {"1225", "圣诞节"}};

    private final Calendar calendar;

    public CalendarInfo(long timeMillis) {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
    }

    /**
     * For example "7月9日 星期三".
     */
    public String getDateText() {
        return String.format(Locale.CHINA, "%1$tm月%1$td日 %1$tA", calendar).replaceFirst("^0", "").replace("月0", "月");
    }

    /**
     * The holiday names of this day, separated by spaces; empty when there is none.
     */
    public String getHolidays() {
        String monthDay = String.format(Locale.US, "%1$tm%1$td", calendar);
        StringBuilder builder = new StringBuilder();
        for (String[] holiday : HOLIDAYS) {
            if (holiday[0].equals(monthDay)) {
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(holiday[1]);
            }
        }
        return builder.toString();
    }
}
