/*
 * Shows three notification preferences as image switches, each holding its state in the view tag
 * as "on" or "off". afterViews first paints them from locally saved parameters. A background fetch
 * then replaces the comment-order and short-message switches with the server's values and stores
 * those locally. The save button posts those two switches in the background; on success the local
 * parameters are rewritten and the screen closes. The in-app display switch is only ever stored
 * locally.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.OfSettingRequest;
import com.prinomex.bean.Response;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@SuppressLint("InflateParams")
@EActivity(R.layout.activity_app_notice_setting)
public class AppNoticeSettingActivity extends BaseActivity {
	@RestService
	UserMethod userMethod;
	@Bean
	CCXRestErrorHandler errorHandler;
	
	@ViewById
	ImageView displayNotifySwitch;
	@ViewById
	ImageView commentDetailSort;
	@ViewById
	ImageView shortMsgDisable;
	
	/**
	 * True when the saved APP_DISPLAY_NOTIFY value is empty, which is also when the display switch
	 * starts "on". clickRight compares against it to detect that switch being turned off.
	 */
	private boolean displayNotifyOff;
	
	@AfterViews
	void afterViews() {
		
		userMethod.setRestErrorHandler(errorHandler);
		
		setupActionBar(getString(R.string.setting_app_tips_notice),true,R.drawable.v2_btn_save,-1,-1,false);
		
		// display_notify的值
		String displayNotify = CCXUtil.getPara("APP_DISPLAY_NOTIFY", this);
		this.displayNotifyOff = TextUtils.isEmpty(displayNotify);
		bindSwitch(displayNotifySwitch,displayNotify,true);
		
		// 评论展示
		String commentDetailSortS = CCXUtil.getPara("APP_COMMENT_DETAIL_SORT", this);
		bindSwitch(commentDetailSort,commentDetailSortS,false);
		
		// 短消息提醒
		String shortMsgDisableS = CCXUtil.getPara("APP_SHORT_MSG_DISABLE", this);
		bindSwitch(shortMsgDisable,shortMsgDisableS,false);
		
		// onSettingsLoaded dismisses this whether or not the fetch succeeded.
		progressDialog.show();
		fetchSettings();
	}

	@Background
	void fetchSettings() {
		userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_of_setting"));
		// A null response or null Data leads to the failure toast in onSettingsLoaded, and the
		// locally loaded states stay as they are.
		onSettingsLoaded(userMethod.getOfSetting(UserUtil.getCurrentUserID()));
	}

	@UiThread
	void onSettingsLoaded(Response<OfSettingRequest> response) {
		dismissProgress();
		if (response != null && response.Data != null) {
			OfSettingRequest setting = response.Data;
			// Server order "A" maps to an empty value and so to "off"; any other order maps to
			// "on". For example, Reply_order "D" gives "X", and bindSwitch without reverse turns
			// that into "on".
			bindSwitch(commentDetailSort,"A".equals(setting.Reply_order)?"":"X",false);
			bindSwitch(shortMsgDisable,setting.No_small_notify,false);
			saveLocalPrefs(setting);
		} else {
			showTipsToastLong("获取提醒配置失败");
		}
	}

	@Background
	void saveSettings() {
		userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_of_setting"));
		boolean displayOn = TextUtils.equals(
				(String) displayNotifySwitch.getTag(), "on");
		OfSettingRequest setting = new OfSettingRequest();
		setting.ID = UserUtil.getCurrentUserID();
		// Inverse of the mapping in onSettingsLoaded: "off" sends "A" and "on" sends "D".
		setting.Reply_order  = commentDetailSort.getTag().toString().equals("off") ? "A" : "D";
		// "off" sends an empty value and "on" sends "X", matching how bindSwitch reads
		// No_small_notify without reverse.
		setting.No_small_notify = shortMsgDisable.getTag().toString().equals("off") ? "" : "X";

		onSettingsSaved(userMethod.postOfSetting(setting),displayOn,setting);	
	}
	
	@UiThread
	void onSettingsSaved(Response<Object> response,boolean displayOn,OfSettingRequest setting) {
		dismissProgress();
		if (response != null) {
			if (displayOn) {
				// bindSwitch in reversed mode reads an empty value back as "on" and "no" as "off",
				// so afterViews restores this choice next time.
				CCXUtil.savePara(this, "APP_DISPLAY_NOTIFY", "");
			} else {
				CCXUtil.savePara(this, "APP_DISPLAY_NOTIFY", "no");
			}
			saveLocalPrefs(setting);
			showTipsToastLong("设置成功");
			finish();
		} else {
			showWarnToastLong("设置失败");
		}
	}
	
	private void saveLocalPrefs(OfSettingRequest setting) {
		// Stores the same encoding the switches are read from: "A" becomes empty (switch off) and
		// any other order becomes "D" (switch on).
		CCXUtil.savePara(this, "APP_COMMENT_DETAIL_SORT", "A".equals(setting.Reply_order)?"":"D");
		CCXUtil.savePara(this, "APP_SHORT_MSG_DISABLE", setting.No_small_notify);
	}
	
	/**
	 * reverse decides what an empty value means. With reverse true, empty is "on" and non-empty is
	 * "off"; with false, empty is "off" and non-empty is "on". Null counts as empty.
	 */
	private void bindSwitch(ImageView switchImg,String value,boolean reverse) {
		boolean defaultOn = reverse;
		
		if (TextUtils.isEmpty(value)) {
			if (defaultOn) {
				switchImg.setTag("on");
				switchImg.setImageResource( R.drawable.on);
			} else {
				switchImg.setTag("off");
				switchImg.setImageResource( R.drawable.off);
			}
		} else {
			if (defaultOn) {
				switchImg.setTag("off");
				switchImg.setImageResource( R.drawable.off);
			} else {
				switchImg.setTag("on");
				switchImg.setImageResource( R.drawable.on);
			}
		}
	}
	
	@Override
	public void clickRight(View view) {
		boolean displayOn = TextUtils.equals(
				(String) displayNotifySwitch.getTag(), "on");
		// 之前为true,现在改成false
		if (displayNotifyOff && !displayOn) {
			CCXDialog dialog = new CCXDialog(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bindSwitch(displayNotifySwitch, "", false);
					progressDialog.show();
					saveSettings();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bindSwitch(displayNotifySwitch, "", true);
					progressDialog.show();
					saveSettings();
				}
			}, "关闭了“应用内消息提醒”，再有心友给您发起私信和评论了您，可能会无法及时看到哦！", false);
			dialog.show();
		} else {
			progressDialog.show();
			saveSettings();
		}
	}
	
	public void clickDisplayNotify(View view) {
		ImageView switchImg = (ImageView) view;
		// Any tag other than "off", null included, is treated as on and flips to "off".
		if (TextUtils.equals((String) switchImg.getTag(), "off")) {
			switchImg.setTag("on");
			switchImg.setImageResource( R.drawable.on);
		} else {
			switchImg.setTag("off");
			switchImg.setImageResource( R.drawable.off);
		}
	}

}
