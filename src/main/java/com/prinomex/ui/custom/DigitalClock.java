/*
 * Shows the current time as hours and minutes in a child TextView drawn with a font from the app
 * assets. While the view is attached to a window, a broadcast receiver for time ticks, time
 * changes and timezone changes and an observer on system settings each lead to updateTime, which
 * reloads the calendar from the system clock when live is set and formats it with the pattern from
 * initFormat. updateTime needs timeView and calendar from onFinishInflate, so the view must be
 * inflated from a layout holding R.id.timeDisplay before it is attached.
 */
package com.prinomex.ui.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinomex.R;

import java.util.Calendar;

/**
 * Digital clock showing hours and minutes, refreshed on time ticks and settings changes.
 */
public class DigitalClock extends RelativeLayout {

    private Calendar calendar;
    private String format;
    private ContentObserver formatObserver;

    /**
     * When false, attaching registers no broadcast receiver and updateTime formats the calendar as
     * last set instead of reading the system clock.
     */
    private boolean live = true;
    /**
     * Keeps repeated attach calls from registering twice and detach calls from unregistering what
     * was never registered.
     */
    private boolean attached;
    /**
     * Detach unregisters only when this is set, because unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private boolean receiverRegistered;

    /**
     * Created on the thread that builds the view, so posted updates run there.
     */
    private final Handler handler = new Handler();

    private TextView timeView;

    private final BroadcastReceiver tickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(live) {
                // A new Calendar is needed because the existing instance keeps its old timezone,
                // while getInstance uses the new default.
                if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                    calendar = Calendar.getInstance();
                }
            }
            // Posting runs updateTime on the handler's thread after onReceive returns; it is
            // posted even when live is false.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateTime();
                }
            });
        }
    };

    public DigitalClock(Context context) {
    	this(context, null);
    }
    
    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If the layout lacks this id, findViewById returns null and setTypeface throws
        // NullPointerException.
        timeView = (TextView) findViewById(R.id.timeDisplay);
        
        Typeface face = Typeface.createFromAsset(getContext().getAssets(),"fonts/yun_num.ttf");
        timeView.setTypeface(face);
        calendar = Calendar.getInstance();

        initFormat();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (attached) return;
        attached = true;
        if(live) {
            IntentFilter filter = new IntentFilter();

            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

            // The receiver is registered on the context, not the view, so it must be unregistered
            // on detach or it keeps this view reachable.
            getContext().registerReceiver(tickReceiver, filter);
            receiverRegistered = true;
        }

        formatObserver = new FormatChangeObserver();
        // Passing true for descendants means a change to any system setting, not only the time
        // format, triggers onChange.
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, formatObserver);

        // Draws at once, since the next ACTION_TIME_TICK can arrive up to a minute later.
        updateTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!attached) return;
        attached = false;
        if(receiverRegistered) {
            getContext().unregisterReceiver(tickReceiver);
            receiverRegistered = false;
        }
        getContext().getContentResolver().unregisterContentObserver(formatObserver);
    }

    private void updateTime() {
        if(live) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        // With "kk:mm", 9:05 in the morning shows as "09:05".
        CharSequence newTime = DateFormat.format(format, calendar);

        timeView.setText(newTime);
    }

    private void initFormat() {
        // A fixed 24-hour pattern that ignores the system 12/24-hour setting, so onChange
        // reapplies the same value.
        format = "kk:mm";
    }

    /**
     * Clock should use system live or not. true means use, otherwise stop use.
     */
    void setLive(boolean live) {
        // Changing this after attaching does not register or unregister the receiver; it only
        // affects later attaches and updates.
        this.live = live;
    }

    private class FormatChangeObserver extends ContentObserver {

        public FormatChangeObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            initFormat();

            updateTime();
        }
    }
}
