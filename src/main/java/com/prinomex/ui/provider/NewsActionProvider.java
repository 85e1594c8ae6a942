/*
 * Provides a clickable action-bar view with a "more" icon that opens a drop-down menu of news
 * options, varied by newsType. The constructor calls init, which inflates the view and registers
 * this object as its click listener. onClick passes the tapped view to showPopup, which rebuilds
 * the popup on each call and wires the list through setupList to handleMenuItem. dismissPopup lets
 * outside code close the menu.
 */
package com.prinomex.ui.provider;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.prinomex.manager.FunctionGuideManager_;
import com.prinomex.ui.NewsCollectionActivity_;
import com.prinomex.ui.NewsSettingActivity_;
import com.prinomex.ui.adapter.MenuAdapter;

@SuppressLint("InflateParams")
public class NewsActionProvider implements View.OnClickListener {
	private Context context;
	/**
	 * Passed both to MenuAdapter and to the collection screen, so the menu contents and the
	 * collection title follow the same type.
	 */
	private int newsType;
	private LayoutInflater inflater;
	private View actionBarView;
	private ImageView iconView;
	private PopupWindow popupWindow;
	/**
	 * Kept as a field because handleMenuItem asks it for the collection title resource.
	 */
	private MenuAdapter adapter;

	private int clickCount;// 菜单键按两次关闭

	public NewsActionProvider(Context context, int newsType) {
		this.context = context;
		this.newsType = newsType;
		this.inflater = LayoutInflater.from(this.context);
		init();
	}

	public void init() {
		actionBarView = inflater.inflate(R.layout.action_bar_layout, null);
		iconView = (ImageView) actionBarView.findViewById(R.id.action_bar_icon);

		iconView.setImageResource(R.drawable.actionbar_more_icon);

		// A click on the action-bar view opens the popup anchored to that view.
		actionBarView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		showPopup(v);
	}

	private void showPopup(View anchorView) {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		clickCount = 0;

		ViewGroup menuView = (ViewGroup) this.inflater.inflate(R.layout.popup_menu, null);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The width is 175 density-independent pixels converted to pixels; a density of 3.0 gives
		// 525 pixels.
		popupWindow = new PopupWindow(menuView, (int) (175 * dm.density), ViewGroup.LayoutParams.WRAP_CONTENT, true);

		setupList((ListView) menuView.findViewById(R.id.pop_menu_list));
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.v2_label5));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.showAsDropDown(anchorView, 0, 0);

		// 监听菜单键关闭
		menuView.setFocusableInTouchMode(true);
		// The second menu-key press on this popup closes it; every key is passed on by returning
		// false.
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
		
	/**
	 * Acts only while the popup is showing; a popup that exists but is hidden keeps its reference.
	 */
	public void dismissPopup(){
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	private void setupList(ListView listView) {
		// Assigned to the field before any item can be tapped, which handleMenuItem relies on at
		// position 2.
		adapter = (MenuAdapter) listView.getAdapter();
		if (adapter == null) {
			adapter = new MenuAdapter(context, newsType);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				handleMenuItem(position);
			}
		});
	}

	/**
	 * Positions 1 and 3 open the same function guide with the keys "News" and "Read"; every
	 * position, handled or not, then closes the popup.
	 */
	private void handleMenuItem(int position) {
		switch (position) {
		case 0:// 播报设置
			NewsSettingActivity_.createIntentBuilder(context).start();
			break;
		case 1://功能介绍
			FunctionGuideManager_.getInstance_(context).toFunctionNews(context, "News");
			break;
		case 2:// 收藏
			NewsCollectionActivity_.intentBuilder(context).newsType(newsType).title(context.getString(adapter.getCollectionTitleRes(newsType))).start();
			break;
		case 3://功能介绍
			FunctionGuideManager_.getInstance_(context).toFunctionNews(context, "Read");
			break;

		default:
			break;
		}

		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

}
