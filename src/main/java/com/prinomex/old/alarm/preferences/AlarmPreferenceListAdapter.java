/*
 * List adapter that turns an alarm into four editable rows: label, time, repeat days and tone. The
 * constructor first scans res/raw by reflection into parallel arrays of tone names and resource
 * ids. setMathAlarm then builds the rows, and an empty tone defaults to the first raw resource.
 * The hosting activity reads rows by position and uses the parallel arrays to preview a chosen
 * tone. Rows get larger text when the current user's type is "T".
 */
package com.prinomex.old.alarm.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.alarm.Alarm;
import com.prinomex.old.util.UserUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

@SuppressLint({"InflateParams", "CutPasteId"})
public class AlarmPreferenceListAdapter extends BaseAdapter implements
        Serializable {
    // Needed because the adapter can be passed between screens as a Serializable extra.
    private static final long serialVersionUID = -513835170103095356L;

    private ArrayList<AlarmPreference> preferences = new ArrayList<AlarmPreference>();
    private Context context;
    private Alarm alarm;


    // Index i in alarmTones and alarmToneResIds describes the same raw resource, so callers index
    // both arrays with one selection.
    private String[] alarmTones;
    private int[] alarmToneResIds;
    private String toneName;
    // Seven labels in the order of the repeat bit mask: label i stands for bit 1 << i.
    private final String[] repeatDays = new String[]{"周日", "周一", "周二",
            "周三", "周四", "周五", "周六"};

    public AlarmPreferenceListAdapter(Context context, Alarm alarm) {
        setContext(context);
        // Must run before setMathAlarm, which reads alarmTones[0] as the default tone.
        loadAlarmTones(alarm);
        setMathAlarm(alarm);
    }

    private void loadAlarmTones(Alarm alarm) {
        Field[] fields = R.raw.class.getFields();
        alarmTones = new String[fields.length];
        alarmToneResIds = new int[fields.length];

        toneName = alarm.getAlarmToneName();

        boolean istoneNameEmpty = TextUtils.isEmpty(toneName);

        int i = 0;
        // The counter i advances only after both the name and the id are read, which keeps the two
        // arrays aligned.
        for (Field raw : fields) {
            try {
                alarmTones[i] = raw.getName();
                alarmToneResIds[i] = raw.getInt(raw);
                // && binds tighter than ||, so this reads as (first field and no stored name) or
                // (stored name matches this field).
                if (i == 0 && istoneNameEmpty
                        || toneName.equals(alarmTones[i])) {
                    toneName = alarmTones[i];
                }
                i++;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCount() {
        return preferences.size();
    }

    @Override
    public Object getItem(int position) {
        return preferences.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AlarmPreference pref = (AlarmPreference) getItem(position);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Users of type "T" get larger text and extra padding in both row styles.
        final boolean isTisua = UserUtil.getCurrentUser().getType().equals("T");

        switch (pref.getType()) {
            case BOOLEAN:
                // A recycled view is kept only when its id equals the layout id; otherwise a fresh
                // row is inflated.
                if (convertView == null
                        || convertView.getId() != android.R.layout.simple_list_item_checked) {
                    convertView = inflater.inflate(
                            android.R.layout.simple_list_item_checked,
                            null);
                }

                CheckedTextView text1 = (CheckedTextView) convertView
                        .findViewById(android.R.id.text1);
                text1.setText(pref.getTitle());
                if (isTisua) {
                    text1.setTextSize(28);
                    text1.setPadding(text1.getPaddingLeft(), 40, text1.getPaddingRight(), 40);
                }
                // BOOLEAN rows must carry a Boolean value, or this cast throws.
                text1.setChecked((Boolean) pref.getValue());

                break;
            default:
                if (convertView == null
                        || convertView.getId() != android.R.layout.simple_list_item_2) {
                    convertView = inflater.inflate(
                            android.R.layout.simple_list_item_2,
                            null);
                }

                TextView txttext1 = (TextView) convertView
                        .findViewById(android.R.id.text1);
                txttext1.setTextSize(18);
                txttext1.setText(pref.getTitle());

                TextView text2 = (TextView) convertView
                        .findViewById(android.R.id.text2);
                text2.setText(pref.getSummary());

                txttext1.setTextColor(context.getResources().getColor(R.color.gray_text));

                if (isTisua) {
                    text2.setPadding(text2.getPaddingLeft(), text2.getPaddingTop(), text2.getPaddingRight(), 40);
                    txttext1.setTextSize(22);
                    text2.setTextSize(28);
                }
                break;

        }
        convertView.setBackgroundColor(Color.WHITE);
        return convertView;

    }

    // Copies the Boolean value of any ALARM_DIFFICULTY row into the alarm's repeat setting, then
    // returns the alarm held by this adapter.
    public Alarm getMathAlarm() {
        for (AlarmPreference pref : preferences) {
            switch (pref.getKey()) {

                case ALARM_DIFFICULTY:
                    alarm.setRepeat(((Boolean) pref.getValue()));
                    break;
            }
        }
        return alarm;
    }

    public void setMathAlarm(Alarm mathAlarm) {
        this.alarm = mathAlarm;
        // Rows are rebuilt from scratch. Their insertion order (name, time, repeat, tone) gives
        // the positions the list shows.
        preferences.clear();


        String tone_name = mathAlarm.getAlarmToneName();

        if (TextUtils.isEmpty(tone_name)) {
            // An empty tone name falls back to the first raw resource, and the next line writes
            // that fallback into the alarm itself.
            tone_name = alarmTones[0];
        }

        mathAlarm.setAlarmToneName(tone_name);

        preferences.add(new AlarmPreference(AlarmPreference.Key.ALARM_NAME,
                "标签", mathAlarm.getAlarmName(), null, mathAlarm.getAlarmName(),
                AlarmPreference.Type.STRING));

        preferences.add(new AlarmPreference(AlarmPreference.Key.ALARM_TIME,
                "时间", mathAlarm.getAlarmTimeString(), null,
                mathAlarm.getAlarmTime(), AlarmPreference.Type.TIME));

        // The repeat row shows the days text, offers the seven day labels as entries, and holds
        // the day bit mask as its value.
        preferences.add(new AlarmPreference(AlarmPreference.Key.ALARM_REPEAT,
                "重复", mathAlarm.getRepeatDaysString(), repeatDays,
                mathAlarm.getDays(), AlarmPreference.Type.MULTIPLE_LIST));

        preferences
                .add(new AlarmPreference(AlarmPreference.Key.ALARM_TONE, "铃声",
                        tone_name, alarmTones, tone_name,
                        AlarmPreference.Type.LIST));
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String[] getRepeatDays() {
        return repeatDays;
    }

    public String[] getAlarmTones() {
        return alarmTones;
    }

    public int[] getAlarmToneResIds() {
        return alarmToneResIds;
    }

}
