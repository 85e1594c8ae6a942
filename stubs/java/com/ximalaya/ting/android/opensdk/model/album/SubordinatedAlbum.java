// Stand-in for the Ximalaya open SDK's SubordinatedAlbum: the album a track belongs to, as the track carries it.
package com.ximalaya.ting.android.opensdk.model.album;

import com.google.gson.annotations.SerializedName;

public class SubordinatedAlbum {
    @SerializedName("id")
    private long albumId;
    private String albumTitle;
    private String coverUrlMiddle;
    private String coverUrlLarge;

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }
}
