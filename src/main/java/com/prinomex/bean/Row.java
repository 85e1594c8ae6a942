/*
 * Builds one table row view. It inflates a LinearLayout container, adds one TextView per cell from
 * a RowBean, and records the first cell added. getConditionRow hands back the container for the
 * caller to place.
 */
package com.prinomex.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinomex.R;

import java.util.List;

@SuppressLint("InflateParams")
public class Row {
    private LinearLayout linearLayout;
    private TextView theFirstCell;

    public Row(RowBean rowBean, Context context) {
        linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.item_health_status_container, null);
        init(rowBean);
    }

    /**
     * A null rowBean leaves the row empty; a non-null one must carry a non-null list. Calling this
     * again appends more cells to the same row.
     */
    public void init(RowBean rowBean) {
        if (rowBean == null) {
            return;
        }
        List<CellBean> cellBeans = rowBean.list;
        for (CellBean bean : cellBeans) {
            addCell(bean);
        }
    }

    public void addCell(CellBean cellBean) {
        TextView cell = cellBean.getCell();
        // A width of 0 with a weight makes the cells share the row's width in proportion to the
        // layoutWeight that RowBean.initLayoutWeight sets.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = cellBean.layoutWeight;
        layoutParams.leftMargin = 10;// pixel
        layoutParams.rightMargin = 10;
        layoutParams.topMargin = 10;
        layoutParams.bottomMargin = 10;
        if (theFirstCell == null) {
            theFirstCell = cell;
        }
        linearLayout.addView(cell, layoutParams);
    }

    public TextView getFirstCell() {
        return theFirstCell;
    }

    public View getConditionRow() {
        return linearLayout;
    }
}
