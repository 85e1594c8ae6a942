package com.prinomex.util;

import android.text.TextUtils;

import java.util.Calendar;

/**
 * Dates for the birthday picker: years from 1901 to this year, months and days with their
 * labels ("1949年", "09月", "09日"), so that joining a year, a month and a day label gives the
 * date text "1949年09月09日".
 */
public class DateUtil {

    private static final int FIRST_YEAR = 1901;

    /**
     * The years 1901 … this year, as numbers ("1949") or, with label, as labels ("1949年").
     */
    public static String[] getYear(boolean label, boolean isTarget) {
        int lastYear = Calendar.getInstance().get(Calendar.YEAR);
        String[] years = new String[lastYear - FIRST_YEAR + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = (FIRST_YEAR + i) + (label ? "年" : "");
        }
        return years;
    }

    public static String[] getMonth() {
        String[] months = new String[12];
        for (int i = 0; i < months.length; i++) {
            months[i] = twoDigits(i + 1) + "月";
        }
        return months;
    }

    /**
     * The day labels of a month with 31 days.
     */
    public static String[] getAllDays() {
        return dayLabels(31);
    }

    /**
     * The day labels of the given month (1-12) of the given year.
     */
    public static String[] getDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return dayLabels(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * "1949-09-09" as the picker shows it, "1949年09月09日"; an empty date stays "".
     */
    public static String changeDate(String date, boolean isTarget) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        String[] parts = date.split("-");
        if (parts.length < 3) {
            return date;
        }
        return parts[0] + "年" + parts[1] + "月" + parts[2] + "日";
    }

    private static String[] dayLabels(int count) {
        String[] days = new String[count];
        for (int i = 0; i < count; i++) {
            days[i] = twoDigits(i + 1) + "日";
        }
        return days;
    }

    private static String twoDigits(int v) {
        return v < 10 ? "0" + v : "" + v;
    }
}
