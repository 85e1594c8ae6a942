/*
 * Carries one alarm record: ids, time, a repeat rule as a Gson JsonObject, later, tag and ring
 * strings, and the creator. lastAlarmTime and IsAlarm are transient, so Java serialization skips
 * them, and so does Gson with its default settings; they hold local state only. The full
 * constructor sets every field except Creator and ID_u, which must be set through their setters.
 */
package com.prinomex.bean;

import com.google.gson.JsonObject;

public class PostAlarm {


    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    private Long ID;
    private Long Alarm_id;
    private Long ID_f;
    private Long ID_t;
    private String Time;
    /**
     * Kept as a raw JsonObject, so the structure of the repeat rule is left to whoever reads it.
     */
    private JsonObject Repeat;
    private String Later;
    private String Tag;
    private String Ring;
    private String Creator;

    /**
     * Held only in memory. A copy restored from serialized or default-Gson form has null here
     * until it is set again.
     */
    private transient Long lastAlarmTime; // For：用于记录上一次闹钟提示的时间
    private transient Boolean IsAlarm;

    public PostAlarm() {
    }

    public PostAlarm(Long ID) {
        this.ID = ID;
    }

    public PostAlarm(Long ID, Long alarm_id, Long ID_f, Long ID_t, String time,
                     JsonObject repeat, String later, String tag, String ring,
                     Boolean isAlarm, Long lastAlarmTime) {
        this.ID = ID;
        this.Alarm_id = alarm_id;
        this.ID_f = ID_f;
        this.ID_t = ID_t;
        this.Time = time;
        this.Repeat = repeat;
        this.Later = later;
        this.Tag = tag;
        this.Ring = ring;
        this.IsAlarm = isAlarm;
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

    public JsonObject getRepeat() {
        return Repeat;
    }

    public void setRepeat(JsonObject Repeat) {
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

    public Boolean getIsAlarm() {
        return IsAlarm;
    }

    public void setIsAlarm(Boolean IsAlarm) {
        this.IsAlarm = IsAlarm;
    }

    public Long getLastAlarmTime() {
        return lastAlarmTime;
    }

    public void setLastAlarmTime(Long lastAlarmTime) {
        this.lastAlarmTime = lastAlarmTime;
    }


    /**
     * Unlike the other ids, this one is a primitive long, so it reads 0 when unset rather than
     * null.
     */
    private long ID_u;
    public long getID_u() {
        return ID_u;
    }

    public void setID_u(long ID_u) {
        this.ID_u = ID_u;
    }
}
