package com.prinomex.old.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.prinomex.old.R;
import com.prinomex.old.alarm.AlarmActivity_;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.Response;
import com.prinomex.old.credit.UrlUtil;
import com.prinomex.old.dao.SystemConfig;
import com.prinomex.old.manager.ConfigManager;
import com.prinomex.old.manager.RadioManager;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.ui.adapter.FunctionGridAdapter;
import com.prinomex.old.util.AppLogger;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.androidannotations.annotations.UiThread;

/**
 * Grid of extra tools where a click picks its action by position. Positions here must match the
 * item order FunctionGridAdapter builds for the argument 1.
 */
public class ToolsOfTargetActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    UserMethod userMethod;

    CCXRestErrorHandler restErrorHandler;

    GridView functionGrid;

    ScrollView scrollView;

    void resetConfiguration() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.target_function_more);

        // A transparent selector hides the default press highlight.
        functionGrid.setSelector(new ColorDrawable(0));
        FunctionGridAdapter adapter = new FunctionGridAdapter(this, 1);
        functionGrid.setNumColumns(2);
        functionGrid.setAdapter(adapter);
        functionGrid.setOnItemClickListener(this);
    }


    void loadPointsUrl() {
        // The handler and root URL must be set before the request. Its result goes straight to
        // onPointsLoaded, whatever it is.
        userMethod.setRestErrorHandler(restErrorHandler);
        userMethod.setRootUrl(UrlManager.getUrl("Get_points_shop_url_new"));
        onPointsLoaded(userMethod.getPointsUrl(UserUtil.getUserId()));
    }

    @UiThread
    public void onPointsLoaded(Response<Map<String, String>> response) {

        // The progress dialog shown by the click is closed on every outcome, including a null
        // response.
        progressBar.cancel();
        // The shop opens only when Code is 0 and both URL and Detail are present and non-empty.
        if (response != null && response.Code == 0 && response.Data != null && response.Data.containsKey("URL") && !TextUtils.isEmpty(response.Data.get("URL")) && response.Data.containsKey("Detail") && !TextUtils.isEmpty(response.Data.get("Detail"))) {
            String url = UrlUtil.buildUrl(response.Data.get("URL"));
            Intent intent = new Intent(this, CreditActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("pointsDetailUrl", response.Data.get("Detail"));
            startActivity(intent);
        } else if (response != null && response.Code == 0 && (response.Data == null || !response.Data.containsKey("URL") || !response.Data.containsKey("Detail"))) {
            ToastUtil.show(this, R.string.tips_unknown_error, Toast.LENGTH_LONG);

        } else if (response != null && response.Code != 0) {
            // Nonzero codes are only logged. A null response gets nothing beyond the closed
            // dialog.
            AppLogger.logError("" + response.Code);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 has its own if, outside the else-if chain, and matches none of the later
        // branches.
        if (position == 0) {
//闹钟
            MobclickAgent.onEvent(this, "event_target_click_alarm");
            startActivity(new Intent(this, AlarmActivity_.class));
        }
        if (position == 1) {
//计算器
            MobclickAgent.onEvent(this, "event_target_click_calculator");
            startActivity(new Intent(this, CalculatorActivity.class));
        } else if (position == 3) {
//手电筒
            MobclickAgent.onEvent(this, "event_target_click_flashlight");
            startActivity(new Intent(this, FlashlightActivity.class));
        } else if (position == 2) {
//电台
            MobclickAgent.onEvent(this, "event_target_click_radio");
            openRadioPlayer();
        } else if (position == 4) {
//健康资讯
            MobclickAgent.onEvent(this, "event_target_click_healthy_news");
            HealthNewsActivity_.getIntentBuilder(this).start();
        } else if (position == 5) {
//在线积分商城
            MobclickAgent.onEvent(this, "event_target_click_news_point");
            progressBar.show();
            loadPointsUrl();
        } else if (position == 6) {
//捕鱼达人游戏
            if (ConfigManager.getInstance(this).isGameEnabled()) {
                GameBYDRActivity_.getIntentBuilder(this)
                    .title("捕鱼达人")
                    .url("file:///android_asset/games/bydr/index.html")
                    .start();
            } else {
                progressBar.show();
                progressBar.showMessage(R.string.default_progress_sync);
                ConfigManager.getInstance(this).syncConfig(new ConfigManager.OnSyncListener() {
                    @Override
                    public void onSyncFinished(SystemConfig config, boolean isSuccess) {
                        // A failed sync shows no toast. Only a successful sync that still leaves
                        // the game off does.
                        if (isSuccess && !ConfigManager.getInstance(ToolsOfTargetActivity.this).isGameEnabled()) {
                            ToastUtil.show(ToolsOfTargetActivity.this, R.string.tips_game_lock, Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        }
    }

    void openRadioPlayer() {
        startRadio(RadioManager.findRadioApp(this));
    }

    @UiThread
    void startRadio(ResolveInfo resolveInfo) {
        // Null means findRadioApp found no radio app.
        if (resolveInfo == null) {
            ToastUtil.show(this, R.string.tips_no_radio, Toast.LENGTH_LONG);
        } else {
            String pkg = resolveInfo.activityInfo.packageName;
            String cls = resolveInfo.activityInfo.name;

            // The explicit component starts that app's activity directly.
            ComponentName componentName = new ComponentName(pkg, cls);

            Intent intent = new Intent();
            intent.setComponent(componentName);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, not only Up, closes this screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
