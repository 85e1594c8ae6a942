/*
 * Lets the current user view and edit their age, height, weight and sex. afterViews seeds a
 * BodyCondition holding the user's ID and checks the sex radio from the stored user. When the
 * network is up, it also fetches the saved values on a background thread. The right action-bar
 * button validates the three fields and sends the edited record on a background thread. Both
 * requests report to handleResponse on the UI thread, tagged 0 for the fetch and 1 for the save; a
 * successful save copies age and gender into the local user record and closes the screen.
 */
package com.prinomex.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.BodyCondition;
import com.prinomex.bean.Response;
import com.prinomex.dao.User;
import com.prinomex.manager.RequestManager;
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

@EActivity(R.layout.activity_my_healthy_info)
public class BodyConditionActivity extends BaseActivity {

	@ViewById EditText ageInput;
	@ViewById EditText heightInput;
	@ViewById EditText weightInput;
	@ViewById RadioGroup sexGroup;
	@RestService UserMethod userMethod;
	@Bean CCXRestErrorHandler errorHandler;
	@Bean RequestManager requestManager;

	/**
	 * Record that a save sends. It is replaced by the fetched object when the fetch succeeds, and
	 * its ID is set to the current user's ID wherever it is created or replaced.
	 */
	private BodyCondition bodyCondition;

	@AfterViews
	void afterViews() {
		setupActionBar(getString(R.string.register_body), true, R.drawable.v2_btn_save, -1, -1, false);
		bodyCondition = new BodyCondition();
		bodyCondition.ID = UserUtil.getCurrentUserID();
		setSexGroupFromUser();
		// The error handler is attached before any request is made.
		userMethod.setRestErrorHandler(errorHandler);
		// Without a network the dialog is not shown and nothing is fetched, but the fields stay
		// editable and clickRight can still send a save.
		if (!CCXUtil.isNetworkAvailable(this)) {
			showToastResLong(R.string.tips_no_network, ToastMaster.TYPE_WARN);
			return;
		}else{
			loadingDialog.show();
			loadBodyCondition();
		}
	}

	@Background
	void loadBodyCondition() {
		// The shared client's root URL is set from the settings by key before each call, so the
		// fetch and the save reach different endpoints through one client.
		userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_body_condition"));
		Response<?> response = userMethod.getBodyCondition(UserUtil.getCurrentUserID());
		handleResponse(response, 0);
	}

	@Background
	void saveBodyCondition() {
		userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Put_body_condition"));
		Response<?> response = userMethod.putBodyCondition(bodyCondition);
		handleResponse(response, 1);
	}

	private void setSexGroupFromUser(){
		// Gender "1" selects male; any other value, including null, selects the other button.
		sexGroup.check("1".equals(UserUtil.getCurrentUser().getGender())?R.id.male:R.id.woman);
	}

	@UiThread
	void handleResponse(Response<?> response, int tag) {
		// The dialog is cancelled first on every path, success or failure.
		loadingDialog.cancel();
		if (response != null && response.Code == 0) {
			// Only the fetch response body is read; for a save this local copy is null and unused.
			BodyCondition bodyCondition = tag == 0 ? (BodyCondition)response.getData() : null;
			if (tag == 0) { // 查询
				if (bodyCondition == null) {
					ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
				} else {
					showBodyCondition(bodyCondition);
				}
			} else { // 保存
				showToastResLong(R.string.tips_handle_success, ToastMaster.TYPE_TIP);
				User user = UserUtil.getCurrentUser();
				// Age and gender come from the field, that is, the values just sent, not from the
				// response.
				user.setAge(this.bodyCondition.Age);
				user.setGender(this.bodyCondition.Gender);
				// The stored user is updated in the local database before the screen closes.
				app.getDaoSession().getUserDao().update(user);
				finish();
			}
		} else{
			// A null response gets a generic warning; a non-zero Code goes to the shared
			// exception-code handling.
			if(response == null){
				ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
			}else{
				ExceptionUtil.handleExceptionCode(response);
			}
		}
	}

	/**
	 * Stops at the first empty field, in the order age, height, weight, and leaves bodyCondition
	 * untouched; for example, blank age and blank height show only the age hint. Otherwise it
	 * fills all four values and returns true.
	 */
	private boolean collectInput() {
		TextView[] checks = {ageInput, heightInput, weightInput};
		for(int i=0; i<checks.length; i++) {
			TextView v = checks[i];
			if (v.getText().toString().trim().equals("")) {
				ToastMaster.makeText(this, v.getHint().toString(), Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
				return false;
			}
		}
		// Stored as "1" for male and "0" otherwise, the same encoding setSexGroupFromUser reads.
		this.bodyCondition.Gender = (sexGroup.getCheckedRadioButtonId() == R.id.male) ? "1" : "0";
		this.bodyCondition.Age = Integer.valueOf(ageInput.getText().toString().trim());
		this.bodyCondition.Height = Integer.valueOf(heightInput.getText().toString().trim());
		this.bodyCondition.Weight = Integer.valueOf(weightInput.getText().toString().trim());
		return true;
	}
	
	private void showBodyCondition(BodyCondition bodyCondition){
		// The fetched object becomes the record a later save sends, so values the form does not
		// edit come from the server.
		this.bodyCondition = bodyCondition;
		this.bodyCondition.Gender = bodyCondition.Gender;
		// The ID is overwritten with the current user's ID, whatever the server returned.
		this.bodyCondition.ID = UserUtil.getCurrentUserID();
		// A zero value leaves the field empty so its hint shows: Age 0 keeps the hint, while Age
		// 35 fills in "35".
		if(!String.valueOf(bodyCondition.Age).equals("0")){
			ageInput.setText(String.valueOf(bodyCondition.Age));
		}
		if(!String.valueOf(bodyCondition.Height).equals("0")){
			heightInput.setText(String.valueOf(bodyCondition.Height));
		}
		if(!String.valueOf(bodyCondition.Weight).equals("0")){
			weightInput.setText(String.valueOf(bodyCondition.Weight));
		}
		// An empty or null Gender keeps the choice already made from the stored user.
		if(!TextUtils.isEmpty(bodyCondition.Gender)){
			sexGroup.check("1".equals(bodyCondition.Gender)?R.id.male:R.id.woman);
		}
	}

	@Override
	public void clickRight(View v) {
		// When validation fails, nothing is sent and the dialog stays hidden.
		if (collectInput()) {
			loadingDialog.show();
			saveBodyCondition();
		}
	}
}
