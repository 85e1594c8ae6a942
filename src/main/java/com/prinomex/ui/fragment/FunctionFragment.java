/*
 * Provides the action buttons for the currently selected target: alarm, notes, profile, dialing
 * its phone, and urgent tracking. The target comes from EVENT_CURRENT_TARGET_CHANGE events. Urgent
 * state lives in the application value currentUrgentTarget, where a nonzero id means active, and
 * in the static retryCount. Urgent tracking runs as a loop: a confirmed click sends the first
 * request off the UI thread, the response is handled on the UI thread, and a success schedules a
 * timer. Timeout events then either post a continue event, which sends a follow-up request 5
 * seconds later if the target is unchanged, or open a retry dialog. Events arrive only between
 * initFragment and releaseViews.
 */
package com.prinomex.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.alarm.AlarmActivity_;
import com.prinomex.base.BaseFragment;
import com.prinomex.bean.Response;
import com.prinomex.dao.Target;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.PushManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.service.UrgentRequestTimer;
import com.prinomex.service.UrgentRequestTimerSingleton;
import com.prinomex.ui.MonitorNoteActivity_;
import com.prinomex.ui.TargetProfileActivity_;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.CustomTrackDialog;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EFragment(R.layout.fragment_target_list)
public class FunctionFragment extends BaseFragment {
	
	//第一次超时后，是否重试的次数，-1 是还没有请求过
	public static int retryCount = -1;
	@RestService
	UserMethod userMethod;
	
	@Bean
	CCXRestErrorHandler restErrorHandler;
	
	@Bean
	UrgentRequestTimer urgentTrackService;
	
	@ViewById
	View settingButton, callButton, userInfoButton, careButton;
	@ViewById
	ImageButton urgentButton;
	
	/**
	 * Set only by EVENT_CURRENT_TARGET_CHANGE and may be null. Most click handlers call getID on
	 * it directly.
	 */
	Target target;
	@ViewById
	FrameLayout functionLayout;
	/**
	 * Non-null while a retry dialog is showing, which also stops a second one from opening. Each
	 * of the dialog's buttons sets it back to null.
	 */
	AlertDialog.Builder retryDialog;
	
	//请求对话框
	private CustomTrackDialog trackDialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Relies on userMethod and restErrorHandler having been injected earlier, in onCreate.
		userMethod.setRestErrorHandler(restErrorHandler);
	}
	
	/**
	 * 判断当前用户是否正在处于紧急追踪状态
	 * @return true 紧急追踪状态， false 正常状态
	 */
	private boolean isUrgentActive() {
		// The stored value may be absent, a value whose string form is empty, or a Long. The first
		// two count as 0, and any nonzero id means urgent tracking is on, whichever target it
		// belongs to.
		Object storedTarget = CCXApplication.getInstance().getValue("currentUrgentTarget");
		if (storedTarget != null && TextUtils.isEmpty((storedTarget.toString())))
			storedTarget = null;
		
		long currentUrgentTarget = storedTarget == null ? 0 : ((Long) storedTarget)
				.longValue();
		return currentUrgentTarget == 0 ? false : true;
	}
	
	@Click
	public void openAlarm() {
		// The alarm, notes and profile screens are all refused while any urgent tracking is
		// active.
		if (isUrgentActive()) {
			ToastMaster.makeText(activity, R.string.tips_urgent_cant_user,
	                Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
			return;
		}
		
		// Analytics are skipped for the target with id 1. The same check guards the other
		// analytics events here.
		if (target.getID() != 1)
			MobclickAgent.onEvent(activity, "event_monitor_click_set_alarm");
		Intent intent = new Intent(activity, AlarmActivity_.class);
		intent.putExtra("targetId", target.getID());
		activity.startActivity(intent);
	}
	
	private void setUrgentSelected(boolean selected) {
		urgentButton.setSelected(selected);
	}
	
	/**
	 * 点击紧急追踪的事件
	 */
	@Click
	public void onUrgentClick() {
		//检验消息推送是否成功
		PushManager.verifyPushIsStart();
		
		//重置重试的次数
		retryCount = -1;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		Object storedTarget = app.getValue("currentUrgentTarget");
		if (storedTarget != null && TextUtils.isEmpty((storedTarget.toString())))
			storedTarget = null;

		final long currentUrgentTarget = storedTarget == null ? 0 : ((Long) storedTarget)
				.longValue();

		// This choice decides what the dialog means. If the stored urgent id equals this target's
		// id, confirming closes tracking; otherwise confirming starts tracking for this target.
		// For example, a stored 0 with target 42 gives the open prompt.
		int messageId = currentUrgentTarget == target.getID() ? R.string.tips_urgent_close_confirm
				: R.string.tips_urgent_open_confirm;

		builder.setTitle(R.string.tips_title);
		builder.setMessage(messageId);
		builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Compares the value captured when the dialog was built, not a fresh read of the
				// stored id.
				if (currentUrgentTarget == target.getID()) { // 点“关”
					// Closing goes through the bus so that onEvent clears the stored id, the
					// button state and the timer in one place.
					eventBus.post(CCXEvent.IndexFragmentEvent.EVENT_URGENT_REQUEST_CLOSE);
					if (currentUrgentTarget != 1)
						MobclickAgent.onEvent(activity, "close_urgent_click") ;
				} else { // 点“开”
					startUrgentTrack();
				}
			}

		});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});

		builder.show();
	}
	
	/**
	 * 开始紧急追踪
	 */
	private void startUrgentTrack() {
		// With no network nothing is sent and the button stays unselected. Otherwise the button is
		// marked selected and the loading dialog is shown before the request; handleTrackResponse
		// later cancels that dialog and undoes the selection if the first request fails.
		if (!CCXUtil.isNetworkAvailable(activity)) {
			ToastMaster.makeText(activity, R.string.tips_no_network,
	                Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
		} else {
			
			if (target.getID() != 1)
				MobclickAgent.onEvent(activity, "event_monitor_click_urgent");
			setUrgentSelected(true);
			activity.loadingDialog.show();
			requestTrack(true);
		}
	}
	
	@Background
	void requestTrack(boolean isFirst) {
		// The first request uses the start-track endpoint and adds the user's name. Follow-ups use
		// the request-position endpoint with only the two ids. The root URL is switched on the
		// shared client before each call.
		userMethod.setRootUrl(SystemSettingManager.getUrlByKey(isFirst? "Post_start_track":"Post_request_position")
				);
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("ID_f", UserUtil.getCurrentUserID());
		body.put("ID_t", target.getID());
		if(isFirst){
			body.put("Name", UserUtil.getCurrentUser().getName());
		}
		// Stays null if the call returns nothing, and handleTrackResponse treats null as a failed
		// send.
		Response<Map<String, Integer>> response = null;
		if(isFirst){
			response = userMethod.startTrack(body);
		}else {
			response = userMethod.continueTrack(body);
		}
		// Runs on a worker thread, so all view work is left to handleTrackResponse.
		handleTrackResponse(response, isFirst);
	}
	
	/**
	 * 对话框形式的请求提示
	 */
	private void showTrackDialog(){
		
		// Dismisses any earlier track dialog before the reference is replaced, so only the newest
		// one stays reachable.
		if(null!=trackDialog&&trackDialog.isShowing()){
			trackDialog.dismiss();
		}
		trackDialog = new CustomTrackDialog(activity);
		trackDialog.show();
	}
	
	@UiThread
	void handleTrackResponse(Response<Map<String, Integer>> response, boolean isFirst) {
		// Returns without touching views once the activity is no longer running.
		if(!CCXUtil.activityIsRunning(getActivity()))return;
		activity.loadingDialog.cancel();
		logger.d("紧急追踪请求发送结束，下面是发送结果");
		// A failed first request undoes the button state and shows a toast. A failed follow-up
		// opens the retry dialog instead.
		if (response == null) {
			logger.d("re = null,发送失败");
			//如果是第一次请求失败，则弹出提示框
			if(isFirst){
				setUrgentSelected(false);
				ToastMaster.makeText(activity, R.string.tips_unknown_error,
		                Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
			}else{
				showRetryDialog(false);
			}
			return;
		}

		// Code 0 is success. Only the first success shows the waiting dialog, posts OPEN and
		// stores the target id that isUrgentActive reads. Every success, first or follow-up,
		// schedules the timer for this target.
		if (response.Code == 0) {
			logger.d("发送成功，等待replay");
			//如果第一次请求成功，则弹出请求对话框
			if(isFirst){
				showTrackDialog();
				eventBus.post(CCXEvent.IndexFragmentEvent.EVENT_URGENT_REQUEST_OPEN);
				//保存当前被追踪的ID
				app.setValue("currentUrgentTarget", target.getID());
			}
			urgentTrackService.schedule(target.getID());
		} else {
			logger.d("服务器异常，发送失败");
			//如果是第一次就弹出吐司，否则弹出dialog提示
			if(isFirst){
				setUrgentSelected(false);
				ExceptionUtil.handleExceptionCode(response);
			}else{
				showRetryDialog(false);
			}
		}
	}

	
	/**
	 * isRequestTimeout selects the timeout wording, a Close label on the negative button and a
	 * timeout analytics event. The other case uses the generic failure text and Cancel.
	 */
	private void showRetryDialog(boolean isRequestTimeout) {
		// 如果已经有
		if (retryDialog != null)
			return;
		
		if (isRequestTimeout) {
			if (target.getID() != 1)
				MobclickAgent.onEvent(activity, "result_urgent_timeout");
		}
		
		int messageId = isRequestTimeout ? R.string.tips_urgent_request_fail_timeout
				: R.string.tips_urgent_request_fail;
		int negativeTextId = isRequestTimeout ? R.string.tips_urgent_close
				: R.string.cancel;

		retryDialog = new AlertDialog.Builder(activity);
		retryDialog.setTitle(R.string.tips_title);
		retryDialog.setMessage(messageId);
		// The dialog is not cancelable and the key listener swallows Back, so it ends only through
		// one of its buttons.
		retryDialog.setCancelable(false);
		
		retryDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});

		retryDialog.setPositiveButton(
				android.R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						if (!CCXUtil.isNetworkAvailable(activity)) {
							ToastMaster.makeText(activity,
									R.string.tips_clost_urgent_no_network,
					                Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
							//无网络情况下直接关闭紧急追踪
							eventBus.post(CCXEvent.IndexFragmentEvent.EVENT_URGENT_REQUEST_CLOSE);
							retryDialog = null;
							
						} else {
							// A retryCount of -1 starts over with a new first request. Any other
							// value resumes with a follow-up request through the continue event.
							if (retryCount == -1) {
								startUrgentTrack();
							} else {
								EventBus.getDefault().post(CCXEvent.IndexFragmentEvent.EVENT_CONTINUE_URGENT_REQUEST);
							}
							retryDialog = null;
						}

					}

				});
		
		retryDialog.setNegativeButton(negativeTextId
				, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Declining ends urgent tracking through the same CLOSE event used
						// elsewhere.
						eventBus.post(CCXEvent.IndexFragmentEvent.EVENT_URGENT_REQUEST_CLOSE);
						retryDialog = null;
					}
				});

		retryDialog.show();
		
	}

	@Click
	public void openMonitorNote() {
			if (isUrgentActive()) {
				ToastMaster.makeText(activity, R.string.tips_urgent_cant_user,
		                Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
				return;
			}
			
			Intent intent = new Intent(activity, MonitorNoteActivity_.class);
			intent.putExtra("targetId", target.getID());
			activity.startActivity(intent);
	}

	
	@Click
	void openTargetProfile() {
		MobclickAgent.onEvent(activity, "event_monitor_click_target_info");
			if (isUrgentActive()) {
				ToastMaster.makeText(activity, R.string.tips_urgent_cant_user,
		                Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
				return;
			}
			Intent intent = new Intent(activity, TargetProfileActivity_.class);
			intent.putExtra("targetId", target.getID());
			activity.startActivity(intent);
	}

	@Click
	public void callTarget() {
		MobclickAgent.onEvent(activity, "event_monitor_click_call");
		// hasPhoneNumber shows a toast when the target has no number. The dial intent opens the
		// dialer with the number filled in, and any failure to start it shows a system-error
		// toast.
		if(hasPhoneNumber()){
			try {
				Uri uri = Uri.parse("tel:" + target.getPhone_no());
				Intent callintent = new Intent("android.intent.action.DIAL", uri);
				activity.startActivity(callintent);
			} catch (Exception e) {
				ToastMaster.makeText(activity, R.string.tips_system_error,
		                Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
				return;
			}
		}
	}

	@Override
	protected void initFragment() {
		// Registers this fragment for both onEvent overloads; releaseViews unregisters it.
		eventBus.register(this);
	}
	
	@Override
	protected void releaseViews() {
		eventBus.unregister(this);
	}
	
	/**
	 * 判断当前用户是否是紧急追踪的请求用户（是否没有切换被追踪者）来决定是否进行下一步的追踪请求（第二次）
	 * @param currentProcessIdObj
	 */
	@UiThread(delay = 5000)
	void continueTrackIfSame(Object currentProcessIdObj) {
		
		// Compares the id stored when the continue event was handled with the current target. A
		// target switch or a close during the 5-second delay therefore cancels the follow-up.
		long currentProcessId = currentProcessIdObj == null ? 0 : ((Long) currentProcessIdObj)
				.longValue();
		
		if (target != null && isUrgentActive() && currentProcessId == target.getID()) {
			logger.d("符合紧急追踪请求，开始发起第二次紧急追踪...");
			requestTrack(false);
		} else {
			logger.d("当前用户发生变化，或者已经退出紧急追踪模式，取消二次紧急追踪请求的发送");
		}
	}

	/**
	 * 紧急追踪相关事件
	 * 
	 * @param event
	 */
	public void onEvent(CCXEvent.IndexFragmentEvent event) {
		switch (event) {
		case EVENT_URGENT_REQUEST_OPEN:
		case EVENT_URGENT_REQUEST_CLOSE:

			// OPEN needs no work here. CLOSE stores 0L, which isUrgentActive reads as inactive,
			// unselects the button and cancels the shared timer singleton.
			if (event == CCXEvent.IndexFragmentEvent.EVENT_URGENT_REQUEST_CLOSE) {
				app.setValue("currentUrgentTarget", (long) 0);
					setUrgentSelected(false);
					UrgentRequestTimerSingleton.getInstance(activity).cancel();
			} 
			break;
		case EVENT_CONTINUE_URGENT_REQUEST_TIMEOUT:
			
			// A retryCount of -1 or 6 closes the waiting dialog and shows the retry dialog. A
			// value from 0 to 5 is increased and a follow-up is requested; for example, 4 becomes
			// 5 and EVENT_CONTINUE_URGENT_REQUEST is posted.
			if (retryCount == 6 || retryCount == -1) {
				logger.d("第二次请求超时，弹出确认是否重新启用对话框");
				if (trackDialog != null && trackDialog.isShowing()) {
					trackDialog.dismiss();
				}
				//弹出重试对话框
				showRetryDialog(true);
			} else {
				retryCount = retryCount + 1;
				EventBus.getDefault().post(CCXEvent.IndexFragmentEvent.EVENT_CONTINUE_URGENT_REQUEST);
			}
			break;
		
		case EVENT_CONTINUE_URGENT_REQUEST:
			logger.d("开始验证是否需要发起第二次紧急追踪请求");
			// The stored id is read now and checked against the target again after the delay in
			// continueTrackIfSame.
			Object currentUrgentTargetObj = app.getValue("currentUrgentTarget");
			if (currentUrgentTargetObj != null
					&& TextUtils.isEmpty((currentUrgentTargetObj.toString())))
				currentUrgentTargetObj = null;

			//关闭请求加载窗口
			if(null!=trackDialog&&trackDialog.isShowing()){
				trackDialog.dismiss();
			}
			
			continueTrackIfSame(currentUrgentTargetObj);
			break;
			

		default:
			break;
		}

	}

	/**
	 * 通用事件
	 * @param event
	 */
	public void onEvent(CCXEvent.GeneralEvent event) {

		switch (event) {
		case EVENT_CURRENT_TARGET_CHANGE:
			// A null target hides the buttons, and EVENT_ALL_TARGET_POSITION hides them as well.
			target = (Target) event.getMessage().obj;
			if (target != null) {
				functionLayout.setVisibility(View.VISIBLE);
			} else {
				functionLayout.setVisibility(View.GONE);
			}
			break;
		case EVENT_ALL_TARGET_POSITION:
			functionLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns false, with a warning toast, only for a non-null target whose phone number is empty.
	 * Every other case, including a null target, returns true.
	 */
	private boolean hasPhoneNumber() {
		if (target != null && TextUtils.isEmpty(target.getPhone_no())){
			ToastMaster.makeText(activity, R.string.tips_no_set_pw,
	                Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
			return false;
		}
		return true;
	}
}
