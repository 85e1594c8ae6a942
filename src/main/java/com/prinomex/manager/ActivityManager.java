package com.prinomex.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the app's open screens in the order they were opened. BaseActivity pushes each screen when
 * it is created and pops it when it is destroyed, so the top of the stack is the newest screen.
 */
public class ActivityManager {

    private static ActivityManager instance;

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getSXActivityManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Only removes the screen from the stack; the caller finishes it if needed.
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    public int getCount() {
        return activityStack.size();
    }

    /**
     * Finishes every tracked screen, newest first, and empties the stack.
     */
    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
