/*
 * Serializable keyword with a numeric ID. As its own Comparator it orders keywords by ascending
 * ID; for example, IDs 3 and 7 compare as -4.
 */
package com.prinomex.old.bean;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 健康描述的关键词
 */
public class HealthStatusKeyword implements Serializable, Comparator<HealthStatusKeyword> {
    private static final long serialVersionUID = 8868604827409709140L;
    
    public int ID;
    public String Keyword;
    
    @Override
    public int compare(HealthStatusKeyword lhs, HealthStatusKeyword rhs) {
        return lhs.ID - rhs.ID;
    }
}
