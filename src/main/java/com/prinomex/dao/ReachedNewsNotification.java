package com.prinomex.dao;

/**
 * Entity mapped to table "REACHED_NEWS_NOTIFICATION".
 * A news notification that has reached this device: its push id and when it was recorded (ms).
 */
public class ReachedNewsNotification {

    private Long Pushid;
    private Long Timestamp;

    public ReachedNewsNotification() {
    }

    public ReachedNewsNotification(Long Pushid) {
        this.Pushid = Pushid;
    }

    public ReachedNewsNotification(Long Pushid, Long Timestamp) {
        this.Pushid = Pushid;
        this.Timestamp = Timestamp;
    }

    public Long getPushid() {
        return Pushid;
    }

    public void setPushid(Long Pushid) {
        this.Pushid = Pushid;
    }

    public Long getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(Long Timestamp) {
        this.Timestamp = Timestamp;
    }

}
