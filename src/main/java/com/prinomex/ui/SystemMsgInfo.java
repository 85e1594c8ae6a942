/*
 * Shows the title, timestamp and description of one Notice passed in as an extra, once the views
 * are bound. The notice must be present, because afterViews reads its fields without a null check.
 */
package com.prinomex.ui;

import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.Notice;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_sysnotice_info)
public class SystemMsgInfo extends BaseActivity{
    @Extra
    Notice notice;

    @ViewById
    TextView titleView;

    @ViewById
    TextView timeView;

    @ViewById
    TextView contentView;

    @AfterViews
    void afterViews(){
        setupActionBar("消息详情",true, -1,-1,-1,false);
        titleView.setText(notice.Title);
        timeView.setText(notice.Timestamp);
        contentView.setText(notice.Description);
    }
}
