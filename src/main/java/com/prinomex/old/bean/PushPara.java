/*
 * Push registration parameters: user and channel ids, plus device data that the constructor fills
 * in.
 */
package com.prinomex.old.bean;

import android.os.Build;

import com.prinomex.old.CCXApplication;
import com.prinomex.old.util.CommonUtils;

public class PushPara {

    public long ID;
    public String User_id;
    public long Channel_id;
    public int Device;
    public String Device_model;
    public int Version;

    public PushPara(long ID, String User_id, long Channel_id) {

        this.ID = ID;
        this.User_id = User_id;
        this.Channel_id = Channel_id;
        // Device is fixed at 5 for every instance.
        this.Device = 5;

        // Brand and model are joined with no separator between them.
        this.Device_model = Build.BRAND + Build.MODEL;
        // The app's version code is read once, when the object is constructed.
        this.Version = CommonUtils.getVersionCode(CCXApplication.getInstance());
    }
}
