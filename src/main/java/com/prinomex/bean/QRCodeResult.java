/*
 * Wraps a scan result. Any non-empty result counts as a QR code, and isQQ matches "qq.com"
 * anywhere in the result, ignoring case.
 */
package com.prinomex.bean;

import android.text.TextUtils;

public class QRCodeResult {

    public String result;

    public boolean isQRCode() {
        return !TextUtils.isEmpty(result);
    }

    public boolean isQQ() {
        return isQRCode() && result.toLowerCase().contains("qq.com");
    }
}
