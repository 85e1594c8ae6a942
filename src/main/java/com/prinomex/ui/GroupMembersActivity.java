/*
 * Shows a group's owner. The avatar, name and level icon are filled from the GroupDetail passed as
 * the detail extra, and clickUserInfo opens the owner's home screen with the owner's ID and name.
 */
package com.prinomex.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.GroupDetail;
import com.prinomex.manager.LevelManager_;
import com.prinomex.util.UserUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_xxz_members)
public class GroupMembersActivity extends BaseActivity {
    @Extra
    GroupDetail detail;
    @ViewById(R.id.userface)
    protected ImageView userFace;
    @ViewById(R.id.usname)
    protected TextView userName;
    @ViewById(R.id.level_icon)
    protected ImageView levelIcon;
    /**
     * detail must be set before this runs. Every line below dereferences it, so launching without
     * the extra throws here.
     */
    @AfterViews
    void afterViews(){
        setupActionBar("\u6838\u5fc3\u6210\u5458", true, -1, -1, -1, false);
        UserUtil.updateUserIcon(detail.Owner_favicon, detail.Owner_icon, userFace);
        userName.setText(detail.Owner_name);
        // The level is looked up from the owner's experience points, and the icon shown is that
        // level's iconH resource.
        levelIcon.setImageResource(LevelManager_.getInstance_(this).getLevel(detail.Owner_exp).iconH);
    }
    public void clickUserInfo(View view) {
        XYQHomeActivity_.intent(this).userId(detail.Owner_id).userName(detail.Owner_name).start();
    }
}
