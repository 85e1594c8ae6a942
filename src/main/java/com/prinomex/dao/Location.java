/*
 * Plain data holder with twelve nullable boxed fields, each with one getter and one setter that do
 * no checks. It offers an empty constructor, a key-only constructor and an all-fields constructor.
 */
package com.prinomex.dao;

public class Location {

    /**
     * Boxed types let every field, including _id, be null, so an unset value differs from 0 or
     * false.
     */
    private Long _id;
    private String Date;
    private String Time;
    private Double Longitude;
    private Double Latitude;
    private String From_;
    private String To;
    /**
     * ID is separate from _id; the two are set and read independently.
     */
    private Long ID;
    private Integer intDate;
    private Boolean isCookie;
    private Float Radius;
    private String Type;

    public Location() {
    }

    /**
     * Sets only _id; the other eleven fields stay null.
     */
    public Location(Long _id) {
        this._id = _id;
    }

    /**
     * Arguments are assigned in declaration order. Several share a type (five Strings, two Longs,
     * two Doubles), so swapped arguments still compile but land in the wrong field.
     */
    public Location(Long _id, String Date, String Time, Double Longitude, Double Latitude, String From_, String To, Long ID, Integer intDate, Boolean isCookie, Float Radius, String Type) {
        this._id = _id;
        this.Date = Date;
        this.Time = Time;
        this.Longitude = Longitude;
        this.Latitude = Latitude;
        this.From_ = From_;
        this.To = To;
        this.ID = ID;
        this.intDate = intDate;
        this.isCookie = isCookie;
        this.Radius = Radius;
        this.Type = Type;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public void setLongitude(Double Longitude) {
        this.Longitude = Longitude;
    }

    public Double getLatitude() {
        return Latitude;
    }

    public void setLatitude(Double Latitude) {
        this.Latitude = Latitude;
    }

    public String getFrom_() {
        return From_;
    }

    public void setFrom_(String From_) {
        this.From_ = From_;
    }

    public String getTo() {
        return To;
    }

    public void setTo(String To) {
        this.To = To;
    }

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public Integer getIntDate() {
        return intDate;
    }

    public void setIntDate(Integer intDate) {
        this.intDate = intDate;
    }

    /**
     * Returns the stored Boolean, which may be null, so unboxing it straight into a boolean can
     * throw NullPointerException.
     */
    public Boolean getIsCookie() {
        return isCookie;
    }

    public void setIsCookie(Boolean isCookie) {
        this.isCookie = isCookie;
    }

    public Float getRadius() {
        return Radius;
    }

    public void setRadius(Float Radius) {
        this.Radius = Radius;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

}
