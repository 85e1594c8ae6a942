/*
 * Shows a stored person's name, age, email, phone, gender and avatar, and lets the user remove the
 * relation with that person. resetConfiguration reads a targetId or monitorId extra, loads the
 * matching record through the DAO session and fills the views, preferring the target when both
 * exist. sendRelieveRequest builds the request and passes the server reply to
 * handleRelieveResponse. On success, handleRelieveResponse deletes the local record, posts a
 * position event and closes the screen. The view fields, userMethod and errorHandler are never
 * assigned here; they must be set before resetConfiguration or sendRelieveRequest runs.
 */
package com.prinomex.old.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.old.AppConfig;
import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.AddTargetRequest;
import com.prinomex.old.bean.Response;
import com.prinomex.old.dao.Monitor;
import com.prinomex.old.dao.Target;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.util.AppLogger;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.FButton;
import com.prinomex.old.widget.RoundImage;
import com.prinomex.old.widget.ToastUtil;

import org.androidannotations.annotations.UiThread;

/**
 * 个人信息页面
 * Profile
 */
@SuppressLint("InflateParams")
public class ProfileActivity extends BaseActivity {

    TextView nameView;

    RoundImage avatarView;

    TextView ageView;

    TextView emailView;

    TextView ageLabelView;

    TextView emailLabelView;

    TextView phoneView;

    FButton relieveButton;

    /**
     * Ids read from the launching Intent. They are -1 when the extra is absent, and only positive
     * values count as present.
     */
    long targetId;
    long monitorId;

    /**
     * Records loaded by id in resetConfiguration. Either one stays null if its id is missing or
     * the DAO finds no row.
     */
    Target target;
    Monitor monitor;

    UserMethod userMethod;

    CCXRestErrorHandler errorHandler;

    void resetConfiguration() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.profile_title);
        targetId = getIntent().getLongExtra("targetId", -1);
        monitorId = getIntent().getLongExtra("monitorId", -1);
        if (targetId > 0) {
            target = AppDataHolder.getDaoSession().getTargetDao().load(targetId);
        }
        // Viewing a monitor enlarges every label and value to text size 30 and hides the line5 and
        // goSetting views.
        if (monitorId > 0) {
            monitor = AppDataHolder.getDaoSession().getMonitorDao().load(monitorId);
            relieveButton.setTextSize(30);
            ageView.setTextSize(30);
            ageLabelView.setTextSize(30);
            emailLabelView.setTextSize(30);
            emailView.setTextSize(30);
            nameView.setTextSize(30);
            phoneView.setTextSize(30);
            findViewById(R.id.line5).setVisibility(View.GONE);
            findViewById(R.id.goSetting).setVisibility(View.GONE);
        }
        // Each field below prefers the target and falls back to the monitor, so when both records
        // load, the target's data is shown.
        if (target != null || monitor != null) {
            nameView.setText(target != null ? target.getName() : monitor.getName());
            // A gender of "0" picks the woman drawable and any other value picks the man drawable;
            // the image is drawn to the right of the phone number.
            Drawable drawable = getResources().getDrawable(target != null ? target.getGender().equals("0") ? R.drawable.woman : R.drawable.man : monitor.getGender().equals("0") ? R.drawable.woman : R.drawable.man);
            phoneView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

            ageView.setText(target != null ? "" + target.getAge() : "" + monitor.getAge());
            emailView.setText(target != null ? target.getEmail() : monitor.getEmail());
            phoneView.setText(target != null ? target.getPhone_no() : monitor.getPhone_no());

            // A numeric icon string indexes the avatar table modulo 12, so "14" gives index 2.
            // Anything non-numeric falls back to index 0.
            if (CommonUtils.isNumeric(target != null ? target.getIcon() : monitor.getIcon())) {
                int icon = Integer.valueOf(target != null ? target.getIcon() : monitor.getIcon());
                avatarView.setImageResource(AppConfig.avatarIcons[icon % 12]);
            } else {
                avatarView.setImageResource(AppConfig.avatarIcons[0]);
            }

        }

    }

    /**
     * Builds a confirmation dialog for removing the relation; what each button does lies with the
     * two listeners.
     */
    void showRelieveDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.relieve);
        alertDialog.setMessage(R.string.relieve_tip_confirm);
        alertDialog.setPositiveButton(android.R.string.ok, new RelieveConfirmListener(this));
        alertDialog.setNegativeButton(android.R.string.cancel, new RelieveCancelListener(this));
        alertDialog.show();
    }

    void sendRelieveRequest() {
        AddTargetRequest addTargetRequest = new AddTargetRequest();
        // For a monitor the request runs from that monitor to the current user. For example,
        // monitorId 7 with no target gives ID_f 7 and ID_t the user's id. For a target it runs
        // from the user to the target.
        addTargetRequest.ID_f = monitorId > 0 ? monitorId : UserUtil.getUserId();
        addTargetRequest.ID_t = targetId > 0 ? targetId : UserUtil.getUserId();
        addTargetRequest.Validation = "";

        userMethod.setRestErrorHandler(errorHandler);
        userMethod.setRootUrl(UrlManager.getUrl("Put_relation"));
        // relation returns the reply directly, so this call waits for the server before the reply
        // goes to handleRelieveResponse.
        handleRelieveResponse(userMethod.relation(addTargetRequest));
    }

    /**
     * Every menu item, including the up arrow enabled in resetConfiguration, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * targetId is passed as-is, so the settings screen receives -1 when no target id was given.
     */
    public void goSetting(View v) {
        Intent intent = new Intent(this, HomeAndTimeSettingActivity_.class);
        intent.putExtra("targetId", targetId);
        startActivity(intent);
    }

    /**
     * Must run on the main thread because it cancels the progress bar, shows toasts and finishes
     * the activity.
     */
    @UiThread
    public <T> void handleRelieveResponse(Response<T> response) {
        progressBar.cancel();
        // Code 0 means success. The target is deleted when present; the monitor is deleted only
        // when the target branch is not taken, matching the preference in resetConfiguration.
        if (response != null && response.Code == 0) {
            if (targetId > 0 && target != null) {
                target.delete();
            } else if (monitorId > 0 && monitor != null) {
                monitor.delete();
            }

            ToastUtil.show(this, R.string.tips_handle_success, Toast.LENGTH_LONG);

            // The event is a shared constant, so the Message set on it here replaces any Message
            // set by an earlier post.
            CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_ALL_TARGET_POSITION;
            Message message = Message.obtain();
            event.setMessage(message);
            eventBus.d(event);

            finish();
        } else if (response == null) {
            ToastUtil.show(this, R.string.tips_unknown_error, Toast.LENGTH_LONG);
        } else {
            AppLogger.handleErrorCode("" + response.Code);
        }
    }
}
