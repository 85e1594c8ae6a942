/*
 * Feedback entry: the user ID, the suggestion text and its timestamp string.
 */
package com.prinomex.bean;

public class Suggest {
    public long ID;
    public String Detail;
    public String Timestamp;
}
