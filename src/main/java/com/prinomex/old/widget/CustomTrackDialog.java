/*
 * Shows the custom_track_dialog layout in the loading style.
 */
package com.prinomex.old.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.prinomex.old.R;

public class CustomTrackDialog extends Dialog {

    /**
     * 构造函数
     */
    public CustomTrackDialog(Context context){
        super(context, R.style.loading);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.custom_track_dialog);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent args) {
        int action = args.getAction();

        // Only the back key's down event is consumed, which keeps back from cancelling the dialog;
        // other keys return false without reaching Dialog's own handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (action == KeyEvent.ACTION_DOWN)) {
            return true;
        }

        return false;
    }
}
