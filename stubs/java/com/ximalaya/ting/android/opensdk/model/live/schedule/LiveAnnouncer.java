// Stand-in for the Ximalaya open SDK's LiveAnnouncer: a host of a live radio programme.
package com.ximalaya.ting.android.opensdk.model.live.schedule;

public class LiveAnnouncer {
    private String nickName;

    public String getNickName() {
        return nickName;
    }
}
