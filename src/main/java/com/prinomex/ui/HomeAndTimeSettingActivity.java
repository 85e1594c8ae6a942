/*
 * Shows and edits a person's home position and, in one layout, their sleep and wake times, loaded
 * for the targetId extra. onCreate chooses the layout from UserUtil.isTarget(); afterViews fills
 * default times and starts fetchTargetSetting in the background, whose result showTargetSetting
 * applies on the UI thread. Time cells open a 24-hour picker that writes "HH:mm:00" text back into
 * the cell. Saving happens in two ways: a home-address success event on the event bus saves at
 * once and keeps the screen open, while the action-bar button saves and then finishes. Both go
 * through saveTargetSetting to onSaveResult.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.HomeAndTime;
import com.prinomex.bean.Response;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@SuppressLint("InflateParams")
@EActivity
public class HomeAndTimeSettingActivity extends BaseActivity {

    @ViewById
    TextView  sleepEndText;
    @ViewById
    TextView  statusText;
    @ViewById
    TextView  titleText;
    @ViewById
    TextView  subtitleText;
    @ViewById
    TextView  homeTitleText;
    @ViewById
    TextView  wakeUpLabel;
    @ViewById
    TextView  bedtimeLabel;
    @ViewById
    TextView  timeTitleText;
    @ViewById
    TextView  sleepStartText;
    @ViewById
    TextView  hintText;
    @ViewById
    TextView  noteText;

    /**
     * Identifies the person whose settings are fetched by fetchTargetSetting and written as
     * setting.ID on save.
     */
    @Extra
    long                     targetId;
    @RestService
    UserMethod userMethod;
    @Bean
    CCXRestErrorHandler restErrorHandler;
    /**
     * Home coordinates come from the server, the picker event or stay 0; a latitude of exactly 0
     * is read as "not set" by clickRight.
     */
    private double homeLatitude, homeLongitude;
    /**
     * Set once in onCreate and used to choose the layout and action-bar setup; clickRight and the
     * text rewrite query UserUtil again instead of using it.
     */
    private boolean  target;

    @Override
    protected void initViews() {
        // Subscribes this activity to the event bus so onEvent receives events; releaseResources
        // removes the subscription.
        eventBus.register(this);
    }

    @Override
    protected void releaseResources() {
        eventBus.unregister(this);
    }

    /**
     * Reacts only to the home-address success event, whose message obj is a LatLng. Any other
     * event is ignored.
     */
    public void onEvent(CCXEvent.GeneralEvent event) {
        if (event == CCXEvent.GeneralEvent.EVENT_SET_HOME_ADDRESS_SUCCESS) {
            LatLng pos = (LatLng) event.getMessage().obj;
            homeLatitude = pos.latitude;
            homeLongitude = pos.longitude;
            // Saves at once with homeUpdateOnly set, so the screen stays open. The current
            // sleep-time text goes into the same request.
            saveTargetSetting(true);
        }
    }

    public void toSetHome(View view) {
        // Seeds the location screen with the current coordinates, which are 0/0 until the fetch or
        // an event has set them.
        LocationActivity_.newIntentBuilder(this).latitude(homeLatitude).longitude(homeLongitude).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        target = UserUtil.isTarget();
        // The layout is chosen at run time, so view lookup follows this call: one layout is for
        // home setting only, the other for home and times.
        setContentView(target ? R.layout.activity_home_setting : R.layout.activity_home_and_time_setting);
    }

    @AfterViews
    void afterViews() {
        // In the target layout the right action-bar button is hidden (-1); otherwise it shows the
        // save icon that triggers clickRight.
        setupActionBar(getString(target ? R.string.setting_home : R.string.target_menu_user_set),
                true,
                target ? -1 : R.drawable.v2_btn_save,
                -1, -1, false);
        // Placeholder times shown until the fetch replaces them. If no setting exists on the
        // server they stay and are what gets saved.
        sleepEndText.setText("08:00:00");
        sleepStartText.setText("22:00:00");
        setTargetFontSize(this.findViewById(R.id.container));
        loadingDialog.show();
        fetchTargetSetting();
        // For non-target users the hint and note address the elderly person rather than "you", and
        // fonts and the save icon (x2.4) are enlarged.
        if (!UserUtil.isTarget()) {
            hintText.setText(hintText.getText().toString().replace("您", "老人"));
            noteText.setText(noteText.getText().toString().replace("您", "老人"));
            titleText.setTextSize(18f);
            subtitleText.setTextSize(18f);
            homeTitleText.setTextSize(18f);
            timeTitleText.setTextSize(18f);
            wakeUpLabel.setTextSize(16f);
            bedtimeLabel.setTextSize(16f);
            sleepStartText.setTextSize(16f);
            sleepEndText.setTextSize(16f);
            statusText.setTextSize(16f);
            hintText.setTextSize(15f);
            noteText.setTextSize(15f);
            setActionBarButtonDrawable(R.id.btn1, CCXUtil.scaleImageResource(this, R.drawable.v2_btn_save, 2.4f));
        }
    }

    @Background
    void fetchTargetSetting() {
        userMethod.setRestErrorHandler(restErrorHandler);
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_target_setting"));
        // The response goes to showTargetSetting even when null, and it runs on the UI thread.
        Response<HomeAndTime> result = userMethod.getHomeAndTime(targetId);
        showTargetSetting(result);
    }

    @UiThread
    void showTargetSetting(Response<HomeAndTime> result) {
        loadingDialog.dismiss();
        // A setting with an empty Sleep_end counts as "not set". Null response gives an
        // unknown-error toast, Code 0 without data a "not set" toast worded by user type, and any
        // other Code goes to ExceptionUtil.
        if (result == null || result.Code != 0 || result.getData() == null || TextUtils.isEmpty(result.getData().Sleep_end)) {
            if (result == null) {
                ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            } else if (result.Code == 0) {
                ToastMaster.makeText(this, UserUtil.isTarget() ? R.string.setting_no_set : R.string.setting_no_set_target, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            } else {
                ExceptionUtil.handleExceptionCode(result);
            }
        } else {
            applyTargetSetting(result.getData());
        }
    }

    private void applyTargetSetting(HomeAndTime setting) {
        // Repeats the "not set" check so the method is safe to call with any setting; only
        // Sleep_end is tested, so an empty Sleep_start is still written through.
        if (setting == null || TextUtils.isEmpty(setting.Sleep_end)) {
            ToastMaster.makeText(this, UserUtil.isTarget() ? R.string.setting_no_set : R.string.setting_no_set_target, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return;
        }
        statusText.setText("已设置");
        sleepEndText.setText(setting.Sleep_end);
        sleepStartText.setText(setting.Sleep_start);
        homeLatitude = setting.Home_latitude;
        homeLongitude = setting.Home_longitude;
    }

    @Click
    void pickSleepEnd() {
        showTimePicker(sleepEndText);
    }

    @Click
    void pickSleepStart() {
        showTimePicker(sleepStartText);
    }

    private void showTimePicker(final TextView textView) {
        String timeStr = textView.getText().toString();
        String hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + "";
        String minute = Calendar.getInstance().get(Calendar.MINUTE) + "";
        if (!TextUtils.isEmpty(timeStr)) {
            // Expects "HH:mm:ss": "22:00:00" splits into hour 22 and minute 0;
            // Integer.valueOf("08") parses as 8. Empty text falls back to the current clock time.
            hour = (timeStr.split(":"))[0];
            minute = (timeStr.split(":"))[1];
        }
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String hourText = hourOfDay + "";
                String min = minute + "";
                // Pads single digits so the text keeps the "HH:mm:00" shape the parser above
                // reads: 7 and 5 become "07:05:00".
                if (hourOfDay < 10) {
                    hourText = "0" + hourText;
                }
                if (minute < 10) {
                    min = "0" + min;
                }
                String time = hourText + ":" + min + ":00";
                textView.setText(time);
            }
        }, Integer.valueOf(hour), Integer.valueOf(minute), true);
        dialog.setTitle(R.string.target_menu_user_set);
        dialog.show();
    }

    @Background
    void saveTargetSetting(boolean homeUpdateOnly) {
        HomeAndTime setting = new HomeAndTime();
        setting.Sleep_start = sleepStartText.getText().toString();
        setting.Sleep_end = sleepEndText.getText().toString();
        setting.ID = targetId;
        setting.Home_latitude = homeLatitude;
        setting.Home_longitude = homeLongitude;
        userMethod.setRestErrorHandler(restErrorHandler);
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Put_target_setting"));
        Response<Object> result = userMethod.setHomeAndTime(setting);
        onSaveResult(result, homeUpdateOnly);
    }

    @UiThread
    public <T> void onSaveResult(Response<Object> result, boolean homeUpdateOnly) {
        loadingDialog.cancel();
        if (result == null || result.Code != 0) {
            if (result == null) {
                ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            } else {
                ExceptionUtil.handleExceptionCode(result);
            }
        } else {
            // A home-only save stores the coordinates as strings under HOME_POSITION_LAT/LONG and
            // marks the status as set; the screen stays open.
            if (homeUpdateOnly) {
                CCXUtil.savePara(this, "HOME_POSITION_LAT", homeLatitude + "");
                CCXUtil.savePara(this, "HOME_POSITION_LONG", homeLongitude + "");
                ToastMaster.makeText(this, "家庭位置设置成功", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
                statusText.setText("已设置");
            } else {
                ToastMaster.makeText(this, R.string.tips_handle_success, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
                // A full save from the action bar closes the screen only on success; failures keep
                // it open for another try.
                finish();
            }
        }
    }

    @Override
    public void clickRight(View v) {
        boolean target = UserUtil.isTarget();
        // Blocks the save while latitude is exactly 0, the value it has before any home position
        // is loaded or picked.
        if (homeLatitude == 0) {
            ToastMaster.makeText(this, target ? "您的家庭位置好像还没设置好" : "老人的家庭位置好像还没设置好", Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        } else {
            loadingDialog.show();
            saveTargetSetting(false);
        }
    }


}
