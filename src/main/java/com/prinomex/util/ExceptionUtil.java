/*
 * Turns server error codes in a Response into user-facing messages. The messages come from the
 * exception.properties asset, loaded once when the class initializes. A non-empty Des from the
 * server takes precedence over the table, and handleExceptionCode shows the result as a long
 * warning toast. If the asset fails to load, the stack trace is printed and every lookup returns
 * its fallback text.
 */
package com.prinomex.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.prinomex.CCXApplication;
import com.prinomex.bean.Response;
import com.prinomex.widget.ToastMaster;

import java.io.IOException;
import java.util.Properties;

public class ExceptionUtil {
    private static Properties p = new Properties();

    static {
        try {
            p.load(CCXApplication.getInstance().getAssets().open("exception.properties"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getValue(String key) {
        String value = p.getProperty(key);
        return value != null ? value : "未知错误！";
    }

    public static String getValue(Response result) {
        int code = result.Code;
        if (!TextUtils.isEmpty(result.Des)) {
            return result.Des;
        }
        // Code -100 with no Des gives an empty string instead of a table lookup.
        if (result.Code == -100) {
            return "";
        }
        // Codes are looked up as decimal text; code 404 looks up the key "404".
        String value = p.getProperty(code + "");
        return value != null ? value : "系统错误！";
    }

    public static void handleExceptionCode(Response result) {
        handleExceptionCode(result, "");
    }

    /**
     * actionDes is prepended with no separator. Unlike getValue(Response), -100 gets no special
     * case here, and a missing key falls back to getValue(String)'s default text.
     */
    public static void handleExceptionCode(Response result, String actionDes) {
        String message = result.Des;
        if (TextUtils.isEmpty(message)) {
            message = ExceptionUtil.getValue(String.valueOf(result.Code));
        }
        if (!TextUtils.isEmpty(actionDes)) {
            message = actionDes + message;
        }
        ToastMaster.makeText(CCXApplication.getInstance(), message, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
    }
}
