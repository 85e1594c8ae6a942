package com.prinomex.share;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinomex.R;

/**
 * 分享按钮的弹出窗口
 * 
 */
public class SharePopupWindow extends PopupWindow {

	private Activity activity;
	private OnShareClickListener shareListener;
	private View contentView;

	/**
	 * The content is inflated without a parent. setupShareOptions must run before showing, or the
	 * items have no click handlers and the window has no size.
	 */
	public SharePopupWindow(Activity activity) {
		super(LayoutInflater.from(activity).inflate(
				R.layout.window_share, null, false));
		this.activity = activity;
		contentView = getContentView();
	}

	/**
	 * 设置分享功能项
	 */
	public void setupShareOptions() {
		ShareClickListener listener = new ShareClickListener();
		contentView.findViewById(R.id.shareQQ).setOnClickListener(listener);
		contentView.findViewById(R.id.shareQZone).setOnClickListener(listener);
		contentView.findViewById(R.id.shareWechat).setOnClickListener(listener);
		contentView.findViewById(R.id.shareWechatMoment).setOnClickListener(
				listener);
		contentView.findViewById(R.id.shareXYQ).setOnClickListener(listener);
		contentView.findViewById(R.id.shareXXZ).setOnClickListener(listener);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.share_window);
		// Transparent background used together with setFocusable above.
		this.setBackgroundDrawable(new ColorDrawable(0));

		// Undoes the dimming applied in showAtLocation.
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				restoreWindowAlpha();
			}
		});
	}

	/**
	 * Moments and SMS share the shareXYQ slot. The last call sets its label, and a click still
	 * reports XYQ.
	 */
	public void showMomentsOption() {
		contentView.findViewById(R.id.shareXYQ).setVisibility(View.VISIBLE);
		((TextView)contentView.findViewById(R.id.shareXYQ).findViewById(R.id.text)).setText("心友圈");
		((ImageView)contentView.findViewById(R.id.shareXYQ).findViewById(R.id.image)).setImageResource(R.drawable.icon_share_xyq);
	}

	public void showXXZOption(){
		contentView.findViewById(R.id.shareXXZ).setVisibility(View.VISIBLE);
	}
	public void showSmsOption(){
		// Only the label changes. The icon stays as the layout or an earlier call set it.
		contentView.findViewById(R.id.shareXYQ).setVisibility(View.VISIBLE);
		((TextView)contentView.findViewById(R.id.shareXYQ).findViewById(R.id.text)).setText("短信");
	}

	public void hideXXZOption(){
		contentView.findViewById(R.id.shareXXZ).setVisibility(View.GONE);
	}

	public void hideMomentsOption(){
		contentView.findViewById(R.id.shareXYQ).setVisibility(View.GONE);
	}

	public class ShareClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The popup is dismissed before the listener runs. setShareListener must be called
			// before any click.
			SharePopupWindow.this.dismiss();
			switch (v.getId()) {
			case R.id.shareQQ:
				shareListener.OnClick(v, SharePlatform.QQ);
				break;
			case R.id.shareQZone:
				shareListener.OnClick(v, SharePlatform.QZONE);
				break;
			case R.id.shareWechat:
				shareListener.OnClick(v, SharePlatform.WECHAT);
				break;
			case R.id.shareWechatMoment:
				shareListener.OnClick(v, SharePlatform.WECHAT_MOMENT);
				break;
			case R.id.shareXYQ:
				shareListener.OnClick(v, SharePlatform.XYQ);
				break;
			case R.id.shareXXZ:
				shareListener.OnClick(v, SharePlatform.XXZ);
				break;
			}
		}

	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		try {
			// 设置页面变暗
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.alpha = 0.7f;
			activity.getWindow().setAttributes(lp);
		} catch (Exception e) {
		}
	}

	/**
	 * 恢复整个窗体的透明度
	 */
	private void restoreWindowAlpha() {
		// Resets to fully opaque rather than to any earlier alpha.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1f;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * 设置分享平台的点击监听
	 */
	public void setShareListener(OnShareClickListener listener) {
		shareListener = listener;
	}

}
