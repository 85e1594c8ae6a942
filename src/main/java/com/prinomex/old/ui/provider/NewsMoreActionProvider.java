/*
 * Action-bar "more" button for the news screens that drops down a fixed-width menu with two
 * entries. A click rebuilds the popup through showPopupMenu, whose list hands taps straight to
 * onMenuItemSelected. That method starts news settings or the user's own score news, then
 * dismisses and clears popupWindow, which the back-key handler also clears.
 */
package com.prinomex.old.ui.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prinomex.R;
import com.prinomex.ui.NewsDetailActivity_;
import com.prinomex.ui.NewsSettingActivity_;
import com.prinomex.old.ui.adapter.NewsMenuListAdapter;

@SuppressLint("InflateParams")
public class NewsMoreActionProvider extends ActionProvider implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private ImageView iconView;
    PopupWindow popupWindow;
    int selectedIndex;
    
    public NewsMoreActionProvider(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public View onCreateActionView() {
        // Inflated with a null parent; the class-level @SuppressLint covers the lint warning.
        View actionView = inflater.inflate(R.layout.action_bar_layout, null);
        iconView = (ImageView) actionView.findViewById(R.id.action_bar_icon);
        iconView.setImageResource(R.drawable.actionbar_more_icon);
        actionView.setOnClickListener(this);
        return actionView;
    }

    @Override
    public void onClick(View v) {
        showPopupMenu(v);
    }

    /**
     * Any popup still open from an earlier click is closed first, so a single window exists at a
     * time.
     */
    private void showPopupMenu(View v) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        selectedIndex = 0;
        
        ViewGroup menuView = (ViewGroup) inflater.inflate(R.layout.popup_menu, null);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width is fixed at 175 density-independent pixels, e.g. density 3.0 gives 525 px; height
        // wraps the content.
        popupWindow = new PopupWindow(menuView, (int)(175*metrics.density), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView menuItemList = (ListView) menuView.findViewById(R.id.pop_menu_list);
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
    
    private void setupMenuList(ListView menu_list){
    	NewsMenuListAdapter listAdapter = (NewsMenuListAdapter)menu_list.getAdapter(); 
        // The freshly inflated list has no adapter yet, so a new NewsMenuListAdapter is set.
        menu_list.setAdapter(listAdapter == null ? new NewsMenuListAdapter(context) : listAdapter);
        menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header row here, so the list position is used as is, unlike the user-info
                // menu.
                onMenuItemSelected(position);
            }
        });
    }

    /**
     * 0 opens the news settings and 1 opens the news detail of my score. Every
     * selection closes the popup.
     */
    private void onMenuItemSelected(int position) {
        switch (position) {
            case 0: {
            	NewsSettingActivity_.createIntentBuilder(context).start();
                break;
            }
            case 1: {
            	NewsDetailActivity_.intent(context).isMyScoreNews(true).start();
                break;
            }
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
