/*
 * Loads and saves the home location of the user, or of the elderly person being looked after,
 * through the REST client. resetConfiguration loads the stored setting; a response whose Sleep_end
 * is non-empty counts as set and supplies the coordinates. Picking a spot on the location screen
 * posts EVENT_SET_HOME_ADDRESS_SUCCESS with a LatLng; onEvent stores it and saves at once, also
 * caching the coordinates on the device. The right-hand save button sends the current coordinates
 * and closes the screen on success.
 */
package com.prinomex.old.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.HomeAndTime;
import com.prinomex.old.bean.Response;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.util.AppLogger;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.ToastUtil;

import org.androidannotations.annotations.UiThread;

@SuppressLint("InflateParams")
public class HomeAndTimeSettingActivity extends BaseActivity {
	TextView statusText;
	TextView addressText;
	long homeId;
	UserMethod userMethod;
	CCXRestErrorHandler restErrorHandler;
	/**
	 * A latitude of 0 means no home has been chosen, as clickRight checks.
	 */
	double homeLatitude;
	double homeLongitude;

	@Override
	protected void initViews() {
		eventBus.register(this);
	}

	@Override
	protected void releaseResources() {
		eventBus.unregister(this);
	}

	public void onEvent(CCXEvent.GeneralEvent event) {
		if (event == CCXEvent.GeneralEvent.EVENT_SET_HOME_ADDRESS_SUCCESS) {
			// The event's message object must be a LatLng, otherwise the cast throws.
			LatLng homeAddress = (LatLng) event.getMessage().obj;
			homeLatitude = homeAddress.latitude;
			homeLongitude = homeAddress.longitude;
			saveHomeSetting(true);
		}
	}

	public void toSetHome(View view) {
		LocationActivity_.intentBuilder(this).latitude(homeLatitude).longitude(homeLongitude)
				.start();
	}

	void resetConfiguration() {
		initActionBar(getString(R.string.target_menu_user_set), true, "保存", null);
		setTargetFontSize(findViewById(R.id.container));
		progressBar.show();
		loadHomeSetting();

		// 老人模式适配
		if (!UserUtil.isSelfUser()) {
			// When acting for another user, the word for "you" in the label becomes the word for
			// the elderly person.
			addressText.setText(addressText.getText().toString().replace("您",
					"老人"));
		}
	}

	void loadHomeSetting() {
		userMethod.setRestErrorHandler(restErrorHandler);
		userMethod.setRootUrl(UrlManager.getUrl("Get_target_setting"));
		onHomeSettingLoaded(userMethod.getHomeAndTime(homeId));
	}

	@UiThread
	void onHomeSettingLoaded(Response<HomeAndTime> response) {
		progressBar.dismiss();
		// A non-empty Sleep_end marks an existing setting; Code 0 without it means nothing has
		// been set yet.
		if (response != null && response.Code == 0
				&& response.Data != null
				&& !TextUtils.isEmpty(response.Data.Sleep_end)) {
			applyHomeSetting(response.Data);
		} else if (response == null) {
			ToastUtil.show(this, R.string.tips_unknown_error, 1);
		} else if (response.Code == 0) {
			ToastUtil.show(this,
					UserUtil.isSelfUser() ? R.string.setting_no_set
							: R.string.setting_no_set_target,
					1);
		}
		else {
			// Non-zero codes are only logged, with no message to the user.
			AppLogger.log(response.Code + "");
		}
	}

	private void applyHomeSetting(HomeAndTime data) {
		if (data != null && !TextUtils.isEmpty(data.Sleep_end)) {
			statusText.setText("已设置");
			homeLatitude = data.Home_latitude;
			homeLongitude = data.Home_longitude;
		}
		else {
			ToastUtil.show(this,
					UserUtil.isSelfUser() ? R.string.setting_no_set
							: R.string.setting_no_set_target,
					1);
		}
	}

	void saveHomeSetting(boolean fromMapChoose) {
		HomeAndTime homeAndTime = new HomeAndTime();
		// The sleep window is always sent as the fixed times 08:00:00 and 22:00:00, with homeId
		// and the current coordinates.
		homeAndTime.Sleep_start = "08:00:00";
		homeAndTime.Sleep_end = "22:00:00";
		homeAndTime.ID = homeId;
		homeAndTime.Home_latitude = homeLatitude;
		homeAndTime.Home_longitude = homeLongitude;

		userMethod.setRestErrorHandler(restErrorHandler);
		userMethod.setRootUrl(UrlManager.getUrl("Put_target_setting"));
		onHomeSettingSaved(
				userMethod.setHomeAndTime(homeAndTime),
				fromMapChoose);
	}

	@UiThread
	public <T> void onHomeSettingSaved(Response<String> response,
			boolean fromMapChoose) {
		progressBar.cancel();
		if (response != null && response.Code == 0) {
			// A save from the map keeps the screen open and caches the coordinates as strings
			// under HOME_POSITION_LAT and HOME_POSITION_LONG; a save from the button shows a
			// success toast and finishes.
			if (fromMapChoose) {
				CommonUtils.saveString(this, "HOME_POSITION_LAT",
						homeLatitude + "");
				CommonUtils.saveString(this, "HOME_POSITION_LONG",
						homeLongitude + "");
				ToastUtil.show(this, "家庭位置设置成功", 1);
				statusText.setText("已设置");
			} else {
				ToastUtil.show(this, R.string.tips_handle_success,
						1);
				finish();
			}
		} else if (response == null) {
			ToastUtil.show(this, R.string.tips_unknown_error,
					1);
		}
		else {
			AppLogger.log(response.Code + "");
		}
	}

	public void clickRight(View view) {
		boolean isDoctor = UserUtil.isSelfUser();
		// Exact comparison: a stored latitude of exactly 0.0 is also treated as no home set.
		if (homeLatitude == 0) {
			// 当homeLatitude=0的时候意味着没有选择家庭位置
			ToastUtil.show(
					this,
					isDoctor ? "您的家庭位置好像还没设置好"
							: "老人的家庭位置好像还没设置好",
					1);
		} else {
			progressBar.show();
			saveHomeSetting(false);
		}
	}
}
