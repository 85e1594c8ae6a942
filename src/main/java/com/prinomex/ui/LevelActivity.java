/*
 * Shows the user's level. afterViews() first fills the progress bar, level icons and texts from
 * LevelManager's current and next-level experience. It then asks MineManager for an experience
 * breakdown and renders that in a table. The score label is moved above the bar's fill point once
 * the layout widths are known, and is made visible after a fixed delay. The right action-bar
 * button opens the level description screen.
 */
package com.prinomex.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.manager.LevelManager;
import com.prinomex.manager.MineManager;
import com.prinomex.ui.custom.TableView;
import com.prinomex.util.CCXUtil;
import com.prinomex.widget.AnimatedProgressBar;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_level_detail)
public class LevelActivity extends BaseActivity {

    @ViewById(R.id.progress_view)
    AnimatedProgressBar progressBar;

    @ViewById(R.id.my_level_score)
    TextView scoreText;

    @ViewById(R.id.des)
    TextView descText;

    @ViewById(R.id.level_icon_h)
    ImageView levelIconH;

    @ViewById(R.id.level_icon_b)
    ImageView levelIconB;

    @ViewById(R.id.next_icon_h)
    ImageView nextIconH;

    @ViewById(R.id.max)
    TextView maxText;

    @ViewById
    TableView table;

    @Bean
    LevelManager levelManager;
    @Bean
    MineManager mineManager;

    @AfterViews
    void afterViews() {
        setupActionBar("我的等级", true, R.drawable.icon_level_des, -1, -1, false);

        // These views are filled from LevelManager before the network request, so they appear even
        // if the breakdown fails to load.
        updateLevelViews();

        progressDialog.show();
        // Both callbacks dismiss the progress dialog; onSuccess does it inside showExpTable().
        mineManager.getExpDetail(new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                // Unchecked cast to a map with String keys. Every key that showExpTable() reads
                // must be present in it.
                showExpTable((Map<String, Object>) o);
            }

            @Override
            public void onError(int code, String message) {
                progressDialog.dismiss();
                if (!TextUtils.isEmpty(message)) {
                    showWarnToastLong(message);
                }
            }
        });
    }

    /**
     * Sets the label's left margin so that its centre sits over the fill point of a bar centred on
     * screen. Example: screen 1080, bar 900, label 60, percent 50 gives (1080-900)/2 + (900*50/100
     * - 60/2) = 90 + 420 = 510.
     */
    private void positionScoreText(int percent) {
        int progressWidth = progressBar.getWidth();
        int selfWidth = scoreText.getWidth();
        int screenWidth = CCXUtil.getScreenWidth(this);
        int margin = (screenWidth - progressWidth) / 2 + (progressWidth * percent / 100 - selfWidth / 2);    //定义一个margin的左边
        LinearLayout.LayoutParams lp_score = (LinearLayout.LayoutParams) scoreText.getLayoutParams();
        lp_score.leftMargin = margin;
        // A changed margin only takes effect after a new layout pass, which is why requestLayout()
        // is called.
        scoreText.requestLayout();
    }

    private void showExpTable(Map<String, Object> result) {
        // Dismissed before parsing, so the dialog closes even when parsing fails.
        progressDialog.dismiss();
        try {
            // Each value is printed with ".0" removed, e.g. 120.0 prints as "120.0" and shows as
            // "120". A missing key throws NullPointerException; the catch logs it, and
            // refreshTable() is never reached.
            table.clearTableContents()
                    .setColumnWeights(2, 1)
                    .setHeader("总经验", result.get("Total_exp").toString().replace(".0", ""))
                    .addContent("签到经验", result.get("Sign_exp").toString().replace(".0", ""))
                    .addContent("被心友回复经验", result.get("User_reply").toString().replace(".0", ""))
                    .addContent("被点赞和送花经验", result.get("User_favour").toString().replace(".0", ""))
                    .addContent("分享文章经验", result.get("Share_exp").toString().replace(".0", ""))
                    .addContent("被粉丝关注经验", result.get("Fans_exp").toString().replace(".0", ""))
                    .addContent("推荐好友经验", result.get("Recomm_exp").toString().replace(".0", ""))
                    .addContent("原创长文经验", result.get("Article_exp").toString().replace(".0", ""))
                    .addContent("新手奖励经验", result.get("Gift_exp").toString().replace(".0", ""))
                    .refreshTable();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateLevelViews() {
        int current = levelManager.getCurrentExp();
        int next = levelManager.nextLevelExp();
        // Integer percentage of the next threshold, with the fraction dropped. For example,
        // current 350 and next 500 give 70.
        final int percent = current * 100 / next;

        progressBar.setProgress(percent);

        levelIconH.setImageResource(levelManager.getTitle());

        levelIconB.setImageResource(levelManager.getLevel(levelManager.getCurrentExp()).iconB);

        scoreText.setText("" + current);
        // Deferred with post() because getWidth() returns 0 until the bar and label have been laid
        // out. The runnable runs after the pending layout pass.
        scoreText.post(new Runnable() {
            @Override
            public void run() {
                positionScoreText(percent);
            }
        });
        String s = getString(R.string.mine_exp_des);
        // Every occurrence of the literal "exp" in the string resource is replaced by the
        // experience still needed for the next level.
        descText.setText(s.replace("exp", "" + levelManager.getDistanceToNextLevel()));

        nextIconH.setImageResource(levelManager.getNextTitle());

        maxText.setText("" + next);

        // Makes the label visible 1050 ms after this call; until then it keeps the visibility the
        // layout gives it.
        progressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                scoreText.setVisibility(View.VISIBLE);
            }
        }, 1050);
    }

    @Override
    public void clickRight(View view) {
        super.clickRight(view);
        MobclickAgent.onEvent(this, "event_target_click_level_des_from_my_level");
        // Starts the description screen through its builder, so that activity's subclass sets up
        // its own fields.
        LevelDesActivity_.intentBuilder(this).start();
    }
}
