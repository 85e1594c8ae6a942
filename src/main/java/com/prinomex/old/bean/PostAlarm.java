/*
 * Alarm record with getters and setters for its ids, Time, Repeat, Later, Tag, Ring and Creator.
 * IsAlarm and lastAlarmTime are transient, so Java serialization leaves them out, and Gson leaves
 * them out by default as well.
 */
package com.prinomex.old.bean;

import com.google.gson.r;

public class PostAlarm {

    /**
     * These boxed fields stay null until they are set. ID_u is different: as a primitive it
     * defaults to 0.
     */
    private Long ID;
    private Long Alarm_id;
    private Long ID_f;
    private Long ID_t;
    private String Time;

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    private r Repeat;
    private String Later;
    private String Tag;
    private String Ring;
    private String Creator;

    public PostAlarm() {
    }

    /**
     * Sets only ID; every other field keeps its default.
     */
    public PostAlarm(Long ID) {
        this.ID = ID;
    }

    /**
     * Creator and ID_u keep their defaults until their setters run.
     */
    public PostAlarm(Long ID, Long Alarm_id, Long ID_f, Long ID_t, String Time, r Repeat, String Later, String Tag, String Ring, Boolean IsAlarm, Long lastAlarmTime) {
        this.ID = ID;
        this.Alarm_id = Alarm_id;
        this.ID_f = ID_f;
        this.ID_t = ID_t;
        this.Time = Time;
        this.Repeat = Repeat;
        this.Later = Later;
        this.Tag = Tag;
        this.Ring = Ring;
        // These two transient values are kept on the live object only and are not carried through
        // serialization.
        this.IsAlarm = IsAlarm;
        this.lastAlarmTime = lastAlarmTime;
    }

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public Long getAlarm_id() {
        return Alarm_id;
    }

    public void setAlarm_id(Long Alarm_id) {
        this.Alarm_id = Alarm_id;
    }

    public Long getID_f() {
        return ID_f;
    }

    public void setID_f(Long ID_f) {
        this.ID_f = ID_f;
    }

    public Long getID_t() {
        return ID_t;
    }

    public void setID_t(Long ID_t) {
        this.ID_t = ID_t;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public r getRepeat() {
        return Repeat;
    }

    public void setRepeat(r Repeat) {
        this.Repeat = Repeat;
    }

    public String getLater() {
        return Later;
    }

    public void setLater(String Later) {
        this.Later = Later;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String Tag) {
        this.Tag = Tag;
    }

    public String getRing() {
        return Ring;
    }

    public void setRing(String Ring) {
        this.Ring = Ring;
    }

    /**
     * Being transient, these fields come back null after the object is deserialized or built from
     * Gson input.
     */
    private transient Boolean IsAlarm;
    private transient Long lastAlarmTime;

    public Boolean getIsAlarm() {
        return IsAlarm;
    }

    public void setIsAlarm(Boolean isAlarm) {
        this.IsAlarm = isAlarm;
    }

    public Long getLastAlarmTime() {
        return lastAlarmTime;
    }

    public void setLastAlarmTime(Long lastAlarmTime) {
        this.lastAlarmTime = lastAlarmTime;
    }

    /**
     * Because ID_u is a primitive long, this returns 0, not null, when it was never set.
     */
    public long getID_u() {
        return ID_u;
    }

    public void setID_u(long ID_u) {
        this.ID_u = ID_u;
    }

    private long ID_u;
}
