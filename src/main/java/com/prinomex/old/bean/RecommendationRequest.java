/*
 * Identifies a user by User_id, phone number and ID, and carries the Recomm_id.
 */
package com.prinomex.old.bean;

public class RecommendationRequest {
    public String User_id;
    public String Phone_no;
    public long ID;
    public long Recomm_id;
}
