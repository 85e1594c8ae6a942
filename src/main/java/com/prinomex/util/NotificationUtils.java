package com.prinomex.util;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * a util class to make Notification adapt nice with different devices
 */
public class NotificationUtils {
    /**
     * 0 means not yet measured, 1 means dark and 2 means not dark. The cache is static and nothing
     * here resets it.
     */
    public static int darkCache = 0;
    /**
     * Set by the "DUMMY" search and returned even when nothing matched, so a miss yields the
     * previous value or 0.
     */
    public static int titleColorCache;

    /**
     * whether the notification text color is close to black; the result is cached.
     *
     * @param context context used to inflate the system notification layout
     * @return
     */
    public static boolean isDarkNotification(Context context) {
        try {
            if (darkCache > 0) {
                return darkCache == 1;
            }
            int colorBlack = Color.BLACK;
            int noticeTextColor = getTextColor(context);
            darkCache = isColorClose(colorBlack, noticeTextColor) ? 1 : 2;
            return darkCache == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * a simple math.
     *
     * @param color1
     * @param color2
     * @return
     */
    private static boolean isColorClose(int color1, int color2) {
        color1 = color1 | 0xff000000;
        color2 = color2 | 0xff000000;
        int r = Color.red(color1) - Color.red(color2);
        int g = Color.green(color1) - Color.green(color2);
        int b = Color.blue(color1) - Color.blue(color2);
        // Euclidean RGB distance, at most about 441.7. Gray 0x666666 against black gives 176.7 and
        // counts as dark, while 0x808080 gives 221.7 and does not.
        double distance = Math.sqrt((r * r) + (g * g) + (b * b));
        return distance < 180.0;
    }

    /**
     * return the notification title color, or the color of a "DUMMY" text when there is no title view.
     *
     * @param ctx
     * @return
     */
    private static int getNotificationTextColor(Context ctx) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
        builder.setContentTitle("DUMMY");
        Notification n = builder.build();
        // Builds a notification titled "DUMMY" and applies its content view to read the system
        // text colours.
        ViewGroup systemNotificationView = (ViewGroup) n.contentView.apply(ctx, new FrameLayout(ctx));
        TextView systemTextView = (TextView) systemNotificationView.findViewById(android.R.id.title);

        if (systemTextView == null) {
            filterViews(systemNotificationView, new Filte() {
                @Override
                public void filter(View view) {
                    if (view instanceof TextView) {
                        TextView tt = ((TextView) view);
                        String text = tt.getText().toString();
                        if ("DUMMY".equals(text)) {
                            // This return leaves only the callback. The walk goes on, so the last
                            // "DUMMY" match wins.
                            titleColorCache = tt.getCurrentTextColor();
                            return;
                        }
                    }
                }
            });
            return titleColorCache;

        }
        return systemTextView.getCurrentTextColor();
    }

    private static int getTextColor(Context context) {
        // Activity contexts use the largest-text rule. Any other context uses the "DUMMY" search.
        if (context instanceof AppCompatActivity) {
            return getLargestTextColor(context);
        } else {
            return getNotificationTextColor(context);
        }


    }

    /**
     * apply the filter to the view and all of its descendants
     *
     * @param parent
     * @param filte
     */
    private static void filterViews(View parent, Filte filte) {
        // Visits the parent before its children, depth first. A null parent or filter does
        // nothing.
        if (parent == null || filte == null) {
            return;
        }
        filte.filter(parent);
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                filterViews(viewGroup.getChildAt(i), filte);
            }
        }
    }

    private interface Filte {
        void filter(View view);
    }

    /**
     * return the notification title color, or the color of the largest text when there is no title view.
     *
     * @param ctx
     * @return
     */
    private static int getLargestTextColor(Context ctx) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
        Notification n = builder.build();
        int layoutId = n.contentView.getLayoutId();
        ViewGroup systemNotificationView = (ViewGroup) LayoutInflater.from(ctx).inflate(layoutId, null);
        TextView systemTextView = (TextView) systemNotificationView.findViewById(android.R.id.title);

        if (systemTextView == null) {

            //all textViews in notification
            final List<TextView> textViews = new ArrayList<>();
            filterViews(systemNotificationView, new Filte() {
                @Override
                public void filter(View view) {
                    if (view instanceof TextView) {
                        TextView tt = ((TextView) view);
                        textViews.add(tt);
                    }
                }
            });

            //use the TextView who has the largest text size.
            float maxTextSize = Integer.MIN_VALUE;
            // Index of the largest text size, where ties keep the earlier view. With no TextView,
            // get(0) throws and isDarkNotification returns false.
            int largestIndex = 0;
            for (int i = 0; i < textViews.size(); i++) {
                TextView textView = textViews.get(i);
                float textSize = textView.getTextSize();
                if (textSize > maxTextSize) {
                    maxTextSize = textSize;
                    largestIndex = i;
                }
            }
            return textViews.get(largestIndex).getCurrentTextColor();

        }
        return systemTextView.getCurrentTextColor();
    }
}
