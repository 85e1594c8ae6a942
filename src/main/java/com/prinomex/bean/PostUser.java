/*
 * A plain holder of user profile fields with no behaviour. ID and Age are boxed so that they can
 * be null when absent.
 */
package com.prinomex.bean;

public class PostUser {

    // For: Json bind
    public Long ID;
    public String Phone_no;
    public String Password;
    public String Name;
    public String Favicon;
    public String Icon;
    public String Gender;
    public String Birthday;
    public String Email;
    public Integer Age;
    public String Type;

}
