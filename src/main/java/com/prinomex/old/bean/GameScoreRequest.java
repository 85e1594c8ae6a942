/*
 * Request naming a user, an ID and a game, with score entries held in a string-to-string map.
 */
package com.prinomex.old.bean;

import java.util.Map;

public class GameScoreRequest {
    
    public String User_id;
    public long ID;
    public String Game;
    public Map<String, String> Entry;
}
