/*
 * Describes a recommender, with comment texts, phone, images and the list of entries they
 * recommended.
 */
package com.prinomex.bean;

import java.util.ArrayList;

public class Recommendation {
    // For：Json bind
    public String Recommender;
    public String Comment;
    public String Recomm_comment;
    public String Recomm_desc;
    public String Recomm_phone;
    public String Icon;
    public String Favicon;
    public ArrayList<RecommendedList> Recommended;
}
