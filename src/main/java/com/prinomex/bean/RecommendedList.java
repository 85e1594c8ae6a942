/*
 * One recommended entry, with a name, two images and two status strings.
 */
package com.prinomex.bean;

public class RecommendedList {
    // For：JSON bind
    public String Name;
    public String Favicon;
    public String Icon;
    public String Status;
    public String Success;
}
