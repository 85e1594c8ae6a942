/*
 * Shows the game rules page of the target feature with an up arrow; selecting any menu item closes
 * it.
 */
package com.prinomex.old.ui;

import android.view.MenuItem;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;

/**
 * - 目标跟踪活动中的游戏规则界面
 */
public class TargetGameRuleDetailActivity extends BaseActivity {

    protected void resetConfiguration() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.game_rule);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

}
