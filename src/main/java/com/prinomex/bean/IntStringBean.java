/*
 * Serializable dictionary pair holding a string keyword with either an int ID or a string IDS, and
 * also serving as a Comparator on ID.
 */
package com.prinomex.bean;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 字典键值简单对象,键是字符串，值是整形
 */
public class IntStringBean implements Serializable, Comparator<IntStringBean> {

    private static final long serialVersionUID = 8868604827409709140L;
    public String Keyword;
    public int ID;

    public String IDS;

    public IntStringBean() {
    }

    public IntStringBean(String keyword, int _ID) {
        Keyword = keyword;
        ID = _ID;
    }

    public IntStringBean(String keyword, String _IDS) {
        Keyword = keyword;
        IDS = _IDS;
    }

    @Override
    public int compare(IntStringBean lhs, IntStringBean rhs) {
        // Subtracting gives ascending order by ID; for IDs 3 and 5 the result is -2, so 3 sorts
        // first.
        return lhs.ID - rhs.ID;
    }

}
