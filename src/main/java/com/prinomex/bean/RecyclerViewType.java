/*
 * Marks special rows in a mixed RecyclerView list: search, divider or loading footer, with
 * optional divider attributes for dividers. The static checks accept any list item. They return
 * false for anything that is not a RecyclerViewType, so they can be run on every element before
 * casting.
 */
package com.prinomex.bean;

public class RecyclerViewType {
    public static final int TYPE_SEARCH = 1;
    public static final int TYPE_DIVIDER = 2;
    public static final int TYPE_FOOTER_LOADING = 3;
    private int type;
    private DividerAttr dividerAttr;

    public RecyclerViewType(int type) {
        this.type = type;
    }

    public static boolean isSearch(Object o) {
        if (o instanceof RecyclerViewType) {
            return ((RecyclerViewType) o).type == TYPE_SEARCH;
        }
        return false;
    }

    public static boolean isDivider(Object o) {
        if (o instanceof RecyclerViewType) {
            return ((RecyclerViewType) o).type == TYPE_DIVIDER;
        }
        return false;
    }

    public static boolean isFooterLoading(Object o) {
        if (o instanceof RecyclerViewType) {
            return ((RecyclerViewType) o).type == TYPE_FOOTER_LOADING;
        }
        return false;
    }

    /**
     * Returns this, so a divider row can be created and configured in one expression.
     */
    public RecyclerViewType setDividerAttr(DividerAttr dividerAttr) {
        this.dividerAttr = dividerAttr;
        return this;
    }

    public DividerAttr getDividerAttr() {
        return dividerAttr;
    }
}
