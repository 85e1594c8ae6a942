/*
 * Builds one row view: inflates a container layout and adds each cell's TextView with zero width
 * and a weight, so the cells split the row in proportion to their weights.
 */
package com.prinomex.old.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinomex.R;

@SuppressLint("InflateParams")
public class HealthStatusRow {
    private LinearLayout linearLayout;
    
    public HealthStatusRow(HealthStatusRowBean rowBean, Context context) {
        this.linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_health_status_container, null);
        init(rowBean);
    }
    
    public void init(HealthStatusRowBean rowBean) {
        // A null row bean leaves the container empty.
        if (rowBean != null) {
            for (HealthStatusCellBean cellBean : rowBean.list) {
                addCell(cellBean);
            }
        }
    }
    
    public void addCell(HealthStatusCellBean cellBean) {
        TextView cell = cellBean.getCell();
        // A width of 0 lets LinearLayout size each cell by its weight share; for example, weights
        // 0.2 and 0.3 give 40% and 60% of the free width.
        LinearLayout.LayoutParams cellLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        cellLayoutParams.weight = cellBean.layoutWeight;
        // LayoutParams margins are in pixels, so each cell gets 10 px on every side.
        cellLayoutParams.leftMargin = 10;
        cellLayoutParams.rightMargin = 10;
        cellLayoutParams.topMargin = 10;
        cellLayoutParams.bottomMargin = 10;
        // A view can have only one parent, so each cell bean can be added to a single row.
        linearLayout.addView(cell, cellLayoutParams);
    }
    
    public View getConditionRow() {
        return linearLayout;
    }
}
