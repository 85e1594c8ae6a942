package com.prinomex.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Counts elapsed time up in whole seconds and shows it as "HH:mm:ss". The time is kept as the
 * hours, minutes and seconds of a calendar that starts at 00:00:00, so a caller can seed it with
 * setCalendar and save it with getCalendar. pause keeps the time; stop resets it to zero.
 */
public class TimeView extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Calendar calendar;
    private boolean ticking;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!ticking) {
                return;
            }
            calendar.add(Calendar.SECOND, 1);
            showTime();
            handler.postDelayed(this, 1000);
        }
    };

    public TimeView(Context context) {
        super(context);
        reset();
    }

    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    public TimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        reset();
    }

    private void reset() {
        calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        showTime();
    }

    private void showTime() {
        setText(String.format("%02d:%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
        showTime();
    }

    public void start() {
        if (ticking) {
            return;
        }
        ticking = true;
        handler.postDelayed(tick, 1000);
    }

    public void pause() {
        ticking = false;
        handler.removeCallbacks(tick);
    }

    public void stop() {
        pause();
        reset();
    }
}
