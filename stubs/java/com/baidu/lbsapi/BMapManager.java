// Stand-in for the Baidu Panorama SDK's BMapManager: there is no key server to ask, so init() answers the
// listener at once, on the calling thread, with a permission state other than 0 (0 means the key was accepted).
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {
    /** The key could not be checked: no panorama service is behind this stand-in. */
    private static final int PERMISSION_UNCHECKED = -300;

    public BMapManager(Context context) {
    }

    public boolean init(MKGeneralListener listener) {
        if (listener != null) {
            listener.onGetPermissionState(PERMISSION_UNCHECKED);
        }
        return false;
    }
}
