/*
 * Settings screen for news, with switches for push, no-image mode and a home-screen shortcut, plus
 * a channel grid. resetConfiguration fills the grid, asks settingManager to load the stored
 * settings and sets the shortcut switch from the launcher's actual state. The save button sends
 * the switch states through settingManager.saveSettings. onSaveResult then either syncs only the
 * no-image switch or creates or removes the shortcut to match its switch, and finally refreshes
 * the push switch and channels.
 */
package com.prinomex.old.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.NewsSettingRequest;
import com.prinomex.old.bean.Response;
import com.prinomex.old.manager.ActivityTimeRecorder;
import com.prinomex.old.manager.SettingManager;
import com.prinomex.old.ui.adapter.OtherAdapter;
import com.prinomex.old.util.AppLogger;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.ShortcutUtil;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.OtherGridView;
import com.prinomex.old.widget.ToastUtil;

import org.androidannotations.annotations.UiThread;

public class NewsSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    SettingManager settingManager;

    Switch pushSwitch;

    Switch noImageSwitch;

    Switch allowToHomeSwitch;

    OtherGridView gridView;

    /**
     * Created in resetConfiguration, so onRestart depends on resetConfiguration having already
     * run.
     */
    private OtherAdapter adapter;

    /**
     * Last no-image state read back from the settings in onSaveResult. onCheckedChanged compares
     * against it to decide whether to warn the user.
     */
    private boolean noImageEnabled;

    /**
     * Needs the four view fields and settingManager bound beforehand. The progress bar shown here
     * is dismissed in onSaveResult.
     */
    void resetConfiguration() {
        initActionBar(getString(R.string.news_setting), true, getString(R.string.menu_item_save), null);
        adapter = new OtherAdapter(this);
        adapter.setChannels(settingManager.getChannels(true));
        gridView.setAdapter(adapter);
        progressBar.show();
        settingManager.loadSettings(this);
        // Reflects whether the shortcut exists right now, not a stored preference, so a shortcut
        // removed outside the app shows as off.
        allowToHomeSwitch.setChecked(ShortcutUtil.hasShortcut(this, getString(R.string.news_shortcut_title)));
        // Only the no-image switch gets a listener; changes to push and shortcut are read when the
        // save button is pressed.
        noImageSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Reloads the channel list when returning, for example after ChannelActivity changed the
        // channel selection.
        adapter.setChannels(settingManager.getChannels(true));
    }

    @UiThread
    public void onSaveResult(boolean result, Response<?> response, boolean imageOnly) {
        progressBar.dismiss();
        if (result) {
            if (imageOnly) {
                // noImageEnabled is updated before setChecked. setChecked fires onCheckedChanged,
                // and because the field already matches, switching on here does not open the tips
                // dialog.
                noImageEnabled = !settingManager.isImageLoadEnabled(this);
                noImageSwitch.setChecked(noImageEnabled);

            } else {
                boolean allowToHome = ShortcutUtil.hasShortcut(this, this.getString(R.string.news_shortcut_title));
                String createTime = CommonUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss");
                String strTip = getString(R.string.tips_save_success);
                // The shortcut is created when the switch is on and none exists, and removed when
                // the switch is off and one exists; if both already agree, only the plain success
                // toast is shown. Each change is recorded with the current time as both start and
                // end.
                if (!allowToHome && allowToHomeSwitch.isChecked()) {
                    ActivityTimeRecorder.record("com.prinomex.old.action:addShortCut", createTime, createTime);
                    CommonUtils.saveString(this, "NEWS_ALLOW_INSTALL_SHORT_CUT", String.valueOf(4));
                    ShortcutUtil.createShortcut(this, this.getString(R.string.news_shortcut_title), R.drawable.launcher_news_icon, NewsActivity_.class.getName());
                    strTip = strTip.concat(getString(R.string.tips_save_short_cut_success));
                } else if (allowToHome && !allowToHomeSwitch.isChecked()) {
                    ActivityTimeRecorder.record("com.prinomex.old.action:deleteShortCut", createTime, createTime);
                    ShortcutUtil.removeShortcut(this, this.getString(R.string.news_shortcut_title), NewsActivity_.class.getName());
                    strTip = strTip.concat(getString(R.string.tips_delete_short_cut_success));
                }
                ToastUtil.show(this, strTip, 1);
            }

            // Runs on every successful result, whether imageOnly is set or not.
            pushSwitch.setChecked(settingManager.isPushEnabled());
            adapter.setChannels(settingManager.getChannels(true));

        } else {
            // A failed result with no response logs nothing.
            if (response != null) {
                AppLogger.logError(response.Code + "");
            }
        }
    }

    private void showNoImageTipsDialog() {
        String msg = getString(R.string.setting_no_image_tips);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tips_title);
        builder.setMessage(msg);

        builder.setPositiveButton(R.string.sport_yes, new NoImageTipsPositiveListener(this));
        builder.setNegativeButton(R.string.cancel, new NoImageTipsNegativeListener(this));

        builder.show();
    }

    public void toMyChannel(final View view) {
        ChannelActivity_.intent(this).start();
    }

    public void clickRight(View view) {
        progressBar.show();
        NewsSettingRequest para = new NewsSettingRequest();
        para.ID = UserUtil.getUserId();
        // A checked switch is sent as "X" and an unchecked one as an empty string.
        para.No_pic = noImageSwitch.isChecked() ? "X" : "";
        para.Notification = pushSwitch.isChecked() ? "X" : "";
        settingManager.saveSettings(this, para);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The warning appears only when the switch is turned on while the saved state is off.
        // Turning it off, or on when it is already saved as on, shows nothing.
        if (isChecked == true && noImageEnabled == false) {
            showNoImageTipsDialog();
        }
    }
}
