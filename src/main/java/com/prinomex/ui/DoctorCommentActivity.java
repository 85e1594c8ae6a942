package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.DoctorAssess;
import com.prinomex.bean.ProblemDetails;
import com.prinomex.bean.Response;
import com.prinomex.event.CCXEvent;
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

/**
 * Screen for rating a doctor with one of three grades plus a text comment. If the problem already
 * has an assessment, it is shown read-only.
 */
@SuppressLint("InflateParams")
@EActivity(R.layout.activity_comment_for_doctor)
public class DoctorCommentActivity extends BaseActivity {
    @ViewById
    TextView goodText;
    @ViewById
    TextView notBadText;
    @ViewById
    TextView badText;
    @ViewById
    EditText contentEdit;
    @ViewById
    ImageButton submitButton;
    @ViewById
    TextView tipsText;

    @Extra
    String orderId;
    @Extra
    ProblemDetails problemDetails;
    @RestService
    UserMethod userMethod;
    @Bean
    CCXRestErrorHandler restErrorHandler;

    private TextView selectedView;

    @AfterViews
    protected void afterViews() {
        setupActionBar(getString(R.string.inquiry_doctor_score), true, -1, -1, -1, false);

        // goodText is the default. Its tag supplies the submitted star value unless another grade
        // is tapped.
        selectedView = goodText;
        if (problemDetails != null && !TextUtils.isEmpty(problemDetails.assess)) {
            submitButton.setVisibility(View.GONE);
            int star = problemDetails.star;
            // Star mapping: 2 or less selects bad, 3 selects not bad, and 4 or more selects good.
            // For example, star 4 selects goodText.
            if (star <= 2) {
                modifySatisfaction(badText);
            } else if (star == 3) {
                modifySatisfaction(notBadText);
            } else {
                modifySatisfaction(goodText);
            }
            goodText.setClickable(false);
            notBadText.setClickable(false);
            badText.setClickable(false);

            contentEdit.setText(problemDetails.assess);
            contentEdit.setEnabled(false);
            tipsText.setVisibility(View.GONE);
        }
    }

    /**
     * Exactly one grade stays highlighted. The old one returns to the plain color before the new
     * one is marked.
     */
    public void modifySatisfaction(View view) {
        selectedView.setBackgroundColor(getResources().getColor(R.color.v2_color_9));
        view.setBackgroundResource(R.drawable.v2_news_title_choosen);
        selectedView = (TextView) view;
    }

    public void sure(View view) {
        // A blank or whitespace-only comment is rejected before any request is made.
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            ToastMaster.makeText(this, R.string.inquiry_tips_write_comment, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            return;
        }

        loadingDialog.show();
        submit();
    }

    @Background
    void submit() {
        userMethod.setRestErrorHandler(restErrorHandler);
        // The root URL is looked up from settings under this key on every submit.
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_doctor_assess"));
        DoctorAssess assess = new DoctorAssess();
        assess.setContent(contentEdit.getText().toString().trim());
        // Each grade view's tag must hold an integer as text, or valueOf throws.
        assess.star = Integer.valueOf(selectedView.getTag().toString());
        assess.ID = UserUtil.getCurrentUserID();
        assess.order_id = orderId;

        handleSubmitResult(userMethod.postDoctorAssess(assess), assess);
    }

    @UiThread
    void handleSubmitResult(Response<Object> response, DoctorAssess assess) {
        loadingDialog.dismiss();
        // Only Code 0 counts as success. A null response only dismisses the dialog.
        if (response != null && response.Code == 0) {
            ToastMaster.makeText(this, "评价成功！", Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
            // Posts the submitted assessment to listeners through msg.obj.
            CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_COMMENT_DOCTOR_SUCCESS;
            Message msg = Message.obtain();
            msg.obj = assess;
            event.setMessage(msg);
            eventBus.post(event);

            finish();
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }
}
