/*
 * Supplies an action-bar view that shows the date as text and posts a click event on the EventBus
 * when tapped.
 */
package com.prinomex.ui.provider;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ActionProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.event.CCXEvent;
import com.prinomex.util.CCXUtil;

import de.greenrobot.event.EventBus;

public class TimeActionProvider extends ActionProvider implements View.OnClickListener {
	private Context context;
	private TextView timeView;
	
	
	public TimeActionProvider(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View onCreateActionView() {
		// Builds a new view on each call; the date text is set once here and is not refreshed
		// afterwards.
		timeView = new TextView(context);
		timeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		timeView.setText(CCXUtil.getFormatDate("yyyy-MM-dd"));
		timeView.setTextColor(Color.WHITE);
		timeView.setTextSize(16f);
		timeView.setGravity(Gravity.CENTER_VERTICAL);
		timeView.setClickable(true);
		timeView.setOnClickListener(this);
		// Adds 30 pixels of right padding only.
		timeView.setPadding(0, 0, 30, 0);
		timeView.setBackgroundResource(R.drawable.actionbar_bg_selector);
		return timeView;
	}

	@Override
	public void onClick(View v) {
		// Does nothing else itself; any response depends on subscribers to this event.
		EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_ON_CLICK_TIME_WIDGET);
	}
	
	

}
