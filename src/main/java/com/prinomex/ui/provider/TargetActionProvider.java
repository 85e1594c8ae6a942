/*
 * Shows a drop-down list of targets. Choosing one opens a find-target screen, posts an all-targets
 * event, or posts a current-target change that carries the chosen Target. The popup and adapter
 * are created once and reused; later showPopup calls reload the targets and show the popup again 5
 * pixels lower. Each tap goes through onItemClick, which asks for confirmation to end any urgent
 * state. handleTargetSelected then picks the action from the position's distance to the end of the
 * list and hides the popup.
 */
package com.prinomex.ui.provider;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.dao.Target;
import com.prinomex.event.CCXEvent;
import com.prinomex.ui.FindTargetActivity_;
import com.prinomex.ui.adapter.TargetListAdapter;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class TargetActionProvider implements AdapterView.OnItemClickListener {
    private Context context; 
    private LayoutInflater inflater;
    private PopupWindow popupWindow; 
    /**
     * Holds the Target from the most recent ordinary selection and is overwritten on each one.
     */
    private Target target;
    /**
     * Created once by setupList on the first showPopup; the reuse branch depends on it being set
     * whenever popupWindow is.
     */
    private TargetListAdapter adapter;
    
    public TargetActionProvider(Context context) {
        this.context = context; 
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
	 * 判断当前是否有紧急目标
	 */
	private boolean hasUrgentTarget(){
		Object urgentTarget = CCXApplication.getInstance().getValue("currentUrgentTarget");
		if(urgentTarget != null && TextUtils.isEmpty(urgentTarget.toString())){
			return false;
		}
		
		long targetId = urgentTarget == null ? 0 : (Long) urgentTarget;
		if(targetId != 0){
			return true;
		}
		return false;
	}
	
    @SuppressLint("InflateParams")
	public void showPopup(View anchorView) {
    	
    	if (popupWindow != null) {
    		// Reloads the targets and notifies the list before showing it again, so a reused popup
    		// lists current data.
    		adapter.loadTargets();
    		adapter.notifyDataSetChanged();
    		popupWindow.showAsDropDown(anchorView,0,5);
    	}else{
    		//初始化
    		ViewGroup menuView = (ViewGroup) this.inflater.inflate(R.layout.popup_menu, null);
    		DisplayMetrics dm = context.getResources().getDisplayMetrics();
    		popupWindow = new PopupWindow(menuView, dm.widthPixels / 2 + 100, ViewGroup.LayoutParams.WRAP_CONTENT, true);	
    		setupList((ListView) menuView.findViewById(R.id.pop_menu_list));
    		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.v2_label5));
    		popupWindow.setOutsideTouchable(true);
    		popupWindow.setTouchable(true);
    		popupWindow.setFocusable(true);
    		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
    		popupWindow.showAsDropDown(anchorView, 0,0);
    		//监听菜单键关闭
    		menuView.setFocusableInTouchMode(true);
    		// Unlike the other menus, a single menu-key press closes this popup and consumes the
    		// event; other keys pass through.
    		menuView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_MENU) {
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
							return true;
						} 
					}
					return false;
				}
			});
    		
    	}
    }

    private void setupList(ListView listView) {
    	//加载数据
        adapter = new TargetListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		if (hasUrgentTarget()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.tips_title);
			builder.setMessage(R.string.tips_urgent_close_confirm_on_exit);
			builder.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							CCXApplication.getInstance().setValue(
									"currentUrgentTarget", 0l);
							// Attaches a Message whose what is 900 to the close event before
							// posting it; the chosen action runs only after that.
							CCXEvent.IndexFragmentEvent event = CCXEvent.IndexFragmentEvent.EVENT_URGENT_REQUEST_CLOSE;
							Message msg = Message.obtain();
							msg.what = 900;
							event.setMessage(msg);
							EventBus.getDefault().post(event);
							handleTargetSelected(position);
						}
					});
			builder.setNegativeButton(android.R.string.no,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();

		} else {
			handleTargetSelected(position);
		}
		
	}
	
	/**
	 * Positions are counted from the end. With 5 items, position 4 opens the find screen, 3 posts
	 * the all-targets event and 0 to 2 are targets. With 2 items, last>1 fails, so position 0 is
	 * treated as a target.
	 */
	private void handleTargetSelected(int position){
		int last = adapter.getCount()-1;
		if (position == last) {
			Intent intent = new Intent(context,FindTargetActivity_.class);
			context.startActivity(intent);
		}else if (last>1 && position == last-1) {
			//发送查看所有孩子事件
			EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_ALL_TARGET_POSITION);
		}else {
			target = (Target) adapter.getItem(position);
			// The analytics event is recorded for any selected target except one whose ID is 1.
			if (target.getID() != 1) {
				MobclickAgent.onEvent(context, "event_monitor_select_target");
			}
			CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_CURRENT_TARGET_CHANGE;
			Message message = Message.obtain();
			// The subscriber receives the chosen Target as the message object.
			message.obj = target;
			event.setMessage(message);
			EventBus.getDefault().post(event);
		}
		// Hides the popup without clearing the field, so showPopup reuses it.
		popupWindow.dismiss();
	}
}
