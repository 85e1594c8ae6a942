/*
 * Serializable push notification with an ID, type, title and description.
 */
package com.prinomex.old.bean;

import java.io.Serializable;

public class NewsNotification implements Serializable {
    public long Push_id;
    public String Type;
    public String Title;
    public String Description;
}
