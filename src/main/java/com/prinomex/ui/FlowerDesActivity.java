/*
 * Shows a fixed layout and, once its views are bound, only sets up the action bar with its title.
 */
package com.prinomex.ui;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_grant_flower_des)
public class FlowerDesActivity extends BaseActivity {

    @AfterViews
    void afterViews() {
        setupActionBar("鲜花规则", true, -1, -1, -1, false);
    }
}
