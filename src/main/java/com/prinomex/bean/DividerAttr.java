package com.prinomex.bean;

/**
 * How a divider row is drawn: height in pixels (0 or less keeps the default), a background image
 * resource, or, while customImageResId stays -1, the color.
 */
public class DividerAttr {
	public int height;
	public int customImageResId = -1;
	public int color;
}
