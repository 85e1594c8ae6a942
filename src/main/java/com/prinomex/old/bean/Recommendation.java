/*
 * One recommender's details. Recommended lists the people they recommended, with each one's
 * status.
 */
package com.prinomex.old.bean;

import java.util.ArrayList;

public class Recommendation {
    public String Recommender;
    public String Icon;
    public String Comment;
    public String Recomm_desc;
    public String Recomm_phone;
    public String Recomm_comment;
    public ArrayList<RecommendedList> Recommended;

}
