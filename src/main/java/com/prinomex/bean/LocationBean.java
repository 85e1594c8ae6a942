/*
 * Pairs a list of Location entries with an ID and a password.
 */
package com.prinomex.bean;

import com.prinomex.dao.Location;

import java.util.List;

public class LocationBean {
    public List<Location> Data;
    public long ID;
    public String Password;
}
