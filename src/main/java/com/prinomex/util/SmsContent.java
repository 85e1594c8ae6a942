package com.prinomex.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox for the verification code sent to the user's phone. When a new message
 * with a code (4 to 6 digits) arrives while registered, the handler gets a message whose obj is
 * the code. Reading the inbox needs the permission to read SMS; without it no code is found.
 */
public class SmsContent extends ContentObserver {

    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    private static final Pattern CODE = Pattern.compile("(?<![0-9])([0-9]{4,6})(?![0-9])");

    private final Handler handler;
    private final Activity activity;
    private boolean registered = false;
    private String lastCode;

    public SmsContent(Handler handler, Activity activity) {
        super(handler);
        this.handler = handler;
        this.activity = activity;
    }

    public void register() {
        if (!registered) {
            activity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, this);
            registered = true;
        }
    }

    public void unRegister() {
        if (registered) {
            activity.getContentResolver().unregisterContentObserver(this);
            registered = false;
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        String code = readLatestCode();
        if (code != null && !code.equals(lastCode)) {
            lastCode = code;
            Message message = handler.obtainMessage();
            message.obj = code;
            handler.sendMessage(message);
        }
    }

    /**
     * The code of the newest message in the inbox, "" when there is none.
     */
    public String autoRecognition() {
        String code = readLatestCode();
        return code == null ? "" : code;
    }

    private String readLatestCode() {
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(SMS_INBOX, new String[]{"body"}, null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                String body = cursor.getString(0);
                if (body != null) {
                    Matcher matcher = CODE.matcher(body);
                    if (matcher.find()) {
                        return matcher.group(1);
                    }
                }
            }
        } catch (RuntimeException e) {
            // no permission to read SMS, or no SMS provider
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
