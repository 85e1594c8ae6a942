/*
 * Lets the user choose doctors from problemResult.recommended_doctors and post the question in
 * problemRequest to them, paying in points. afterViews shows a dialog whose listener closes this
 * screen and opens MyQuestionActivity, then builds the list with the first doctor preselected.
 * Each tap toggles a selection, and updateSubmitButton compares the point total with
 * problemResult.user_points. Submit fills the request's doctor ids and type, posts it off the UI
 * thread and shows the result back on it.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.ProblemRequest;
import com.prinomex.bean.ProblemResult;
import com.prinomex.bean.Response;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.DoctorAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.ExceptionUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@SuppressLint("InflateParams")
@EActivity(R.layout.activity_recommend_doctor)
public class RecommendDoctorActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private DoctorAdapter doctorAdapter;
    /**
     * Must be present in the intent: setupDoctorList reads its fields without a null check.
     */
    @Extra
    ProblemResult problemResult;
    @ViewById
    ListView listView;
    @Bean
    CCXRestErrorHandler restErrorHandler;
    @RestService
    UserMethod userMethod;
    @ViewById
    Button submitButton;
    @Extra
    ProblemRequest problemRequest;

    @AfterViews
    protected void afterViews() {
        // The error handler is set once here; the root URL is set on each submit.
        userMethod.setRestErrorHandler(restErrorHandler);
        setupActionBar(getString(R.string.inquiry_doctor_recommend), true, -1, -1, -1, false);
        new CCXDialog(this, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        MyQuestionActivity_.intent(RecommendDoctorActivity.this).start();
                    }
                }
                , R.drawable.icon_text_fee, R.drawable.icon_text_cancel
                , R.string.inquiry_doctor_recommend_tips, false).show();
        setupDoctorList();
    }

    @Click
    void onSubmitClick() {
        loadingDialog.show();
        // The ids come from the adapter's current selection, and type is fixed to "P" before
        // posting.
        problemRequest.doctor_ids = doctorAdapter.getSelectedIds();
        problemRequest.type = "P";
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_doctor_question"));
        postQuestion();
    }

    @Background
    void postQuestion() {
        Response<ProblemResult> response = userMethod.postDoctorQuestion(problemRequest);
        showPostResult(response);
    }

    @UiThread
    public void showPostResult(Response<ProblemResult> response) {
        loadingDialog.dismiss();
        // A null response only dismisses the dialog. A non-zero Code goes to ExceptionUtil. On
        // success the question list opens and this screen finishes.
        if (response == null || response.Code != 0) {
            if (response != null) {
                ExceptionUtil.handleExceptionCode(response);
            }
            return;
        }
        MyQuestionActivity_.intent(this).start();
        finish();
    }

    private void setupDoctorList() {
        doctorAdapter = new DoctorAdapter(this, true);
        doctorAdapter.addDoctors(problemResult.recommended_doctors);
        listView.setAdapter(doctorAdapter);
        listView.setOnItemClickListener(this);
        // The first doctor is preselected only for a non-empty list. Otherwise the button keeps
        // its layout state until the first tap.
        if (problemResult.recommended_doctors != null && problemResult.recommended_doctors.size() > 0) {
            doctorAdapter.selectPosition(0);
            updateSubmitButton();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A tap toggles: selected rows are deselected, others selected.
        if (doctorAdapter.isSelected(position)) {
            doctorAdapter.deselectPosition(position);
        } else {
            doctorAdapter.selectPosition(position);
        }
        updateSubmitButton();
    }

    public void updateSubmitButton() {
        if (doctorAdapter.hasSelection()) {
            submitButton.setEnabled(true);
            // Example: a total of 30 against 20 points disables the button with the shortage text,
            // while a total of 20 enables it with the cost label. Equal totals are allowed.
            if (doctorAdapter.getTotalPoints() > problemResult.user_points) {
                submitButton.setText("积分不足以支付所选医生了");
                submitButton.setBackgroundResource(R.drawable.btn_bg_not_enable);
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
                submitButton.setText("共需" + doctorAdapter.getTotalPoints() + "积分");
                submitButton.setBackgroundResource(R.drawable.v2_btn_red_selector);
            }
        } else {
            // With nothing selected the button is disabled and shows its default label.
            submitButton.setText("积分问诊");
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.btn_bg_not_enable);
        }
    }
}
