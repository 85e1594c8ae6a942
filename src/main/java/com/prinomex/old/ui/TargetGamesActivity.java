/*
 * Lists the target games in a two-column grid and opens the chosen one once the ConfigManager
 * holder reports that it is ready. resetConfiguration first clears the holder's state and
 * callback, then sets up the grid. A click picks a game index, and launchGame builds the asset
 * page URL. It then either opens the game at once or waits for the holder's callback behind a
 * progress bar. onDestroy clears the callback again.
 */
package com.prinomex.old.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.manager.ConfigManager;
import com.prinomex.old.manager.ManagerCallbackHolder;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.ui.adapter.FunctionGridAdapter;
import com.prinomex.old.widget.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class TargetGamesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    GridView gridView;

    CCXRestErrorHandler errorHandler;   //rest 错误处理类
    UserMethod userApi;


    void resetConfiguration() {
        resetGameManager();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.target_function_game);
        // ColorDrawable(0) is fully transparent, so no highlight is drawn on pressed cells.
        gridView.setSelector(new ColorDrawable(0));

        FunctionGridAdapter adapter = new FunctionGridAdapter(this, 2);
        gridView.setNumColumns(2);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * 重置游戏相关的管理状态
     */
    private void resetGameManager() {
        ManagerCallbackHolder holder = ConfigManager.getHolder(this);
        holder.reset();
        holder.setCallback((ManagerCallbackHolder.Callback) null);
    }

    private void launchGame(final int gameType) {
        final String url = "file:///android_asset/games/" + (gameType == 0
                ? "ddz" : "bydr") + "/index.html";

        if (ConfigManager.getHolder(TargetGamesActivity.this).isReady()) {
            openGame(gameType, url);
        } else {
            progressBar.show();
            progressBar.setTips(R.string.default_progress_sync);
            // Waits for the holder. On success the game opens with the same index and URL, on
            // failure a toast is shown, and the progress bar is closed either way.
            ConfigManager.getHolder(this).setCallback(new ManagerCallbackHolder.Callback() {
                public void onFinish(boolean success) {
                    progressBar.cancel();
                    if (success) {
                        openGame(gameType, url);
                    } else {
                        ToastUtil.show(TargetGamesActivity.this, R.string.tips_unknown_error, 1);
                    }
                }
            });
        }
    }

    final void openGame(int gameType, String url) {
        // Index 0 and index 1 open their game screens with an empty title; any other value opens
        // nothing.
        if (gameType == 0) {
            GameDDZActivity_.intentBuilder(this).title("").url(url).start();
        } else if (gameType == 1) {
            GameBYDRActivity_.intentBuilder(this).title("").url(url).start();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the callback so the holder no longer calls into this screen after it is
        // destroyed.
        ConfigManager.getHolder(this).setCallback((ManagerCallbackHolder.Callback) null);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rule, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_rule:
                MobclickAgent.onEvent(TargetGamesActivity.this, "event_target_click_game_rule");
                TargetGameRuleDetailActivity_.intent(TargetGamesActivity.this).start();
                break;
            default:
                // Any item other than the rule entry, including the up arrow, closes the screen.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions 0 and 1 launch the two games and position 2 opens the rank list, each
        // after logging an analytics event; other positions do nothing.
        if (position == 0) {
            MobclickAgent.onEvent(TargetGamesActivity.this, "event_target_click_game_ddz");
            launchGame(0);
        } else if (position == 1) {
            MobclickAgent.onEvent(TargetGamesActivity.this, "event_target_click_game_bygs");
            launchGame(1);
        } else if (position == 2) {
            MobclickAgent.onEvent(TargetGamesActivity.this, "event_target_click_rank");
            RankListActivity_.createIntentBuilder(TargetGamesActivity.this).start();
        }
    }
}
