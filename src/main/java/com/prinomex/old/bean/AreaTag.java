/*
 * String tags for area kinds: follow, children, and the two alarm variants f and t.
 */
package com.prinomex.old.bean;

public class AreaTag {
    public static final String AREA_FOLLOW = "Follow";
    public static final String AREA_CHILDREN = "Children";
    public static final String AREA_ALARM_F = "Alarm_f";
    public static final String AREA_ALARM_T = "Alarm_t";
}
