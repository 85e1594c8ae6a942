/*
 * Response holder for the list of followed items, each of which can be converted to XYQListData.
 */
package com.prinomex.bean;

import java.util.ArrayList;

public class XYQAttentionResult {

	public ArrayList<XYQAttention> Attention_list;
}
