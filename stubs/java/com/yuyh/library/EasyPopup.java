// Stand-in for EasyPopup (a PopupWindow builder), on PopupWindow; names as the callers use them:
// EasyPopup.i() creates, a(context, layout) sets the content, a(style) the animation, a(boolean)
// focus with dismiss on outside touch, c(boolean) outside touch, b(boolean) a dimmed background,
// b() builds, b(id) finds a view in the content, a(anchor, x, y) shows below the anchor, h()
// dismisses.
package com.yuyh.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class EasyPopup {

    private PopupWindow popupWindow;
    private Context context;
    private View contentView;
    private int animationStyle;
    private boolean focusAndOutsideEnable = true;
    private boolean outsideTouchable = true;
    private boolean dimBackground;

    public static EasyPopup i() {
        return new EasyPopup();
    }

    public EasyPopup a(Context context, int layoutId) {
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(layoutId, null);
        return this;
    }

    public EasyPopup a(int animationStyle) {
        this.animationStyle = animationStyle;
        return this;
    }

    public EasyPopup a(boolean focusAndOutsideEnable) {
        this.focusAndOutsideEnable = focusAndOutsideEnable;
        return this;
    }

    public EasyPopup c(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public EasyPopup b(boolean dimBackground) {
        this.dimBackground = dimBackground;
        return this;
    }

    public EasyPopup b() {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (animationStyle != 0) popupWindow.setAnimationStyle(animationStyle);
        popupWindow.setFocusable(focusAndOutsideEnable);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable || outsideTouchable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setDim(1f);
            }
        });
        return this;
    }

    public View b(int viewId) {
        return contentView.findViewById(viewId);
    }

    public void a(View anchor, int xOffset, int yOffset) {
        if (popupWindow == null) b();
        setDim(dimBackground ? 0.7f : 1f);
        popupWindow.showAsDropDown(anchor, xOffset, yOffset);
    }

    public void h() {
        if (popupWindow != null) popupWindow.dismiss();
    }

    private void setDim(float alpha) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }
}
