package com.prinomex.bean;

/**
 * Marks where the reader stopped in a feed; time is when the marker was made, that is when the
 * newer items were loaded.
 */
public class XYQLastReadPosition {
	public Long time = System.currentTimeMillis();
}
