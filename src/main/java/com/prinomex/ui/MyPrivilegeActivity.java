/*
 * Shows the current user's seven experience tasks and four privilege sections, all read from
 * LevelManager, and lets the user claim rewards. afterViews attaches the error handler and calls
 * setupPrivilegeViews, which fills the task rows and then each section in turn. Each section
 * colours its rows, and when isInLevel passes for its value it marks its title and picks a claim
 * control from a status string. Tapping a claim control runs receive, which posts the claim in the
 * background. On success, onClaimResult stores X for that type in levelManager and rebuilds every
 * section.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.ExpTask;
import com.prinomex.bean.Response;
import com.prinomex.manager.LevelManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_my_privilege)
public class MyPrivilegeActivity extends BaseActivity {
    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    /**
     * task1View to task7View are the rows that updateTaskList fills with tasks 0 to 6 in order.
     */
    @ViewById(R.id.task1)
    protected View task1View;
    @ViewById(R.id.task2)
    protected View task2View;
    @ViewById(R.id.task3)
    protected View task3View;
    @ViewById(R.id.task4)
    protected View task4View;
    @ViewById(R.id.task5)
    protected View task5View;
    @ViewById(R.id.task6)
    protected View task6View;
    @ViewById(R.id.task7)
    protected View task7View;

    /**
     * A section's claim button and its has-gotten label; after an update at most one of the pair
     * is visible.
     */
    @ViewById(R.id.btn_free_inquiry)
    protected Button freeInquiryButton;
    @ViewById(R.id.has_gotten_f_i)
    protected TextView freeInquiryGotView;

    @ViewById(R.id.btn_sign_card)
    protected Button signCardButton;
    @ViewById(R.id.has_gotten_s_c)
    protected TextView signCardGotView;

    @ViewById(R.id.btn_modify_name_card)
    protected Button modifyNameCardButton;
    @ViewById(R.id.has_gotten_m_n_c)
    protected TextView modifyNameCardGotView;

    @ViewById(R.id.jyby_title)
    protected TextView jybyTitleView;
    @ViewById(R.id.ryhj_title)
    protected TextView ryhjTitleView;
    @ViewById(R.id.zzhg_title)
    protected TextView zzhgTitleView;
    @ViewById(R.id.yhzs_title)
    protected TextView yhzsTitleView;

    /**
     * Supplies the tasks, level checks and benefit statuses, and is told about a successful claim
     * through updateBenefits.
     */
    @Bean
    LevelManager levelManager;

    @AfterViews
    void afterViews() {
        setupActionBar("我的特权", true, R.drawable.icon_level_des, -1, -1, false);
        // Attached before any claim can be sent.
        userMethod.setRestErrorHandler(restErrorHandler);

        setupPrivilegeViews();
    }

    private void setupPrivilegeViews() {
        // Called when the screen opens and again after each successful claim, so these methods
        // also rerun on views that are already filled.
        updateTaskList();
        updateJybyLevel();
        updateZghjLevel();
        updateYhzsLevel();
        updateZzhgLevel();
    }

    private void updateTaskList() {
        // Reads indexes 0 to 6 directly, so getTasks must return at least seven tasks or get
        // throws IndexOutOfBoundsException.
        List<ExpTask> taskList = levelManager.getTasks();
        for (int i = 0, imax = 7; i < imax; i++) {
            View taskView = null;
            switch (i) {
                case 0:
                    taskView = task1View;
                    break;
                case 1:
                    taskView = task2View;
                    break;
                case 2:
                    taskView = task3View;
                    break;
                case 3:
                    taskView = task4View;
                    break;
                case 4:
                    taskView = task5View;
                    break;
                case 5:
                    taskView = task6View;
                    break;
                case 6:
                    taskView = task7View;
                    break;
            }

            // Each row must contain all five child ids. A missing one gives null, and the calls
            // below then throw NullPointerException.
            TextView taskNameView = (TextView)taskView.findViewById(R.id.task_name);
            TextView scoreView = (TextView)taskView.findViewById(R.id.task_score);
            Button btn = (Button)taskView.findViewById(R.id.task_btn);
            TextView gotView = (TextView)taskView.findViewById(R.id.has_gotten);
            TextView notFinishedView = (TextView)taskView.findViewById(R.id.has_not_finished);

            ExpTask task = taskList.get(i);
            taskNameView.setText(task.title);
            // Concatenating with an empty string passes a CharSequence, so setText never treats
            // the score as a resource id.
            scoreView.setText(task.score + "");

            String status = task.status;
            if ("I".equals(status)) {
                btn.setVisibility(View.GONE);
                gotView.setVisibility(View.GONE);
                notFinishedView.setVisibility(View.VISIBLE);
            } else if ("S".equals(status)) {
                btn.setTag(task.responsDataTag);
                btn.setVisibility(View.VISIBLE);
                gotView.setVisibility(View.GONE);
                notFinishedView.setVisibility(View.GONE);
            } else {
                btn.setVisibility(View.GONE);
                gotView.setVisibility(View.VISIBLE);
                notFinishedView.setVisibility(View.GONE);
            }
        }
    }

    private Drawable getSelectDrawable() {
        return getResources().getDrawable(R.drawable.icon_address_select);
    }

    private void updateJybyLevel() {
        int activeColor = getResources().getColor(R.color.v2_color_1);
        int normalColor = getResources().getColor(R.color.v2_color_2);

        TextView quota1View = (TextView)findViewById(R.id.jyby_1);
        TextView quota2View = (TextView)findViewById(R.id.jyby_2);
        TextView quota3View = (TextView)findViewById(R.id.jyby_3);

        // If isInLevel fails for this section's value, the three rows take the normal colour,
        // their container gets colour 0 (transparent) and neither claim view shows.
        if (!levelManager.isInLevel(800)) {
            quota1View.setTextColor(normalColor);
            quota2View.setTextColor(normalColor);
            quota3View.setTextColor(normalColor);
            ((View)quota2View.getParent()).setBackgroundColor(0);

            freeInquiryButton.setVisibility(View.GONE);
            freeInquiryGotView.setVisibility(View.GONE);
            return;
        }

        jybyTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getSelectDrawable(), null);

        // Once the check passes, the rows take the active colour and the parent of the second row
        // gets a tinted background. The title gained the select icon above.
        quota1View.setTextColor(activeColor);
        quota2View.setTextColor(activeColor);
        quota3View.setTextColor(activeColor);
        ((View)quota2View.getParent()).setBackgroundColor(Color.parseColor("#106c6c6c"));

        String status = levelManager.getStatus(LevelManager.benefitKeys[8]);
        if ("I".equals(status)) {
            freeInquiryButton.setVisibility(View.GONE);
            freeInquiryGotView.setVisibility(View.GONE);
        } else if ("S".equals(status)) {
            freeInquiryButton.setVisibility(View.VISIBLE);
            freeInquiryGotView.setVisibility(View.GONE);
        } else {
            freeInquiryButton.setVisibility(View.GONE);
            freeInquiryGotView.setVisibility(View.VISIBLE);
        }
    }

    private void updateZghjLevel() {
        int activeColor = getResources().getColor(R.color.v2_color_1);
        int normalColor = getResources().getColor(R.color.v2_color_2);

        TextView quota1View = (TextView)findViewById(R.id.zghj_1);
        TextView quota2View = (TextView)findViewById(R.id.zghj_2);
        TextView quota3View = (TextView)findViewById(R.id.zghj_3);
        TextView quota4View = (TextView)findViewById(R.id.zghj_4);
        TextView quota5View = (TextView)findViewById(R.id.zghj_5);

        // Same scheme as updateJybyLevel with five rows, benefitKeys[9], and ryhjTitleView as the
        // title that gets marked.
        if (!levelManager.isInLevel(5500)) {
            quota1View.setTextColor(normalColor);
            quota2View.setTextColor(normalColor);
            quota3View.setTextColor(normalColor);
            quota4View.setTextColor(normalColor);
            quota5View.setTextColor(normalColor);
            ((View)quota2View.getParent()).setBackgroundColor(0);

            signCardButton.setVisibility(View.GONE);
            signCardGotView.setVisibility(View.GONE);
            return;
        }

        ryhjTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getSelectDrawable(), null);

        quota1View.setTextColor(activeColor);
        quota2View.setTextColor(activeColor);
        quota3View.setTextColor(activeColor);
        quota4View.setTextColor(activeColor);
        quota5View.setTextColor(activeColor);
        ((View)quota2View.getParent()).setBackgroundColor(Color.parseColor("#106c6c6c"));

        String status = levelManager.getStatus(LevelManager.benefitKeys[9]);
        if ("I".equals(status)) {
            signCardButton.setVisibility(View.GONE);
            signCardGotView.setVisibility(View.GONE);
        } else if ("S".equals(status)) {
            signCardButton.setVisibility(View.VISIBLE);
            signCardGotView.setVisibility(View.GONE);
        } else {
            signCardButton.setVisibility(View.GONE);
            signCardGotView.setVisibility(View.VISIBLE);
        }

    }

    private void updateYhzsLevel() {
        int activeColor = getResources().getColor(R.color.v2_color_1);
        int normalColor = getResources().getColor(R.color.v2_color_2);

        // This section recolours only rows 2 to 5.
        TextView quota2View = (TextView)findViewById(R.id.yhzs_2);
        TextView quota3View = (TextView)findViewById(R.id.yhzs_3);
        TextView quota4View = (TextView)findViewById(R.id.yhzs_4);
        TextView quota5View = (TextView)findViewById(R.id.yhzs_5);

        // Same gating as the other sections; the claim control is read from benefitKeys[10].
        if (!levelManager.isInLevel(37700)) {
            quota2View.setTextColor(normalColor);
            quota3View.setTextColor(normalColor);
            quota4View.setTextColor(normalColor);
            quota5View.setTextColor(normalColor);
            ((View)quota2View.getParent()).setBackgroundColor(0);

            modifyNameCardButton.setVisibility(View.GONE);
            modifyNameCardGotView.setVisibility(View.GONE);
            return;
        }

        yhzsTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getSelectDrawable(), null);

        quota2View.setTextColor(activeColor);
        quota3View.setTextColor(activeColor);
        quota4View.setTextColor(activeColor);
        quota5View.setTextColor(activeColor);
        ((View)quota2View.getParent()).setBackgroundColor(Color.parseColor("#106c6c6c"));

        String status = levelManager.getStatus(LevelManager.benefitKeys[10]);
        if ("I".equals(status)) {
            modifyNameCardButton.setVisibility(View.GONE);
            modifyNameCardGotView.setVisibility(View.GONE);
        } else if ("S".equals(status)) {
            modifyNameCardButton.setVisibility(View.VISIBLE);
            modifyNameCardGotView.setVisibility(View.GONE);
        } else {
            modifyNameCardButton.setVisibility(View.GONE);
            modifyNameCardGotView.setVisibility(View.VISIBLE);
        }

    }

    private void updateZzhgLevel() {
        int activeColor = getResources().getColor(R.color.v2_color_1);
        int normalColor = getResources().getColor(R.color.v2_color_2);

        TextView quota1View = (TextView)findViewById(R.id.zzhg_1);
        TextView quota2View = (TextView)findViewById(R.id.zzhg_2);
        TextView quota3View = (TextView)findViewById(R.id.zzhg_3);

        // This section has no claim control; past the check it only marks the title and recolours
        // its three rows.
        if (!levelManager.isInLevel(258400)) {
            quota1View.setTextColor(normalColor);
            quota2View.setTextColor(normalColor);
            quota3View.setTextColor(normalColor);
            ((View)quota2View.getParent()).setBackgroundColor(0);
            return;
        }

        zzhgTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getSelectDrawable(), null);

        quota1View.setTextColor(activeColor);
        quota2View.setTextColor(activeColor);
        quota3View.setTextColor(activeColor);
    }

    public void receive(View view) {
        // The tag is the claim type sent as Type and must be non-null. Task buttons get theirs in
        // updateTaskList.
        String type = view.getTag().toString();
        // Dismissed in onClaimResult unless the activity has been destroyed by then.
        loadingDialog.show();
        claimReward(type);
    }

    @Override
    public void clickRight(View view) {
        super.clickRight(view);
        MobclickAgent.onEvent(this, "event_target_click_level_des_from_my_privilege");
        LevelDesActivity_.intentBuilder(this).start();
    }

    /**
     * Runs on a background thread with no serial key. The response, even null, goes to
     * onClaimResult along with the same type.
     */
    @Background
    void claimReward(String type) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_claim"));

        Map<String, String> params = new HashMap<String, String>();
        // Example: for user id 42 the body holds ID "42" and Type set to the tapped control's tag.
        params.put("ID", UserUtil.getCurrentUserID() + "");
        params.put("Type", type);
        onClaimResult(userMethod.postClaim(params), type);
    }

    @UiThread
    void onClaimResult(Response<Map<String, Object>> response, String type) {
        // Skips all later work, setResult included, when the activity was destroyed before the
        // response arrived.
        if (isActivityIsDestroyed()) return;

        loadingDialog.dismiss();
        if(response!=null&&response.Data!=null){
            // Any Message in the data is shown as a warning toast before success is checked, so
            // failures that carry data show it too.
            String msg = response.getData().get("Message").toString();
            if(!TextUtils.isEmpty(msg))showToastLong(msg,ToastMaster.TYPE_WARN);
        }
        if (response != null && response.Code == 0 && response.Data != null) {
            // Marks this type as X in levelManager, then rebuilds every section so the claimed
            // button hides and the has_gotten label can show.
            levelManager.updateBenefits(type, "X");
            setupPrivilegeViews();
        }

        // Set whether or not the claim succeeded, so the caller gets RESULT_OK after any response.
        setResult(Activity.RESULT_OK);
    }
}
