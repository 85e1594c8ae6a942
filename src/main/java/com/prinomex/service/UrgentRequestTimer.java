/*
 * Holds a single 30-second timeout for an urgent request, run on the main looper. schedule
 * replaces any pending timeout and remembers the target. When the delay passes, the handler reads
 * "currentUrgentTarget" from the application and posts EVENT_CONTINUE_URGENT_REQUEST_TIMEOUT only
 * if that value still equals the scheduled non-zero target.
 */
package com.prinomex.service;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.prinomex.CCXApplication;
import com.prinomex.event.CCXEvent;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class UrgentRequestTimer {
    private Handler handler;
    public final int timeoutMillis = 30000;
    private long urgentTarget;

    @SuppressLint("HandlerLeak")
    @AfterInject
    void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A blank value counts as no target; a non-blank value must be a Long, or the cast
                // throws.
                Object urgentObject = CCXApplication.getInstance().getValue("currentUrgentTarget");
                if (urgentObject != null && TextUtils.isEmpty(urgentObject.toString())) {
                    urgentObject = null;
                }
                long currentUrgent = urgentObject == null ? 0 : ((Long) urgentObject).longValue();
                if (urgentTarget != 0 && urgentTarget == currentUrgent) {
                    EventBus.getDefault().post(CCXEvent.IndexFragmentEvent.EVENT_CONTINUE_URGENT_REQUEST_TIMEOUT);
                }
                super.handleMessage(msg);
            }
        };
    }

    public void schedule(long urgentTarget) {
        // Cancelling first means only the latest schedule can fire, and message code 9 ties
        // schedule and cancel together. initHandler must have run, otherwise
        // sendEmptyMessageDelayed throws NullPointerException.
        cancel();
        this.urgentTarget = urgentTarget;
        handler.sendEmptyMessageDelayed(9, timeoutMillis);
    }

    public void cancel() {
        // The null check lets cancel run before initHandler.
        if (handler != null) {
            handler.removeMessages(9);
        }
    }
}
