/*
 * Subscription request whose Channel_list holds channel names as one-entry maps; listToArray fills
 * it from the transient list of NewsChannel objects.
 */
package com.prinomex.bean;

import com.prinomex.dao.NewsChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsChannelSubscribeRequest {
    public long ID;
    public ArrayList<HashMap<String, String>> Channel_list;

    /**
     * Marked transient, so serializers that honor the modifier skip it; call listToArray before
     * sending so Channel_list is filled.
     */
    public transient List<NewsChannel> newChannelList;

    public void listToArray() {
        // A null list leaves Channel_list unchanged; otherwise Channel_list is rebuilt with one
        // map per channel, each under the key Channel_name.
        if (newChannelList != null) {
            Channel_list = new ArrayList<HashMap<String, String>>();
            for (NewsChannel c : newChannelList) {
                HashMap<String, String> h = new HashMap<String, String>();
                h.put("Channel_name", c.getChannel_name());
                Channel_list.add(h);
            }
        }
    }
}
