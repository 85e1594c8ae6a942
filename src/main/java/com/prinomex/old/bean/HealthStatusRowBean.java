/*
 * Row of cells. initLayoutWeight sets each cell's weight to its text width divided by screenWidth;
 * for example, 180 px of 720 gives 0.25. Set screenWidth first.
 */
package com.prinomex.old.bean;

import java.util.List;

public class HealthStatusRowBean {
    
    public List<HealthStatusCellBean> list;
    public float screenWidth;
    
    public void initLayoutWeight() {
        if (list != null && !list.isEmpty()) {
            for (HealthStatusCellBean item : list) {
                item.layoutWeight = item.getTextPxWidth() / screenWidth;
            }
        }
    }
}
