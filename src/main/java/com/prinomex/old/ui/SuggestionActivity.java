/*
 * Sends the user's feedback text to the server. sure checks that the text is not empty, shows
 * progress and calls resetConfiguration. resetConfiguration builds a Suggest with the user id, the
 * text and the current time, posts it through userApi, and passes the response to
 * onSuggestionResult. The @UiThread result handler closes the progress bar and either finishes on
 * success or reports the failure.
 */
package com.prinomex.old.ui;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.Response;
import com.prinomex.old.bean.Suggest;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.util.AppLogger;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.FButton;
import com.prinomex.old.widget.ToastUtil;

import org.androidannotations.annotations.UiThread;

public class SuggestionActivity extends BaseActivity {

    UserMethod userApi;

    CCXRestErrorHandler errorHandler;

    protected EditText contentEdit;

    FButton submitButton;

    public void sure(View view) {
        if (isContentValid()) {
            progressBar.show();

            resetConfiguration();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void resetConfiguration() {
        Suggest suggest = new Suggest();
        suggest.ID = UserUtil.getUserId();
        suggest.Detail = contentEdit.getText().toString();
        suggest.Timestamp = CommonUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
        // The error handler and root URL are set on each call, before pop runs.
        userApi.setRestErrorHandler(errorHandler);
        userApi.setRootUrl(UrlManager.getUrl("Post_opinion"));

        Response<String> response = userApi.pop(suggest);
        onSuggestionResult(response, suggest);
    }

    @UiThread
    public void onSuggestionResult(Response<String> response, Suggest suggest) {
        progressBar.cancel();

        // Code 0 means success and closes the screen; a null response shows an unknown-error
        // toast; any other code is only logged, which leaves the screen open with the text for
        // another try.
        if (response != null && response.Code == 0) { // send success
            ToastUtil.show(SuggestionActivity.this, R.string.tips_suggestion_success, 1);
            finish();
        } else if (response == null) { // no response
            ToastUtil.show(SuggestionActivity.this, R.string.tips_unknown_error, 1);
        } else {
            // there are some error occurred
            AppLogger.logError(response.Code + "");
        }
    }

    protected void initViews4() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.more_submit_suggest);

        ((ViewGroup) contentEdit.getParent()).setFocusable(true); // set focus to parent
        // In large font mode both the submit button and the text field use targetFontSize.
        if (UserUtil.isLargeFontMode()) {
            submitButton.setTextSize(targetFontSize);
            contentEdit.setTextSize(targetFontSize);
        }
    }

    protected boolean isContentValid() {
        return CommonUtils.checkNotEmpty(contentEdit, R.string.suggestion_not_empty);
    }
}
