// Stand-in for the Ximalaya open SDK's Program: a live radio programme with its hosts, picture and, while it airs,
// the radio's live stream URLs.
package com.ximalaya.ting.android.opensdk.model.live.program;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.model.live.schedule.LiveAnnouncer;

import java.util.List;

public class Program {
    @SerializedName("id")
    private long programId;
    private String programName;
    private String backPicUrl;
    private String rate24AacUrl;
    private String rate24TsUrl;
    private String rate64AacUrl;
    private String rate64TsUrl;
    private List<LiveAnnouncer> liveAnnouncers;

    public long getProgramId() {
        return programId;
    }

    public String getProgramName() {
        return programName;
    }

    /** Used by ModelUtil.radioToSchedule. */
    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getBackPicUrl() {
        return backPicUrl;
    }

    public void setBackPicUrl(String backPicUrl) {
        this.backPicUrl = backPicUrl;
    }

    public List<LiveAnnouncer> getAnnouncerList() {
        return liveAnnouncers;
    }

    public void setRate24AacUrl(String rate24AacUrl) {
        this.rate24AacUrl = rate24AacUrl;
    }

    public void setRate24TsUrl(String rate24TsUrl) {
        this.rate24TsUrl = rate24TsUrl;
    }

    public void setRate64AacUrl(String rate64AacUrl) {
        this.rate64AacUrl = rate64AacUrl;
    }

    public void setRate64TsUrl(String rate64TsUrl) {
        this.rate64TsUrl = rate64TsUrl;
    }

    /**
     * The live stream to play while the programme airs: the best rate first, AAC before TS; null when none was set.
     */
    public String getLiveUrl() {
        String[] urls = {rate64AacUrl, rate64TsUrl, rate24AacUrl, rate24TsUrl};
        for (String url : urls) {
            if (url != null && !url.isEmpty()) {
                return url;
            }
        }
        return null;
    }
}
