// Stand-in for the Ximalaya open SDK's Announcer: the host of an album or a track.
package com.ximalaya.ting.android.opensdk.model.album;

import com.google.gson.annotations.SerializedName;

public class Announcer {
    @SerializedName("id")
    private long announcerId;
    private String nickname;
    private String avatarUrl;
    /** the host's description */
    private String vdesc;

    public Announcer() {
    }

    public Announcer(String nickname) {
        this.nickname = nickname;
    }

    public long getAnnouncerId() {
        return announcerId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getVdesc() {
        return vdesc;
    }
}
