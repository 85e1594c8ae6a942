/*
 * Shows the current user's exercise check-in screen: avatar and name, fitness level, a progress
 * bar toward the next level, consecutive days, and whether today already has a record. After the
 * views are bound, afterViews scales the five option buttons and their container to the screen,
 * loads the level, shows the user and labels the options. loadFitnessLevel runs off the UI thread
 * and passes its result to onFitnessLevelLoaded, which refreshes the local single-row cache and
 * calls showFitnessLevel. A completed-sport event re-runs that load, and clickItem sends each
 * tagged option to its own screen or to the skip dialog.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.FitnessRecord;
import com.prinomex.bean.Response;
import com.prinomex.dao.FitnessLevel;
import com.prinomex.dao.User;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.FitnessRecordManager_;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.system.LocationHelper;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.RoundImage;
import com.prinomex.widget.ToastMaster;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

import java.util.List;

@SuppressLint("InflateParams")
@EActivity(R.layout.activity_target_note)
public class TargetNoteActivity extends BaseActivity {

    @ViewById
    RoundImage userFace;

    @ViewById
    TextView userName;

    @ViewById
    TextView levelText;

    @ViewById
    TextView todayNoteStatus;

    @ViewById
    ImageView progressBar;

    @ViewById
    ImageView progressBling;

    @ViewById
    TextView holdDaysText;

    @ViewById
    TextView middleOption;

    @ViewById
    TextView topOption;

    @ViewById
    TextView bottomOption;

    @ViewById
    TextView leftOption;

    @ViewById
    TextView rightOption;

    @ViewById
    RelativeLayout gossipLayout;

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;


    /**
     * Registers this activity for the event bus so that onEventMainThread receives sport events;
     * releaseResources removes the registration.
     */
    @Override
    protected void initViews() {
        // 注册EventBus
        EventBusHelper.register(this);
    }

    /**
     * Scales each option's size by the screen width against a 300dp design width, after taking
     * 20dp off for margins. For example, at density 2 and 720px wide: margin 40, available 680,
     * design 600, ratio about 1.133. A 200px width then becomes 226, because the compound
     * assignment truncates to int.
     */
    private void scaleLayoutsToScreen() {
        final float scale = getResources().getDisplayMetrics().density;
        int margin = (int) (20 * scale);
        int availableWidth = getResources().getDisplayMetrics().widthPixels - margin;
        float designWidth = 300 * scale;
        // Dividing an int by a float gives a float ratio, so the ratio is not rounded down to a
        // whole number.
        float ratio= availableWidth/designWidth;

        final ViewGroup.LayoutParams layoutParamsMiddle = middleOption.getLayoutParams();
        layoutParamsMiddle.width *= ratio;
        layoutParamsMiddle.height *= ratio;

        final ViewGroup.LayoutParams layoutParamsTop = topOption.getLayoutParams();
        layoutParamsTop.width *= ratio;
        layoutParamsTop.height *= ratio;

        final ViewGroup.LayoutParams layoutParamsRight = rightOption.getLayoutParams();
        layoutParamsRight.width *= ratio;
        layoutParamsRight.height *= ratio;

        final ViewGroup.LayoutParams layoutParamsLeft = leftOption.getLayoutParams();
        layoutParamsLeft.width *= ratio;
        layoutParamsLeft.height *= ratio;

        final ViewGroup.LayoutParams layoutParamsBottom = bottomOption.getLayoutParams();
        layoutParamsBottom.width *= ratio;
        layoutParamsBottom.height *= ratio;

        final ViewGroup.LayoutParams layoutParamsLayout = gossipLayout.getLayoutParams();
        layoutParamsLayout.width *= ratio;
        layoutParamsLayout.height *= ratio;
    }

    @Override
    protected void releaseResources() {
        EventBusHelper.unregister(this);
    }

    @AfterViews
    protected void afterViews() {
        // 设置当前界面的标题栏
        setupActionBar(
                getString(R.string.target_function_note),
                true,
                R.drawable.v2_btn_option,
                -1,
                -1,
                false
        );

        // Runs after setupActionBar but before any data loads, so the option views already have
        // their final size when their labels are set.
        scaleLayoutsToScreen();

        // Set before the first loadFitnessLevel, so background REST calls use this handler.
        userMethod.setRestErrorHandler(restErrorHandler);

        // Cancelled in onFitnessLevelLoaded, which always runs, on success and on failure alike.
        progressDialog.show();

        // 加载锻炼等级
        loadFitnessLevel();

        // 显示当前用户信息
        showCurrentUser();

        // 设置各选项文本
        setOptionLabels();
    }

    /**
     * Public and View-typed, like a click handler; it opens the sport pie chart screen.
     */
    public void toPieChat(View view) {
        SportPieChartActivity_
                .intentBuilder(this).start();
    }

    /**
     * 显示当前登录用户信息
     */
    private void showCurrentUser() {
        // An empty icon falls back to face 3. A negative value leaves the avatar and the name
        // unset, and other values wrap modulo 12 into faceResources: for example "14" gives index
        // 2.
        User currentUser = UserUtil.getCurrentUser();
        String face = currentUser.getIcon();
        int faceConfig = 3;
        if (!TextUtils.isEmpty(face)) {
            faceConfig = Integer.valueOf(face);
        }

        if (faceConfig < 0) {
            return;
        }
        faceConfig = faceConfig % 12;
        // 显示用户头像和姓名
        userFace.setImageResource(UserUtil.faceResources[faceConfig]);
        userName.setText(currentUser.getName());
    }

    /**
     * 处理选项点击事件
     *
     * @param view 被点击的选项
     */
    public void clickItem(View view) {

        // Relies on the Integer tags set in setOptionLabels: 3 top, 0 right, 1 bottom, 2 left, -1
        // middle.
        int which = (Integer) view.getTag();
        if (which == 3) {
            SportStepActivity_.intent(this).start();
            return;

        } else if (which == 2 || which < 0) {
            String type = "A";
            if (which > 0) {
                type = "B";
            }
            SportTimingActivity_.intent(this).sportType(type).start();

        } else if (which == 1) {
            HealthStatusActivity_.intent(this).start();

        } else {
            // Only the right option (tag 0) reaches this branch, since every other tag is handled
            // above.
            showSkipDialog();
        }
    }

    /**
     * 弹出家中有事确认框
     */
    private void showSkipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tips_title);
        builder.setMessage(Html.fromHtml("真的因为今天家里有事就不去锻炼了吗？"));

        // Only the positive button submits; cancel just closes the dialog.
        builder.setPositiveButton(R.string.tips_btn_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submit();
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
     * 设置各选项的文本和标记
     */
    private void setOptionLabels() {
        // Indexes 0 to 3 of labels match the tag each view gets. Newlines in some labels stack
        // their characters vertically.
        String[] labels =
                {"家\n中\n有\n事", "身体不舒服", "公\n园\n晨\n练", "散步/跑步"};

        topOption.setText(labels[3]);
        topOption.setTag(3);

        rightOption.setText(labels[0]);
        rightOption.setTag(0);

        bottomOption.setText(labels[1]);
        bottomOption.setTag(1);

        leftOption.setText(labels[2]);
        leftOption.setTag(2);

        middleOption.setText("我在\n广场舞");
        // -1 is the only negative tag; clickItem relies on it to send the middle option to the
        // timing screen with type "A".
        middleOption.setTag(-1);
    }

    /**
     * 提交家中有事的锻炼记录
     */
    private void submit() {
        // With no network this only shows a notice; the record is still built and handed to
        // FitnessRecordManager below.
        if (!CCXUtil.isNetworkAvailable(this)) {
            ToastMaster.makeText(this, "数据已加入到后台自动提交系统", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
        }

        // Takes the current or default location without waiting for a new fix, so coordinates may
        // be a fallback.
        LocationHelper locationHelper = LocationHelper.getInstanceAndLocate(false);
        BDLocation bdLocation = locationHelper.getLocationOrDefault();

        FitnessRecord fitnessRecord = new FitnessRecord();
        // Start and end share one timestamp, so this record has zero duration.
        fitnessRecord.Start_time = CCXUtil.getFormatDate("yyyy-MM-dd HH:mm:ss");
        fitnessRecord.End_time = fitnessRecord.Start_time;
        fitnessRecord.ID = UserUtil.getCurrentUserID();
        fitnessRecord.Type = "D";
        fitnessRecord.Latitude = bdLocation.getLatitude();
        fitnessRecord.Longitude = bdLocation.getLongitude();
        fitnessRecord.Detail = null;

        FitnessRecordManager_
                .getInstance_(CCXApplication.getInstance())
                .submit(fitnessRecord);
    }

    /**
     * 订阅锻炼相关事件
     *
     * @param type 事件类型
     */
    public void onEventMainThread(CCXEvent.SportEvent type) {
        // Only EVENT_COMPLETE_SPORT_SUBMIT is handled; it shows the progress dialog again and
        // reloads the level, and other sport events are ignored.
        switch (type) {
            case EVENT_COMPLETE_SPORT_SUBMIT:
                progressDialog.show();
                loadFitnessLevel();
                break;
        }
    }

    /**
     * 加载锻炼等级
     */
    @Background
    void loadFitnessLevel() {
        // Stays null when offline, which sends onFitnessLevelLoaded down its cached-data branch.
        Response<FitnessLevel> response = null;
        if (CCXUtil.isNetworkAvailable(this)) {
            // The endpoint URL is looked up by key on each call, before the request is made.
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_fitness_level"));
            response = userMethod.getFitnessLevel(UserUtil.getCurrentUserID());
        }

        onFitnessLevelLoaded(response);
    }

    /**
     * 加载锻炼等级回调
     *
     * @param response 调用结果
     */
    @UiThread
    public void onFitnessLevelLoaded(Response<FitnessLevel> response) {
        progressDialog.cancel();

        // A null response, a non-zero Code or missing data all count as failure. The screen then
        // falls back to whatever the local cache holds.
        if (response == null || response.Code != 0 || response.getData() == null) {
            // 加载信息失败，显示本地缓存信息
            showFitnessLevel(null);
            return;
        }

        // 删除已有本地数据
        CCXApplication.getInstance().getDaoSession().getFitnessLevelDao().deleteAll();

        // 记录数据到本地
        CCXApplication.getInstance()
                .getDaoSession().getFitnessLevelDao().insert(response.getData());

        // 显示锻炼等级
        showFitnessLevel(response.getData());
    }

    /**
     * 显示锻炼等级
     *
     * @param fitnessLevel 锻炼等级
     */
    private void showFitnessLevel(FitnessLevel fitnessLevel) {
        // The cache count decides between showing the cached row and warning that the level could
        // not be fetched.
        long count = CCXApplication.getInstance().getDaoSession().getFitnessLevelDao().count();
        if (fitnessLevel == null && count == 0) {
            ToastMaster.makeText(this, R.string.tips_get_fitness_fail, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return;
        }

        if (fitnessLevel == null) {
            List<FitnessLevel> fitnessLevelList =
                    CCXApplication.getInstance().getDaoSession().getFitnessLevelDao().loadAll();
            // The cache is kept to a single row, so the first entry is the latest saved level.
            fitnessLevel = fitnessLevelList.get(0);
        }

        // 显示锻炼等级
        levelText.setText(fitnessLevel.getLevel_name() + "\n等级" + fitnessLevel.getLevel());

        updateProgressBar(fitnessLevel);

        // 显示连续打卡天数
        holdDaysText.setText("连续：" + fitnessLevel.getContinuous_days() + "天");

        // 显示今天是否已打卡
        boolean hasFitnessRecord = fitnessLevel.getLast_record()
                .startsWith(CCXUtil.getFormatDate("yyyy-MM-dd"));
        todayNoteStatus.setText(hasFitnessRecord ? R.string.fitness_today_has_note : R.string.fitness_today_not_has_note);

        // Prompts for body details only when experience is zero and the
        // APP_HAS_GOTO_HEALTHY_CENTER parameter is non-empty.
        if (fitnessLevel.getExperience() == 0
                && !TextUtils.isEmpty(CCXUtil.getPara("APP_HAS_GOTO_HEALTHY_CENTER", this))) {
            showFillBodyDialog();
        }
    }

    /**
     * Sizes the bar as a share of a 160dp track. Experience 30 of 120 at density 2 gives 320 ×
     * 0.25 = 80px. A next_level of zero or less fills the whole track.
     */
    private void updateProgressBar(FitnessLevel fitnessLevel) {
        int maxProgress = fitnessLevel.getNext_level();
        int progress = fitnessLevel.getExperience();

        float density = CCXUtil.getDensity(this);
        int fullWidth = (int) (160 * density);

        int actualWidth = maxProgress > 0 ? (int) (fullWidth * ((float) progress / maxProgress)) : fullWidth;
        progressBar.getLayoutParams().width = actualWidth;
        // The sparkle shows only when the bar is wider than 2dp.
        progressBling.setVisibility(actualWidth > 2 * density ? View.VISIBLE : View.GONE);
        // Changing the width through layout params has no visible effect until a new layout pass
        // is requested.
        progressBar.requestLayout();
    }

    /**
     * 显示填写身体状况
     */
    private void showFillBodyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String msg = getString(R.string.tips_to_fill_body);

        builder.setTitle(R.string.tips_title);
        builder.setMessage(Html.fromHtml(msg));
        // Either button dismisses; "fill" opens the body condition screen, while "later" only
        // shows a tip on how to fill it in.
        builder.setPositiveButton(R.string.tips_to_fill, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                BodyConditionActivity_
                        .intentBuilder(TargetNoteActivity.this).start();
            }
        });
        builder.setNegativeButton(R.string.tips_next_to_fill, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ToastMaster.makeText(TargetNoteActivity.this, R.string.tips_method_of_fill, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
            }
        });

        builder.show();
    }

    /**
     * Opens the body condition screen directly, the same screen as the positive button in
     * showFillBodyDialog.
     */
    @Override
    public void clickRight(View view) {
        BodyConditionActivity_
                .intentBuilder(this).start();
    }
}
