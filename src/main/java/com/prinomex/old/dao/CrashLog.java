/*
 * A mutable record for one crash log row with ten nullable fields, three constructors and a plain
 * getter and setter per field; CrashLogDao copies it to and from the table column by column.
 */
package com.prinomex.old.dao;

/**
 * Entity mapped to table CRASH_LOG.
 */
public class CrashLog {

    /**
     * Row key: CrashLogDao binds it as parameter 1, and after an insert it writes the generated
     * row id back here through set_id.
     */
    private Long _id;
    /**
     * A separate column from _id; the DAO never treats ID as a key.
     */
    private Long ID;
    private String User_id;
    private Long Channel_id;
    private String Timestamp;
    private String Type;
    private String Device;
    private String Tag;
    /**
     * Boxed Integer, read back with getInt and written with bindLong.
     */
    private Integer Pid;
    private String Message;

    public CrashLog() {
    }

    public CrashLog(Long _id) {
        this._id = _id;
    }

    /**
     * The argument order is the column order 0 to 9 that CrashLogDao.readEntity passes
     * positionally, so reordering parameters here silently shifts values between fields.
     */
    public CrashLog(Long _id, Long ID, String User_id, Long Channel_id, String Timestamp, String Type, String Device, String Tag, Integer Pid, String Message) {
        this._id = _id;
        this.ID = ID;
        this.User_id = User_id;
        this.Channel_id = Channel_id;
        this.Timestamp = Timestamp;
        this.Type = Type;
        this.Device = Device;
        this.Tag = Tag;
        this.Pid = Pid;
        this.Message = Message;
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

    public String getUser_id() {
        return User_id;
    }

    public void setUser_id(String User_id) {
        this.User_id = User_id;
    }

    public Long getChannel_id() {
        return Channel_id;
    }

    public void setChannel_id(Long Channel_id) {
        this.Channel_id = Channel_id;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(String Timestamp) {
        this.Timestamp = Timestamp;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getDevice() {
        return Device;
    }

    public void setDevice(String Device) {
        this.Device = Device;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String Tag) {
        this.Tag = Tag;
    }

    public Integer getPid() {
        return Pid;
    }

    public void setPid(Integer Pid) {
        this.Pid = Pid;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

}
