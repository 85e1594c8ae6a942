/*
 * A plain request payload of ids, phone number and version, with no logic.
 */
package com.prinomex.bean;

public class RecommendationRequest {
    // For：JSON bind
    public long ID;
    public String User_id;
    public String Phone_no;
    public long Recomm_id;
    public int Version;
}
