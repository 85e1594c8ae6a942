/*
 * Backs the about screen: it shows the app version and labels four rows that start an update
 * check, open the update log or the terms in WebBrowserActivity_, or open a share sheet. The view
 * fields and updateManager are assigned by AboutActivity_, which binds the click listeners and
 * then calls resetConfiguration, so the views must be bound before it runs. It also listens for
 * the close-all event and exits the app when it arrives.
 */
package com.prinomex.old.ui;

import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.prinomex.old.CCXApplication;
import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.dao.User;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.manager.UpdateManager;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;

public class AboutActivity extends BaseActivity {

	TextView titleView;

	TextView versionView;

	View shareView;

	View versionValidateView;

	View versionDescriptionView;

	View protocolView;

	UpdateManager updateManager;

	/**
	 * Dereferences every view field, so it must run only after the views have been bound.
	 */
	void resetConfiguration() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.setting_about);

		ShareSDK.initSDK(this);

		versionView.setText("V" + CommonUtils.getVersionName(this));
		((TextView) shareView.findViewById(R.id.text1)).setText(R.string.setting_to_share_friend);
		((TextView) versionValidateView.findViewById(R.id.text1)).setText(R.string.setting_version);
		((TextView) versionDescriptionView.findViewById(R.id.text1)).setText(R.string.setting_version_description);
		((TextView) protocolView.findViewById(R.id.text1)).setText(R.string.setting_protocol);

		updateTextSizes();
	}

	private void updateTextSizes() {
		// A current user must exist. Only type "T" users get 28 sp row labels; other types keep
		// the layout sizes.
		User u = UserUtil.getCurrentUser();
		String type = u.getType();

		if (type.equals("T")) {
			int size = 28;
			((TextView) shareView.findViewById(R.id.text1)).setTextSize(size);
			((TextView) versionValidateView.findViewById(R.id.text1)).setTextSize(size);
			((TextView) versionDescriptionView.findViewById(R.id.text1)).setTextSize(size);
			((TextView) protocolView.findViewById(R.id.text1)).setTextSize(size);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Finishes for any selected item, including the home-up arrow enabled in
		// resetConfiguration.
		this.finish();
		return super.onOptionsItemSelected(item);
	}

	void checkForUpdate() {
		updateManager.checkUpdate(true, this);
	}

	void openUpdateLog() {
		// The URLs for the update log and the terms are read by key from the server settings held
		// by UrlManager.
		String url = UrlManager.getSetting("Update_log");
		WebBrowserActivity_.newIntentBuilder(this).url(url).title(getString(R.string.title_upgrade_desc)).start();
	}

	void openTerms() {
		String url = UrlManager.getSetting("App_terms");
		WebBrowserActivity_.newIntentBuilder(this).url(url).title(getString(R.string.title_soft_protocol)).start();
	}

	void share() {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// The share title, text and image come from server settings, so their content depends on
		// what the settings map holds when share runs.
		oks.setTitle(UrlManager.getSetting("Share_title"));
		oks.setText(UrlManager.getSetting("Share_word"));


		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.app-share.example/shou.html");
		oks.setTitleUrl("http://www.app-share.example/shou.html");
		oks.setUrl("http://www.app-share.example/shou.html");
		oks.setImageUrl(UrlManager.getSetting("Start_page"));

		oks.setShareContentCustomizeCallback(new AboutShareContentCallback(this));

		oks.show(this);
	}

	@Override
	protected void initViews() {
		EventDispatcher.register(this);
	}

	@Override
	protected void releaseResources() {
		EventDispatcher.unregister(this);
	}

	public void onEvent(CCXEvent.GeneralEvent eventHolder) {
		CCXEvent.GeneralEvent nowEvent = eventHolder;

		switch (nowEvent) {
		case EVENT_CLOSE_ALL_ACTIVITY: {
			// close myself
			CCXApplication.getInstance().exitApp();

			this.finish();

			break;
		}

		default:
			break;
		}
	}

}
