/*
 * Builds and shows a drop-down popup menu under an anchor view. The menu is headed by the current
 * user's icon, name and phone number, and tapping an item starts a screen or posts an EventBus
 * event. showPopup throws away any earlier popup, inflates a fresh menu, fills the header through
 * fillUserInfo and wires the list through setupList. A tap first goes through hasUrgentTarget,
 * which may ask the user to confirm ending the urgent state, before handleMenuItem runs the action
 * and closes the popup. The popupWindow and clickCount fields are shared by these methods and by
 * the key listener.
 */
package com.prinomex.ui.provider;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.dao.User;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.ui.ChildInfoActivity_;
import com.prinomex.ui.NoticesActivity_;
import com.prinomex.ui.SettingActivity_;
import com.prinomex.ui.SuggestionActivity_;
import com.prinomex.ui.WebBrowserActivity_;
import com.prinomex.ui.adapter.MenuListAdapter;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import de.greenrobot.event.EventBus;

@SuppressLint("InflateParams")
public class MoreActionProvider {
	private Context context;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;

	/**
	 * Counts menu-key presses on the popup now showing; showPopup resets it to zero, so the second
	 * press on each new popup closes it.
	 */
	private int clickCount;// 菜单键按两次关闭

	public MoreActionProvider(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * 判断当前是否有紧急状态
	 */
	private boolean hasUrgentTarget(){
		// Reads the urgent state from application-wide storage; a value whose string form is empty
		// counts as no urgent state.
		Object urgentTarget = CCXApplication.getInstance().getValue("currentUrgentTarget");
		if(urgentTarget != null && TextUtils.isEmpty(urgentTarget.toString())){
			return false;
		}
		
		// A missing value is treated as id 0, so both null and 0 report no urgent target; any
		// other value is unboxed as a Long.
		long targetId = urgentTarget == null ? 0 : (Long) urgentTarget;
		if(targetId != 0){
			return true;
		}
		return false;
	}

	public void showPopup(View anchorView) {
		// Each call closes any earlier popup and builds a new one, so the header always shows the
		// current user's details.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		clickCount = 0;
		ViewGroup menuView = (ViewGroup) this.inflater.inflate(R.layout.popup_menu, null);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The width is half the screen width plus 100 pixels, so a 1080-pixel-wide screen gives
		// 640 pixels; the final true makes the popup focusable.
		popupWindow = new PopupWindow(menuView, dm.widthPixels / 2 + 100, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		View headerView=LayoutInflater.from(context).inflate(R.layout.popup_menu_userinfo, null);
		fillUserInfo(headerView);
		final ListView listView = (ListView) menuView.findViewById(R.id.pop_menu_list);
		// The header becomes list row 0, so onItemClick positions count it and handleMenuItem's
		// numbering starts at the header. It is added before setupList sets the adapter, which
		// older Android releases require.
		listView.addHeaderView(headerView);
		setupList(listView);
		// Setting a background lets PopupWindow close on outside touches and on back.
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.v2_label5));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.showAsDropDown(anchorView, 0, 0);
		
		// 监听菜单键关闭
		menuView.setFocusableInTouchMode(true);
		// Returning false for every key lets events keep passing to other handlers; the popup
		// closes only on the second menu press.
		menuView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					clickCount++;
					if (clickCount == 2) {
						if (popupWindow != null && popupWindow.isShowing())
							popupWindow.dismiss();
					}
					return false; 
				}
				return false;
			}
		});
		
	}

	private void setupList(ListView listView) {
		// Reuses an adapter if the list already has one; otherwise it creates a new one.
		MenuListAdapter adapter = (MenuListAdapter) listView.getAdapter();
		if (adapter == null) {
			adapter = new MenuListAdapter(context);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// While an urgent target is set, the action waits for confirmation. Yes clears the
				// state, posts the close event and then runs the action; No only closes the dialog
				// and leaves the popup open.
				if (hasUrgentTarget()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(R.string.tips_title);
					builder.setMessage(R.string.tips_urgent_close_confirm_on_exit);
					builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Storing 0L makes hasUrgentTarget return false from then on.
							CCXApplication.getInstance().setValue("currentUrgentTarget", 0l);
							EventBus.getDefault().post(CCXEvent.IndexFragmentEvent.EVENT_URGENT_REQUEST_CLOSE);
							handleMenuItem(position);
						}
					});
					builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();

				}else{
					handleMenuItem(position);
				}
				
			}
		});
	}
	
	/**
	 * Maps list positions, header included, to actions; any position that is not handled still
	 * falls through to closing the popup.
	 */
	private void handleMenuItem(int position) {
		switch (position) {
		case 0:// 孩子详情
			Intent intent = new Intent();
			intent.setClass(context, ChildInfoActivity_.class);
			context.startActivity(intent);
			break;

		case 1:// 我的位置
			EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_CHANGE_TO_MY_LOCATION);
			break;

		case 2:// 通知消息
			NoticesActivity_.intentBuilder(context).start();
			break;

		case 3:// 意见反馈
			SuggestionActivity_.intent(context).start();
			break;

		case 4:// 系统设置
			Intent settingIntent = new Intent();
			settingIntent.setClass(context, SettingActivity_.class);
			context.startActivity(settingIntent);
			break;
			
		case 5:// 使用帮助
			// The help page URL is looked up from system settings under a key, and the page title
			// comes from a string resource.
			WebBrowserActivity_.intent(context).title(context.getString(R.string.more_system_question)).url(SystemSettingManager.getUrlByKey("Questions_child")).start();
			break;

		default:
			break;
		}

		// Clears the field after dismissing so the next showPopup starts from null.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	/**
	 * 个人信息填充显示
	 */
	public void fillUserInfo(View headerView){
		ImageView iconView = (ImageView)headerView.findViewById(R.id.pop_user_icon);
		User user = UserUtil.getCurrentUser();
		// A numeric icon value picks a face by its value modulo 12, so "27" gives index 3; a
		// non-numeric value falls back to index 0.
		if (CCXUtil.isNumeric(user.getIcon())) {
			iconView.setImageResource(UserUtil.faceResources[Integer.valueOf(user.getIcon()) % 12]);
		}else{
			iconView.setImageResource(UserUtil.faceResources[0]);
		}
		
		((TextView)headerView.findViewById(R.id.pop_user_nickname)).setText(user.getName());
		((TextView)headerView.findViewById(R.id.phone)).setText(user.getPhone_no());
	}

}
