/*
 * Handles actions for the currently followed target: dialing its phone, opening its profile, note
 * and alarm screens, and toggling urgent tracking. The target arrives through a target-change
 * event. The tracked target's ID is kept in the application attribute "currentUrgentTarget", where
 * 0 or an empty value means no tracking. Starting tracking runs requestTrack on a background
 * thread and hands the response to handleTrackResponse on the UI thread. Follow-up position
 * requests are triggered by continue events and limited by the static retryCount, and failures or
 * timeouts end in a single retry dialog whose buttons reset that state.
 */
package com.prinomex.old.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.prinomex.old.CCXApplication;
import com.prinomex.old.R;
import com.prinomex.old.alarm.AlarmActivity_;
import com.prinomex.old.base.BaseFragment;
import com.prinomex.old.bean.Response;
import com.prinomex.old.dao.Target;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.manager.AppStateManager;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.service.DataService;
import com.prinomex.old.service.Logger;
import com.prinomex.old.ui.MonitorNoteActivity_;
import com.prinomex.old.ui.ProfileActivity_;
import com.prinomex.old.util.AppLogger;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.CustomTrackDialog;
import com.prinomex.old.widget.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.UiThread;

public class FunctionFragment extends BaseFragment {

	/**
	 * Shared by all instances; -1 means no retry is in progress. The timeout handler increments it
	 * and reposts the continue event until it reaches 6, then asks the user.
	 */
	public static int retryCount = -1;
	/**
	 * Non-null while a retry dialog is open, so a further failure does not stack another dialog.
	 * Every way of leaving the dialog sets it back to null.
	 */
	AlertDialog.Builder retryDialogBuilder;

	FrameLayout targetPanel;

	View headerView;

	View bodyView;

	View closeView;

	ImageView locationButton;

	View footerView;

	UserMethod userMethod;

	CCXRestErrorHandler restErrorHandler;

	Logger trackService;

	/**
	 * Set only from the target-change event and null when no target is chosen. The profile, note,
	 * alarm and urgent-tracking methods read its ID.
	 */
	Target currentTarget;

	private CustomTrackDialog trackDialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The error handler is attached to the shared REST interface that the track requests use.
		this.userMethod.setRestErrorHandler(restErrorHandler);
	}

	@Override
	protected void initData() {
		this.eventBus.a(this);
	}

	@Override
	protected void releaseViews() {
		this.eventBus.c(this);
	}

	public void callTarget() {
		com.umeng.analytics.c.a(activity, "event_monitor_click_call");
		if (this.hasPhoneNumber()) {
			try {
				// 拨打电话
				Uri uri = Uri.parse("tel:" + this.currentTarget.getPhone_no());
				// ACTION_DIAL opens the dialer with the number filled in rather than placing the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				activity.startActivity(intent);
			} catch (Exception e) {
				ToastUtil.show(activity, R.string.tips_system_error, Toast.LENGTH_LONG);
			}
		}
	}

	private boolean hasPhoneNumber() {
		// A null target passes this check; only a target with an empty phone number shows the
		// warning.
		if (this.currentTarget != null && TextUtils.isEmpty(this.currentTarget.getPhone_no())) {
			ToastUtil.show(activity, R.string.tips_no_set_pw, Toast.LENGTH_LONG);
			return false;
		}

		return true;
	}

	void openTargetProfile() {
		com.umeng.analytics.c.a(activity, "event_monitor_click_target_info");
		
		// The profile, note and alarm screens are blocked while any target is under urgent
		// tracking, not just this one.
		if(hasUrgentTarget()) {
			ToastUtil.show(activity, R.string.tips_urgent_cant_user, Toast.LENGTH_LONG);
		} else {
			Intent intent = new Intent(activity, ProfileActivity_.class);
			intent.putExtra("targetId", this.currentTarget.getID());
			activity.startActivity(intent);
		}
	}

	public void openMonitorNote() {
		if(hasUrgentTarget()) {
			ToastUtil.show(activity, R.string.tips_urgent_cant_user, Toast.LENGTH_LONG);
		} else {
			Intent intent = new Intent(activity, MonitorNoteActivity_.class);
			intent.putExtra("targetId", this.currentTarget.getID());
			activity.startActivity(intent);
		}
	}
	
	public void openAlarmSettings() {
		if(hasUrgentTarget()) {
			ToastUtil.show(activity, R.string.tips_urgent_cant_user, Toast.LENGTH_LONG);
		} else {
			com.umeng.analytics.c.a(activity, "event_monitor_click_set_alarm");
			Intent intent = new Intent(activity, AlarmActivity_.class);
			intent.putExtra("targetId", this.currentTarget.getID());
			activity.startActivity(intent);
		}
	}
	
	public void confirmUrgentToggle() {
		AppStateManager.reset();
		FunctionFragment.retryCount = -1;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// 获取当前紧急追踪对象
		Object currentTrackTargetId = app.getAttribute("currentUrgentTarget");
		// An empty stored value counts as no tracking, the same as null, and maps to ID 0.
		if (currentTrackTargetId != null && TextUtils.isEmpty(currentTrackTargetId.toString())) {
			currentTrackTargetId = null;
		}
		long trackingTargetId = currentTrackTargetId == null ? 0L : (Long) currentTrackTargetId;
		// If the stored ID equals this target's ID, the dialog offers to stop tracking; otherwise
		// it offers to start. This requires currentTarget to be non-null.
		boolean isClosingTracker = trackingTargetId == this.currentTarget.getID();
		int alertMessageId = isClosingTracker ? R.string.tips_urgent_close_confirm : R.string.tips_urgent_open_confirm;
		builder.setTitle(R.string.tips_title);
		builder.setMessage(alertMessageId);
		builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (isClosingTracker) {
					trackService.stopTracking(currentTarget.getID());
					eventBus.d(CCXEvent.IndexFragmentEvent.EVENT_URGENT_REQUEST_CLOSE);
				} else {
					startUrgentTrack();
				}
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	final void startUrgentTrack() {
		// No request is sent while offline. Otherwise the location icon switches to its tracking
		// state before the call, so that a failed first response can switch it back.
		if (!CommonUtils.isNetworkAvailable(activity)) {
			ToastUtil.show(activity, R.string.tips_no_network, Toast.LENGTH_LONG);
		} else {
			com.umeng.analytics.c.a(activity, "event_monitor_click_urgent");

			this.setLocationIcon(true);

			activity.progressBar.show();
			this.requestTrack(true);
		}
	}

	@Background
	void requestTrack(boolean isFirst) {
		// The shared userMethod's root URL is set on every call. The first request starts tracking
		// and also sends the user's name; later ones only ask for a position.
		this.userMethod.setRootUrl(UrlManager.getUrl(isFirst ? "Post_start_track" : "Post_request_position"));
		Map<String, Object> params = new HashMap<String, Object>();
		// 当前用户
		params.put("ID_f", UserUtil.getUserId());
		// 紧急跟踪对象
		params.put("ID_t", this.currentTarget.getID());
		if (isFirst) {
			params.put("Name", UserUtil.getUser().getName());
		}

		// Runs on a background thread. The result is handed to the @UiThread handler.
		Response<Map<String, Integer>> re = isFirst ? this.userMethod.startTrack(params) : this.userMethod.continueTrack(params);
		handleTrackResponse(re, isFirst);
	}

	private void showTrackDialog() {
		if (trackDialog != null && trackDialog.isShowing()) {
			trackDialog.dismiss();
		}

		trackDialog = new CustomTrackDialog(activity);
		trackDialog.show();
	}

	@UiThread
	void handleTrackResponse(Response<Map<String, Integer>> response,
			boolean isFirst) {
		// The response may arrive after the activity is gone, and in that case nothing is touched.
		if (CommonUtils.isActivityAlive(getActivity())) {
			activity.progressBar.cancel();

			logger.debug("紧急追踪请求发送结束，下面是发送结果");
			// A missing response and a non-zero Code both count as failure. The first request
			// resets the icon, while a follow-up request shows the retry dialog instead.
			if (response == null) {
				logger.debug("re = null,发送失败");
				if (isFirst) {
					this.setLocationIcon(false);
					ToastUtil.show(activity, R.string.tips_unknown_error, Toast.LENGTH_LONG);
				} else {
					this.showRetryDialog(false);
				}
			} else if (response.Code == 0) {
				logger.debug("发送成功，等待replay");
				// Only a successful first request shows the track dialog, posts the open event and
				// stores this target as the urgent one. Every success starts the logger's tracking
				// for the target.
				if (isFirst) {
					this.showTrackDialog();
					this.eventBus.d(CCXEvent.IndexFragmentEvent.EVENT_URGENT_REQUEST_OPEN);
					this.app.putAttribute("currentUrgentTarget", this.currentTarget.getID());
				}
				trackService.startTracking(this.currentTarget.getID());
			} else {
				logger.debug("服务器异常，发送失败");
				if (isFirst) {
					this.setLocationIcon(false);

					AppLogger.logError("" + response.Code);
				} else {
					this.showRetryDialog(false);
				}
			}
		}
	}

	@UiThread
	void handleContinueRequest(Object savedCurrentTrackTargetId) {
		long trackingTargetId = savedCurrentTrackTargetId == null ? 0L: (Long) savedCurrentTrackTargetId;
		// By now the user may have switched target or ended tracking. The follow-up request is
		// sent only if the stored ID still matches the current target.
		if (this.currentTarget == null || !hasUrgentTarget() || trackingTargetId != this.currentTarget.getID()) {
			logger.debug("当前用户发生变化，或者已经退出紧急追踪模式，取消二次紧急追踪请求的发送");
			return;
		}
		
		logger.debug("符合紧急追踪请求，开始发起第二次紧急追踪...");
		this.requestTrack(false);
	}

	public void onEvent(CCXEvent.IndexFragmentEvent event) {
		switch (event) {
		// 开始紧急追踪二次请求验证
		case EVENT_CONTINUE_URGENT_REQUEST:
			logger.debug("开始验证是否需要发起第二次紧急追踪请求");
			// 获取当前紧急追踪对象
			Object currentTrackTargetId = this.app.getAttribute("currentUrgentTarget");
			if (currentTrackTargetId != null && TextUtils.isEmpty(currentTrackTargetId.toString())) {
				currentTrackTargetId = null;
			}

			// Any open track dialog is closed before deciding whether to send the follow-up
			// request.
			if (trackDialog != null && trackDialog.isShowing()) {
				trackDialog.dismiss();
			}

			this.handleContinueRequest(currentTrackTargetId);
			break;

		// 取消紧急追踪
		case EVENT_URGENT_REQUEST_CLOSE:
			// Closing stores 0L, which hasUrgentTarget and the toggle read as no tracking. It also
			// resets the icon and stops the data service.
			this.app.putAttribute("currentUrgentTarget",	0L);
			this.setLocationIcon(false);
			DataService.getInstance(activity).stop();
			break;

		// 紧急追踪的第二次请求验证超时
		case EVENT_CONTINUE_URGENT_REQUEST_TIMEOUT:
			// Example: starting from 0, the count climbs through six reposts to 6, and the next
			// timeout shows the dialog. At -1 the dialog shows at once.
			if (retryCount == 6 || retryCount == -1) {
				logger.debug("第二次请求超时，弹出确认是否重新启用对话框");
				if (trackDialog != null && trackDialog.isShowing()) {
					trackDialog.dismiss();
				}
				
				this.showRetryDialog(true);
			} else {
				retryCount++;
				de.greenrobot.event.c.a().d(CCXEvent.IndexFragmentEvent.EVENT_CONTINUE_URGENT_REQUEST);
			}
			break;

		default:
			break;
		}
	}

	public void onEvent(CCXEvent.GeneralEvent event) {
		switch (event) {
		case EVENT_CURRENT_TARGET_CHANGE:
			// 切换关注对象，显示切换面板
			this.currentTarget = (Target) event.getMessage().obj;
			// The target panel is visible only while a target is set; the all-positions event
			// hides it.
			if (this.currentTarget != null) {
				this.targetPanel.setVisibility(View.VISIBLE);
			} else {
				this.targetPanel.setVisibility(View.GONE);
			}

			break;

		case EVENT_ALL_TARGET_POSITION:
			this.targetPanel.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	private void showRetryDialog(boolean isTimeout) {
		// Each exit (back key, confirm or negative button) clears the builder and resets
		// retryCount to -1. Confirm starts a fresh first request, while the others post the close
		// event.
		if (retryDialogBuilder == null) {
			if (isTimeout) {
				com.umeng.analytics.c.a(activity, "result_urgent_timeout");
			}
			
			int tipsId = isTimeout ? R.string.tips_urgent_request_fail_timeout : R.string.tips_urgent_request_fail;
			// On timeout the negative button is labelled as closing urgent tracking, otherwise as
			// a plain cancel. Both post the same close event.
			int negativeLableId = isTimeout ? R.string.tips_urgent_close : R.string.cancel;

			retryDialogBuilder = new AlertDialog.Builder(activity);
			retryDialogBuilder.setTitle(R.string.tips_title);
			retryDialogBuilder.setMessage(tipsId);
			// The dialog is not cancelable, so the back key is caught by the key listener below,
			// which closes tracking like the negative button.
			retryDialogBuilder.setCancelable(false);
			retryDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						retryDialogBuilder = null;
						retryCount = -1;
						eventBus.d(CCXEvent.IndexFragmentEvent.EVENT_URGENT_REQUEST_CLOSE);
					}

					return false;
				}
			});
			retryDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					retryDialogBuilder = null;
					retryCount = -1;
					startUrgentTrack();
				}
			});
			retryDialogBuilder.setNegativeButton(negativeLableId, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							retryDialogBuilder = null;
							retryCount = -1;
							eventBus.d(CCXEvent.IndexFragmentEvent.EVENT_URGENT_REQUEST_CLOSE);
						}
					});
			retryDialogBuilder.show();
		}
	}

	private void setLocationIcon(boolean track) {
		locationButton.setBackgroundResource(track ? R.drawable.fm_location_pressed : R.drawable.fm_location_normal);
	}
	
	private boolean hasUrgentTarget() {
		// 获取当前紧急追踪对象
		Object currentTrackTargetId = CCXApplication.getInstance().getAttribute("currentUrgentTarget");
		if (currentTrackTargetId != null && TextUtils.isEmpty(currentTrackTargetId.toString())) {
			currentTrackTargetId = null;
		}
		
		long trackingTargetId = currentTrackTargetId == null ? 0L : (Long) currentTrackTargetId;
		return (trackingTargetId != 0L );
	}
}
