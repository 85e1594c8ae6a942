/*
 * Serializable news comment with counts and flags, holding its replies as nested NewsComments; the
 * static ID belongs to the class, so it is shared and not serialized.
 */
package com.prinomex.old.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsComments implements Serializable{

    public static long ID = 1;
    
    public long Comment_id;
    public String Name;
    public String Icon;
    public String Timestamp;
    public int Favour;
    public String Hot;
    public String New;
    public String Comment;
    public String User_favour;
    public ArrayList<NewsComments> Replies;
}
