/*
 * Builds the device registration payload from the ids passed in, plus values read from the build
 * and the app.
 */
package com.prinomex.bean;

import android.os.Build;

import com.prinomex.CCXApplication;
import com.prinomex.Constants;
import com.prinomex.util.CCXUtil;

public class PushPara {

    // For：Json Bind
    public int Version;
    public long Channel_id;
    public int Device;
    public long ID;
    public String Device_model;
    public String User_id;

    public PushPara(long deviceId, String appId, long channelId) {
        this.ID = deviceId;
        this.User_id = appId;
        this.Channel_id = channelId;
        this.Device =  5;// Android
        // Brand and model are joined with no separator. The result is replaced by "Simulator" when
        // Constants.isEmulator is set.
        this.Device_model = Build.BRAND + Build.MODEL;
        if (Constants.isEmulator) {
            this.Device_model = "Simulator";
        }
        this.Version = CCXUtil.getVersionCode(CCXApplication.getInstance());
    }
}
