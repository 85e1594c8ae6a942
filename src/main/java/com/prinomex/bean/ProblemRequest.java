package com.prinomex.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProblemRequest implements java.io.Serializable {
	public long ID;
	public String type;
	public String doctor_ids;
	public int age;
	public String gender;
	public String secret;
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
	 * Adds one content entry of type "image" per uploaded image address, in order.
	 */
	public void addImages(List<String> urls) {
		for (String url : urls) {
			HashMap<String, String> entry = new HashMap<>();
			entry.put("type", "image");
			entry.put("file", url);
			content.add(entry);
		}
	}
}
