/*
 * Lists a row's cells and sets each cell's layout weight to its text width over the usable screen
 * width. For example, 150 px of text in 600 px gives 0.25.
 */
package com.prinomex.bean;

import java.util.List;

public class RowBean {
    public List<CellBean> list;
    public float screenWidth;// 可用的屏幕宽度 pixel 是屏幕的宽度减去两个边距
    public void initLayoutWeight(){
        if (list == null || list.isEmpty()) {
            return;
        }
        for (CellBean cellBean : list) {
            cellBean.layoutWeight = cellBean.getTextPxWidth() / screenWidth;
        }
    }
}
