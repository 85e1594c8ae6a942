/*
 * Holds one comment with its author's profile fields, favour counts and nested Replies of the same
 * type.
 */
package com.prinomex.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumComment implements Serializable {
    public String Icon;
    public int Age;
    public String Name;
    public String Gender;
    public String Favicon;
    public int Exp;
    public long ID;
    public String Timestamp;
    public String Birthyear;
    public String Comment;
    public String Click;
    public long Comment_id;
    public String Hot;
    public String New;
    public int Favour;
    public String User_favour;
    public ArrayList<AlbumComment> Replies;

    /**
     * A new instance starts with ID 1, not 0.
     */
    public AlbumComment() {
        ID = 1L;
    }

}
