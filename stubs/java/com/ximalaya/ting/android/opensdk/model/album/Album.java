// Stand-in for the Ximalaya open SDK's Album: an audio album as the data calls answer it; parcelled as its JSON so
// screens can pass it on.
package com.ximalaya.ting.android.opensdk.model.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.ximalaya.ting.android.opensdk.datatrasfer.XmGson;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

public class Album implements Parcelable {
    private long id;
    private String albumTitle;
    private String albumIntro;
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    private long categoryId;
    private long includeTrackCount;
    private long playCount;
    private Announcer announcer;
    private List<Track> tracks;

    public long getId() {
        return id;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public long getIncludeTrackCount() {
        return includeTrackCount;
    }

    public long getPlayCount() {
        return playCount;
    }

    public Announcer getAnnouncer() {
        return announcer;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(XmGson.GSON.toJson(this));
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return XmGson.GSON.fromJson(source.readString(), Album.class);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
