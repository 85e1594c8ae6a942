/*
 * Request body for a password change, with latitude and longitude values.
 */
package com.prinomex.old.bean;

public class ModifyPassword {
    public String odpass; // 旧密码
    public String uspass; // 修改的密码
    public double latitude;
    public double longitude;
}
