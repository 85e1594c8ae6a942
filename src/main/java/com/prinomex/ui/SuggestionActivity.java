/*
 * Screen where the current user types free-text feedback and posts it to a server. sure validates
 * the input, shows progress and calls postSuggestion, which builds a Suggest from the user ID, the
 * text and the current time and sends it through userService. onSuggestionPosted closes the
 * progress dialog, then either confirms and finishes or reports the failure. Field injection, view
 * binding and the background and UI-thread hops come from the generated SuggestionActivity_
 * subclass.
 */
package com.prinomex.ui;

import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.Response;
import com.prinomex.bean.Suggest;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_suggestion)
public class SuggestionActivity extends BaseActivity {
    @ViewById
    protected EditText contentInput;

    @ViewById
    ImageButton submitButton;

    @RestService
    UserMethod userService;

    @Bean
    CCXRestErrorHandler errorHandler;

    /**
     * Shows progress and sends the post only if validation passes. In the generated subclass,
     * postSuggestion runs on a background thread.
     */
    public void sure(View view) {
        // When validation fails nothing is shown and nothing is sent.
        if (isInputValid()) {
            progressDialog.show();
            postSuggestion();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item closes the screen, and the item is still passed on to the parent's
        // handler afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Background
    public void postSuggestion() {
        Suggest suggestion = new Suggest();
        suggestion.ID = UserUtil.getCurrentUserID();
        suggestion.Detail = contentInput.getText().toString();
        // The pattern gives a local time string precise to the second.
        suggestion.Timestamp = CCXUtil.getFormatDate("yyyy-MM-dd HH:mm:ss");
        // The error handler and root URL are set on the service before each call, so the post goes
        // to the endpoint looked up under "Post_opinion".
        userService.setRestErrorHandler(errorHandler);
        userService.setRootUrl(SystemSettingManager.getUrlByKey("Post_opinion"));
        onSuggestionPosted(userService.pop(suggestion), suggestion);
    }

    @UiThread
    public void onSuggestionPosted(Response<Object> result, Suggest suggestion) {
        // The progress dialog is closed first, whatever the outcome.
        progressDialog.cancel();
        // A Code of 0 is success. A null result, for example when no response is returned, shows a
        // generic error. Any other code goes to ExceptionUtil.
        if (result != null && result.Code == 0) {
            ToastMaster.makeText(this, R.string.tips_suggestion_success, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
            finish();
        } else if (result == null) {
            ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        } else {
            ExceptionUtil.handleExceptionCode(result);
        }
    }

    public void copy(View view) {
        // Uses the older android.text clipboard API; setText replaces whatever the clipboard held
        // with the string resource.
        ClipboardManager clipBoard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipBoard.setText(getString(R.string.weixin_gongzh));
        ToastMaster.makeText(this, R.string.tips_weixin_copy_success, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
    }

    @AfterViews
    protected void setupViews() {
        setupActionBar(getString(R.string.more_submit_suggest), true, -1, -1, -1, false);
        ViewGroup parent = (ViewGroup) contentInput.getParent();
        parent.setFocusable(true);
        findViewById(R.id.copy).setVisibility(View.VISIBLE);

        contentInput.setHint("请输入意见反馈的内容，如有必要，我们会通过系统通知给您答复\n\n如有全球精选购售后服务请求，请在全球精选“我的订单”功能里提交您的售后服务请求哦！");
        // For non-target users the submit image is scaled and its height set to 45
        // density-independent pixels converted to pixels. At density 2.0 that is (int)(45 * 2.0) =
        // 90 px.
        if (!UserUtil.isTarget()) {
            Drawable drawable = CCXUtil.scaleImageResource(this, R.drawable.v2_btn_submit_text, 2);
            submitButton.setImageDrawable(drawable);
            submitButton.getLayoutParams().height = (int) (45 * CCXUtil.getDensity(this));
            contentInput.setTextSize(17);
        }
    }

    protected boolean isInputValid() {
        return CCXUtil.validateEditTextIsEmpty(contentInput, R.string.suggestion_not_empty, UserUtil.isTarget());
    }
}
