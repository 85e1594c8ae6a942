/*
 * Edits two private-message settings, held in the ImageView tags "on" and "off". init loads the
 * server values asynchronously, turning any non-empty value into "on". The save button posts "X"
 * for each switch that is on and "" otherwise. The stranger-refusal value is also stored locally
 * under a key suffixed with the current user id, both after loading and after a successful save.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.manager.PrivateMsgManager;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressLint("InflateParams")
@EActivity(R.layout.activity_privacy_setting)
public class PrivacySettingActivity extends BaseActivity {
	@Bean
	PrivateMsgManager privateMsgManager;

	@ViewById
	ImageView displayNotifySwitch;
	@ViewById
	ImageView refuseStrangerSwitch;

	@AfterViews
	void init() {
		setupActionBar("隐私设置", true, R.drawable.v2_btn_save, -1, -1, false);
		progressDialog.show();
		privateMsgManager.requestMsgSetting(new IDataCallBack() {
			@Override
			public void onSuccess(Object o) {
				applySettings((Map) o);
			}

			public void applySettings(Map<String, Object> settings) {
				progressDialog.dismiss();
				if (settings != null) {
					// A missing key becomes "", so that switch shows as off.
					updateSwitch(displayNotifySwitch, settings.containsKey("No_low_chat") ? settings.get("No_low_chat").toString() : "");
					updateSwitch(refuseStrangerSwitch, settings.containsKey("Only_friends") ? settings.get("Only_friends").toString() : "");
					saveOnlyFriendSetting(settings.containsKey("Only_friends") ? settings.get("Only_friends").toString() : "");
				}

			}

			@Override
			public void onError(int errCode, String errMessage) {
				progressDialog.dismiss();
				if (!TextUtils.isEmpty(errMessage)) {
					showWarnToastLong(errMessage);
				}
			}
		});
	}

	/**
	 * The storage key includes the user id, so each account keeps its own copy.
	 */
	private void saveOnlyFriendSetting(String isOnly) {
		CCXUtil.savePara(this, "SETTING_ALLOW_MSG_ONLY_FRIEND" + UserUtil.getCurrentUserID(), isOnly);
	}

	private void updateSwitch(ImageView switchView, String tagVal) {
		if (TextUtils.isEmpty(tagVal)) {
			switchView.setTag("off");
			switchView.setImageResource(R.drawable.off);
		} else {
			switchView.setTag("on");
			switchView.setImageResource(R.drawable.on);
		}
	}

	@Override
	public void clickRight(View view) {
		// Tags stay null if loading failed; null does not equal "on", so both values are then sent
		// as "".
		final boolean disturb = TextUtils.equals((String) displayNotifySwitch.getTag(), "on");
		final boolean refuseStranger = TextUtils.equals((String) refuseStrangerSwitch.getTag(), "on");
		progressDialog.show();
		this.privateMsgManager.postMsgSetting(new IDataCallBack<Object>() {
			@Override
			public void onSuccess(Object data) {
				progressDialog.dismiss();
				showTipsToastLong("设置成功");
				// Only a successful post updates the local copy, so a failed save leaves it
				// matching the server.
				saveOnlyFriendSetting(refuseStranger ? "X" : "");
				finish();
			}

			@Override
			public void onError(int errCode, String errMessage) {
				progressDialog.dismiss();
				if (!TextUtils.isEmpty(errMessage)) {
					showWarnToastLong(errMessage);
				} else {
					showWarnToastLong("设置失败");
				}
			}
		}, disturb ? "X" : "", refuseStranger ? "X" : "");
	}

	public void clickDisplayNotify(View view) {
		// Reads the clicked view's tag: "off" turns the switch on, and anything else, including a
		// null tag before loading, turns it off.
		if (TextUtils.equals((String) view.getTag(), "off")) {
			displayNotifySwitch.setTag("on");
			displayNotifySwitch.setImageResource(R.drawable.on);
		} else {
			displayNotifySwitch.setTag("off");
			displayNotifySwitch.setImageResource(R.drawable.off);
		}
	}

	public void refuseNotFriendMsg(View view) {
		// Same toggle rule as clickDisplayNotify, applied to refuseStrangerSwitch.
		if (TextUtils.equals((String) view.getTag(), "off")) {
			refuseStrangerSwitch.setTag("on");
			refuseStrangerSwitch.setImageResource(R.drawable.on);
		} else {
			refuseStrangerSwitch.setTag("off");
			refuseStrangerSwitch.setImageResource(R.drawable.off);
		}
	}
}
