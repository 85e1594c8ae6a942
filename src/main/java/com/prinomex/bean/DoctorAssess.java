package com.prinomex.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class DoctorAssess {
	public long ID;
	public String order_id;
	public int star;
	public ArrayList<HashMap<String, String>> content;

	/**
	 * The text goes out as a single content entry of type "text", the same shape the question
	 * content uses.
	 */
	public void setContent(String text) {
		HashMap<String, String> entry = new HashMap<>();
		entry.put("type", "text");
		entry.put("text", text);
		content = new ArrayList<>();
		content.add(entry);
	}
}
