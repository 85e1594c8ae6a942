/*
 * Screen for creating or editing one alarm. afterViews sets up the title buttons and fills the
 * hour and minute wheels, name, repeat and tone from the alarm. Non-target users get larger
 * buttons and text. Save checks the name, copies the picked time and owner into the alarm and
 * posts it on a background thread. The UI-thread result handler then creates or updates the local
 * row, restarts the service and closes the screen. Delete asks for confirmation and contacts the
 * server only for alarms that have a server id. The repeat and tone dialogs write their choices
 * directly into the shared alarm object.
 */
package com.prinomex.alarm.preferences;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aigestudio.wheelpicker.WheelPicker;
import com.prinomex.R;
import com.prinomex.alarm.Alarm;
import com.prinomex.alarm.BaseActivity;
import com.prinomex.bean.PostAlarm;
import com.prinomex.bean.Response;
import com.prinomex.bean.RestAlarm;
import com.prinomex.manager.AlarmManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.AlarmToneAdapter;
import com.prinomex.ui.custom.CustomAlarmDialog;
import com.prinomex.util.AudioUtils;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.alarm_preferences)
public class AlarmPreferencesActivity extends BaseActivity {

    @ViewById
    WheelPicker hourPicker;
    @ViewById
    WheelPicker minutePicker;
    @ViewById
    TextView alarmNameView;
    @ViewById
    TextView repeatView;
    @ViewById
    TextView toneView;

    @Extra
    Alarm alarm;
    @Extra
    long targetId;
    @RestService
    UserMethod userService;
    @Bean
    CCXRestErrorHandler restErrorHandler;
    /**
     * Kept so clickTitle can forward title clicks to the open repeat dialog; null until
     * clickRepeat first runs.
     */
    private CustomAlarmDialog repeatDialog;

    public void clickTitle(View v) {
        if (repeatDialog != null)
            repeatDialog.clickTitle(v);
    }

    @AfterViews
    protected void afterViews() {
        boolean isTarget = UserUtil.isTarget();
        initTitle("闹钟", true, R.drawable.v2_btn_save, R.drawable.v2_btn_delete, -1, false);
        if (alarm == null) {
            // A new alarm has nothing to delete, so the second button image is -1.
            initTitle("闹钟", true, R.drawable.v2_btn_save, -1, -1, false);
            alarm = new Alarm();
        } else {
            initTitle("闹钟", true, R.drawable.v2_btn_save, R.drawable.v2_btn_delete, -1, false);
            if (!isTarget) {
                setButtonImage(R.id.btn2, CCXUtil.scaleImageResource(this, R.drawable.v2_btn_delete, 2.4f));
            }
        }

        if (!isTarget) {
            setButtonImage(R.id.btn1, CCXUtil.scaleImageResource(this, R.drawable.v2_btn_save, 2.4f));

            setTargetFontSize((ViewGroup) repeatView.getParent().getParent(), 17);
            setTargetFontSize((ViewGroup) toneView.getParent().getParent(), 17);
            alarmNameView.setTextSize(17);
        }

        // A new alarm gets the current user's ID as ID_f; AlarmAlertActivity later looks up the
        // Monitor row by this value.
        if (alarm.getID_f() == 0L) {
            alarm.setID_f(UserUtil.getCurrentUserID());
        }

        updateViews();
    }

    @Background
    protected void submitAlarm(PostAlarm alarmParam) {
        userService.setRestErrorHandler(restErrorHandler);
        userService.setRootUrl(SystemSettingManager.getUrlByKey("Post_alarm"));
        alarmParam.setID_u(UserUtil.getCurrentUserID());
        Response<RestAlarm> response = userService.postAlarms(alarmParam);
        handleSubmitResult(response);
    }

    @UiThread
    protected void handleSubmitResult(Response<RestAlarm> response) {
        loadingDialog.cancel();
        // Code 0 means success; a null response only dismisses the loading dialog.
        if (response != null && response.Code == 0) {
            // The id from before the reply decides the action: below 1 means the alarm never had a
            // server id, so a local row is created, otherwise it is updated. The returned id is
            // copied in first so the row carries it.
            long oldAlarmId = alarm.getAlarm_id();
            if (response.getData() != null)
                alarm.setAlarm_id(response.getData().Alarm_id);

            if (oldAlarmId < 1) {// new alarm
                AlarmManager.create(alarm);
            } else {
                AlarmManager.update(alarm);
            }
            startCCXService();
            showTipsToastLong(alarm.getTimeUntilNextAlarmMessage());
            finish();
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    @Background
    protected void deleteAlarm(Alarm alarmParam) {
        userService.setRestErrorHandler(restErrorHandler);
        userService.setRootUrl(SystemSettingManager.getUrlByKey("Delete_alarm"));
        Response<Object> response = userService.deleteAlarms(alarmParam.getAlarm_id(), UserUtil.getCurrentUserID());
        handleDeleteResult(response, alarmParam);
    }

    @UiThread
    protected void handleDeleteResult(Response<Object> response, Alarm alarmParam) {
        loadingDialog.cancel();
        if (response != null && response.Code == 0) {
            // The local row is removed only after the server confirms the delete.
            AlarmManager.deleteEntry(alarmParam);
            startCCXService();
            finish();
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    @Override
    public void clickRight(View v) {
        if (v.getId() == R.id.btn1) {
            String name = alarmNameView.getText().toString().trim();
            // A blank or whitespace-only name shows a warning and nothing is sent.
            if (TextUtils.isEmpty(name)) {
                ToastMaster.makeText(this, R.string.alarm_content_empty_tips, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
                return;
            }

            alarm.setAlarmName(name);
            alarm.setID_t(targetId == 0 ? UserUtil.getCurrentUserID() : targetId);
            // Time comes from the wheels, for example "07:05".
            alarm.setAlarmTime(formatSelectedTime());
            loadingDialog.show();
            // The alarm is converted to a table row and then to the request body.
            submitAlarm(AlarmManager.LocanlAlarmToSubmitData(AlarmManager.AlarmToAlarmTable(alarm)));
        } else {// delete
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("删除");
            builder.setMessage("确定删除该条记录?");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // An alarm without a server id (below 1) is left alone; the dialog still
                    // closes on the button press.
                    if (alarm.getAlarm_id() >= 1) {// online alarm
                        loadingDialog.show();
                        deleteAlarm(alarm);
                    }
                }

            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

            });

            builder.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "alarm" key as the launch extra.
        outState.putSerializable("alarm", alarm);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Alarm restoredAlarm = (Alarm) savedInstanceState.get("alarm");
        if (alarm != null)
            alarm = restoredAlarm;
    }


    public void clickRepeat(View v) {
        // One flag per Alarm.Day ordinal, true for each day the alarm already repeats on.
        boolean[] seldays = new boolean[7];
        Alarm.Day[] daysOfWeek = alarm.getDays();
        if (daysOfWeek != null) {
            for (Alarm.Day d : daysOfWeek) {
                seldays[d.ordinal()] = true;
            }
        }
        // initTempList fills this list and the dialog edits it; the confirm listener reads it at
        // click time.
        final List<Alarm.Day> selectedDays = new LinkedList<>();// empty list of days
        repeatDialog = new CustomAlarmDialog(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Weekly mode and single-day mode exclude each other: each branch clears the
                // other's value before updating the repeat text.
                if (repeatDialog.isWeek()) {
                    if (selectedDays.size() > 0) {
                        alarm.setDays(selectedDays.toArray(new Alarm.Day[selectedDays.size()]));
                    } else {
                        alarm.setDays(null);// mean not repeat
                    }

                    alarm.setOneDay("");
                    repeatView.setText(alarm.getRepeatDaysString());
                } else {
                    alarm.setOneDay(repeatDialog.getDay());
                    alarm.setDays(null);
                    repeatView.setText(alarm.getOneDay());
                }
            }
        }, null);
        repeatDialog.show();
        // These run after show(); the listener only reads selectedDays when clicked, so it sees
        // the list filled here.
        alarm.initTempList(selectedDays);
        repeatDialog.setData(seldays, selectedDays);
        repeatDialog.setDay(alarm.getOneDay());
    }

    public void clickAlarm(View v) {
        final AlarmToneAdapter adapter = new AlarmToneAdapter(this, alarm);

        final View convertView = LayoutInflater.from(this).inflate(R.layout.dialog_alarm_ring, null);
        ListView lv = (ListView) convertView.findViewById(R.id.listview);
        lv.setAdapter(adapter);
        ImageButton okButton = (ImageButton) convertView.findViewById(R.id.sure);

        if (!UserUtil.isTarget()) {
            okButton.setImageDrawable(CCXUtil.scaleImageResource(this, R.drawable.v2_green_btn_ok, 2.4f));
            ((TextView) findViewById(R.id.title)).setTextSize(18);
            okButton.getLayoutParams().height = (int) (35f * CCXUtil.getDensity(this));
        }

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The adapter holds the choice; the shown text drops the "ring_" prefix, so
                // "ring_bell" shows as "bell".
                alarm.setAlarmToneName(adapter.getSelectedToneName());
                toneView.setText(adapter.getSelectedToneName().replace("ring_", ""));
                // showToneDialog stores the dialog in the view tag so this button can close it.
                Dialog alert = (Dialog) convertView.getTag();
                if (alert != null && alert.isShowing()) {
                    alert.dismiss();
                }
            }
        });

        showToneDialog(convertView);
    }

    /**
     * Zero-padded strings from 0 to count-1; 24 gives "00".."23", so each item's index equals its
     * number.
     */
    private List<String> buildTwoDigitList(int count) {
        List<String> list = new ArrayList<String>(count);

        for (int i = 0; i < count; i++) {
            if (i < 10) {
                list.add("0" + i);
            } else {
                list.add("" + i);
            }

        }
        return list;
    }

    private void showToneDialog(View convertView) {
        Dialog alert = new Dialog(this, R.style.dialog);
        // The dialog is stored in the view tag before it is shown so the OK button can dismiss it;
        // every dismissal recycles AudioUtils.
        convertView.setTag(alert);
        alert.setContentView(convertView);
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // recycle the AudioUtils
                AudioUtils.getInstance().recycle();
            }
        });

        alert.show();
    }

    private void updateViews() {
        hourPicker.setData(buildTwoDigitList(24));
        minutePicker.setData(buildTwoDigitList(60));

        if (alarm != null) {
            // Hour
            final String time = alarm.getAlarmTimeString();
            // Works because index equals value: "07:30" parses to 7 and 30 and selects those
            // positions.
            if (time.contains(":")) {
                final String[] arr = time.split(":");
                hourPicker.setSelectedItemPosition(Integer.valueOf(arr[0]));
                minutePicker.setSelectedItemPosition(Integer.valueOf(arr[1]));
            }
        } else {
            hourPicker.setSelectedItemPosition(9);
        }

        final String name = alarm.getAlarmName();
        alarmNameView.setText(name);

        final String days = alarm.getRepeatDaysString();
        repeatView.setText(days);

        final String toneName = alarm.getAlarmToneName();
        toneView.setText(toneName.replaceFirst("ring_", ""));
    }

    private String formatSelectedTime() {
        // Reads the strings at the current positions, so positions 7 and 5 give "07:05".
        return hourPicker.getData().get(hourPicker.getCurrentItemPosition()) + ":" + minutePicker.getData().get(minutePicker.getCurrentItemPosition());
    }

}
