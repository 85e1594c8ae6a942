/*
 * Builds the settings menu and adapts it to the current user. A user of type T gets larger labels
 * and sees the info rows; any other type gets a smaller, shorter menu with an image exit button.
 * afterViews walks two parallel arrays of row ids and label ids, and onClick routes each row id to
 * its screen. Changing the password and recommending a friend both require the user's info to be
 * filled in first; otherwise a dialog points the user to an info screen.
 */
package com.prinomex.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.dao.User;
import com.prinomex.manager.ExitAppManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 设置菜单
 */
@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseActivity implements
        OnClickListener {

    @AfterViews
    protected void afterViews() {
        String titleName = getString(R.string.more_system_setting);
        setupActionBar(titleName, true, -1, -1, -1, false);
        User user = UserUtil.getCurrentUser();
        // Without a current user, the rows keep their layout defaults and get no click listeners.
        if (user == null) {
            return;
        }
        boolean isTarget = user.getType().equals("T");
        // ids and textIds are parallel arrays. Index 2 is the exit button, which has no text1
        // label, so its textIds entry is never read.
        int[] ids = {R.id.recommend_friend, R.id.set, R.id.setting_exit,
                R.id.my_info, R.id.modify_password, R.id.setting_about,
                R.id.suggestion};
        int[] textIds = {R.string.setting_recommend_friend, R.string.more_system_setting,
                R.string.setting_exit, R.string.setting_my_info,
                R.string.more_change_pw, R.string.setting_about,
                R.string.more_submit_suggest};
        if (isTarget) {
            textIds[1] = R.string.more_system_setting;
        } else {
            // Non-target users get the home-menu label at index 1 and the image exit button.
            textIds[1] = R.string.setting_home_menu;
            setupExitButton();
        }
        for (int i = 0; i < ids.length; i++) {
            View current = findViewById(ids[i]);
            // The exit button gets only a listener and, for non-target users, a fixed height.
            if (i == 2) {
                current.setOnClickListener(this);
                if (!isTarget) { // 非目标用户时设置退出按钮的高度
                    current.getLayoutParams().height = (int) (50 * CCXUtil
                            .getDensity(this));
                }
                continue;
            }
            TextView text = (TextView) current.findViewById(R.id.text1);
            text.setText(textIds[i]);
            if (isTarget) {
                text.setTextSize(23);
                // Indices 3 and 4 are my_info and modify_password, which are made visible for
                // target users.
                if (i > 2 && i < 5) {
                    current.setVisibility(View.VISIBLE);
                }
            } else {
                // Rows 0, 1, 3 and 6 are hidden, leaving password and about. Each row's height is
                // set on the label's grandparent: 50 density units, which is 100 pixels at density
                // 2.0.
                text.setTextSize(15);
                if (i == 3 || i == 1 || i == 6 || i == 0) {
                    current.setVisibility(View.GONE);
                }
                ((ViewGroup) text.getParent().getParent()).getLayoutParams().height = (int) (50 * CCXUtil
                        .getDensity(this));
            }
            current.setOnClickListener(this);
        }
    }

    /**
     * 设置退出按钮的图片
     */
    private void setupExitButton() {
        Drawable d = CCXUtil.scaleImageResource(this,
                R.drawable.v2_btn_exit_text, 1.85f);
        ImageButton exitButton = (ImageButton) findViewById(R.id.setting_exit);
        exitButton.setImageDrawable(d);
    }

    /**
     * The dialog's button opens a different info screen depending on the user type.
     */
    private void showFillInfoDialog() {
        new CCXDialog(this, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserUtil.isTarget()) {
                    MyInfoActivity_.intent(SettingActivity.this).start();
                } else {
                    ChildInfoActivity_.createIntentBuilder(SettingActivity.this).start();
                }
            }
        }, R.drawable.icon_text_fill, getString(R.string.setting_go_to_fill_info),
                false).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_exit) {
            showExitDialog();
        } else if (id == R.id.my_info) {
            MyInfoActivity_.intent(SettingActivity.this).start();
        } else if (id == R.id.modify_password) {
            // Without filled-in info, the fill-info dialog opens instead of the password screen.
            if (!UserUtil.theUserInfoIsFilled()) {
                showFillInfoDialog();
                return;
            }
            ModifyPWDActivity_.intent(this).start();
        } else if (id == R.id.set) {
            SystemSettingActivity_.intentBuilder(this).start();
        } else if (id == R.id.suggestion) {
            SuggestionActivity_.intent(this).start();
        } else if (id == R.id.setting_about) {
            AboutActivity_.intent(this).start();
        } else if (id == R.id.recommend_friend) {
            // The recommend dialog's text comes from the system setting under Recomm_remind, and
            // its button always opens MyInfoActivity.
            if (!UserUtil.theUserInfoIsFilled()) {
                showRecommendDialog();
                return;
            }
            RecommendActivity_.intentBuilder(this).start();
        }
    }

    private void showRecommendDialog() {
        new CCXDialog(this, new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyInfoActivity_.intent(SettingActivity.this).start();
            }
        }, R.drawable.icon_text_fill, SystemSettingManager.getUrlByKey("Recomm_remind"),
                false).show();
    }

    /**
     * 弹出一个选择退出或继续的对话框
     */
    private void showExitDialog() {
        // The app exits only when the dialog's button is pressed.
        new CCXDialog(this, new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitAppManager.exitApp(false, SettingActivity.this);
            }
        }, R.string.tips_exit_app, false).show();
    }
}
