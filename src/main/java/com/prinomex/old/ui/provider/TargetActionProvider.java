/*
 * Action-bar button that lets the user pick which monitored target is shown, with its icon
 * mirroring the current choice. The popup lists targets from TargetListAdapter. A tap may first
 * need confirmation while an urgent target is active, then onTargetSelected opens the find-target
 * screen, posts EVENT_ALL_TARGET_POSITION, or posts EVENT_CURRENT_TARGET_CHANGE with the chosen
 * Target. The provider also listens on the default EventBus for that same event to update its
 * icon, so its own posts and those from elsewhere both refresh the button. The window is built
 * once and reused; only the back key clears it, so the next click rebuilds it.
 */
package com.prinomex.old.ui.provider;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ActionProvider;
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

import com.prinomex.old.AppConfig;
import com.prinomex.old.CCXApplication;
import com.prinomex.old.R;
import com.prinomex.old.dao.Target;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.ui.FindTargetActivity_;
import com.prinomex.old.ui.adapter.TargetListAdapter;
import com.prinomex.old.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class TargetActionProvider extends ActionProvider implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the whole action view, not just the image; icon lookups go through it, and it is the
     * fallback anchor for onClick(null).
     */
    private View iconView;
    /**
     * Last target chosen here or received by event.
     */
    private Target currentTarget;
    private TargetListAdapter listAdapter;
    
    PopupWindow popupWindow;
    
    public TargetActionProvider(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @SuppressLint("InflateParams")
	@Override
    public View onCreateActionView() {
        View actionView = inflater.inflate(R.layout.action_bar_layout, null);
        iconView = actionView;
        ImageView iconImage = (ImageView) actionView.findViewById(R.id.action_bar_icon);
        iconImage.setImageResource(R.drawable.all);
        actionView.setOnClickListener(this);
        // Registers each time an action view is made; unregisterEvents must be called to balance
        // each registration.
        EventBus.getDefault().register(this);
        return actionView;
    }

    /**
     * Takes the Target from the event's Message obj; other event kinds are ignored.
     */
    public void onEvent(CCXEvent.GeneralEvent event) {
        switch (event) {
            case EVENT_CURRENT_TARGET_CHANGE:
                currentTarget = (Target) event.getMessage().obj;
                updateIcon(currentTarget);
                break;
        }
    }

    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * A null target restores the "all" drawable. A target with an empty or non-numeric icon leaves
     * the current image, and a numeric one picks USER_ICONS at value modulo 12, e.g. "25" gives
     * index 1. Must run after onCreateActionView because it reads iconView.
     */
    public void updateIcon(Target target) {
        if (target != null) {
        	ImageView iconImage = (ImageView) iconView.findViewById(R.id.action_bar_icon);
        	String icon = target.getIcon();
			if (!TextUtils.isEmpty(icon)) {
				if (CommonUtils.isNumeric(icon)) {
					int iconRes = AppConfig.USER_ICONS[Integer.valueOf(target
							.getIcon()) % 12];
					iconImage.setImageResource(iconRes);
				}
			}
           
        }else{
        	ImageView iconImage = (ImageView) iconView.findViewById(R.id.action_bar_icon);
            iconImage.setImageResource(R.drawable.all);
            
        }
    }
    
    /**
     * False for a missing or empty attribute; otherwise the value must be a Long, and the result
     * is true only when it is non-zero.
     */
    private boolean hasUrgentTarget(){
    	Object current = CCXApplication.getInstance().getAttribute("currentUrgentTarget");
    	if (current == null || TextUtils.isEmpty(current.toString())) {
			return false;
		}
    	long longValue = current==null ? 0 : (Long)current;
    	return (longValue != 0);
    }
    
    @Override
    public void onClick(View v) {
        // A null view lets callers open the menu anchored on the action view.
        showPopupMenu(v==null?iconView:v);
    }

    @SuppressLint("InflateParams")
	private void showPopupMenu(View v) {
    	// Reuse path: targets are reloaded and the list notified before the same window is shown
    	// again.
    	if(popupWindow!=null){
    		listAdapter.loadTargets();
    		listAdapter.notifyDataSetChanged();
    		popupWindow.showAsDropDown(v, 0, -22);
    	}else{
            ViewGroup menuView = (ViewGroup) inflater.inflate(R.layout.popup_menu, null);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Half the screen width plus 100 pixels, e.g. 1080 px gives 640 px.
            popupWindow = new PopupWindow(menuView, metrics.widthPixels / 2+100, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ListView menuItemList = (ListView) menuView.findViewById(R.id.pop_menu_list);
            setupMenuList(menuItemList);
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup_bg));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            // Anchored below the view and shifted up 22 pixels.
            popupWindow.showAsDropDown(v, 0, -22);

            // 按返回键关闭弹窗
            menuView.setFocusableInTouchMode(true);
            menuView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        popupWindow.dismiss();
                        
                        // Clearing the field forces the next click to build a new window and
                        // adapter.
                        popupWindow = null;
                        return true;
                    }
                    return false;
                }
            });
    	}
    }
    private void setupMenuList(ListView menu_list){
    	// One new adapter per window; listAdapter must be set before the reuse path in
    	// showPopupMenu reads it.
    	listAdapter = new TargetListAdapter(context);
        menu_list.setAdapter(listAdapter);
        menu_list.setOnItemClickListener(this);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// While an urgent target is active the switch needs confirming; choosing no leaves the
		// selection and popup unchanged.
		if(hasUrgentTarget()){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.tips_title);
			builder.setMessage(R.string.tips_urgent_close_confirm_on_exit);
			builder.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onTargetSelected(position);
						}
					});

			builder.setNegativeButton(android.R.string.no,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			builder.show();
		}else{
			onTargetSelected(position);
		}
	}
	
	/**
	 * The last row opens the find-target screen; with more than two rows the second-to-last means
	 * all targets; every other row is a Target. E.g. with 5 rows, 4 opens the finder, 3 posts the
	 * all-targets event and 0 to 2 post that target. With 2 rows, row 0 is taken as a target.
	 */
	private void onTargetSelected(int position){
		int count = listAdapter.getCount();
		if(position==count-1){
			Intent intent = new Intent(context, FindTargetActivity_.class);
            context.startActivity(intent);
		}else{
			if(count>2){
				if(position==count-2){
					((ImageView) iconView.findViewById(R.id.action_bar_icon)).setImageResource(R.drawable.all);
					EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_ALL_TARGET_POSITION);
					popupWindow.dismiss();
					return;
				}
			}
			
			MobclickAgent.onEvent(context, "event_monitor_select_target");
			currentTarget = (Target) listAdapter.getItem(position);
			// The enum constant carries the message, so subscribers read whatever Message was last
			// set on it.
			CCXEvent.GeneralEvent EVENT_CURRENT_TARGET_CHANGE = CCXEvent.GeneralEvent.EVENT_CURRENT_TARGET_CHANGE;
		    Message msg = Message.obtain();
		    msg.obj = currentTarget;
		    EVENT_CURRENT_TARGET_CHANGE.setMessage(msg);
		    EventBus.getDefault().post(EVENT_CURRENT_TARGET_CHANGE);
		}
			// Reached by both the finder row and the target rows; the window is hidden but kept
			// for reuse.
			popupWindow.dismiss();
	}
}
