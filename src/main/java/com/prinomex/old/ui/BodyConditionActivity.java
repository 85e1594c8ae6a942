/*
 * Edits the signed-in user's body condition: gender, age, height and weight. resetConfiguration
 * sets the action bar, preselects gender from the stored user and, when the network is available,
 * loads the saved condition through userMethod. handleResult then fills the form. clickRight
 * validates the inputs, copies them into condition and sends them. After a successful save, age
 * and gender are written back to the local user record and the screen closes.
 */
package com.prinomex.old.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.BodyCondition;
import com.prinomex.old.bean.Response;
import com.prinomex.old.dao.User;
import com.prinomex.old.manager.FeatureManager;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.util.AppLogger;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.ToastUtil;

import org.androidannotations.annotations.UiThread;

public class BodyConditionActivity extends BaseActivity {
	/**
	 * Values sent on save; fillForm replaces it with the server copy and resets its ID to the
	 * current user id.
	 */
	private BodyCondition condition;

	UserMethod userMethod;
	CCXRestErrorHandler errorHandler;
	
	RadioGroup genderGroup;

	EditText ageInput;
	
	EditText heightInput;
	
	EditText weightInput;
	
	FeatureManager manager;
	
	/**
	 * The error handler is set on userMethod before fetchCondition so that any failed load is
	 * routed through it.
	 */
	void resetConfiguration() {
		initActionBar(getString(R.string.register_body), true, getString(R.string.menu_item_save), null);
		
		condition = new BodyCondition();
		condition.ID = UserUtil.getUserId();
		
		selectGender();
		
		userMethod.setRestErrorHandler(errorHandler);
		
		if (!CommonUtils.isNetworkAvailable(this)) {
			showToast(R.string.tips_no_network);
		} else {
			progressBar.show();
			fetchCondition();
		}
	}
	
	void fetchCondition() {
		userMethod.setRootUrl(UrlManager.getUrl("Get_body_condition"));
		// requestType 0 marks a load, so handleResult fills the form instead of treating it as a
		// save.
		handleResult(userMethod.getBodyCondition(UserUtil.getUserId()), 0);
	}
	
	void saveCondition() {
		userMethod.setRootUrl(UrlManager.getUrl("Put_body_condition"));
		handleResult(userMethod.putBodyCondition(condition), 1);
	}
	
	private void selectGender() {
		User u = UserUtil.getUser();
		// Any gender other than "1", including null, selects the woman button.
		genderGroup.check("1".equals(u.getGender()) ? R.id.male : R.id.woman);
	}
	
	// requestType 0 = loaded from server, 1 = saved to server
	@UiThread
	void handleResult(Response<?> response, int requestType) {
		progressBar.cancel();
		
		// Code 0 counts as success; a non-zero code is only logged, with no message shown.
		if (response != null && response.Code == 0) {
			BodyCondition result = (BodyCondition)response.Data;
			if (requestType == 0) {
				if (result == null)
					ToastUtil.show(this, R.string.tips_unknown_error, 1);
				else 
					fillForm(result);
			} else {
				showToast(R.string.tips_handle_success);
				
				// Only age and gender are copied to the local user record; height and weight are
				// not stored locally here.
				User u = UserUtil.getUser();
				u.setAge(condition.Age);
				u.setGender(condition.Gender);
				dbManager.getDaoSession().getUserDao().update(u);
				finish();
			}
		} else {
			if (response == null)
				ToastUtil.show(this, R.string.tips_unknown_error, 1);
			else
				AppLogger.log(response.Code + "");
		}
	}
	
	private boolean validateInput() {
		boolean result = false;
		
		TextView[] tvs = new TextView[] {
			ageInput, heightInput, weightInput	
		};
		
		for (TextView tv : tvs) {
			// Fields are checked in the order age, height, weight; the first blank one shows its
			// hint as the toast and stops validation.
			if (tv.getText().toString().trim().equals("")) {
				ToastUtil.show(this, tv.getHint().toString(), 1);
				return result;
			}
		}
		
		condition.Gender = genderGroup.getCheckedRadioButtonId() == R.id.male ? "1" : "0";
		// Integer.valueOf throws NumberFormatException for text that is not a whole number, such
		// as "1.7".
		condition.Age = Integer.valueOf(ageInput.getText().toString().trim());
		condition.Height = Integer.valueOf(heightInput.getText().toString().trim());
		condition.Weight = Integer.valueOf(weightInput.getText().toString().trim());

		result = true;		
		return result;
	}
	
	private void fillForm(BodyCondition condition) {
		this.condition = condition;
		this.condition.Gender = condition.Gender;
		this.condition.ID = UserUtil.getUserId();
		
		// Zero counts as unset: for example, Age 0 leaves the age field as it was.
		if (!String.valueOf(condition.Age).equals("0")) {
			ageInput.setText(String.valueOf(condition.Age));
		}
		
		if (!String.valueOf(condition.Height).equals("0")) {
			heightInput.setText(String.valueOf(condition.Height));
		}
		
		if (!String.valueOf(condition.Weight).equals("0")) {
			weightInput.setText(String.valueOf(condition.Weight));
		}
		
		if (!TextUtils.isEmpty(condition.Gender)) {
			genderGroup.check("1".equals(condition.Gender) ? R.id.male : R.id.woman);
		}
	}
	
	public void clickRight(View v) {
		if (validateInput()) {
			progressBar.show();
			saveCondition();	
		}
	}
}
