/*
 * Puts a "more" button into the action bar that opens a drop-down menu headed by the signed-in
 * user's avatar, name and phone number. onCreateActionView builds the button and makes this
 * provider its click listener. Each click runs showPopupMenu, which discards any open popup,
 * builds a fresh one and wires the list so that a tap goes through onMenuItemSelected. That method
 * starts the matching screen or posts an event, then dismisses and clears popupWindow, the field
 * that the click, back-key and selection paths all share.
 */
package com.prinomex.old.ui.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.prinomex.old.AppConfig;
import com.prinomex.old.CCXApplication;
import com.prinomex.old.R;
import com.prinomex.old.dao.User;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.ui.MyInfoActivity_;
import com.prinomex.old.ui.NoticesActivity_;
import com.prinomex.old.ui.SettingActivity_;
import com.prinomex.old.ui.SuggestionActivity_;
import com.prinomex.old.ui.WebBrowserActivity_;
import com.prinomex.old.ui.adapter.MenuListAdapter;
import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.RoundImage;

import de.greenrobot.event.EventBus;

@SuppressLint("InflateParams")
public class MoreActionProvider extends ActionProvider implements View.OnClickListener {
    Context context;
    private LayoutInflater inflater;
    private ImageView iconView;
    PopupWindow popupWindow;
    int selectedIndex;
    
    public MoreActionProvider(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public View onCreateActionView() {
        // Inflated with a null parent, so the root's layout params from action_bar_layout are not
        // applied; the class-level @SuppressLint silences the lint warning for this and the popup
        // inflations.
        View actionView = inflater.inflate(R.layout.action_bar_layout, null);
        iconView = (ImageView) actionView.findViewById(R.id.action_bar_icon);
        iconView.setImageResource(R.drawable.actionbar_more_icon);
        actionView.setOnClickListener(this);
        return actionView;
    }

    /**
     * Has effect only after onCreateActionView has run; before that iconView is null and the call
     * is ignored.
     */
    public void setIconResource(int icon) {
        if (iconView != null) iconView.setImageResource(icon);
    }

    @Override
    public void onClick(View v) {
        showPopupMenu(v);
    }

    /**
     * Reads the application attribute "currentUrgentTarget": null or an empty string form gives
     * false, otherwise the value must be a Long and any non-zero value gives true.
     */
    final boolean hasUrgentTarget(){
    	Object current = CCXApplication.getInstance().getAttribute("currentUrgentTarget");
    	
    	if (current == null || TextUtils.isEmpty(current.toString())) {
			return false;
		}
    	long longValue = current==null ? 0 : (Long)current;
    	
    	return longValue != 0 ;
    }

    private void showPopupMenu(View v) {
        // Closes a popup left open by an earlier click, so only one window is shown and the field
        // never points at a stale one.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        selectedIndex = 0;
        
        ViewGroup menuView = (ViewGroup) inflater.inflate(R.layout.popup_menu, null);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width is half the screen plus 100 pixels, e.g. 1080 px wide gives 540 + 100 = 640;
        // height wraps the content, and the last argument makes the window focusable.
        popupWindow = new PopupWindow(menuView, metrics.widthPixels / 2+100, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View userInfoView = LayoutInflater.from(context).inflate(R.layout.popup_menu_userinfo, null);
        bindUserInfo(userInfoView);
        ListView menuItemList = (ListView) menuView.findViewById(R.id.pop_menu_list);
        // The header takes list position 0, which is why the click listener subtracts one before
        // choosing an item.
        menuItemList.addHeaderView(userInfoView);
        setupMenuList(menuItemList);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup_bg));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // Anchored below the clicked view and shifted up 13 pixels.
        popupWindow.showAsDropDown(v, 0, -13);

        // 按返回键关闭弹窗
        menuView.setFocusableInTouchMode(true);
        menuView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    return true;
                }
                return false;
            }
        });
    }
    
    private void setupMenuList(ListView menu_list) {
    	MenuListAdapter listAdapter = (MenuListAdapter)menu_list.getAdapter(); 
        // A freshly inflated list has no adapter, so a new MenuListAdapter is made; an existing
        // one would be kept.
        menu_list.setAdapter(listAdapter == null ? new MenuListAdapter(context, true) : listAdapter);
        menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shifts past the header: tapping the user-info header gives -1, which matches no
                // case and only closes the popup, while the first menu row gives 0.
                onMenuItemSelected(position-1);
            }
        });
    }

    /**
     * Positions 0 to 5 map to the own profile, a change-to-my-location event, notices,
     * suggestions, settings, and a web page titled from more_system_question with the
     * "Questions_child" URL.
     */
    private void onMenuItemSelected(int position) {
        switch (position) {
            case 0: {
                Intent intent = new Intent();
                intent.setClass(context, MyInfoActivity_.class);
                context.startActivity(intent);
                break;
            }
            case 1: {
                EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_CHANGE_TO_MY_LOCATION);
                break;
            }
            case 2: {
            	NoticesActivity_.intent(context).start();
                break;
            }
            case 3: {
            	SuggestionActivity_.intent(context).start();
                break;
            }
            case 4: {
                Intent intent = new Intent();
                intent.setClass(context, SettingActivity_.class);
                context.startActivity(intent);
                break;
            }
            case 5: {
            	WebBrowserActivity_.intent(context).title(context.getString(R.string.more_system_question))
                        .url(UrlManager.getUrl("Questions_child")).start();
                break;
            }
        }
        // Every selection, matched or not, ends by closing the popup and clearing the field.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Sets the avatar from the user's icon field: a numeric value picks USER_ICONS at that number
     * modulo 12, e.g. "14" gives index 2; any other value falls back to index 0. Relies on
     * UserUtil.getUser() returning a user.
     */
    public void bindUserInfo(View rootView){
        RoundImage imageView = (RoundImage) rootView.findViewById(R.id.pop_user_icon);

    	User user = UserUtil.getUser();
        String icon = user.getIcon();
        if (CommonUtils.isNumeric(icon)) {
        	icon =  user.getIcon() ;
        	int resId = AppConfig.USER_ICONS[Integer.valueOf(icon) % 12];
        	imageView.setImageResource(resId);
		}else{
			imageView.setImageResource(AppConfig.USER_ICONS[0]);
		}
    	((TextView)rootView.findViewById(R.id.pop_user_nickname)).setText(user.getName());
        ((TextView)rootView.findViewById(R.id.phone)).setText(user.getPhone_no());
    }
    
}
