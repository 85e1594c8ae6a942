/*
 * Filters and routes push payloads for the logged-in user. handlePushMessage runs under one lock.
 * It starts the background service and parses the JSON into a PushBean. It drops messages with no
 * id, already-seen ids (unless notified) or a different target user. It then posts an
 * urgent-tracking event on the EventBus, loads an ad, or passes the bean to the notification
 * dispatcher. The singleton keeps the NotificationManager it took from the application context on
 * first creation, and toInt and toLong are lenient converters that fall back to 0.
 */
package com.prinomex.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.prinomex.bean.PushBean;
import com.prinomex.dao.User;
import com.prinomex.event.CCXEvent;
import com.prinomex.json.Model;
import com.prinomex.manager.AdManager;
import com.prinomex.manager.NewsNoticeManager_;
import com.prinomex.manager.ReLoginManager_;
import com.prinomex.service.CCXService_;
import com.prinomex.service.UrgentRequestTimerSingleton;
import com.prinomex.system.NotificationDispatcher;
import com.prinomex.ui.fragment.FunctionFragment;
import com.prinomex.util.MyLogger;
import com.prinomex.util.UserUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PushMessageProcessor {

	/**
	 * volatile lets the unsynchronized first null check see a fully built instance.
	 */
	private static volatile PushMessageProcessor sInstance;
	private NotificationManager notificationManager;
	public static final String TAG = MIMessageReceiver.class.getSimpleName();

	private PushMessageProcessor() {
	}

	public static PushMessageProcessor getInstance(Context context) {
		if (sInstance == null) {
			synchronized (PushMessageProcessor.class.getName()) {
				// The second check inside the lock keeps two racing first callers from each
				// creating an instance.
				if (sInstance == null) {
					sInstance = new PushMessageProcessor();
					// The service is looked up through the application context; later calls ignore
					// their context argument entirely.
					sInstance.notificationManager = (NotificationManager) context
							.getApplicationContext().getSystemService(
									Context.NOTIFICATION_SERVICE);

				}
			}
		}
		return sInstance;
	}

	/**
	 * Serializes all message handling, so the seen-id check and savePushId for one id cannot
	 * interleave across threads.
	 */
	private final byte[] lock = new byte[0];

	public void handlePushMessage(String content, final Context context,
			int source, boolean isNotify) {
		synchronized (lock) {
			// With no logged-in user the message is dropped before the service is started or the
			// payload parsed.
			User user = UserUtil.getCurrentUser();
			if (user == null) {
				return;
			}

			// A SecurityException from startService is only printed; processing of the message
			// continues.
			try {
				Intent intent = new Intent(context.getApplicationContext(),
						CCXService_.class);
				context.startService(intent);
			} catch (SecurityException se) {
				se.printStackTrace();
			}
			PushBean pushBean = Model.fromJson(content, PushBean.class);
			if (pushBean != null && pushBean.custom_content != null) {
				// "I" carries the push id and the cast expects the parsed value as a Double; a
				// missing key gives 0, which is dropped just below.
				final long id = pushBean.custom_content.get("I") == null ? 0
						: ((Double) pushBean.custom_content.get("I"))
								.longValue();
				// 推送ID为0时不处理
				if (id == 0) {
					return;
				}
				NewsNoticeManager_ manager = NewsNoticeManager_.getInstance_(context);
				String pushType = (String) pushBean.custom_content.get("T");
				// A seen id is skipped only when the message was not shown as a notification; a
				// notified duplicate goes on and is saved again.
				if (manager.isExist(id) && !isNotify) {
					return;
				} else {
					manager.savePushId(id);
					// "U" is the target user id; it is checked only after the id is saved and
					// settings are refreshed, so a message for another user still marks its id as
					// seen.
					long channelId = ((Double) pushBean.custom_content.get("U"))
							.longValue();
					// Types B, C, D and E trigger a system-settings request whichever branch
					// follows.
					if(pushType.equals("B")||pushType.equals("C")||pushType.equals("D")||pushType.equals("E")){
						ReLoginManager_.getInstance_(context).requestSystemSetting();
					}
					if (channelId != user.getID()) {
						MyLogger.getLogger(TAG).i("推送消息的userid和channelId一样，但用户不一样，拒绝处理该消息");
						return;
					} else if (user.getType().equals("T")
							&& (pushType.equals("G") || pushType.equals("H"))) {
						MyLogger.getLogger(TAG).i(
								"当前消息类型为紧急追踪第"
										+ (pushType.equals("G") ? "一" : "二")
										+ "次请求，开始发送紧急追踪");
						CCXEvent.ReceiverEvent event = CCXEvent.ReceiverEvent.EVENT_RECEIVE_URGENT_REQUEST;
						Message msg = Message.obtain();
						// For H the tracking id comes from the JSON in description; for G the
						// event carries the "F" entry of custom_content.
						if(pushType.equals("H")){
							try {
								msg.obj= new JSONObject(pushBean.description).opt("ID");
								event.setMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							msg.obj= pushBean.custom_content.get("F");
							event.setMessage(msg);
						}
						postEvent(event);
						// H stops after the event, while G falls through and is also dispatched as
						// a normal notification.
						if(pushType.equals("H")){
							return;
						}

					} else if (user.getType().equals("F")
							&& pushType.equals("I")) {
						FunctionFragment.retryCount = 0;
						MyLogger.getLogger(TAG).i("当前消息类型为被监护人在紧急追踪状态下返回的位置信息，开始处理");
						UrgentRequestTimerSingleton.getInstance(context)
								.cancel();
						Message msg = Message.obtain();
						CCXEvent.ReceiverEvent event = CCXEvent.ReceiverEvent.EVENT_RECEIVE_URGENT_REPLAY;
						msg.obj = pushBean;
						event.setMessage(msg);
						postEvent(event);
						return;
					} else if (user.getType().equals("F")
							&& (pushType.equals("G") || pushType.equals("H"))) {
						MyLogger.getLogger(TAG).i(
								"当前消息类型为紧急追踪，但当前用户是监护人，直接返回");
						return;
					}
					else if (pushType.equals("L")){
						AdManager.loadAd(pushBean.title,context);
						return;
					}
					// Reached by every type not consumed above, including G for a type-T user.
					sendNotification(pushBean, context, source, isNotify);

				}
			} else {
				MyLogger.getLogger(TAG).i("接收到推送消息，但消息数据为空");
			}
		}
	}
	
	private void postEvent(CCXEvent.ReceiverEvent receiverEvent){
		EventBus.getDefault().post(receiverEvent);
	}

	/**
	 * 将推送消息交给通知分发处理
	 * 
	 * @param pushBean
	 * @param context
	 */
	private void sendNotification(PushBean pushBean, Context context,
			int source, boolean isNotify) {
		// The dispatcher receives the bean in obj with what set to 0.
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = pushBean;
		NotificationDispatcher.dispatchPush(msg, context, notificationManager,
				source, isNotify);
	}

	/**
	 * Fractions truncate and strings are parsed as int, so "42" gives 42 while "4.2", null or
	 * other types give 0; a Long outside int range wraps, e.g. 4294967297L gives 1.
	 */
	public static int toInt(Object value) {
		try {
			if (value instanceof Double) {
				return ((Double) value).intValue();
			} else if (value instanceof Long) {
				return ((Long) value).intValue();
			} else if (value instanceof Float) {
				return ((Float) value).intValue();
			} else if (value instanceof String) {
				return Integer.valueOf(value.toString()).intValue();
			} else if (value instanceof Integer) {
				return (Integer) value;
			} else {
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 将obj格式转化为long
	 * 
	 * @param value
	 */
	public static long toLong(Object value) {
		// Fractions truncate; strings are parsed as long; null,
		// other types or bad input give 0.
		try {
			if (value instanceof Double) {
				return ((Double) value).longValue();
			} else if (value instanceof Long) {
				return ((Long) value).longValue();
			} else if (value instanceof Float) {
				return ((Float) value).longValue();
			} else if (value instanceof String) {
				return Long.valueOf(value.toString()).longValue();
			} else if (value instanceof Integer) {
				return ((Integer) value).longValue();
			} else {
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

}
