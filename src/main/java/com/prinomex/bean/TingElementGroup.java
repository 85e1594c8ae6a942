/*
 * Describes one group of list items: its kind (one of the three TYPE_ constants), how many
 * children it has, and the keyword it belongs to.
 */
package com.prinomex.bean;

public class TingElementGroup {
    //0 - radio, 1 - album, 2 - voice
    public static final int TYPE_RADIO = 0;
    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_VOICE = 2;
    public int groupType, childSize;
    public String keyword;

    public TingElementGroup(int type, int childSize, String keyword) {
        this.groupType = type;
        this.childSize = childSize;
        this.keyword = keyword;
    }
}
