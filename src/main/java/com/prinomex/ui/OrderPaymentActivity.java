/*
 * Runs the checkout screen for one shop order: it shows the amount, lets the user pay through
 * Alipay or WeChat, and moves to the success screen when payment succeeds. Either pay button first
 * asks the server for a signed payment order on a background thread, and the UI-thread handler
 * then starts whichever payment the response carries. Alipay's blocking PayTask runs on its own
 * thread and hands its result map to payHandler. WeChat's result arrives later as a broadcast,
 * caught by the receiver registered in init and unregistered in onDestroy. Failures become toasts
 * plus a short code logged to the server, prefixed "A_" or "W_".
 */
package com.prinomex.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.OrderInfoSign;
import com.prinomex.bean.PayResult;
import com.prinomex.bean.Response;
import com.prinomex.bean.ShopOrderResult;
import com.prinomex.bean.WxPayRequestData;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.ClientLogManager;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_payment)
public class OrderPaymentActivity extends BaseActivity {
	/**
	 * Must come with the launching intent: init, goToPaySuccess and requestOrderSign all read it.
	 */
	@Extra
	ShopOrderResult orderResult;
	/**
	 * When true, which is the default, leaving by back also opens the order list.
	 */
	@Extra
	boolean backToOrderList = true;

	@RestService
	UserMethod userMethod;
	@Bean
	CCXRestErrorHandler restErrorHandler;
	@Bean
	ClientLogManager clientLogManager;

	@ViewById
	TextView orderAmountView;

	@ViewById
	View wechatLayout;
	@ViewById
	View alipayLayout;
	@ViewById
	View attentionView;

	/**
	 * WeChat parameters cached from the last sign response, null until the first one arrives;
	 * goToWeChat reuses them for up to an hour.
	 */
	private WxPayRequestData wxPayData;

	private IWXAPI wxApi;

	private BroadcastReceiver payStatusReceiver;

	/**
	 * Time of the last WeChat sign fetch. Starting at 0 means the first WeChat tap always fetches,
	 * because now minus 0 exceeds an hour.
	 */
	private long lastWeChatRequestTime = 0L;
	/**
	 * Tip text from the sign response, passed to the success screen as couponTips.
	 */
	private String comment;

	/**
	 * Signed Alipay order string, set by handleOrderSignResponse just before payWithAlipay reads
	 * it.
	 */
	private String alipayOrderInfo;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity.
	 * handleMessage therefore runs on the main thread and may touch views, even though the result
	 * is produced on payThread.
	 */
	private Handler payHandler = new Handler() {
		public void handleMessage(Message msg) {
			PayResult payResult = new PayResult((Map<String, String>) msg.obj);
			String resultInfo = payResult.getResultStatus();
			// 判断resultStatus 为9000则代表支付成功
			if (TextUtils.equals(resultInfo, "9000")) {
				MobclickAgent.onEvent(OrderPaymentActivity.this, "event_shop_alipay_pay_success_from_pay");
				showToastLong("支付成功", ToastMaster.TYPE_TIP);
				eventBusHelper.post(CCXEvent.GeneralEvent.EVENT_PAY_SUCCESS);
				goToPaySuccess();
			} else if (TextUtils.equals(resultInfo, "8000")) {
				// 判断resultStatus 为“8000”则代表支付结果还在等待确认
				showToastLong("系统处理中，可稍后自行前往订单查看付款结果", ToastMaster.TYPE_WARN);
			} else if (TextUtils.equals(resultInfo, "6001")) {
				// 判断resultStatus 为6001则代表用户中途取消
				showToastLong("支付被取消", ToastMaster.TYPE_WARN);
			} else if (TextUtils.equals(resultInfo, "6002")) {
				// 判断resultStatus 为6002则代表网络连接出错
				showToastLong("网络错误，支付失败", ToastMaster.TYPE_WARN);
			} else {
				// 其他值判断为支付失败
				showToastLong("支付失败", ToastMaster.TYPE_WARN);
			}

			// Every outcome other than success is also sent to the server as "A_" plus the status;
			// a cancel, for example, logs "A_6001".
			if (!TextUtils.equals(resultInfo, "9000")) {
				clientLogManager.addLogToServer(new StringBuffer("A_" + resultInfo),
						OrderPaymentActivity.this,
						"P", true);
			}
		}
	};

	/**
	 * Passes the order's final price and the server's tip text on, then finishes so that back does
	 * not return to the cashier.
	 */
	private void goToPaySuccess() {
		PaySuccessActivity_.newIntentBuilder(this).priceAmount(orderResult.Final_price).couponTips(comment).start();
		finish();
	}

	/**
	 * 支付宝支付业务
	 *
	 */
	public void payWithAlipay() {
		try {
			// PayTask.payV2 blocks until the Alipay flow ends, so it runs off the main thread and
			// sends its map back through payHandler.
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(OrderPaymentActivity.this);
					Map<String, String> result = alipay.payV2(alipayOrderInfo, true);

					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					payHandler.sendMessage(msg);
				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when some installed app can open the alipays scheme; init uses this only to reorder the
	 * payment options.
	 */
	public boolean isAlipayInstalled() {
		Uri uri = Uri.parse("alipays://platformapi/startApp");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		ComponentName componentName = intent.resolveActivity(getPackageManager());
		return componentName != null;
	}

	@Override
	public void clickRight(View v) {
		super.clickRight(v);
		MobclickAgent.onEvent(this, "event_shop_click_to_m_o_l_from_pay");
		MyOrderListActivity_.intent(this).start();
		finish();
	}

	@AfterViews
	void init() {
		// The receiver and wxApi are set up here, before any pay button can be tapped, because
		// goToWeChat and sendWxPayRequest use wxApi.
		setupActionBar("收银台", true, R.drawable.icon_my_order_text, -1, -1, false);
		registerPayReceiver();
		String weChatAppId = SystemSettingManager.getUrlByKey("WXPay_APPID");
		wxApi = WXAPIFactory.createWXAPI(this, weChatAppId, false);
		wxApi.registerApp(weChatAppId);

		userMethod.setRestErrorHandler(restErrorHandler);
		orderAmountView.setText("￥" + orderResult.Final_price);

		// Adding wechatLayout and then alipayLayout at the same index k leaves alipayLayout at k
		// and wechatLayout at k+1, both just before attentionView.
		if (isAlipayInstalled()) {
			// 已安装支付宝时，支付宝排在微信之前，两者移到提示之前并显示提示
			ViewGroup viewGroup = (ViewGroup) alipayLayout.getParent();
			viewGroup.removeView(alipayLayout);
			viewGroup.removeView(wechatLayout);
			int index = viewGroup.indexOfChild(attentionView);
			viewGroup.addView(wechatLayout, index);
			viewGroup.addView(alipayLayout, index);
			attentionView.setVisibility(View.VISIBLE);
		}else{
			attentionView.setVisibility(View.GONE);
		}
	}

	void registerPayReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prinomex.action.WE_CHAT_PAY_STATUS_RETURN");

		payStatusReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// If an extra is missing the value falls back to -7, which onWxPayResult treats as
				// a generic failure and logs as "W_-7".
				int errorCode = intent.getIntExtra("errorCode", -7);
				int payCallBackType = intent.getIntExtra("type", -7);

				OrderPaymentActivity.this.onWxPayResult(errorCode, payCallBackType);
			}
		};
		registerReceiver(payStatusReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in registerPayReceiver.
		unregisterReceiver(payStatusReceiver);
	}

	@Override
	public void onBackPressed() {
		if (backToOrderList) {
			MyOrderListActivity_.intent(this).start();
		}
		MobclickAgent.onEvent(this, "event_shop_click_t_back_from_pay");

		super.onBackPressed();
	}

	@Override
	public boolean canFinishOnBack() {
		MobclickAgent.onEvent(this, "event_shop_click_t_back_from_pay");
		if (backToOrderList) {
			MyOrderListActivity_.intent(this).start();
		}
		finish();
		return false;
	}

	@Background
	public void requestOrderSign(String paymentType) {
		restErrorHandler.isBackGroundRequest = false;
		userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_order_payinfo"));
		Response<OrderInfoSign> response = userMethod.getOrderSign(orderResult.Order_id, paymentType);
		handleOrderSignResponse(response, paymentType);
	}

	@UiThread
	void handleOrderSignResponse(Response<OrderInfoSign> response, String paymentType) {
		progressDialog.dismiss();
		if (response != null && response.Code == 0 && response.getData() != null) {
			OrderInfoSign result = response.getData();
			comment = result.Comment;

			if (!TextUtils.isEmpty(result.Order_info_ali)) {
				alipayOrderInfo = result.Order_info_ali;
				payWithAlipay();
			} else if (result.WeChat != null) {
				wxPayData = result.WeChat;
				// Stamps the fetch so goToWeChat can reuse wxPayData for the next hour.
				lastWeChatRequestTime = System.currentTimeMillis();
				sendWxPayRequest();
			} else {
				showToastLong("系统异常，请稍后再试", ToastMaster.TYPE_WARN);
			}
		} else if (response != null && response.Code == 0) {
			showToastLong("系统异常，请稍后再试", ToastMaster.TYPE_WARN);
		} else if (response != null) {
			ExceptionUtil.handleExceptionCode(response);
		}
	}

	public void payAliPay(View view) {
		progressDialog.show();
		requestOrderSign("Alipay");
	}

	public boolean isWeChatInstalled() {
		return wxApi != null && wxApi.isWXAppInstalled();
	}

	/**
	 * Checks for the WeChat app first. It then fetches fresh parameters when the cache is stale
	 * and resends the cached ones otherwise; a retry ten minutes after a cancel, for example,
	 * makes no server call.
	 */
	public void goToWeChat(View view) {
		if (!isWeChatInstalled()) {
			showToastLong("未安装微信,不能完成支付", ToastMaster.TYPE_WARN);
		} else {
			long currentTime = System.currentTimeMillis();
			// 距上次获取微信支付参数超过一小时则重新获取
			if (currentTime - lastWeChatRequestTime >= 3600000L) {
				progressDialog.show();
				requestOrderSign("WeChat");
			} else {
				sendWxPayRequest();
			}
		}
	}

	@Background
	void queryWxPayResult() {
		restErrorHandler.isBackGroundRequest = true;
		userMethod.setRestErrorHandler(restErrorHandler);
		userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_wxpay_result"));

		userMethod.notifySeverPullResult(UserUtil.getCurrentUserID());
	}

	/**
	 * An errorCode of 0 with any other type is ignored. On success the server query is queued in
	 * the background while the success screen opens at once.
	 */
	private void onWxPayResult(int errorCode, int type) {
		if (errorCode == 0) {
			// 5 为支付回调类型
			if (type == 5) {
				MobclickAgent.onEvent(OrderPaymentActivity.this, "event_shop_wx_pay_success_from_pay");

				queryWxPayResult();
				eventBusHelper.post(CCXEvent.GeneralEvent.EVENT_PAY_SUCCESS);
				goToPaySuccess();
			}
		} else {
			// Codes -4 and -2 get their own toasts; any other non-zero code gets the generic
			// failure toast.
			if (errorCode == -4) {
				showToastLong("支付被拒绝", ToastMaster.TYPE_WARN);
			} else if (errorCode == -2) {
				showToastLong("支付被取消", ToastMaster.TYPE_WARN);
			} else {
				showToastLong("支付失败", ToastMaster.TYPE_WARN);
			}

			clientLogManager.addLogToServer(new StringBuffer("W_" + errorCode),
					this, "P", true);
		}
	}

	/**
	 * Copies the server-signed fields one to one into the WeChat PayReq. The outcome comes back
	 * later through the broadcast that payStatusReceiver handles.
	 */
	private void sendWxPayRequest() {
		if (wxPayData == null) {
			showToastLong("参数获取失败，请稍后再试", ToastMaster.TYPE_WARN);
			return;
		}

		PayReq request = new PayReq();

		request.appId = wxPayData.appid;
		request.partnerId = wxPayData.partnerid;
		request.prepayId = wxPayData.prepayid;
		request.packageValue = wxPayData._package;
		request.nonceStr = wxPayData.noncestr;
		request.timeStamp = wxPayData.timestamp;
		request.sign = wxPayData.sign;

		wxApi.sendReq(request);
	}
}
