/*
 * Role-picking screen: the user must tick the agreement box, then tap either the monitor button
 * (type "F") or the target button (type "T"). While the screen is idle, the two buttons flash
 * under a Handler until a tick limit is reached. Choosing a role does one of three things: logs in
 * an existing device user, shows a conflict dialog, or goes through login. login first refreshes
 * system settings when they are not synced, then asks loginHelper to check the device user.
 * Event-bus events report when settings are complete and when a device is registered; the latter
 * closes the screen.
 */
package com.prinomex.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Toast;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.base.DeviceUserService;
import com.prinomex.bean.Response;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.RequestManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.manager.UserLogManager_;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_role)
public class RoleActivity extends BaseActivity{
	@ViewById
	CheckBox   agreeCheck;
	@ViewById
	ImageButton            monitorButton;
	@ViewById
	ImageButton            targetButton;
	@ViewById
	ImageButton            loginButton;
	@RestService
	UserMethod             userMethod;
	@Bean
	CCXRestErrorHandler errorHandler;
	@Bean
	DeviceUserService loginHelper;
	@Bean
	RequestManager requestManager;
	@Extra
    boolean  fromLogin;
	private String loginTarget;
	private Handler                   blinkHandler;
	/**
	 * Zero-length array used only as the monitor in onKeyDown.
	 */
	private final byte[]              lock                = new byte[0];
	private final int                 maxBlinks           = 20;
	private int                       blinkCount          = 0;

	@AfterViews
	void afterViews() {
		userMethod.setRestErrorHandler(errorHandler);
		// The message's what value picks a button: 0 is monitor, 1 is target. Both streams share
		// one counter. The first messages fire at 100 ms and each repeats every 400 ms, so the
		// 21st tick comes about 4100 ms in. That tick resets both backgrounds and schedules
		// nothing further, which ends the flashing.
		blinkHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A message that arrives after the activity is destroyed is dropped without
				// touching any views.
				if(isActivityIsDestroyed()){
					return;
				}
				blinkCount++;
				if(blinkCount > maxBlinks){
					monitorButton.setBackgroundResource(R.drawable.v2_role_btn_normal_selector);
					targetButton.setBackgroundResource(R.drawable.v2_role_btn_normal_selector);
				}else{
					blink(msg.what);
				}
			}
		};
		blinkHandler.sendEmptyMessageDelayed(0, 100);
		blinkHandler.sendEmptyMessageDelayed(1, 100);
	}
	
	private void blink(int what){
		// The button's tag must be a String. A tag of "0" switches the button to the normal
		// background and flips the tag to "1". Any other value lights the button and sets the tag
		// to "0". The same what value is then queued again 400 ms later.
		ImageButton btn = what==0 ? monitorButton : targetButton;
		String isNormal = (String) btn.getTag();
		btn.setBackgroundResource(isNormal.equals("0") ? R.drawable.v2_role_btn_normal_selector : R.drawable.v2_role_btn_light_selector);
		btn.setTag(isNormal.equals("0")?"1":"0");
		blinkHandler.sendEmptyMessageDelayed(what, 400);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		synchronized (lock) {
			// Returns true for the menu key, which consumes it; all other keys go to the parent
			// handler.
			return keyCode==KeyEvent.KEYCODE_MENU || super.onKeyDown(keyCode, event);
		}
	}
	@Click
	void openIntro() {
		if(!checkAgreed()){
			return;
		}
		AppIntroActivity_.intentBuilder(this).start();
	}
	
	@Click
	void openAgreement(){
		WebBrowserActivity_.intentBuilder(this).title(getString(R.string.register_agreement_detail)).url(SystemSettingManager.getAppTerms()).start();
	}

	
	private void login(String deviceUserType){
		if (!CCXUtil.isNetworkAvailable(this)) {
			ToastMaster.makeText(this, R.string.tips_no_network, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
			return;
		}
		// The dialog is shown before the settings check. So when a settings request is already
		// loading, the dialog stays up, and the EVENT_COMPLETE_REQUEST_SYSTEM_SETTING handler
		// later calls login again with the stored target.
		progressDialog.show();
		// Stored so that the settings callback and the event handler know which role to continue
		// with.
		this.loginTarget = deviceUserType;

		if(!SystemSettingManager.isSync() && requestManager.currentUrlIsLoading("Get_system_setting")){
			return ;
		}
		if(!SystemSettingManager.isSync()){
			fetchSystemSetting();
		}else{
			loginHelper.checkDeviceUser(deviceUserType);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both flash streams stop while the activity is paused; onRestart queues them again.
		blinkHandler.removeMessages(0);
		blinkHandler.removeMessages(1);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// blinkHandler is null only if afterViews never ran.
		if(blinkHandler != null){
			blinkHandler.sendEmptyMessageDelayed(0, 100);
			blinkHandler.sendEmptyMessageDelayed(1, 100);
		}
	}

	@Click
	void loginByMonitor(){
		// loginTarget is set before the agreement check, so showLoginConflictDialog reads this
		// role.
		loginTarget="F";
		blinkHandler.removeMessages(0);
		blinkHandler.removeMessages(1);
		monitorButton.setBackgroundResource(R.drawable.v2_role_btn_normal_selector);
		targetButton.setBackgroundResource(R.drawable.v2_role_btn_normal_selector);

		if(!checkAgreed()){
			return;
		}

			// A status of 0 goes through login, 1 logs in the current user id in the background,
			// and any other value shows the conflict dialog.
			int type = loginHelper.getUserTypeStatus(0);
		if(type == 0) {
			login("F");
		} else if (type == 1) {
			// 用户存在，用该用户登陆
			progressDialog.show();
			loginHelper.loginInBackground(UserUtil.getCurrentUserID());
		} else {
			showLoginConflictDialog(UserUtil.getCurrentUserID());
		}
	}

	@Click
	void loginByTarget(){
		blinkHandler.removeMessages(0);
		blinkHandler.removeMessages(1);
		monitorButton.setBackgroundResource(R.drawable.v2_role_btn_normal_selector);
		targetButton.setBackgroundResource(R.drawable.v2_role_btn_normal_selector);
		this.loginTarget="T";
		if(!checkAgreed()){
			return;
		}

			// Same branching as loginByMonitor, but the status is queried with 1 instead of 0.
			int type = loginHelper.getUserTypeStatus(1);
			if(type == 0){
				login("T");
			}else if(type == 1){
				// 用户存在，用该用户登陆
				progressDialog.show();
				loginHelper.loginInBackground(UserUtil.getCurrentUserID());
			}else{
				showLoginConflictDialog(UserUtil.getCurrentUserID());
			}

	}

	@Background
	void fetchSystemSetting() {
		if (!CCXUtil.isNetworkAvailable(this)) {
			showNetworkError();
			return;
		}
		userMethod.setRootUrl(SystemSettingManager.getSystemSettingUrl());
		// Sets the client root URL to the settings endpoint before the call, then passes the
		// reply, which may be null, to the UI-thread handler.
		onSystemSettingFetched(userMethod.getSystemSetting(CCXUtil.getChannel(this), CCXUtil.getVersionCode(this), UserUtil.getCurrentUserID(), CCXUtil.getDeviceId(this)));
	}

	@UiThread
	void onSystemSettingFetched(Response<Map<String, String>> response) {
		// A null reply, null data or an empty map all count as failure: the dialog is cancelled
		// and a generic error is shown.
		if (response != null && response.getData() != null && response.getData().size() != 0) {
			SystemSettingManager.updateSystemSetting(response.getData());
			loginHelper.checkDeviceUser(loginTarget);
		}else{
			progressDialog.cancel();
			ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
		}

	}
	
	private void showLoginConflictDialog(final long userId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Only "T" selects the monitor-side message and button label; any other value, including
		// "F", selects the target-side ones.
		String msg=loginTarget.equals("T")?getString(R.string.tips_had_login_by_monitor):getString(R.string.tips_had_login_by_target);
		builder.setTitle(R.string.tips_title);
		builder.setMessage(Html.fromHtml(msg));
		// The positive button deletes the existing device user, after its own network check. The
		// negative button logs that same user in instead.
		builder.setPositiveButton(R.string.tips_register_new_account, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!CCXUtil.isNetworkAvailable(RoleActivity.this)) {
					ToastMaster.makeText(RoleActivity.this, R.string.tips_no_network, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
					return;
				}
				progressDialog.show();
				loginHelper.deleteDeviceUser(userId);
			}
		});
		builder.setNegativeButton(loginTarget.equals("T")?R.string.tips_login_by_monitor:R.string.tips_login_by_target, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				progressDialog.show();
				loginHelper.loginInBackground(userId);
			}
		});
		builder.show();
	}
	
	private boolean checkAgreed(){
		if(agreeCheck.isChecked()){
			return true;
		}
		ToastMaster.makeText(this, R.string.tips_agree_protocal, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
		return false;
	}
	
	/**
	 * Settings completion matters only while the progress dialog is showing, that is, while a
	 * login is waiting. In that case it retries login if settings are now synced, and reports
	 * failure otherwise.
	 */
	public void onEventMainThread(CCXEvent.GeneralEvent event) {
		switch (event) {
			case EVENT_COMPLETE_REQUEST_SYSTEM_SETTING:
				if(progressDialog.isShowing()){
					if(SystemSettingManager.isSync()){
						login(loginTarget);
					}else{
						progressDialog.cancel();
						ToastMaster.makeText(this, R.string.tips_sync_url_fail, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
					}
				}
				break;
			case EVENT_ON_DEVICE_REGEISTER_SUCCESS:
				finish();
				break;
		}
	}
	
	@UiThread
	public void showNetworkError() {
		progressDialog.cancel();
		ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
	}

	@Override
	protected void initViews() {
		// Event-bus registration here pairs with the unregistration in releaseResources.
		eventBusHelper.register(this);
	}

	@Override
	protected void releaseResources() {
		eventBusHelper.unregister(this);
	}

	@Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen turns on the submit flag of the shared user-log manager.
        UserLogManager_.getInstance_(CCXApplication.getInstance()).toggleSubmit(true);
    }
}
