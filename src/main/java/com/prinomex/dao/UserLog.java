/*
 * Holds one USER_LOG row as plain fields. It has no session, relations, or delete, update or
 * refresh of its own, so all database work goes through UserLogDao.
 */
package com.prinomex.dao;

/**
 * Entity mapped to table "USER_LOG".
 */
public class UserLog {

    private Long _id;
    /**
     * This is an ordinary nullable INTEGER column, not the key; the key is _id.
     */
    private Long ID;
    private String Start;
    private String End;
    private String Page;

    public UserLog() {
    }

    public UserLog(Long _id) {
        this._id = _id;
    }

    public UserLog(Long _id, Long ID, String Start, String End, String Page) {
        this._id = _id;
        this.ID = ID;
        this.Start = Start;
        this.End = End;
        this.Page = Page;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getStart() {
        return Start;
    }

    public void setStart(String Start) {
        this.Start = Start;
    }

    public String getEnd() {
        return End;
    }

    public void setEnd(String End) {
        this.End = End;
    }

    public String getPage() {
        return Page;
    }

    public void setPage(String Page) {
        this.Page = Page;
    }

}
