/*
 * User profile record sent to the server. ID and Age are boxed, so they can be null when not set.
 */
package com.prinomex.old.bean;

public class PostUser {

    public Long ID;
    public String Phone_no;
    public String Password;
    public String Name;
    public String Email;
    public String Icon;
    public Integer Age;
    public String Gender;
    public String Type;
}
