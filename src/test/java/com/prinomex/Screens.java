package com.prinomex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** Drives the program under Robolectric as a user would: starts screens, waits for the next one, prints what each shows. */
public class Screens {
    public static final String DATA = "stubs/server/data/data.json";

    /** Starts the backend stand-in on a free port and points the program at it. */
    public static BackendServer.Handle startBackend() throws Exception {
        BackendServer.Handle backend = BackendServer.start(0, DATA);
        System.setProperty("rest.root.url", "http://127.0.0.1:" + backend.port() + "/App/Rest/");
        return backend;
    }

    public static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        print(activity);
        return activity;
    }

    /** Runs the main looper (and lets background requests finish) until the program starts another screen. */
    public static Intent next(long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                return started;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Follows the screens that the program opens by itself, printing each; returns the last one opened. */
    public static Activity follow(Activity activity, long timeoutMs) throws Exception {
        Intent started;
        while ((started = next(timeoutMs)) != null) {
            activity = open(started);
        }
        return activity;
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            view = dialog == null ? null : dialog.findViewById(id);
        }
        view.performClick();
    }

    public static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        List<String> lines = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), "  ", lines);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            lines.add("  [dialog]");
            texts(dialog.getWindow().getDecorView(), "    ", lines);
        }
        for (String line : lines) {
            System.out.println(line);
        }
    }

    /** The texts of the visible views, with each list row on a line of its own. */
    public static List<String> texts(View view, String indent, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return lines;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                lines.add(indent + text.toString().trim());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            boolean list = view instanceof AbsListView || view.getClass().getName().endsWith("RecyclerView");
            for (int i = 0; i < group.getChildCount(); i++) {
                if (list) {
                    List<String> row = texts(group.getChildAt(i), "", new ArrayList<>());
                    if (!row.isEmpty()) {
                        lines.add(indent + "row " + i + ": " + String.join(" | ", row));
                    }
                } else {
                    texts(group.getChildAt(i), indent, lines);
                }
            }
        }
        return lines;
    }
}
