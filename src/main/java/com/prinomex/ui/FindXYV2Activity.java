/*
 * Search screen that collects a keyword plus gender, marital-status and age filters and opens
 * SearchOFResultActivity_ with them. Each filter is a grid whose tag holds the last option
 * clicked, and genderValue, marriageValue and ageValue turn those tags into request codes when
 * sure runs. Whether the user's profile is filled is re-read on every resume; without it only the
 * gender grid reacts, and the other two prompt for profile completion. The keyword field can also
 * be filled from the system contact picker, with a settings dialog shown when no number can be
 * read.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.manager.ContactManager;
import com.prinomex.ui.adapter.CategoryFilterAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.GridViewForScrollView;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.MIUIUtils;
import com.prinomex.util.SystemSettingUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_find_xy_2)
public class FindXYV2Activity extends BaseActivity {

    //view
    @ViewById
    EditText phoneEdit;
    @ViewById
    ImageButton clearButton;

    //find user result
    @ViewById
    TextView userNameText;
    @ViewById
    Button seeContactButton;

    @Bean
    ContactManager contactManager;

    @ViewById
    TextView firstLevelText;
    @ViewById
    TextView secondLevelText;
    @ViewById
    TextView thirdLevelText;

    @ViewById
    TextView thirdLevelTips;
    @ViewById
    TextView secondLevelTips;
    @ViewById
    GridViewForScrollView genderGrid;
    @ViewById
    GridViewForScrollView marriageGrid;
    @ViewById
    GridViewForScrollView ageGrid;

    /**
     * Picker result being read; cleared once a number is filled in.
     */
    private Intent contactIntent;

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume, so coming back after completing the profile unlocks the second
        // and third grids without recreating the screen.
        userInfoFilled = UserUtil.theUserInfoIsFilled();
        updateLevelHints();
    }

    /**
     * Read by updateLevelHints and by every grid's click listener.
     */
    private boolean userInfoFilled;

    private void updateLevelHints() {
        int color1 = getResources().getColor(R.color.v2_color_1);
        int color2 = getResources().getColor(R.color.v2_color_2);
        // Filled profile: the second and third level texts use v2_color_1 and their tips are
        // hidden; otherwise they use v2_color_2 and the tips show.
        if (userInfoFilled) {
            secondLevelText.setTextColor(color1);
            thirdLevelText.setTextColor(color1);
            secondLevelTips.setVisibility(View.GONE);
            thirdLevelTips.setVisibility(View.GONE);
        } else {
            secondLevelText.setTextColor(color2);
            thirdLevelText.setTextColor(color2);
            secondLevelTips.setVisibility(View.VISIBLE);
            thirdLevelTips.setVisibility(View.VISIBLE);
        }
    }

    @Click
    public void sure() {
        // Filter values are read from the grid tags at this moment, so each reflects the last
        // option clicked in its grid.
        if (validateKeyword()) {
            SearchOFResultActivity_.intentBuilder(this)
                    .age(ageValue())
                    .gender(genderValue())
                    .keyword(phoneEdit.getText().toString().trim())
                    .marriage(marriageValue())
                    .start();
        }
    }

    @AfterViews
    protected void afterViews() {
        MobclickAgent.onEvent(this, "event_to_find_xy_page_count");
        setupActionBar("搜索心友", true, -1, -1, -1, false);
        bindOptions(genderGrid, genderOptions());
        bindOptions(marriageGrid, marriageOptions());
        bindOptions(ageGrid, ageOptions());
    }

    private boolean validateKeyword() {
        // An empty keyword passes, so a search by filters alone is allowed; a one-character
        // keyword such as "a" is rejected with a toast, and two or more characters pass.
        String keyword = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) return true;
        if (keyword.length() < 2) {
            showWarnToastLong("再输入一个字就可以搜索哦");
            return false;
        }
        return true;
    }

    private void bindOptions(final GridViewForScrollView grid, final List<String> options) {
        // Each grid gets its own CategoryFilterAdapter filled with the given options.
        final CategoryFilterAdapter adapter = new CategoryFilterAdapter(this, true);
        adapter.addFilters(options);
        grid.setAdapter(adapter);
        // genderGrid has the id R.id.firstGridView, so it always accepts clicks; marriageGrid and
        // ageGrid do only when userInfoFilled is true, and otherwise show the fill-profile dialog.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                    final long id) {
                // 资料未完善时只能使用第一组条件
                if (userInfoFilled || grid.getId() == R.id.firstGridView) {
                    // The clicked option is toggled in the adapter and stored as the grid's tag,
                    // which the matching value method reads later.
                    String option = adapter.getFilterAt(position);
                    adapter.toggleFilter(option);
                    grid.setTag(option);
                } else {
                    UserUtil.showFillUserInfoDialog(FindXYV2Activity.this);
                }
            }
        });
    }

    private List<String> genderOptions() {
        List<String> list = new ArrayList<>();
        list.add("男");
        list.add("女");
        return list;
    }

    private String genderValue() {
        // Tag "不限" gives "", "男" gives "1", and any other tag, such as "女", gives "0".
        String value = genderGrid.getTag().toString();
        if ("不限".equals(value)) {
            return "";
        } else if ("男".equals(value)) {
            return "1";
        } else {
            return "0";
        }
    }

    private String marriageValue() {
        // Tag "不限" gives "", "有伴" gives "M", and any other tag, such as "单身", gives "S".
        String value = marriageGrid.getTag().toString();
        if ("不限".equals(value)) {
            return "";
        } else if ("有伴".equals(value)) {
            return "M";
        } else {
            return "S";
        }
    }

    private List<String> marriageOptions() {
        List<String> list = new ArrayList<>();
        list.add("有伴");
        list.add("单身");
        return list;
    }

    private List<String> ageOptions() {
        List<String> list = new ArrayList<>();
        list.add("小于50岁");
        list.add("50多岁");
        list.add("60多岁");
        list.add("70多岁");
        list.add("80多岁");
        return list;
    }

    private String ageValue() {
        // Buckets are matched by prefix: "50多岁" gives "1", "80多岁" gives "4", "不限" gives "", and
        // "小于50岁" matches no prefix, so it falls through to "0".
        String value = ageGrid.getTag().toString();
        if (value.startsWith("50")) {
            return "1";
        } else if (value.startsWith("60")) {
            return "2";
        } else if (value.startsWith("70")) {
            return "3";
        } else if (value.startsWith("80")) {
            return "4";
        } else if ("不限".equals(value)) {
            return "";
        } else {
            return "0";
        }
    }

    public void gotoContact(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, 9);
        } catch (Exception e) {
            ToastMaster.makeText(this, R.string.tips_no_support_contact, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches request code 9 from gotoContact, and only a successful pick.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            try {
                contactIntent = data;
                fillPhoneFromContact();
            } catch (RuntimeException e) {
                // Besides an empty number, a RuntimeException while reading the contact also leads
                // to the permission-settings dialog.
                e.printStackTrace();
                showContactPermissionDialog();
            }
        }
    }

    private void fillPhoneFromContact() {
        String phoneNo = CCXUtil.getPhoneNumber(this, contactIntent);
        // An empty number is treated as unreadable contact data and leads to the settings dialog,
        // leaving the field as it was.
        if (TextUtils.isEmpty(phoneNo)) {
            showContactPermissionDialog();
        } else {
            phoneEdit.setText(phoneNo);
            contactManager.toggleSubmitContact(true);
            contactIntent = null;
        }
    }

    private void showContactPermissionDialog() {
        final boolean isMiui = MIUIUtils.isMIUI();
        String hint = isMiui ? "心友圈需要读取您的手机联系人完成该操作，是否前往系统设置允许读取您的联系人"
                : "心友圈需要读取您的手机通讯录完成该操作，是否前往系统设置允许读取您的联系人？";
        new CCXDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system permission settings with request code 1000, then a toast tells
                // the user which entries to tap, worded by MIUIUtils.isMIUI().
                SystemSettingUtil.settingPermissionActivity(FindXYV2Activity.this, 1000);
                if (isMiui) {
                    showTipsToastLong("点击'读取联系人'后选择'允许'");
                } else {
                    showTipsToastLong("点击'权限'进入下一页,在下一页点击'通讯录'即可");
                }
            }
        }, R.drawable.icon_text_go_ahead, hint, false).show();
    }

}
