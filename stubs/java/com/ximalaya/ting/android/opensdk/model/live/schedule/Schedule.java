// Stand-in for the Ximalaya open SDK's Schedule: one slot of a radio's day ("HH:mm" or "...:HH:mm" start and end)
// with its programme; the player plays it as a track of kind "schedule" (or "radio" for a live radio turned into
// one), from the programme's live stream while it airs, otherwise from its listen-back URL.
package com.ximalaya.ting.android.opensdk.model.live.schedule;

import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

public class Schedule extends Track {
    private Program relatedProgram;
    private String listenBackUrl;
    private int radioPlayCount;

    public Schedule() {
        kind = "schedule";
    }

    /** Used by ModelUtil.radioToSchedule: a live radio played as one slot. */
    public Schedule(long radioId, String kind) {
        this.kind = kind;
        this.dataId = radioId;
        this.radioId = radioId;
    }

    public Program getRelatedProgram() {
        return relatedProgram;
    }

    public void setRelatedProgram(Program relatedProgram) {
        this.relatedProgram = relatedProgram;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setRadioId(long radioId) {
        this.radioId = radioId;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public void setRadioPlayCount(int radioPlayCount) {
        this.radioPlayCount = radioPlayCount;
    }

    public void setListenBackUrl(String listenBackUrl) {
        this.listenBackUrl = listenBackUrl;
    }

    /** The programme's name when the slot has no title of its own. */
    @Override
    public String getTrackTitle() {
        String title = super.getTrackTitle();
        if (title == null && relatedProgram != null) {
            return relatedProgram.getProgramName();
        }
        return title;
    }

    /** The programme's picture when the slot has no cover of its own. */
    @Override
    public String getCoverUrlLarge() {
        String cover = super.getCoverUrlLarge();
        if (cover == null && relatedProgram != null) {
            return relatedProgram.getBackPicUrl();
        }
        return cover;
    }

    /** The programme's first host when the slot has no announcer of its own. */
    @Override
    public Announcer getAnnouncer() {
        Announcer announcer = super.getAnnouncer();
        if (announcer == null && relatedProgram != null) {
            List<LiveAnnouncer> hosts = relatedProgram.getAnnouncerList();
            if (hosts != null && !hosts.isEmpty()) {
                return new Announcer(hosts.get(0).getNickName());
            }
            return new Announcer(null);
        }
        return announcer;
    }

    /** Live stream of the programme while set, otherwise the listen-back recording. */
    @Override
    public String getPlayUrl() {
        String live = relatedProgram == null ? null : relatedProgram.getLiveUrl();
        return live != null ? live : listenBackUrl;
    }
}
