/*
 * One recommended person: name, status and icon.
 */
package com.prinomex.old.bean;

public class RecommendedList {
    public String Name;
    public String Status;
    public String Icon;
}
