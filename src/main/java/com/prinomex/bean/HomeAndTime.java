/*
 * Public-field holder for an ID's home coordinates, its sleep start and end strings, and an
 * address with numeric and named province, city and district.
 */
package com.prinomex.bean;

public class HomeAndTime {
    public long ID;
    public double Home_latitude;
    public double Home_longitude;
    public String Sleep_start;
    public String Sleep_end;
    public String Address;
    public int Province;
    public int City;
    public int District;
    public String Province_name;
    public String City_name;
    public String District_name;
}
