/*
 * Plain holder for an ID, User_id, Game and a string-keyed Entry map.
 */
package com.prinomex.bean;

import java.util.Map;

public class GameScoreRequest {
	public long ID;
	public String User_id;
	public String Game;
	public Map<String, String> Entry;
}
