/*
 * Shows one target's name as a wrap-content text view inside a linear layout, and keeps the target
 * so callers can read it back with getTarget().
 */
package com.prinomex.ui.custom;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinomex.dao.Target;

public class TargetInfoView extends LinearLayout {

    private Context context;
    private Target target;

    public TargetInfoView(Context context, Target target) {
        super(context);
        this.context = context;
        this.target = target;

        initNameView();
    }

    public Target getTarget() {
        return target;
    }

    private void initNameView() {
        TextView textView = new TextView(context);
        // target must be non-null, because its name is read while the view is being constructed.
        textView.setText(target.getName());
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
