// Stand-in for Mob SMSSDK (SMS verification codes). No SMS service is reachable, so no code is
// ever sent and none is ever confirmed: every request is answered, on a worker thread as the SDK
// does, with RESULT_ERROR to the registered handlers.
package cn.smssdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> handlers = new ArrayList<>();

    public static void initSDK(Context context, String appKey, String appSecret, boolean warnOnReadContact) {
    }

    public static void registerEventHandler(EventHandler handler) {
        synchronized (handlers) {
            handlers.add(handler);
        }
    }

    public static void unregisterAllEventHandler() {
        synchronized (handlers) {
            handlers.clear();
        }
    }

    public static void getVerificationCode(String country, String phone) {
        report(EVENT_GET_VERIFICATION_CODE, new IllegalStateException("no SMS service: no code sent to " + phone));
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        report(EVENT_SUBMIT_VERIFICATION_CODE, new IllegalStateException("no SMS service: code not confirmed for " + phone));
    }

    private static void report(final int event, final Throwable error) {
        final List<EventHandler> current;
        synchronized (handlers) {
            current = new ArrayList<>(handlers);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : current) {
                    handler.afterEvent(event, RESULT_ERROR, error);
                }
            }
        }).start();
    }
}
