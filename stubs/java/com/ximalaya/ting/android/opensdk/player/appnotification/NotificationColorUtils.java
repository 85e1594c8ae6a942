// Stand-in for the Ximalaya open SDK's NotificationColorUtils: colours the texts of a custom notification view like
// the system's own notification title and text, so they stay readable on the system's notification background.
package com.ximalaya.ting.android.opensdk.player.appnotification;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.RemoteViews;

public class NotificationColorUtils {

    public static void setTitleTextColor(Context context, RemoteViews views, int viewId) {
        setColorOf(context, views, viewId, android.R.style.TextAppearance_Material_Notification_Title);
    }

    public static void setContentTextColor(Context context, RemoteViews views, int viewId) {
        setColorOf(context, views, viewId, android.R.style.TextAppearance_Material_Notification);
    }

    private static void setColorOf(Context context, RemoteViews views, int viewId, int textAppearance) {
        TypedArray a = context.obtainStyledAttributes(textAppearance, new int[]{android.R.attr.textColor});
        try {
            if (a.hasValue(0)) {
                views.setTextColor(viewId, a.getColor(0, 0));
            }
        } finally {
            a.recycle();
        }
    }
}
