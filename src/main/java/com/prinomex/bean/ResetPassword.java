/*
 * Request body for a password change: user ID, phone number, old password and new password.
 */
package com.prinomex.bean;

public class ResetPassword {

    public long ID;
    public String Phone_no;
    public String Old_password;
    public String New_password;
}
