/*
 * Bottom popup that shows a single-column WheelPicker with a title, optional tips, and confirm and
 * cancel buttons, and passes the chosen entry to the OnItemSelectedListener given at construction.
 * Callers construct it, call init once to inflate and wire the views, then call updateData to fill
 * the wheel before show; updateData relies on the views that init binds. Confirm reads the wheel's
 * current position and reports that item before dismissing, while cancel only dismisses. On
 * dismissal the activity window's alpha is set back to 1 and the dim flag is cleared.
 */
package com.prinomex.ui.custom;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.prinomex.R;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import java.util.List;

/**
 * 附加select值的WheelPicker
 */
public class OneWheelWindow extends PopupWindow {

    /**
     * Value stored for callers through setType and getCurrentType; no other code here reads it.
     */
    private int currentType;

    private Activity activity;
    private WheelPicker wheelPicker;
    private TextView tipsView;
    private ImageButton sureButton;
    private ImageButton cancelButton;
    private TextView titleView;
    /**
     * Read once in the constructor; when false, bindViews enlarges the text and the button images.
     */
    private boolean isTargetUser;

    private View.OnClickListener clickListener;
    private WheelPicker.OnItemSelectedListener selectListener;

    public OneWheelWindow(Activity activity, WheelPicker.OnItemSelectedListener selectListener) {
        this.activity = activity;
        isTargetUser = UserUtil.isTarget();
        this.selectListener = selectListener;
    }

    public void setType(int type) {
        this.currentType = type;
    }

    public int getCurrentType() {
        return this.currentType;
    }

    public void init() {
        View contentView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_address_select, null, false);
        bindViews(contentView);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.share_window);
        // A zero color gives a fully transparent background behind the content.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                restoreWindowAlpha();
            }
        });

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(v);
            }
        };

        // Must run after setContentView, because setOnClickListener looks up the buttons in the
        // content view.
        setOnClickListener(clickListener);
    }

    private void bindViews(View contentView) {
        wheelPicker = (WheelPicker) contentView.findViewById(R.id.content);

        titleView = (TextView) contentView.findViewById(R.id.title);
        tipsView = (TextView) contentView.findViewById(R.id.tips);
        sureButton = (ImageButton) contentView.findViewById(R.id.sure);
        cancelButton = (ImageButton) contentView.findViewById(R.id.cancel);

        // Example: at density 3.0 the confirm button becomes 90 px high, and cancel copies that
        // height so the two match.
        if (!isTargetUser) {
            wheelPicker.setItemTextSize(15);
            titleView.setTextSize(17);
            tipsView.setTextSize(15);
            sureButton.setImageDrawable(
                    CCXUtil.scaleImageResource(activity, R.drawable.icon_text_sure, 2.4f));
            cancelButton.setImageDrawable(
                    CCXUtil.scaleImageResource(activity, R.drawable.icon_text_cancel, 2.4f));
            sureButton.getLayoutParams().height = (int) (30 * CCXUtil.getDensity(activity));
            cancelButton.getLayoutParams().height = sureButton.getLayoutParams().height;
        }
    }

    /**
     * Replaces only the confirm handler; cancel always gets a handler that just dismisses. The
     * buttons are looked up in the content view that init sets.
     */
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        View contentView = this.getContentView();
        contentView.findViewById(R.id.sure).setOnClickListener(clickListener);
        contentView.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    /**
     * A null or empty title falls back to a default label, and empty tips hide the tips view so it
     * takes no space. selectPosition goes straight to the wheel.
     */
    public void updateData(String title, String tips, List<String> data, int selectPosition) {
        if (TextUtils.isEmpty(title)) {
            title = "选择";
        }
        titleView.setText(title);
        if (TextUtils.isEmpty(tips)) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(tips);
        }
        wheelPicker.setData(data);
        wheelPicker.setSelectedItemPosition(selectPosition);
    }

    private void handleClick(View v) {
        int id = v.getId();
        // Reports the item at the wheel's current position along with that position; with no
        // listener, confirm only dismisses.
        if (id == R.id.sure) {
            if (selectListener != null) {
                int position = wheelPicker.getCurrentItemPosition();
                selectListener.onItemSelected(wheelPicker,wheelPicker.getData().get(position),position);
            }
        }

        // Every click routed here closes the popup, whether it was confirm or not.
        dismiss();
    }

    // 设置窗口透明度
    private void setWindowAlpha(float alpha) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            // An alpha of 1 means fully restored, so the dim flag is cleared; any other value adds
            // it.
            if (alpha == 1f) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        try {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            Rect visibleRect = new Rect();
            window.getDecorView().getWindowVisibleDisplayFrame(visibleRect);
            // Anchored at the bottom of the decor view and raised by the part of the decor below
            // the visible frame. Example: a decor height of 1920 and a visible bottom of 1800
            // raise it by 120 px.
            this.showAtLocation(decorView, Gravity.BOTTOM, 0, decorView.getHeight() - visibleRect.bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //当窗口消失时，重新设置窗口透明度
    private void restoreWindowAlpha() {
        setWindowAlpha(1f);
    }
}
