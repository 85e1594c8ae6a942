/*
 * Header row item with a label and two layout flags; the no-argument constructor keeps the default
 * label with both flags true.
 */
package com.prinomex.bean;

public class GoodsHeadPlace {
	public String label = "推荐商品";
	public boolean needMarginTop = true;
	public boolean needPaddingBottom = true;

	public GoodsHeadPlace() {
	}

	public GoodsHeadPlace(String label) {
		this.label = label;
	}

	public GoodsHeadPlace(String label, boolean needMarginTop, boolean needPaddingBottom) {
		this.label = label;
		this.needMarginTop = needMarginTop;
		this.needPaddingBottom = needPaddingBottom;
	}
}
