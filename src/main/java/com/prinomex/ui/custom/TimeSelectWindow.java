/*
 * Popup with three wheel pickers for year, month and day that writes the chosen date back into a
 * caller's TextView. The constructor loads the label arrays from DateUtil. It takes the starting
 * date from the argument or, if that is empty, from the target view's tag, in year-month-day form.
 * init() must be called before the popup is shown, because it inflates the content that holds the
 * pickers and buttons. Moving the year or month wheel refills the day wheel, and the sure button
 * stores a year-MM-dd tag and the label text on the target view, so a later window can start from
 * that tag.
 */
package com.prinomex.ui.custom;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.prinomex.R;
import com.prinomex.util.DateUtil;
import com.prinomex.util.UserUtil;

import java.util.Arrays;

public class TimeSelectWindow extends PopupWindow{

    private TextView targetView;
    private View.OnClickListener clickListener;
    private Activity activity;

    private WheelPicker yearPicker;
    private WheelPicker monthPicker;
    private WheelPicker dayPicker;
    /**
     * years holds the plain year values used for the tag and for day counts; yearLabels holds the
     * text shown at the same positions.
     */
    private String[] years;
    private String[] yearLabels;
    private String[] monthLabels;
    private String[] dayLabels;

    private boolean isTargetUser;
    /**
     * Starting date used when neither the argument nor the target view's tag supplies one.
     */
    private int selectedYear = 1949;
    private int selectedMonth = 9;
    private int selectedDay = 9;

    public TimeSelectWindow(Activity activity, String selectedDate, TextView targetView) {
        this.activity = activity;
        this.targetView = targetView;
        isTargetUser = UserUtil.isTarget();
        years = DateUtil.getYear(false, isTargetUser);
        yearLabels = DateUtil.getYear(true, isTargetUser);
        monthLabels = DateUtil.getMonth();
        dayLabels = DateUtil.getAllDays();

        if(TextUtils.isEmpty(selectedDate)){
            selectedDate = (String) targetView.getTag();
        }
        if(!TextUtils.isEmpty(selectedDate)){
            // Expects three numeric parts, e.g. "2001-03-07" gives 2001, 3 and 7; fewer parts or
            // non-numeric parts throw.
            String[] date = selectedDate.split("-");
            selectedYear = Integer.valueOf(date[0]);
            selectedMonth = Integer.valueOf(date[1]);
            selectedDay = Integer.valueOf(date[2]);
        }
    }

    public void init(){
        View contentView = LayoutInflater.from(activity).inflate(R.layout.window_time_select, null,false);
        initPickers(contentView);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.share_window);
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                resetWindowAlpha();
            }
        });
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSureClicked(v);
            }
        };
        // This needs the content view set above, because setOnClickListener looks the buttons up
        // through getContentView().
        setOnClickListener(clickListener);
    }

    private void initPickers(View rootView){
        yearPicker = (WheelPicker)rootView.findViewById(R.id.year);
        monthPicker = (WheelPicker)rootView.findViewById(R.id.month);
        dayPicker = (WheelPicker)rootView.findViewById(R.id.day);
        yearPicker.setData(Arrays.asList(yearLabels));
        monthPicker.setData(Arrays.asList(monthLabels));
        // The day wheel's length depends on the starting year and month; the listeners below
        // rebuild it whenever the year or month wheel moves.
        dayPicker.setData(Arrays.asList(DateUtil.getDays(selectedYear, selectedMonth)));
        yearPicker.setSelectedItemPosition(48);
        yearPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                int year = Integer.valueOf(years[position]);
                // Wheel positions are zero-based, so position 0 is month 1.
                int month = monthPicker.getCurrentItemPosition() + 1;
                dayPicker.setData(Arrays.asList(DateUtil.getDays(year, month)));
            }
        });
        monthPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                int year = Integer.valueOf(years[yearPicker.getCurrentItemPosition()]);
                int month = position + 1;
                dayPicker.setData(Arrays.asList(DateUtil.getDays(year, month)));
            }
        });

        if(selectedYear > 0){
            // Positions are taken as year minus 1901, so 1949 maps to index 48 and 2001 to 100;
            // this replaces the selection made above.
            yearPicker.setSelectedItemPosition(selectedYear - 1901);
            monthPicker.setSelectedItemPosition(selectedMonth - 1);
            dayPicker.setSelectedItemPosition(selectedDay - 1);
        }
    }

    /**
     * A caller passing its own listener replaces onSureClicked, so this window then no longer
     * updates the target view; cancel only dismisses.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        View contentView = getContentView();
        contentView.findViewById(R.id.sure).setOnClickListener(listener);
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void onSureClicked(View view){
        int resId = view.getId();
        int yearPos = yearPicker.getCurrentItemPosition();
        int monthPos = monthPicker.getCurrentItemPosition();
        int dayPos = dayPicker.getCurrentItemPosition();
        if (resId == R.id.sure) {
            // The tag is in year-MM-dd form, which the constructor can parse back; the visible
            // text is the three labels joined together.
            targetView.setTag(years[yearPos] + "-" + formatTwoDigits(monthPos) + "-" + formatTwoDigits(dayPos));
            targetView.setText(yearLabels[yearPos] + monthLabels[monthPos] + dayLabels[dayPos]);
            dismiss();
        }
    }

    /**
     * Dims the activity window: alpha 1 clears FLAG_DIM_BEHIND and any other value adds it;
     * exceptions are printed and ignored.
     */
    void setWindowAlpha(float alpha) {
        try {
            WindowManager.LayoutParams params = activity.getWindow()
                    .getAttributes();
            params.alpha = alpha;
            if(alpha == 1){
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }else{
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            activity.getWindow().setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on dismiss so the activity window returns to full opacity.
     */
    private void resetWindowAlpha(){
        setWindowAlpha(1.0f);
    }

    /**
     * Turns a zero-based wheel position into a one-based two-digit string: 0 gives "01", 8 gives
     * "09" and 11 gives "12".
     */
    private String formatTwoDigits(int v){
        v ++;
        if(v < 10){
            return "0" + v;
        }
        return "" + v;
    }
}
