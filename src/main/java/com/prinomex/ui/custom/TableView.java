package com.prinomex.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单表格：a header row and content rows of text cells, with column widths set by weights.
 * Calls chain; nothing is shown until refreshTable.
 */
public class TableView extends LinearLayout {

    private String[] header;
    private final List<String[]> contents = new ArrayList<>();
    private int[] columnWeights;

    public TableView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public TableView clearTableContents() {
        header = null;
        contents.clear();
        return this;
    }

    public TableView setColumnWeights(int... weights) {
        this.columnWeights = weights;
        return this;
    }

    public TableView setHeader(String... cells) {
        this.header = cells;
        return this;
    }

    public TableView addContent(String... cells) {
        contents.add(cells);
        return this;
    }

    public void refreshTable() {
        removeAllViews();
        if (header != null) {
            addRow(header, true);
        }
        for (String[] row : contents) {
            addRow(row, false);
        }
    }

    private void addRow(String[] cells, boolean isHeader) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = new TextView(getContext());
            cell.setText(cells[i]);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, (int) (10 * density), 0, (int) (10 * density));
            cell.setTextColor(isHeader ? Color.parseColor("#e25a4c") : Color.parseColor("#333333"));
            int weight = columnWeights != null && i < columnWeights.length ? columnWeights[i] : 1;
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));
    }
}
