package com.prinomex.old.bean;

public class HomeAndTime {
    public long ID;
    public double Home_latitude;
    public double Home_longitude;
    /**
     * Sleep_start and Sleep_end are kept as strings, and their format is not checked here.
     */
    public String Sleep_start;
    public String Sleep_end;
}
