/*
 * Holds one check-in record (date, time, coordinates, error radius, check-in or check-out type,
 * and user) as a mutable bean, and converts it into the Location object used by the dao package.
 * ToLocation copies a single record. ListToList applies ToLocation to a whole list and keeps the
 * order.
 */
package com.prinomex.bean;

import com.prinomex.dao.Location;

import java.util.ArrayList;
import java.util.List;

public class SubLocation {
	private Long _id;
	/**
	 * 签到日期
	 */
	private String Date;
	/**
	 * 签到时间
	 */
	private String Time;
	/**
	 * 签到经度
	 */
	private Double Longitude;
	/**
	 * 签到纬度
	 */
	private Double Latitude;
	/**
	 * 签到参数1
	 */
	private String From;
	/**
	 * 签到参数1
	 */
	private String To;
	/**
	 * 用户ID
	 */
	private Long ID;
	/**
	 * 签到日期
	 */
	private Integer intDate;
	/**
	 * 是否Cookie签到
	 */
	private Boolean isCookie;
	/**
	 * 签到位置误差半径
	 */
	private Float Radius;
	/**
	 * 签到Type（签到还是签出）
	 */
	private String Type;

	public SubLocation() {
	}

	public SubLocation(Long _id) {
		this._id = _id;
	}

	public SubLocation(Long _id, String Date, String Time, Double Longitude,
			Double Latitude, String From, String To, Long ID, Integer intDate,
			Boolean isCookie, Float Radius, String Type) {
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
	 * Builds a new Location and sets each of its twelve fields from this object. From goes through
	 * setFrom_, which is the only setter whose name differs from the field.
	 */
	public Location ToLocation() {
		Location location = new Location();
		location.set_id(_id);
		location.setDate(Date);
		location.setFrom_(From);
		location.setID(ID);
		location.setIntDate(intDate);
		location.setIsCookie(isCookie);
		location.setLatitude(Latitude);
		location.setLongitude(Longitude);
		location.setRadius(Radius);
		location.setTime(Time);
		location.setTo(To);
		location.setType(Type);
		return location;
	}

	/**
	 * A null list gives null rather than an empty list, so callers must check the result.
	 * Otherwise the result is a new ArrayList with one Location per element, in the same order. A
	 * null element throws NullPointerException at t.ToLocation().
	 */
	public static List<Location> ListToList(List<SubLocation> list) {
		if (list == null)
			return null;
		List<Location> result = new ArrayList<Location>();

		for (SubLocation t : list) {
			result.add(t.ToLocation());

		}
		return result;
	}

}
