/*
 * Lets the user report an item by choosing a category in a radio group and posting it as a
 * complaint. afterViews shows a tip and disables the button with id g unless a positive groupId
 * was passed. valid checks that a category is chosen and shows the loading dialog before calling
 * submit. submit builds the NewsComplain off the UI thread. handleResponse closes the dialog and,
 * on code 0, hands ofId back to the caller as RESULT_OK and finishes.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.NewsComplain;
import com.prinomex.bean.Response;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@SuppressLint("InflateParams")
@EActivity(R.layout.activity_report_xyq)
public class XYQReportActivity extends BaseActivity {

    @Extra
    long ofId;

    @Extra
    long groupId;

    @ViewById
    RadioGroup radioGroup;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @RestService
    UserMethod userMethod;

    @AfterViews
    protected void afterViews() {
        setupActionBar(getString(R.string.news_report), true, -1, -1, -1, false);

        // A groupId of zero or less, including the default 0 when the extra is absent, counts as
        // not a story and locks out category g.
        boolean isStory = groupId > 0;
        if (!isStory) {
            findViewById(R.id.g_tips).setVisibility(View.VISIBLE);//提示

            RadioButton button = (RadioButton) radioGroup.findViewById(R.id.g);
            button.setEnabled(false);
            button.setTextColor(getResources().getColor(R.color.gray_text));
        }
    }

    public void valid(View v) {
        // getCheckedRadioButtonId returns -1 when nothing is checked, so submit only runs with a
        // checked button and its findViewById lookup finds a view.
        if (radioGroup.getCheckedRadioButtonId() == -1) {
            ToastMaster.makeText(this, R.string.news_report_category_tips, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return;
        }

        loadingDialog.show();
        submit();
    }

    @Background
    void submit() {
        userMethod.setRestErrorHandler(restErrorHandler);
        // The root URL is looked up from settings on every submit rather than fixed at creation.
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_of_complain"));

        NewsComplain complain = new NewsComplain();
        // The category code is the checked button's tag, so each button's tag must be a String or
        // null, or this cast throws.
        complain.Type = (String) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()).getTag();
        complain.ID = UserUtil.getCurrentUserID();
        complain.Group_id = groupId;
        complain.Of_id = ofId;
        handleResponse(userMethod.postNewsComplain(complain));
    }

    @UiThread
    void handleResponse(Response<Object> response) {
        loadingDialog.dismiss();
        // A null response only dismisses the dialog; a non-zero Code is passed to ExceptionUtil,
        // and the activity stays open so the user can retry.
        if (response != null && response.Code == 0) {
            showTipsToastLong("反馈成功！感谢您的投诉，系统将会自动进行处理");

            Intent intent = new Intent();
            intent.putExtra("ofId", ofId);
            setResult(RESULT_OK, intent);

            finish();
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }
}
