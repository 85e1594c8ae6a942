package com.prinomex.util;

import android.icu.util.ChineseCalendar;
import android.text.TextUtils;

import com.prinomex.CCXApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A day of the Chinese lunar calendar (the platform's ICU ChineseCalendar), for the birthday
 * greeting and the zodiac animal of a user.
 */
public class Lunar {

    /** Names of the animal images, in the order of the twelve-year cycle, from the rat. */
    private static final String[] ANIMALS = {"rat", "ox", "tiger", "rabbit", "dragon", "snake",
            "horse", "goat", "monkey", "rooster", "dog", "pig"};

    private final int year;
    private final int month;
    private final int day;

    public Lunar(long timeInMillis) {
        ChineseCalendar calendar = new ChineseCalendar(new Date(timeInMillis));
        year = calendar.get(ChineseCalendar.EXTENDED_YEAR);
        month = calendar.get(ChineseCalendar.MONTH) + 1;
        day = calendar.get(ChineseCalendar.DAY_OF_MONTH);
    }

    /**
     * Whether this day is the lunar anniversary of the solar date birthday ("yyyy-MM-dd"): the
     * same lunar month and day.
     */
    public boolean isToday(String birthday) {
        Date date = parse(birthday);
        if (date == null) {
            return false;
        }
        Lunar born = new Lunar(date.getTime());
        return born.month == month && born.day == day;
    }

    /**
     * The image of the zodiac animal of the lunar year of birth: from the birthday when it is
     * known, else from the age. -1 when neither gives a year or when the app has no such image
     * (drawable "animal_" + the animal's English name, e.g. animal_rat).
     */
    public static int getAnimalRes(String birthday, int age) {
        int index;
        Date date = parse(birthday);
        if (date != null) {
            // Cycle years count from 1 (a year of the rat).
            int cycleYear = new ChineseCalendar(date).get(ChineseCalendar.YEAR);
            index = (cycleYear - 1) % 12;
        } else if (age > 0) {
            int birthYear = Calendar.getInstance().get(Calendar.YEAR) - age;
            // 1900 was a year of the rat.
            index = ((birthYear - 1900) % 12 + 12) % 12;
        } else {
            return -1;
        }
        CCXApplication app = CCXApplication.getInstance();
        int resId = app.getResources().getIdentifier("animal_" + ANIMALS[index], "drawable", app.getPackageName());
        return resId == 0 ? -1 : resId;
    }

    private static Date parse(String date) {
        if (TextUtils.isEmpty(date) || "1900-01-01".equals(date)) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
