/*
 * Shows an indeterminate loading dialog with a spinning image and a text label. show starts the
 * round_loading animation on the image unless one is already running, and setMessage shows the
 * dialog first because the label only exists once onCreate has set the layout.
 */
package com.prinomex.old.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.old.R;

/**
 * 自定义进度条，不确定进度要使用时
 */


public class CustomProgressBar extends Dialog {
    // 提示内容
    private String message;

    private Context context;

    /**
     * 构造函数
     */
    public CustomProgressBar(Context context) {
        super(context, R.style.loading);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.custom_progressbar);
        // 设置提示文字的内容
        TextView text = (TextView) this.findViewById(R.id.custom_imageview_progress_title);
        // Falls back to the default_progress_text string while no message is set.
        text.setText(message == null ? context.getString(R.string.default_progress_text) : message);
    }

    @Override
    public void show() {
        super.show();
        ImageView iv = (ImageView) findViewById(R.id.custom_imageview_progress_bar);
        Animation animation = iv.getAnimation();

        // Checking hasStarted keeps repeated show calls from restarting a spin that is already
        // under way.
        boolean isAnimationStarted = animation != null && animation.hasStarted();

        if (!isAnimationStarted) {
            animation = AnimationUtils.loadAnimation(context, R.anim.round_loading);
            iv.setAnimation(animation);
            animation.startNow();
        }
    }

    /**
     * 动态设置message内容
     */
    public void setMessage(String str) {
        // Dialog runs onCreate on its first show, so without this findViewById would return null
        // and setText would throw.
        if (!isShowing()) {
            show();
        }

        TextView text = (TextView) this.findViewById(R.id.custom_imageview_progress_title);
        text.setText(str);
    }

    public void setMessageRes(int resId) {
        setMessage(context.getString(resId));
    }
}
