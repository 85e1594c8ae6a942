/*
 * Shows the profile of one bound person, either a target or a monitor, loaded from the local
 * database by the IDs in the intent extras. If both are found, target data wins. Removing the
 * binding goes through a confirm dialog and a background REST call. The UI-thread callback then
 * deletes the local record, posts a refresh event and closes the screen.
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
@EActivity(R.layout.activity_profile_target)
public class TargetProfileActivity extends BaseActivity {

    @ViewById
    TextView nameText;
    @ViewById
    ImageView avatar;
    @ViewById
    TextView ageText;
    @ViewById
    TextView genderText;
    @ViewById
    TextView phoneText;
    @ViewById
    Button relieveButton;

    /**
     * -1 when the matching intent extra is missing, so later checks test for values above 0.
     */
    private long targetId;
    private long monitorId;

    private Target target;
    private Monitor monitor;

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @AfterViews
    void afterViews() {
        setupActionBar(
                getString(R.string.profile_title),
                true,
                -1,
                -1,
                -1,
                false
        );

        // Only IDs above 0 are looked up, so a missing extra leaves that entity null.
        targetId = getIntent().getLongExtra("targetId", -1);
        monitorId = getIntent().getLongExtra("monitorId", -1);

        if (targetId > 0) {
            target = application.getDaoSession().getTargetDao().load(targetId);
        }

        if (monitorId > 0) {
            monitor = application.getDaoSession().getMonitorDao().load(monitorId);
        }

        // With neither entity found, all fields stay blank but the screen stays open.
        if (target == null && monitor == null) {
            return;
        }

        nameText.setText(target != null ? target.getName() : monitor.getName());
        ageText.setText((target != null ? target.getAge() : monitor.getAge()) + "");

        String gender = target != null ? target.getGender() : monitor.getGender();
        // Only "0" maps to female; any other value, null included, shows male.
        gender = TextUtils.equals(gender, "0") ? "女" : "男";
        genderText.setText(gender);

        phoneText.setText((target != null ? target.getPhone_no() : monitor.getPhone_no()));

        // Falls back to face 0 unless one loaded entity has a numeric icon.
        if ((target == null || !CCXUtil.isNumeric(target.getIcon()))
                && (monitor == null || !CCXUtil.isNumeric(monitor.getIcon()))) {
            avatar.setImageResource(UserUtil.faceResources[0]);
            return;
        }

        int faceId = Integer.valueOf(target != null ? target.getIcon() : monitor.getIcon());
        // Wraps the icon number into the 12 available faces: "23" gives index 11.
        faceId = faceId % 12;

        avatar.setImageResource(UserUtil.faceResources[faceId]);
    }

    /**
     * 显示解除绑定对话框
     */
    @Click
    void showRelieveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.relieve);
        builder.setMessage(R.string.relieve_tip_confirm);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog is shown before the background call and cancelled in
                // onRelieveResult.
                progressDialog.show();
                dialog.dismiss();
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

    /**
     * 申请解除绑定
     */
    @Background
    void requestRelieve() {
        AddTargetRequest request = new AddTargetRequest();
        // Missing IDs are filled with the current user. Opened with only targetId 7, the request
        // goes from the current user to 7; opened with only a monitorId, it goes from that monitor
        // to the current user.
        request.ID_f = monitorId > 0 ? monitorId : UserUtil.getCurrentUserID();
        request.ID_t = targetId > 0 ? targetId : UserUtil.getCurrentUserID();
        request.Validation = "";

        userMethod.setRestErrorHandler(restErrorHandler);
        // The handler and URL are set on each call, before the relation request.
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Put_relation"));

        onRelieveResult(userMethod.relation(request));
    }

    public void goSetting(View view) {

        Intent intent = new Intent(this, HomeAndTimeSettingActivity_.class);
        // Passes targetId as it stands, which is -1 when the screen was opened for a monitor.
        intent.putExtra("targetId", targetId);
        startActivity(intent);
    }

    /**
     * 解除绑定回调
     *
     * @param response 调用结果
     */
    @UiThread
    public <T> void onRelieveResult(Response<T> response) {
        progressDialog.cancel();

        if (response != null && response.Code == 0) {
            // Deletes only the entity this screen was opened for, and checks target first.
            if (targetId > 0 && target != null) {
                target.delete();
            } else if (monitorId > 0 && monitor != null) {
                monitor.delete();
            }

            ToastMaster.makeText(this, R.string.tips_handle_success, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);

            // 发布刷新事件
            CCXEvent.GeneralEvent refreshEvent =
                    CCXEvent.GeneralEvent.EVENT_ALL_TARGET_POSITION;
            refreshEvent.setMessage(Message.obtain());

            EventBusHelper.post(refreshEvent);

            // Closes the screen only on success. On failure the user stays here to retry.
            finish();
            return;
        }

        if (response == null) {
            ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return;
        }

        // A response with a non-zero code is passed to ExceptionUtil; it shows no toast here.
        ExceptionUtil.handleExceptionCode(response);
    }
}
