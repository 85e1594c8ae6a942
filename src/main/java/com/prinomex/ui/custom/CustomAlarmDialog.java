/*
 * Alarm-schedule dialog with two tabs: one shows a weekday list backed by WeekSelectedAdapter, and
 * the other a day picker that SelectDayUtils runs on the calendar view. onCreate inflates the
 * layout, builds those helpers in initViews and opens on the weekday tab. So setData, getDay and
 * setDay only work after the dialog has been created. The yes and cancel buttons call the caller's
 * listeners and then dismiss.
 */
package com.prinomex.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.alarm.Alarm;
import com.prinomex.ui.adapter.WeekSelectedAdapter;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.SelectDayUtils;
import com.prinomex.util.UserUtil;

import java.util.List;

public class CustomAlarmDialog extends Dialog implements View.OnClickListener {

    private View customView;
    private View.OnClickListener yesListener;
    private View.OnClickListener cancelListener;
    private Context context;
    private SelectDayUtils selectDayHelper;
    private WeekSelectedAdapter weekAdapter;

    private View calendarView;
    private ListView weekList;
    private TextView repeatTitle, bydayTitle;

    /**
     * True while the weekday list is shown, false while the day picker is shown.
     */
    private boolean weekMode;

    /**
     * Any view other than the byday title selects weekday mode. Each branch highlights its own
     * title, clears the other title's background and shows only its own panel.
     */
    public void clickTitle(View view) {
        if (view.getId() == R.id.byday) {
            weekMode = false;
            repeatTitle.setBackgroundResource(R.drawable.v2_title_left_bg);
            bydayTitle.setBackgroundColor(0);
            weekList.setVisibility(View.GONE);
            calendarView.setVisibility(View.VISIBLE);
        } else {
            weekMode = true;
            bydayTitle.setBackgroundResource(R.drawable.v2_title_right_bg);
            repeatTitle.setBackgroundColor(0);
            weekList.setVisibility(View.VISIBLE);
            calendarView.setVisibility(View.GONE);
        }
    }

    public void setData(final boolean[] configWeek,
                        final List<Alarm.Day> selectedDays) {
        // Hands the weekday flags and chosen days to the adapter; weekAdapter only exists after
        // onCreate.
        weekAdapter.setSelection(configWeek, selectedDays);
    }

    /**
     * Leaves both listeners null, so the buttons only dismiss.
     */
    public CustomAlarmDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public CustomAlarmDialog(Context context,
                             View.OnClickListener yesListener,
                             View.OnClickListener cancelListener) {
        super(context, R.style.dialog);
        this.context = context;
        this.yesListener = yesListener;
        this.cancelListener = cancelListener;
    }

    public boolean isWeek() {
        return weekMode;
    }

    public String getDay() {
        // selectDayHelper is null until onCreate builds it.
        return selectDayHelper.getSelected().toString();
    }

    public void setDay(String dayString) {
        selectDayHelper.setSelected(dayString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates with the stored context, which both constructors set.
        this.setContentView(LayoutInflater.from(this.context).inflate(R.layout.dialog_alarm, null));
        initViews();

        // repeatTitle's id is not byday, so this starts the dialog in weekday mode.
        clickTitle(repeatTitle);
    }

    private void initViews() {
        weekList = (ListView)findViewById(R.id.weekList);
        calendarView = findViewById(R.id.calendar);
        repeatTitle = (TextView)findViewById(R.id.repeat);
        bydayTitle = (TextView)findViewById(R.id.byday);

        weekAdapter = new WeekSelectedAdapter(getContext());
        weekList.setAdapter(weekAdapter);
        selectDayHelper = new SelectDayUtils(getContext());
        ImageButton yes = (ImageButton) findViewById(R.id.yes);
        ImageButton cancel = (ImageButton) findViewById(R.id.cancel);

        selectDayHelper.init(calendarView);
        // Larger titles when UserUtil.isTarget(); otherwise the titles are smaller and both button
        // images are scaled by 2.4.
        if (UserUtil.isTarget()) {
            repeatTitle.setTextSize(23);
            bydayTitle.setTextSize(23);
        } else {
            repeatTitle.setTextSize(15);
            bydayTitle.setTextSize(15);
            yes.setImageDrawable(CCXUtil.scaleImageResource(this.context, R.drawable.v2_green_btn_ok, 2.4f));
            cancel.setImageDrawable(CCXUtil.scaleImageResource(this.context, R.drawable.v2_green_btn_cancel, 2.4f));
        }



        if (yes != null) {
            yes.setOnClickListener(this);
        }
        if (cancel != null) {
            cancel.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.yes) {
            if (this.yesListener != null) {
                this.yesListener.onClick(v);
            }
        } else if (viewId == R.id.cancel) {
            if (this.cancelListener != null) {
                this.cancelListener.onClick(v);
            }
        }

        // customView is never assigned in this class, so it stays null and any click on either
        // button dismisses the dialog after its listener runs.
        if (customView == null || viewId == R.id.cancel) {
            this.dismiss();
        }
    }

}
