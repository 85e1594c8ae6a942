/*
 * Lays out keyword cells in rows that fill a fixed width, like a flowing tag grid. setItems sorts
 * the items, buildRows packs them greedily into RowBeans using text widths measured with a
 * template TextView, and each RowBean becomes a Row whose view is added to this layout. The first
 * cell shown becomes the selected one through setSelection, which keeps one highlighted cell in
 * selectedView. setLayoutWidth and setTextLayoutId must be called before setItems to change how
 * rows are packed.
 */
package com.prinomex.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.CellBean;
import com.prinomex.bean.IntStringBean;
import com.prinomex.bean.Row;
import com.prinomex.bean.RowBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AutoGridView extends LinearLayout {

    /**
     * Width a row may fill before wrapping; it defaults to the screen width in pixels.
     */
    private int layoutWidth;
    private int textLayoutId;
    /**
     * Inflated without a parent and never added to the layout; only its paint is used to measure
     * text.
     */
    private TextView textTemplate;
    private TextView selectedView;

    public AutoGridView(Context context) {
        super(context);
        initViews();
    }

    public AutoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        layoutWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        textLayoutId = R.layout.item_health_status;
        textTemplate = (TextView) LayoutInflater.from(getContext()).inflate(textLayoutId, null);
    }

    public void setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
    }

    public void setTextLayoutId(int textLayoutId) {
        this.textLayoutId = textLayoutId;
        textTemplate = (TextView) LayoutInflater.from(getContext()).inflate(textLayoutId, null);
    }

    public void setItems(final List<IntStringBean> items) {
        List<RowBean> rowBeans = buildRows(items);
        if (rowBeans == null || rowBeans.isEmpty()) {
            return;
        }

        // Rows are appended after any children already present.
        for (RowBean rowBean : rowBeans) {
            Row row = new Row(rowBean, getContext());
            // Only when no cell has been selected yet does the first cell of the first row become
            // selected; later calls keep the existing selection.
            if (selectedView == null) {
                setSelection(row.getFirstCell());
            }
            addView(row.getConditionRow());
        }
    }

    private List<RowBean> buildRows(final List<IntStringBean> items) {
        // Sorts the caller's list in place, with an IntStringBean instance used as the comparator.
        Collections.sort(items, new IntStringBean());

        List<RowBean> rowBeans = new ArrayList<RowBean>();
        float sum = 0f;
        int i = 0;
        RowBean rowBean = null;
        while (i < items.size()) {
            // sum is 0 only at the start of a row, because each measured width is at least 20.
            if (sum == 0) {
                rowBean = new RowBean();
                rowBean.list = new ArrayList<CellBean>();
                rowBean.screenWidth = layoutWidth;
                rowBeans.add(rowBean);
            }
            final IntStringBean item = items.get(i);
            float itemWidth = measureTextWidth(item.Keyword);

            // With layoutWidth 1080 and widths 500, 400, 300: sums of 500 and 900 stay below 1080,
            // so both join row one; 1200 closes it and 300 starts row two. An item wider than the
            // whole width still gets a row of its own, because the overflow check needs a
            // non-empty row.
            sum += itemWidth;
            // A non-empty row is closed and i is stepped back, so the same item is measured again as the
            // first cell of a fresh row.
            if (sum >= layoutWidth && !rowBean.list.isEmpty()) {
                rowBean.initLayoutWeight();
                i--;
                sum = 0;
            } else {
                CellBean cellBean = new CellBean(getContext(), item, itemWidth, textLayoutId);
                rowBean.list.add(cellBean);
                // The last item closes its row here, since the loop ends before another overflow
                // could call initLayoutWeight.
                if (i == items.size() - 1) {
                    rowBean.initLayoutWeight();
                }
            }
            i++;
        }
        return rowBeans;
    }

    private float measureTextWidth(final String text) {
        TextPaint paint = textTemplate.getPaint();
        // Adds 20 to the measured width in pixels, so an empty keyword still counts as 20.
        return paint.measureText(text) + 20;
    }

    public void setSelection(TextView clickedView) {
        clickedView.setBackgroundResource(R.drawable.v2_news_title_choosen);
        clickedView.setTextColor(getResources().getColor(R.color.v2_color_4));
        // Selecting the current cell again keeps its highlight; otherwise the previous cell gets
        // the normal background and text colours back.
        if (selectedView != null && selectedView != clickedView) {
            selectedView.setBackgroundColor(getResources().getColor(R.color.v2_color_9));
            selectedView.setTextColor(getResources().getColor(R.color.v2_color_1));
        }
        this.selectedView = clickedView;
    }
}
