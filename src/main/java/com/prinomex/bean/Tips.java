/*
 * Serializable holder for a list of tips, each an insertion-ordered map from strings to strings.
 */
package com.prinomex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Tips implements Serializable {
	public ArrayList<LinkedHashMap<String, String>> Tips;
}
