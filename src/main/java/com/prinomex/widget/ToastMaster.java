package com.prinomex.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the app's toasts, one at a time: a new toast replaces the one still showing. The type
 * marks the message: 1 is a warning or failure, 2 a tip or success; each gets its own icon where
 * the platform still gives the app the toast's view (text toasts of apps targeting Android 11 and
 * later are drawn by the system). The toast may be requested from any thread, it is shown on the
 * main thread.
 */
public class ToastMaster {

    public static final int TYPE_WARN = 1;
    public static final int TYPE_TIP = 2;

    private static Toast currentToast;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ToastMaster() {
    }

    public static void makeText(Context context, int resId, int duration, int type) {
        makeText(context, context.getString(resId), duration, type);
    }

    public static void makeText(Context context, String text, int duration, int type) {
        makeText(context, text, duration, type, -1);
    }

    /**
     * A gravity of -1 keeps the system's default position.
     */
    public static void makeText(final Context context, final String text, final int duration, final int type, final int gravity) {
        if (context == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    makeText(context, text, duration, type, gravity);
                }
            });
            return;
        }
        if (currentToast != null) {
            currentToast.cancel();
        }
        Toast toast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                text, duration);
        View view = toast.getView();
        if (view != null) {
            View message = view.findViewById(android.R.id.message);
            if (message instanceof TextView) {
                int icon = type == TYPE_WARN ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info;
                ((TextView) message).setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                ((TextView) message).setCompoundDrawablePadding(8);
            }
        }
        if (gravity != -1) {
            toast.setGravity(gravity, 0, 0);
        }
        currentToast = toast;
        toast.show();
    }
}
