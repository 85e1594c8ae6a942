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
    /**
     * The program's Application, started as on a device. Robolectric calls onTerminate after each test, which a device
     * never does, and the program's onTerminate ends the JVM with System.exit; that call is left out here.
     */
    public static class App extends CCXApplication {
        /** A device has its external storage mounted; Robolectric's default is "removed". */
        @Override
        public void onCreate() {
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            super.onCreate();
        }

        @Override
        public void onTerminate() {
        }
    }

    public static final String DATA = "stubs/server/data/data.json";

    /**
     * Starts the backend stand-in with its data file and points the program at it. The program reads its root URL once per
     * JVM, so every test class gets a fresh backend on the same port.
     */
    public static BackendServer.Handle startBackend() throws Exception {
        String root = System.getProperty("rest.root.url");
        int port = root == null ? 0 : Integer.parseInt(root.replaceAll(".*:(\\d+)/.*", "$1"));
        BackendServer.Handle backend = BackendServer.start(port, DATA);
        System.setProperty("rest.root.url", "http://127.0.0.1:" + backend.port() + "/App/Rest/");
        return backend;
    }

    /** Sends one request to the backend stand-in as the program would, and returns the answer. */
    public static String call(BackendServer.Handle backend, String method, String keyAndQuery, String json) throws Exception {
        java.net.HttpURLConnection connection =
                (java.net.HttpURLConnection) new java.net.URL(backend.rootUrl() + keyAndQuery).openConnection();
        connection.setRequestMethod(method);
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(json.getBytes("UTF-8"));
        }
        try (java.util.Scanner in = new java.util.Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }

    /** What the server keeps in a collection it has no read interface for, after adding the given item (when not null). */
    public static String stored(BackendServer.Handle backend, String collection, String add) throws Exception {
        java.lang.reflect.Field field = BackendServer.Handle.class.getDeclaredField("backend");
        field.setAccessible(true);
        Object server = field.get(backend);
        java.lang.reflect.Field store = BackendServer.class.getDeclaredField("store");
        store.setAccessible(true);
        synchronized (server) {
            @SuppressWarnings("unchecked")
            java.util.Map<String, com.google.gson.JsonArray> items = (java.util.Map<String, com.google.gson.JsonArray>) store.get(server);
            if (add != null) {
                items.computeIfAbsent(collection, c -> new com.google.gson.JsonArray()).add(com.google.gson.JsonParser.parseString(add));
            }
            return String.valueOf(items.get(collection));
        }
    }

    /** The screens opened since the last launch, in order. */
    public static final List<Activity> visited = new ArrayList<>();

    public static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        visited.add(activity);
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

    /**
     * Follows the screens that the program opens by itself, printing each, until none opens for quietMs; prints the
     * last one again once what it loaded has arrived, and returns it.
     */
    public static Activity follow(Activity activity, long quietMs) throws Exception {
        Intent started;
        while ((started = next(quietMs)) != null) {
            activity = open(started);
        }
        System.out.println("-- after loading:");
        print(activity);
        return activity;
    }

    /** Launches the program from its launcher and follows it. */
    public static Activity launch() throws Exception {
        visited.clear();
        return follow(open(new Intent(RuntimeEnvironment.getApplication(), com.prinomex.ui.SplashActivity_.class)), 8000);
    }

    public static List<Class<?>> visitedTypes() {
        List<Class<?>> types = new ArrayList<>();
        for (Activity activity : visited) {
            types.add(activity.getClass());
        }
        return types;
    }

    /**
     * Fails unless the picture that the program asked Glide to show in the view (the model of the view's request) opens,
     * as the system opens a URI, as the given drawable.
     */
    public static void showsPicture(android.widget.ImageView view, int drawable) throws Exception {
        java.lang.reflect.Field model = view.getTag().getClass().getDeclaredField("model");
        model.setAccessible(true);
        String uri = String.valueOf(model.get(view.getTag()));
        android.content.Context app = RuntimeEnvironment.getApplication();
        try (java.io.InputStream shown = app.getContentResolver().openInputStream(android.net.Uri.parse(uri));
             java.io.InputStream bundled = app.getResources().openRawResource(drawable)) {
            if (!java.util.Arrays.equals(bundled.readAllBytes(), shown.readAllBytes())) {
                throw new AssertionError(uri + " is not " + app.getResources().getResourceName(drawable));
            }
        }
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

    /** What a screen shows: its visible texts, list rows on a line of their own. */
    public static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView(), "", new ArrayList<>()).toString();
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
