/*
 * Activity whose resources and layout inflation switch to a supplied context once setContext is
 * called, and go back to its own when that context is null.
 */
package com.prinomex.framework;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

public class BaseFrameworkActivity extends FragmentActivity {
    private Context mContext;

    @Override
    public Resources getResources() {
        if (mContext != null) {
            return mContext.getResources();
        }
        return super.getResources();
    }

    @Override
    public void setContentView(int layoutResID) {
        if (mContext != null) {
            // Inflating through the swapped-in context makes the layout ID resolve against that
            // context's resources instead of the activity's own.
            View view = LayoutInflater.from(mContext).inflate(layoutResID, null);
            super.setContentView(view);
        } else {
            super.setContentView(layoutResID);
        }
    }

    public void setContext(Context context) {
        this.mContext = context;
    }
}
