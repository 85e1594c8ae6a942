/*
 * Shows the user's fitness status: avatar and name, level, experience bar, consecutive days,
 * whether today has a record, and an entry item for each kind of exercise. resetConfiguration sets
 * up the screen, scales the items to the screen width and starts loadFitnessLevel.
 * onFitnessLevelLoaded stores the result as the single cached FitnessLevel row, and
 * showFitnessLevel then draws it. When the network or server fails, the cached row is shown
 * instead. A sport-submit event on the main thread reloads the level, and confirming the
 * home-affair item saves a skip record through WeatherManager.
 */
package com.prinomex.old.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.prinomex.old.CCXApplication;
import com.prinomex.old.R;
import com.prinomex.old.AppConfig;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.FitnessRecord;
import com.prinomex.old.bean.Response;
import com.prinomex.old.dao.FitnessLevel;
import com.prinomex.old.dao.User;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.manager.WeatherManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.system.HomeKeyManager;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.RoundImage;
import com.prinomex.old.widget.ToastUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.UiThread;

/**
 * 运动笔记界面：显示用户的健身等级、经验条、连续运动天数，
 * 以及进入各项运动的条目。
 */
@SuppressLint("InflateParams")
public class TargetNoteActivity extends BaseActivity {


    RoundImage avatar;

    TextView nameText;

    TextView levelText;

    TextView todayNoteText;

    ImageView expBarFill;

    ImageView expBarTip;

    TextView continuousDaysText;

    // 运动条目
    TextView squareDanceText;
    TextView jogText;
    TextView discomfortText;
    TextView morningExerciseText;
    TextView homeAffairText;

    // 统计饼图容器
    RelativeLayout chartLayout;

    UserMethod userMethod;

    CCXRestErrorHandler restErrorHandler;

    /**
     * Registering here pairs with unregistering in releaseResources; between the two,
     * onEventMainThread receives SportEvent posts.
     */
    @Override
    protected void initViews() {
        eventBus.register(this);
    }

    /**
     * 根据屏幕宽度按比例缩放运动条目和饼图区域的大小，
     * 布局以300dp宽为基准。
     */
    private void scaleLayouts() {
        // The layout is designed for 300dp plus 20dp of margins; e.g. at density 2 and 720px wide,
        // blank is 40px and scale is (720-40)/600 ≈ 1.13, so a 200px-wide item becomes 226px.
        float density = getResources().getDisplayMetrics().density;
        int blankWidth = (int)(10 * density + 10 * density);
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        float scale = (float)(displayWidth - blankWidth) / (density * 300.0f);
        // 运动按钮（第一行）
        ViewGroup.LayoutParams layoutParams = squareDanceText.getLayoutParams();
        // Each width and height is multiplied in place from its current value, so every call
        // compounds the scale.
        layoutParams.width = (int)(layoutParams.width * scale);
        layoutParams = squareDanceText.getLayoutParams();
        layoutParams.height = (int)(layoutParams.height * scale);
        layoutParams = jogText.getLayoutParams();
        layoutParams.width = (int)(layoutParams.width * scale);
        layoutParams = jogText.getLayoutParams();
        layoutParams.height = (int)(layoutParams.height * scale);
        // 运动按钮（第二行）
        layoutParams = homeAffairText.getLayoutParams();
        layoutParams.width = (int)(layoutParams.width * scale);
        layoutParams = homeAffairText.getLayoutParams();
        layoutParams.height = (int)(layoutParams.height * scale);
        layoutParams = morningExerciseText.getLayoutParams();
        layoutParams.width = (int)(layoutParams.width * scale);
        layoutParams = morningExerciseText.getLayoutParams();
        layoutParams.height = (int)(layoutParams.height * scale);
        // 运动按钮（第三行）
        layoutParams = discomfortText.getLayoutParams();
        layoutParams.width = (int)(layoutParams.width * scale);
        layoutParams = discomfortText.getLayoutParams();
        layoutParams.height = (int)(layoutParams.height * scale);
        // 统计分析饼图大小
        layoutParams = chartLayout.getLayoutParams();
        layoutParams.width = (int)(layoutParams.width * scale);
        layoutParams = chartLayout.getLayoutParams();
        layoutParams.height = (int)(layoutParams.height * scale);
    }

    @Override
    protected void releaseResources() {
        eventBus.unregister(this);
    }

    protected void resetConfiguration() {

        // The cover dialog's key is the same preference that showFitnessLevel checks before
        // offering the body-info dialog.
        showCoverDialog(R.drawable.healthy_cover_tip,
                "APP_HAS_GOTO_HEALTHY_CENTER", true);

        // 显示回退按钮
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(R.string.target_function_note);

        // 根据客户端屏幕自动调节布局
        scaleLayouts();

        // The error handler is set before loadFitnessLevel issues its request.
        userMethod.setRestErrorHandler(restErrorHandler);

        // 加载健身等级信息
        progressBar.show();
        // onFitnessLevelLoaded cancels this dialog on every path.
        loadFitnessLevel();

        // 显示用户基本信息
        showUserInfo();

        setupItemLabels();
    }

    /**
     * 饼图界面跳转接口函数。
     *
     * @param view 饼图容器。
     */
    public void toPieChat(View view) {
        SportPieChartActivity_.createIntentBuilder(this).start();
    }

    /**
     * 设置用户基本信息，包括：头像和用户名。
     */
    private void showUserInfo() {
        User currentUser = UserUtil.getCurrentUser();
        // 用户头像设置
        String str_icon = currentUser.getIcon();
        // The icon is a stored number: an empty value falls back to 3, and the value wraps modulo
        // 12, e.g. 14 shows image 2; a negative value leaves both avatar and name unset, and text
        // that is not a number throws NumberFormatException.
        int index = 3;
        if (!TextUtils.isEmpty(str_icon)) {
            index = Integer.valueOf(str_icon);
        }
        if (index >= 0) {
            avatar.setImageResource(AppConfig.HEAD_IMAGES[index%12]);
            nameText.setText(currentUser.getName());
        }
    }

    /**
     * 运动条目的点击响应函数，根据条目的标记进入相应的界面。
     *
     * @param view 被点击的文本条目。
     */
    public void clickItem(View view) {
        // Tags come from setupItemLabels: 3 (jog) opens step counting, 2 (morning exercise) opens
        // timing type B, -1 (square dance) opens timing type A, 1 (discomfort) opens
        // HealthStatusActivity_, and 0 (home affairs) asks whether to skip.
        int index = (Integer)view.getTag();
        if (index == 3) {
            // 这个按钮将跳转到计步窗口
            SportStepActivity_.createIntentBuilder(this).start();
        } else if (index == 2 || index < 0) {
            // Only 2 and negative values reach this branch, so the ternary gives B for 2 and A for
            // -1.
            SportTimingActivity_.createIntentBuilder(this).type(index > 0 ? "B" : "A").start();
        } else if (index == 1) {
            HealthStatusActivity_.createIntentBuilder(this).start();
        } else {
            showSkipDialog();
        }
    }

    /**
     * 显示“跳过”对话框，跳过的确认性对话框。
     */
    private void showSkipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tips_title);
        builder.setMessage(Html.fromHtml("真的因为今天家里有事就不去锻炼了吗？"));
        builder.setPositiveButton(R.string.tips_btn_yes,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only confirming saves the skip record; cancelling does nothing.
                        saveFitnessRecord();
                    }

                });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                });
        builder.show();
    }

    /**
     * 初始化各个条目的文本和标记。
     */
    private void setupItemLabels() {
        // Newlines stack one character per line in the narrow items; each tag is the value
        // clickItem dispatches on.
        String[] labels = {"家\n中\n有\n事", "身体不舒服",
                "公\n园\n晨\n练", "散步/跑步"};
        jogText.setText(labels[3]);
        jogText.setTag(3);
        homeAffairText.setText(labels[0]);
        homeAffairText.setTag(0);
        discomfortText.setText(labels[1]);
        discomfortText.setTag(1);
        morningExerciseText.setText(labels[2]);
        morningExerciseText.setTag(2);
        squareDanceText.setText("我在\n广场舞");
        squareDanceText.setTag(-1);
    }

    /**
     * 跳过今天的锻炼，保存一条跳过锻炼的记录。
     */
    final void saveFitnessRecord() {
        // Without network only the toast differs; the record is still handed to WeatherManager.
        if (!CommonUtils.isNetworkAvailable(this)) {
            // 没有网络时提示数据将由后台自动提交
            ToastUtil.show(this, "数据已加入到后台自动提交系统", Toast.LENGTH_LONG);
        }
        BDLocation bdLocation = HomeKeyManager.getInstance(false).getLocation();
        // 设置所有字段的信息，然后提交到服务器端
        FitnessRecord ufr = new FitnessRecord();
        // Start and end share one timestamp, giving a zero-length record of type D with no detail,
        // placed at HomeKeyManager's current location.
        ufr.Start_time = CommonUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss");
        ufr.End_time = ufr.Start_time;
        ufr.ID = UserUtil.getUserId();
        ufr.Type = "D";
        ufr.Latitude = bdLocation.getLatitude();
        ufr.Longitude = bdLocation.getLongitude();
        ufr.Detail = null;
        WeatherManager.getInstance(CCXApplication.getInstance()).addRecord(ufr);
    }

    /**
     * 运动记录提交完成事件的响应函数，重新加载健身等级。
     *
     * @param se 运动事件。
     */
    public void onEventMainThread(CCXEvent.SportEvent se) {
        // Only EVENT_COMPLETE_SPORT_SUBMIT reloads, so the screen reflects the newly submitted
        // record.
        switch (se) {
            case EVENT_COMPLETE_SPORT_SUBMIT:
                // 开动等待进度条
                progressBar.show();
                loadFitnessLevel();
                break;
            default:
                break;
        }
    }

    /**
     * 从服务器端获取等级信息，加载完成后回调onFitnessLevelLoaded函数响应。
     */
    @Background
    void loadFitnessLevel() {
        // Offline, null is passed on so that onFitnessLevelLoaded falls back to the cached row.
        if (CommonUtils.isNetworkAvailable(this)) {
            // 从网络加载健身等级
            userMethod.setRootUrl(UrlManager.getUrl("Get_fitness_level"));
            Response<FitnessLevel> response;
            response = userMethod.getFitnessLevel(UserUtil.getUserId());
            onFitnessLevelLoaded(response);
        } else {
            // 没有网络时使用本地缓存
            onFitnessLevelLoaded(null);
        }
    }

    /**
     * 健身等级信息加载完毕以后调用的函数。
     */
    @UiThread
    public void onFitnessLevelLoaded(Response<FitnessLevel> response) {
        progressBar.cancel();
        // Failure paths show the cached row and leave the cache untouched.
        if (response == null || response.Code != 0 || response.Data == null) {
            showFitnessLevel(null);
            return;
        }
        // 用服务器端的数据替换本地缓存
        CCXApplication.getInstance().getDaoSession().getFitnessLevelDao().deleteAll();
        CCXApplication.getInstance().getDaoSession().getFitnessLevelDao().insert(response.Data);
        showFitnessLevel(response.Data);
    }

    /**
     * 显示健身等级相关信息
     */
    private void showFitnessLevel(FitnessLevel level) {
        long fitnessCount = CCXApplication.getInstance().
                getDaoSession().getFitnessLevelDao().count();
        // The screen gives up only when both the response and the cache are empty.
        if (level == null && fitnessCount == 0) {
            // 服务器和本地数据库都没有数据
            ToastUtil.show(this, R.string.tips_get_fitness_fail,
                    Toast.LENGTH_LONG);
            return;
        }
        if (level == null) {
            // 获取数据库里面的记录
            level = CCXApplication.getInstance().
                    getDaoSession().getFitnessLevelDao().loadAll().get(0);
        }
        // 设置固定文本信息
        String tmpStr = level.getLevel_name() + "\n" + "等级" + level.getLevel();
        levelText.setText(tmpStr);
        // 更新经验值图条
        updateExpBar(level);
        tmpStr = "连续：" + level.getContinuous_days() + "天";
        continuousDaysText.setText(tmpStr);
        // 今天是否已经写笔记
        boolean hasNote = level.getLast_record().startsWith(
                CommonUtils.formatCurrentTime("yyyy-MM-dd"));
        todayNoteText.setText(hasNote ? R.string.fitness_today_has_note
                : R.string.fitness_today_not_has_note);
        // 用户还没有运动经验时提示补全身体信息
        if (level.getExperience() == 0 && !TextUtils.isEmpty(CommonUtils.getPreference(
                "APP_HAS_GOTO_HEALTHY_CENTER", this))) {
            showFillBodyDialog();
        }
    }

    /**
     * 设置经验进度条显示内容。
     * @param level 当前健身等级数据对象。
     */
    private void updateExpBar(FitnessLevel level) {
        int experience_next = level.getNext_level();
        int experience = level.getExperience();
        float density = CommonUtils.getDensity();
        int expBarWidth = (int)(160 * density);
        // 经验条已填充部分的长度
        int expBarBgWidth = experience_next > 0 ? (int) ((float) experience / experience_next * expBarWidth) : expBarWidth;
        expBarFill.getLayoutParams().width = expBarBgWidth;
        // 经验条长度足够时才显示尾部图标
        expBarTip.setVisibility(expBarBgWidth > 2 * density ?
                View.VISIBLE : View.GONE);
        // 强制更新布局
        expBarFill.requestLayout();
    }

    /**
     * 提示用户到身体状况界面补全信息的对话框
     */
    private void showFillBodyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String text = getString(R.string.tips_to_fill_body);
        builder.setTitle(R.string.tips_title);
        builder.setMessage(Html.fromHtml(text));
        builder.setPositiveButton(R.string.tips_to_fill,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BodyConditionActivity_.createIntentBuilder(TargetNoteActivity.this)
                                .start();
                    }

                });
        builder.setNegativeButton(R.string.tips_next_to_fill,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                });
        builder.show();
    }

    /**
     * 创建菜单，隐藏注册和通知菜单项。
     * @param menu 菜单文件
     * @return 是否向上层分发菜单创建消息
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the settings menu and hides its register and notice items.
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        // 功能列表菜单初始化
        menu.findItem(R.id.menu_go_to_register).setVisible(false);
        menu.findItem(R.id.menu_item_notice).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 菜单项的响应函数：回退按钮关闭界面，设置项进入身体状况界面。
     *
     * @param item 点击的菜单项
     * @return 此菜单事件是否需要继续进行分发
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // 回退按钮
            case android.R.id.home :
                finish();
                break;
            // The setting item opens BodyConditionActivity_; every item is still passed on to the
            // superclass.
            case R.id.menu_item_setting:
                BodyConditionActivity_.createIntentBuilder(this).start();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
