// Stand-in for the Ximalaya open SDK's Track: an audio track as the data calls answer it (kind "track"), also the
// base of a radio Schedule, and the unit the downloader keeps (download state, sizes, saved file). Parcelled as its
// JSON so screens can pass it on.
package com.ximalaya.ting.android.opensdk.model.track;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.datatrasfer.XmGson;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;

public class Track extends PlayableModel implements Parcelable {
    private String trackTitle;
    private String trackIntro;
    private String trackTags;
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    /** seconds */
    private int duration;
    private int playCount;
    @SerializedName("play_url_32")
    private String playUrl32;
    @SerializedName("play_url_64")
    private String playUrl64;
    private String downloadUrl;
    /** bytes of the whole file */
    private long downloadSize;
    private boolean canDownload;
    /** milliseconds since the epoch */
    private long updatedAt;
    private int categoryId;
    private Announcer announcer;
    @SerializedName("subordinated_album")
    private SubordinatedAlbum album;
    protected long radioId;
    protected String radioName;
    protected String startTime;
    protected String endTime;
    /** DownloadState.value(); kept by the downloader */
    private int downloadStatus = -1;
    private long downloadedSize;
    private String downloadedSaveFilePath;

    public Track() {
        kind = "track";
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public String getTrackIntro() {
        return trackIntro;
    }

    public String getTrackTags() {
        return trackTags;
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

    public int getDuration() {
        return duration;
    }

    public int getPlayCount() {
        return playCount;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public boolean isCanDownload() {
        return canDownload;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public Announcer getAnnouncer() {
        return announcer;
    }

    public SubordinatedAlbum getAlbum() {
        return album;
    }

    public long getRadioId() {
        return radioId;
    }

    public String getRadioName() {
        return radioName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    /** Used by the downloader. */
    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /** Used by the downloader. */
    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    /** Used by the downloader. */
    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    /** Used by the downloader and the player: the downloaded file, or null. */
    public String getDownloadedSaveFilePath() {
        return downloadedSaveFilePath;
    }

    /** Used by the downloader. */
    public void setDownloadedSaveFilePath(String downloadedSaveFilePath) {
        this.downloadedSaveFilePath = downloadedSaveFilePath;
    }

    /** Used by the player and the downloader: the stream to fetch, the best rate first. */
    public String getPlayUrl() {
        String[] urls = {playUrl64, playUrl32, downloadUrl};
        for (String url : urls) {
            if (url != null && !url.isEmpty()) {
                return url;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        dest.writeString(XmGson.GSON.toJson(this));
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel source) {
            String type = source.readString();
            String json = source.readString();
            try {
                return (Track) XmGson.GSON.fromJson(json, Class.forName(type));
            } catch (ClassNotFoundException e) {
                return XmGson.GSON.fromJson(json, Track.class);
            }
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
