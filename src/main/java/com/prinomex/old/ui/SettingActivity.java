/*
 * Builds a settings menu from seven rows in the layout, each titled through its text1 child from a
 * parallel string array. Which rows show depends on whether the current user's type is "T". Every
 * row sends clicks to onClick, which opens the matching screen. For modify_password and
 * recommend_friend, logged-out users get a dialog instead. The subclass calls resetConfiguration
 * once the layout is set.
 */
package com.prinomex.old.ui;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    protected void resetConfiguration() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.more_system_setting);

        // ids and titles are parallel arrays: index i of one pairs with index i of the other, so
        // both must keep the same length and order.
        int[] ids = new int[]{
                R.id.recommend_friend, R.id.home_set, R.id.setting_exit,
                R.id.my_info, R.id.modify_password, R.id.setting_about,
                R.id.suggestion};

        int[] titles = new int[]{
                R.string.setting_recommend_friend, R.string.setting_home_menu, R.string.setting_exit,
                R.string.setting_my_info, R.string.more_change_pw, R.string.setting_about,
                R.string.more_submit_suggest
        };

        // A null user or a null type throws here, so a current user must exist before this screen
        // is built.
        boolean isTypeT = UserUtil.getCurrentUser().getType().equals("T");
        for (int i = 0; i < ids.length; i++) {
            final View view = findViewById(ids[i]);
            final TextView textView = (TextView) view.findViewById(R.id.text1);
            textView.setText(titles[i]);
            if (isTypeT) {
                // For type "T", the text grows to 28 and rows 3 and 4 (my_info and
                // modify_password) are made visible; the other rows keep their layout visibility.
                textView.setTextSize(28);
                if (i > 2 && i < 5) {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                // For other users, rows 0, 1, 3 and 6 (recommend_friend, home_set, my_info and
                // suggestion) are hidden, leaving exit, modify_password and about.
                switch (i) {
                    case 1:
                    case 6:
                    case 3:
                    case 0:
                        view.setVisibility(View.GONE);
                        break;
                }
            }
            // Hidden rows also get the listener, but while GONE they receive no taps.
            view.setOnClickListener(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item closes the screen, not only the home button.
        finish();
        return super.onOptionsItemSelected(item);
    }

    private void showFillInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tips_title);
        builder.setMessage(R.string.setting_go_to_fill_info);
        builder.setPositiveButton(R.string.tips_to_fill, new SettingFillInfoPositiveListener(this));
        builder.setNegativeButton(android.R.string.cancel, new SettingFillInfoCancelListener(this));
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // Ids that match no case are ignored.
        switch (v.getId()) {
            case R.id.setting_exit:
                CommonUtils.logout(false, this);
                break;
            case R.id.my_info:
                MyInfoActivity_.createIntentBuilder(this).start();
                break;
            case R.id.modify_password:
                // Logged-out users see the fill-info dialog instead of the password screen.
                if (!UserUtil.isLoggedIn()) {
                    showFillInfoDialog();
                } else {
                    ModifyPWDActivity_.intentBuilder(this).start();
                }
                break;
            case R.id.home_set:
                // The home-and-time screen receives the current user id as an extra.
                HomeAndTimeSettingActivity_.intentBuilder(this).userId(UserUtil.getUserId()).start();
                break;
            case R.id.suggestion:
                SuggestionActivity_.intent(this).start();
                break;
            case R.id.setting_about:
                AboutActivity_.newIntentBuilder(this).start();
                break;
            case R.id.recommend_friend:
                if (!UserUtil.isLoggedIn()) {
                    showRecommendDialog();
                } else {
                    RecommendActivity_.createIntentBuilder(this).start();
                }
                break;
        }
    }

    private void showRecommendDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.tips_title);
        // The message text comes from UrlManager under "Recomm_remind" rather than from a string
        // resource.
        builder.setMessage(UrlManager.getUrl("Recomm_remind"));
        // Here the positive button carries the cancel label and the negative button the fill-in
        // label, the reverse of showFillInfoDialog.
        builder.setPositiveButton(R.string.cancel, new RecommendCancelListener(this));
        builder.setNegativeButton(R.string.tips_to_fill, new RecommendFillListener(this));
        builder.show();
    }


}
