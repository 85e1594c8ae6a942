package com.prinomex.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class ProblemAgainRequest {
	public long ID;
	public String order_id;
	public ArrayList<HashMap<String, String>> content = new ArrayList<>();

	/**
	 * Adds a content entry of type "text", as the question content is read back.
	 */
	public void addText(String text) {
		HashMap<String, String> entry = new HashMap<>();
		entry.put("type", "text");
		entry.put("text", text);
		content.add(entry);
	}

	/**
	 * Adds a content entry of type "image" whose file is the uploaded image address.
	 */
	public void addImage(String url) {
		HashMap<String, String> entry = new HashMap<>();
		entry.put("type", "image");
		entry.put("file", url);
		content.add(entry);
	}
}
