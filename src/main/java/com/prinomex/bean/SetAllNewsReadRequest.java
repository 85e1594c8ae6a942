/*
 * Marks a list of news items as read for user ID. Each News_ids entry is a map from string to news
 * id.
 */
package com.prinomex.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class SetAllNewsReadRequest {

    public long ID;

    public ArrayList<HashMap<String, Long>> News_ids;
}
