/*
 * Profile fields sent when changing settings: type, credentials, contact data, age, gender and
 * Role_change.
 */
package com.prinomex.bean;

public class UserSetting {

    public String Type;
    public String Phone_no;
    public String Password;
    public String Name;
    public String Email;
    public String Icon;
    public int Age;
    public String Gender;
    public String Role_change;
}
