/*
 * Request body that names a single alarm by its Alarm_id.
 */
package com.prinomex.bean;

public class RestAlarm {

    public long Alarm_id;
}
