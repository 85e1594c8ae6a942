/*
 * Lets a user file a complaint about one news item. valid checks the chosen category and the typed
 * text on the UI thread, shows the progress dialog and starts submit. submit posts the complaint
 * off the main thread and hands the reply to onReportResult, which runs on the UI thread. The
 * views, newsId and the REST client are all fields that are filled in before afterViews runs.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
@EActivity(R.layout.activity_report_news)
public class ReportNewsActivity extends BaseActivity{
	@ViewById
	EditText          contentInput;
	@ViewById
	RadioGroup        categoryGroup;
	@Extra
	long              newsId;
	@RestService
	UserMethod        userMethod;
	@Bean
	CCXRestErrorHandler errorHandler;
	@AfterViews
	protected void afterViews() {
		setupActionBar(getString(R.string.news_report), true, -1, -1, -1, false);
	}
	
	public void valid(View view) {


		int checkedId = categoryGroup.getCheckedRadioButtonId();
		boolean isContentEmpty = TextUtils.isEmpty(contentInput.getText().toString().trim());
		// Input is rejected outright only when both are missing. With no category but some text,
		// this branch falls through to the next one and picks R.id.o, so an empty selection plus
		// the text "spam" is submitted under that button's tag.
		if (checkedId == -1 && isContentEmpty) {
			ToastMaster.makeText(this, R.string.news_report_category_tips, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
			return;
		} else if (checkedId == -1) {
			categoryGroup.check(R.id.o);
		} else if ((checkedId == R.id.o || checkedId == R.id.p)  && isContentEmpty) {
			ToastMaster.makeText(this, R.string.news_edit_detail_tips, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
			return;
		}


		progressDialog.show();
		submit();
	}
	
	@Background
	void submit() {
		userMethod.setRestErrorHandler(errorHandler);
		// The endpoint is looked up from the settings key on each call, so the shared client's
		// root URL is reset before every post.
		userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_news_complain"));
		NewsComplain complain = new NewsComplain();
		// The category sent is the String tag of the checked radio button, not its id.
		complain.Type = (String) categoryGroup.findViewById(categoryGroup.getCheckedRadioButtonId()).getTag();
		complain.Comment = contentInput.getText().toString().trim();
		complain.ID = UserUtil.getCurrentUserID();
		complain.News_id = newsId;
		
		Response<Object> res = userMethod.postNewsComplain(complain);
		onReportResult(res);
	}
	
	@UiThread
	void onReportResult(Response<Object> response) {
		progressDialog.dismiss();
		// Code 0 is the only success. A null response just closes the dialog and shows no message.
		if (response != null && response.Code == 0) {
			ToastMaster.makeText(this, R.string.news_report_success, Toast.LENGTH_LONG, ToastMaster.TYPE_TIP);
			finish();
		} else if (response != null) {
			ExceptionUtil.handleExceptionCode(response);
		}
	}
}
