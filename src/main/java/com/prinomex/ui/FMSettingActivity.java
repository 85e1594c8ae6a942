package com.prinomex.ui;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 听的设置：the time of day at which playback pauses by itself (FM_AUTO_PAUSE_TIME, "HH:mm", read
 * by FMManager) and whether the player shows its notification (FM_DISPLAY_NOTIFY: empty shows it,
 * read by CCXFMNotificationCreator). Both are kept per user.
 */
@EActivity(R.layout.activity_fm_setting)
public class FMSettingActivity extends BaseActivity {

    @ViewById
    TextView pauseTimeText;
    @ViewById
    ImageView displayNotifySwitch;

    @AfterViews
    void afterViews() {
        setupActionBar(getString(R.string.setting_fm_time), true, -1, -1, -1, false);
        showPauseTime();
        updateSwitch(displayNotifySwitch, TextUtils.isEmpty(CCXUtil.getPara(notifyKey(), this)));
    }

    private String pauseTimeKey() {
        return "FM_AUTO_PAUSE_TIME" + UserUtil.getCurrentUserID();
    }

    private String notifyKey() {
        return "FM_DISPLAY_NOTIFY" + UserUtil.getCurrentUserID();
    }

    private void showPauseTime() {
        String time = CCXUtil.getPara(pauseTimeKey(), this);
        pauseTimeText.setText(TextUtils.isEmpty(time) ? "未设置" : time);
    }

    private void updateSwitch(ImageView switchView, boolean on) {
        switchView.setTag(on ? "on" : "off");
        switchView.setImageResource(on ? R.drawable.on : R.drawable.off);
    }

    /**
     * Picks the pause time; the picker's neutral button clears it.
     */
    public void clickPauseTime(View view) {
        Calendar now = Calendar.getInstance();
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
                CCXUtil.savePara(FMSettingActivity.this, pauseTimeKey(), String.format("%02d:%02d", hourOfDay, minute));
                showPauseTime();
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "取消定时", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                CCXUtil.savePara(FMSettingActivity.this, pauseTimeKey(), "");
                showPauseTime();
            }
        });
        dialog.show();
    }

    public void clickDisplayNotify(View view) {
        boolean on = !"on".equals(displayNotifySwitch.getTag());
        CCXUtil.savePara(this, notifyKey(), on ? "" : "N");
        updateSwitch(displayNotifySwitch, on);
    }
}
