/*
 * Location record that mirrors the database Location entity field for field, with getters and
 * setters. ToLocation copies each field into a new Location, passing From to setFrom_. ListToList
 * converts a whole list in order.
 */
package com.prinomex.old.bean;

import com.prinomex.old.dao.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传服务器位置实体，与数据库Location对应
 * 
 */
public class SubLocation{

	/**
	 * All fields are boxed or strings, so each stays null until it is set. A null value is passed
	 * through to Location unchanged.
	 */
	private Long _id;
	private String Date;
	private String Time;
	private Double Longitude;
	private Double Latitude;
	private String From;
	private String To;
	private Long ID;
	private Integer intDate;
	private Boolean isCookie;
	private Float Radius;
	private String Type;

	/**
	 * Leaves every field null.
	 */
	public SubLocation() {
	}

	/**
	 * Sets only _id; all other fields stay null.
	 */
	public SubLocation(Long _id) {
		this._id = _id;
	}

	/**
	 * Assigns every field from its parameter. Date and Time are strings, while intDate is a
	 * separate Integer.
	 */
	public SubLocation(Long _id, String Date, String Time, Double Longitude, Double Latitude, String From, String To, Long ID, Integer intDate, Boolean isCookie, Float Radius, String Type) {
		this._id = _id;
		this.Date = Date;
		this.Time = Time;
		this.Longitude = Longitude;
		this.Latitude = Latitude;
		this.From = From;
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

	public String getFrom() {
		return From;
	}

	public void setFrom(String From) {
		this.From = From;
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
	
	/**
	 * Each Location setter receives this object's field as it stands, null included. The only
	 * renamed target is setFrom_, which receives From.
	 */
	public Location ToLocation(){
		Location l = new Location();
		l.set_id(_id);
		l.setDate(Date);
		l.setFrom_(From);
		l.setID(ID);
		l.setIntDate(intDate);
		l.setIsCookie(isCookie);
		l.setLatitude(Latitude);
		l.setLongitude(Longitude);
		l.setRadius(Radius);
		l.setTime(Time);
		l.setTo(To);
		l.setType(Type);
		return l;
	}
	
	public static List<Location> ListToList(List<SubLocation> localList){
		// A null input returns null rather than an empty list; an empty input returns an empty
		// list.
		List<Location> list = localList == null ? null : new ArrayList<Location>();
		if(list == null) return null;
		// The output keeps the input order, with one Location per SubLocation.
		for (SubLocation subLocation : localList) {
			list.add(subLocation.ToLocation());
		}
		return list;
	}
}
