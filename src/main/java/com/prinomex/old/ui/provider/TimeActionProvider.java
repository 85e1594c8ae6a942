/*
 * Supplies an action-bar item that shows a white date label, filled with today's date as
 * yyyy-MM-dd, and posts EVENT_ON_CLICK_TIME_WIDGET on the default EventBus when tapped. The label
 * exists only after the framework has called onCreateActionView.
 */
package com.prinomex.old.ui.provider;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.util.CommonUtils;

import de.greenrobot.event.EventBus;

public class TimeActionProvider extends ActionProvider implements View.OnClickListener {

    private Context context;
    private TextView actionView;

    public TimeActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Dereferences actionView, which stays null until onCreateActionView has run, so calling this
     * earlier throws a NullPointerException.
     */
    public void setTimeText(String timeText) {
        actionView.setText(timeText);
    }

    @Override
    public View onCreateActionView() {
        actionView = new TextView(context);
        actionView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        actionView.setText(CommonUtils.formatCurrentDate("yyyy-MM-dd"));
        actionView.setTextColor(0xffffffff);
        actionView.setTextSize(16);
        actionView.setGravity(Gravity.CENTER_VERTICAL);
        actionView.setClickable(true);
        actionView.setOnClickListener(this);
        // Only the right side is padded, by 30 raw pixels rather than density-scaled units.
        actionView.setPadding(0, 0, 30, 0);
        actionView.setBackgroundResource(R.drawable.actionbar_bg_selector);
        return actionView;
    }

    @Override
    public void onClick(View v) {
        // 点击事件
        EventBus.getDefault().post(CCXEvent.GeneralEvent.EVENT_ON_CLICK_TIME_WIDGET);
    }
}
