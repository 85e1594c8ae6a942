/*
 * Profile screen for one target or monitor loaded from the local database, with a button that ends
 * the relation. afterViews reads targetId and monitorId from the intent, loads the matching
 * records and enlarges the text when no monitor id is given. It then fills name, age, sex, phone
 * and avatar, taking each value from the target when present and otherwise from the monitor.
 * Confirming the dialog starts requestRelieve off the main thread, and its response comes back
 * through handleRelieveResponse on the UI thread. On success that method deletes the local record,
 * notifies listeners over the event bus and closes the screen.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.AddTargetRequest;
import com.prinomex.bean.Response;
import com.prinomex.dao.Monitor;
import com.prinomex.dao.Target;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@SuppressLint("InflateParams")
@EActivity(R.layout.activity_profile)
public class ProfileActivity extends BaseActivity {

    @ViewById
    TextView nameView;

    @ViewById
    ImageView avatarView;

    @ViewById
    TextView ageView;

    @ViewById
    TextView ageLabel;

    @ViewById
    TextView sexLabel;

    @ViewById
    TextView sexView;

    @ViewById
    TextView phoneLabel;

    @ViewById
    TextView phoneView;

    @RestService
    UserMethod userService;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @ViewById
    Button relieveButton;

    /**
     * Set to -1 when the extra is missing; only values above zero are treated as a real id.
     */
    private long targetId;
    private long monitorId;
    /**
     * Null unless a positive id was passed; otherwise holds what the DAO load returned, and
     * monitor below follows the same rule.
     */
    private Target target;
    private Monitor monitor;

    @AfterViews
    void afterViews() {
        setupActionBar(getString(R.string.profile_title), true, -1, -1, -1, false);
        targetId = getIntent().getLongExtra("targetId", -1);
        monitorId = getIntent().getLongExtra("monitorId", -1);
        if (targetId > 0) {
            target = app.getDaoSession().getTargetDao().load(targetId);
        }
        // With a monitor id only the record is loaded; without one the labels and values grow to
        // size 15 and the button to 17 with a fixed height.
        if (monitorId > 0) {
            monitor = app.getDaoSession().getMonitorDao().load(monitorId);
        } else {// 未传入监护人时放大文字
            relieveButton.setTextSize(15);
            ageView.setTextSize(15);
            ageLabel.setTextSize(15);

            sexLabel.setTextSize(15);
            sexView.setTextSize(15);
            nameView.setTextSize(15);

            phoneView.setTextSize(15);
            phoneLabel.setTextSize(15);
            relieveButton.setTextSize(17);
            // Height in pixels is 40 times the display density, so at a density of 2.0 the button
            // becomes 80 pixels tall.
            relieveButton.getLayoutParams().height = (int) (40 * CCXUtil.getDensity(this));
        }

        // When both records are missing the views keep their layout defaults.
        if (target != null || monitor != null) {
            nameView.setText(target != null ? target.getName() : monitor.getName());
            ageView.setText(target != null ? target.getAge() + "" : monitor.getAge() + "");

            // Gender "0" shows 女; any other value, null included, shows 男.
            String sex = TextUtils.equals(target != null ? target.getGender() : monitor.getGender(), "0") ? "女" : "男";
            sexView.setText(sex);
            phoneView.setText(target != null ? target.getPhone_no() : monitor.getPhone_no());

            // A numeric icon picks a built-in face: the value modulo 12 indexes faceResources, so
            // "14" gives index 2, and anything else uses the first face.
            if (CCXUtil.isNumeric(target != null ? target.getIcon() : monitor.getIcon())) {
                int iconNumber = Integer.valueOf(target != null ? target.getIcon() : monitor.getIcon());
                avatarView.setImageResource(UserUtil.faceResources[iconNumber % 12]);
            } else {
                avatarView.setImageResource(UserUtil.faceResources[0]);
            }

        }

    }

    @Click
    void showRelieveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.relieve);
        builder.setMessage(R.string.relieve_tip_confirm);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingDialog.show();
                dialog.dismiss();
                // Returns at once because the request runs on a background thread; the loading
                // dialog stays up until handleRelieveResponse cancels it.
                requestRelieve();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    @Background
    void requestRelieve() {

        AddTargetRequest request = new AddTargetRequest();
        // Missing ids fall back to the current user: with only targetId 5 passed, ID_f is the
        // current user id and ID_t is 5.
        request.ID_f = monitorId > 0 ? monitorId : UserUtil.getCurrentUserID();
        request.ID_t = targetId > 0 ? targetId : UserUtil.getCurrentUserID();
        request.Validation = "";

        // The error handler and root url are set on the service before every call, the url coming
        // from the "Put_relation" setting.
        userService.setRestErrorHandler(restErrorHandler);
        userService.setRootUrl(SystemSettingManager.getUrlByKey("Put_relation"));
        // Runs on the background thread; the result is handed to handleRelieveResponse, which
        // continues on the UI thread.
        handleRelieveResponse(userService.relation(request));
    }

    public void goSetting(View view) {
        Intent intent = new Intent(this, HomeAndTimeSettingActivity_.class);
        // Same fallback as the request: without a target id the current user's id is sent.
        intent.putExtra("targetId", targetId > 0 ? targetId : UserUtil.getCurrentUserID());
        startActivity(intent);
    }

    @UiThread
    public <T> void handleRelieveResponse(Response<T> response) {
        // Cancelled first so the loading dialog closes on every outcome.
        loadingDialog.cancel();
        if (response != null && response.Code == 0) {
            // 如果删除成功，则删除本地数据
            if (targetId > 0 && target != null) {
                // At most one local record is deleted, and the target takes precedence when both
                // ids were set.
                target.delete();
            } else if (monitorId > 0 && monitor != null) {
                monitor.delete();
            }

            ToastMaster.makeText(this, R.string.tips_handle_success, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
            // 通知刷新所有目标位置
            CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_ALL_TARGET_POSITION;
            // A fresh Message is attached to the event object each time before it is posted.
            event.setMessage(Message.obtain());
            eventBus.post(event);
            finish();
        } else if (response == null) {
            ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        } else {
            // Responses with a non-zero code go to ExceptionUtil for handling.
            ExceptionUtil.handleExceptionCode(response);
        }
    }

}
