/*
 * Derives the DES key for the app's encrypted text and hands the work to DesCipher. encrypt and
 * decrypt require a current user and non-empty input, otherwise they return "". They build the key
 * from the "ECode" system setting plus characters 2 to 7 of the user's mp. The plugin variants
 * skip those checks and keep the fixed built-in key. A failed encryption yields "", while a failed
 * decryption retries with fallback keys and reports the ciphertext to the server if the result is
 * still empty.
 */
package com.prinomex.secure;

import android.text.TextUtils;

import com.prinomex.CCXApplication;
import com.prinomex.dao.User;
import com.prinomex.manager.ClientLogManager_;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

/**
 * 加密工具类.
 * 要访问的内容的密钥和通讯密钥采用配置方案
 * <p/>
 */
public class SecureUtils {
    public static String decrypt(String cryptStr) {
        return decryptInternal(cryptStr, false);
    }

    public static String encrypt(String cryptStr) {
        return encryptInternal(cryptStr, false);
    }

    public static String pluginDecrypt(String cryptStr) {
        return decryptInternal(cryptStr, true);
    }

    public static String pluginEncrypt(String cryptStr) {
        return encryptInternal(cryptStr, true);
    }

    private static String encryptInternal(String cryptStr, boolean forceEncrypt) {
        String encryptKey = "12345678";
        User user = UserUtil.getCurrentUser();
        // With forceEncrypt set, neither a user nor non-empty input is required, and the built-in
        // key is kept.
        if (!forceEncrypt && (user == null || TextUtils.isEmpty(cryptStr))) {
            return "";
        }
        if (!forceEncrypt) {
            String mp = UserUtil.getmp();
            if (TextUtils.isEmpty(mp)) {
                mp = "DEFAULT_MP_VALUE";
            }
            // mp needs at least 8 characters; for example, mp "abcdefghij" contributes "cdefgh". A
            // shorter mp makes substring throw before the try, so that exception reaches the
            // caller.
            encryptKey = SystemSettingManager.getUrlByKey("ECode").concat(mp.substring(2, 8));
        }

        String result = "";
        try {
            result = DesCipher.encrypt(cryptStr, encryptKey);
        } catch (Exception ex) {
            // Encryption errors are only printed, and the method returns "".
            ex.printStackTrace();
        }
        return result;
    }

    private static String decryptInternal(String cryptStr, boolean forceDecrypt) {
        String decryptKey = "12345678";
        User user = UserUtil.getCurrentUser();
        if (!forceDecrypt && (user == null || TextUtils.isEmpty(cryptStr))) {
            return "";
        }
        if (!forceDecrypt) {
            String mp = UserUtil.getmp();
            if (TextUtils.isEmpty(mp)) {
                mp = "DEFAULT_MP_VALUE";
            }
            decryptKey = SystemSettingManager.getUrlByKey("ECode").concat(mp.substring(2, 8));
        }
        String result = "";
        try {
            result = DesCipher.decrypt(cryptStr, decryptKey);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Only an exception starts the fallback chain; a decrypt that succeeds with the first
            // key never tries other keys.
            result = decryptWithFallback(cryptStr);
        }
        // An empty result covers both a fallback chain that failed and plaintext that is itself
        // empty. Either way the ciphertext is sent to the server log with tag "S".
        if (TextUtils.isEmpty(result)) {
            CCXApplication application = CCXApplication.getInstance();
            ClientLogManager_.getInstance_(application)
                    .addLogToServer(new StringBuffer("text=" + cryptStr), application, "S", true);
        }
        return result;
    }

    /**
     * Tries keys in a fixed order and returns the first non-empty result: first two constant mp
     * values, then the second entry of the comma-separated history stored under
     * "PASSWORD_HISTORY_STACK" plus the user id. For example, history "a,b,c" tries "b". With
     * fewer than two entries, the method returns "" from the last failed try.
     */
    private static String decryptWithFallback(String cryptStr) {
        String result = decryptWithKey(cryptStr, "FALLBACK_MP_VAL_");
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        result = decryptWithKey(cryptStr, "DEFAULT_MP_VALUE");
        if (!TextUtils.isEmpty(result)) {
            return result;
        }

        String historyPassword = CCXUtil.getPara("PASSWORD_HISTORY_STACK" + UserUtil.getCurrentUserID(),
                CCXApplication.getInstance());
        if (!TextUtils.isEmpty(historyPassword)) {
            String[] passwordList = historyPassword.split(",");
            int length = passwordList.length;
            if (length > 1 && 1 < length) {
                result = decryptWithKey(cryptStr, passwordList[1]);
            }
        }
        return result;
    }

    /**
     * Builds the key the same way as the main path but inside the try, so a short mp or a failed
     * decrypt just yields "".
     */
    private static String decryptWithKey(String cryptStr, String mp) {
        String decrypted = "";
        try {
            mp = SystemSettingManager.getUrlByKey("ECode").concat(mp.substring(2, 8));
            decrypted = DesCipher.decrypt(cryptStr, mp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }
}
