package com.prinomex.ui.custom;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.prinomex.R;

/**
 * 选择发布类型（说说、长文、第三方文章）的弹出窗口。
 * The content is inflated with the activity's inflater, so the items' android:onClick handlers
 * (say, addArticle, addThirdArticle) run on the activity that opened the window.
 */
public class SelectArticleTypeWindow extends PopupWindow {

    private Activity activity;

    public SelectArticleTypeWindow(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Must run once before showAsDropDown.
     */
    public void init() {
        setContentView(LayoutInflater.from(activity).inflate(R.layout.window_select_article_type, null, false));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
