/*
 * Shows the custom_cycle_dialog layout, which holds a RoundProgressBar, in the loading style;
 * dismissing first fills the bar to its maximum, and the back key cannot close it.
 */
package com.prinomex.old.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.prinomex.old.R;
import com.prinomex.old.ui.custom.RoundProgressBar;

/**
 * 自定义 Dialog，显示圆形进度条
 */
public class CustomCycleProgressDialog extends Dialog {

    /**
     * 构造函数
     */
    public CustomCycleProgressDialog(Context context) {
        super(context, R.style.loading);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.custom_cycle_dialog);
    }

    @Override
    public void dismiss() {
        // The null check lets dismiss proceed when the layout holds no bar with this id.
        RoundProgressBar roundProgressBar = (RoundProgressBar) this.findViewById(R.id.roundProgressBar);
        if (roundProgressBar != null) {
            roundProgressBar.setProgress(roundProgressBar.getMax());
        }

        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent args) {
        int action = args.getAction();

        // Consuming the back key's down event keeps it from cancelling the dialog; every other key
        // returns false without reaching Dialog's own handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (action == KeyEvent.ACTION_DOWN)) {
            return true;
        }

        return false;
    }
}
