/*
 * Alarm editing screen built on AlarmPreferenceListAdapter. resetConfiguration reads the alarm, an
 * optional adapter and the target id from the intent, then wires list clicks to dialogs that edit
 * time, tone and repeat days. The right title button either saves or asks to confirm deletion.
 * Saving sends the alarm to the server and then saves or updates the local store. The blocking
 * network calls and their result handlers are moved to background and UI threads by
 * AlarmPreferencesActivity_, which overrides them. On success the alarm service is started and the
 * screen closes.
 */
package com.prinomex.old.alarm.preferences;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.prinomex.old.R;
import com.prinomex.old.alarm.Alarm;
import com.prinomex.old.alarm.BaseActivity;
import com.prinomex.old.bean.PostAlarm;
import com.prinomex.old.bean.Response;
import com.prinomex.old.bean.RestAlarm;
import com.prinomex.old.manager.AlarmStore;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.ui.custom.TitleBar;
import com.prinomex.old.util.AppLogger;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.ToastUtil;

import org.androidannotations.annotations.UiThread;

import java.util.Calendar;
import java.util.Date;

public class AlarmPreferencesActivity extends BaseActivity implements View.OnClickListener {

    Alarm alarm;
    private AlarmPreferenceListAdapter adapter;
    private ListView listView;
    TitleBar titleBar;

    /**
     * Must be called once the content view exists, because getListView looks up android.R.id.list
     * in it.
     */
    protected void resetConfiguration() {
        initActionBar("闹钟", true, "保存", "删除");

        Bundle extras = getIntent().getExtras();

        // A targetId of 0 means the alarm is for the current user; clickRight applies that rule.
        targetId2 = extras != null ? extras.getLong("targetId", 0) : 0;

        if (extras != null && extras.containsKey("alarm")) {
            setAlarm((Alarm) extras.getSerializable("alarm"));
        } else {
            setAlarm(new Alarm());
        }

        // Repeat-day edits write to this.alarm, while time and tone edits write to rows of
        // whichever adapter is set here.
        if (extras != null && extras.containsKey("adapter")) {
            setAdapter2((AlarmPreferenceListAdapter) extras
                    .getSerializable("adapter"));
        } else {
            setAdapter2(new AlarmPreferenceListAdapter(this, getAlarm()));
        }

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    final int position, long id) {

                AlertDialog.Builder picker;

                final AlarmPreference pref = (AlarmPreference) adapter
                        .getItem(position);

                // The row's key, not its position, picks which editor dialog opens.
                switch (pref.getKey()) {

                    case ALARM_NAME:
                        Spannable text = new SpannableString(pref.getValue().toString());
                        Selection.selectAll(text);

                        EditText editText = new EditText(AlarmPreferencesActivity.this);
                        editText.setText(text);

                        new AlertDialog.Builder(AlarmPreferencesActivity.this)
                                .setTitle("输入标签")
                                .setView(editText)
                                .setPositiveButton("设置",
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                            }
                                        }).setNegativeButton("取消", null).show();
                        break;

                    case ALARM_TIME:

                        final TimePicker timePicker = new TimePicker(
                                AlarmPreferencesActivity.this);

                        timePicker.setIs24HourView(true);

                        // Presets the picker with the hour and minute from the row's Date value.
                        Calendar calender = Calendar.getInstance();
                        calender.setTime((Date) (pref.getValue()));

                        timePicker.setCurrentHour(calender
                                .get(Calendar.HOUR_OF_DAY));
                        timePicker.setCurrentMinute(calender.get(Calendar.MINUTE));

                        timePicker.setLayoutParams(new LayoutParams(
                                LayoutParams.FILL_PARENT,
                                LayoutParams.FILL_PARENT));

                        new AlertDialog.Builder(AlarmPreferencesActivity.this)
                                .setView(timePicker)
                                .setPositiveButton("设置",
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                Calendar calender = Calendar
                                                        .getInstance();
                                                // Year, month and day are set to fixed zeros, so
                                                // only the picked hour and minute carry meaning in
                                                // the stored Date. Seconds and milliseconds keep
                                                // their values from the current clock.
                                                calender.set(
                                                        0,
                                                        0,
                                                        0,
                                                        timePicker
                                                                .getCurrentHour(),
                                                        timePicker
                                                                .getCurrentMinute());
                                                pref.setValue(calender.getTime());

                                            }
                                        }).setNegativeButton("取消", null).show();
                        break;

                    case ALARM_TONE:

                        // Preselects the row's current tone; selectedIndex stays 0 when no name
                        // matches.
                        int selectedIndex = 0;

                        for (int i = 0; i < adapter.getAlarmToneResIds().length; i++) {
                            if (adapter.getAlarmTones()[i].equals(pref
                                    .getValue())) {
                                selectedIndex = i;
                                break;
                            }
                        }

                        picker = new AlertDialog.Builder(
                                AlarmPreferencesActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                                .setSingleChoiceItems(pref.getEntries(),
                                        selectedIndex,
                                        new DialogInterface.OnClickListener() {
                                            @SuppressWarnings("deprecation")
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                pref.setValue(pref.getEntries()[which]);
                                                // Stops and frees the previous preview before
                                                // starting another, so only one preview plays;
                                                // onPause frees the last one.
                                                if (mediaPlayer != null) {
                                                    if (mediaPlayer.isPlaying()) {
                                                        mediaPlayer.stop();
                                                    }
                                                    mediaPlayer.release();
                                                }
                                                // which indexes both the entries and the resource
                                                // ids. The two line up because both come from the
                                                // adapter's parallel tone arrays.
                                                mediaPlayer = MediaPlayer
                                                        .create(AlarmPreferencesActivity.this,
                                                                adapter.getAlarmToneResIds()[which]);
                                                mediaPlayer.start();
                                            }
                                        }).setNegativeButton(null, null);

                        picker.show();
                        break;

                    case ALARM_REPEAT:

                        // Bit i of getDays marks day i. For days = 5 (binary 101), the first and
                        // third labels start checked.
                        boolean[] selectedItems = new boolean[7];

                        for (int i = 0; i < 7; i++) {
                            selectedItems[i] = (1 << i & alarm.getDays()) != 0;
                        }

                        new AlertDialog.Builder(AlarmPreferencesActivity.this)
                                .setMultiChoiceItems(pref.getEntries(),
                                        selectedItems,
                                        new DialogInterface.OnMultiChoiceClickListener() {

                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which, boolean isChecked) {

                                                // Each toggle sets or clears one day bit on
                                                // this.alarm and refreshes the row summary straight
                                                // away.
                                                alarm.setRepeat(isChecked, 1 << which);

                                                pref.setSummary(alarm
                                                        .getRepeatDaysString());
                                            }
                                        }).setPositiveButton(null, null)
                                .setNegativeButton(null, null).show();
                        break;
                }
            }
        });

    }


    public void clickTitle(View title) {
        if (titleBar != null) {
            titleBar.clickTitle(title);
        }
    }

    /**
     * Blocking REST call. The user id is stamped onto the payload here, and the response goes
     * straight to onAlarmPosted.
     */
    protected void postAlarm(PostAlarm data) {
        userMethod.setRestErrorHandler(errorHandler);
        userMethod.setRootUrl(UrlManager.getUrl("Post_alarm"));
        data.setID_u(UserUtil.getUserId());
        onAlarmPosted(userMethod.postAlarms(data));
    }

    @UiThread
    protected void onAlarmPosted(Response<RestAlarm> result) {
        progressBar.cancel();
        // A null result shows a generic error toast, and a nonzero code is only logged. In both
        // cases the progress dialog closes and the screen stays open.
        if (result == null || result.Code != 0) {
            if (result == null) {
                ToastUtil.showToast(this, R.string.tips_unknown_error, 1);
            } else {
                com.prinomex.old.util.AppLogger.error("" + result.Code);
            }
        } else {
            Alarm alarm2 = getAlarm();
            // The old id is read before the server id overwrites it, because it decides the store
            // call: below 1 means a new alarm to insert, otherwise an update.
            long id = alarm2.getAlarm_id();
            if (result.Data != null) {
                alarm2.setAlarm_id(result.Data.Alarm_id);
            }
            if (id < 1) {
                AlarmStore.saveAlarm(alarm2);
            } else {
                AlarmStore.updateAlarm(alarm2);
            }
            // Runs only after the local store holds the new or updated alarm.
            startAlarmService();

            Toast.makeText(this, getAlarm().getTimeUntilNextAlarmMessage(),
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }

    MediaPlayer mediaPlayer;

    /**
     * Target user id from the intent; 0 when none was given.
     */
    long targetId2;


    /**
     * Same threading as postAlarm; sends the alarm id and the current user id.
     */
    protected void deleteAlarm(Alarm alarm) {
        userMethod.setRestErrorHandler(errorHandler);
        userMethod.setRootUrl(UrlManager.getUrl("Delete_alarm"));
        onAlarmDeleted(
                userMethod.deleteAlarms(alarm.getAlarm_id(), UserUtil.getUserId()), alarm);
    }

    @UiThread
    protected void onAlarmDeleted(Response<String> result, Alarm alarm) {
        progressBar.cancel();
        if (result == null || result.Code != 0) {
            if (result == null) {
                ToastUtil.showToast(this, R.string.tips_unknown_error, 1);
            } else {
                AppLogger.error("" + result.Code);
            }
        } else {
            // Local removal happens only after the server reports code 0.
            AlarmStore.deleteAlarm(alarm);
            startAlarmService();
            finish();
        }
    }

    public void clickRight(View view) {
        if (view.getId() == R.id.btn1) {
            // Save path. With no target id, the alarm is set for the current user, and it is
            // converted to its entity form and then to the request body.
            alarm.setID_t(targetId2 == 0 ? UserUtil.getUserId() : targetId2);
            progressBar.show();
            postAlarm(AlarmStore.toPostAlarm(AlarmStore.toEntity(alarm)));
        } else {
            // Any other button asks for confirmation before deleting.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("删除").setMessage("确定删除该条记录?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteAlarm(alarm);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).show();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the alarm is saved; onRestoreInstanceState builds a new adapter from it.
        outState.putSerializable("alarm", getAlarm());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("alarm")) {
            setAlarm((Alarm) savedInstanceState.getSerializable("alarm"));
            setAdapter2(new AlarmPreferenceListAdapter(this, getAlarm()));
        }
    }

    @Override
    protected void onPause() {
        // Frees any tone preview when the screen leaves the foreground.
        super.onPause();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {

        }
    }

    UserMethod userMethod;
    CCXRestErrorHandler errorHandler;
    CountDownTimer timer;

    public Alarm getAlarm() {
        return alarm;
    }

    /**
     * An ID_f of 0 is replaced with the current user id.
     */
    public void setAlarm(Alarm alarm) {
        this.alarm = alarm;
        if (this.alarm.getID_f() == 0) {
            this.alarm.setID_f(UserUtil.getUserId());
        }
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter2(AlarmPreferenceListAdapter adapter) {
        this.adapter = adapter;
        getListView().setAdapter(adapter);
    }

    /**
     * The view is looked up lazily and cached; findViewById returns null if this runs before a
     * layout containing android.R.id.list is set.
     */
    public ListView getListView() {
        if (listView == null) {
            listView = (ListView) findViewById(android.R.id.list);
        }
        return listView;
    }

}
