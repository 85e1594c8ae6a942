/*
 * Lays out health-condition keywords as rows of cells sized to the screen width, and turns a set
 * of conditions plus a comment into a fitness record for submission. init inflates one status view
 * that serves only as a ruler for text width. buildRows uses that ruler to pack the sorted
 * keywords greedily into RowBeans, and initItems turns each row into a view added to a container.
 * submit is independent of the layout path and only needs the injected context indirectly, through
 * location and user lookups.
 */
package com.prinomex.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.bean.CellBean;
import com.prinomex.bean.FitNessDetail;
import com.prinomex.bean.FitnessRecord;
import com.prinomex.bean.IntStringBean;
import com.prinomex.bean.Row;
import com.prinomex.bean.RowBean;
import com.prinomex.system.LocationHelper;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
@SuppressLint("InflateParams")
public class HealthStatusManager {
    @RootContext
    Context context;
    /**
     * Inflated with no parent and never added to a layout; only its paint and padding are used, to
     * measure how wide a keyword cell will be.
     */
    private TextView statusView;
    private int screenWidth;

    /**
     * Runs after the context has been injected, so the inflater and display metrics read here have
     * a context to work from.
     */
    @AfterInject
    void init() {
        statusView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_health_status, null);
        screenWidth = getScreenWidth();
    }

    /**
     * 测量文本长度
     *
     * @param s
     * @return keyword length
     */
    private float measureKeyword(String s) {
        // Adds 10 dp for each side on top of the view's own padding; at density 3.0 this is 60 px
        // extra per keyword.
        int padding = (int) (10 * 2 * context.getResources().getDisplayMetrics().density); // padding;
        return statusView.getPaint().measureText(s) + statusView.getPaddingLeft() + statusView.getPaddingRight() + padding;
    }

    /**
     * 获取屏幕宽度
     *
     * @return screen width
     */
    private int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Sorts the caller's list in place, with IntStringBean as comparator, then fills rows left to
     * right. An empty list yields no rows. A keyword wider than the screen still gets a row to
     * itself, because the overflow check only closes a row that is non-empty.
     */
    private List<RowBean> buildRows(List<IntStringBean> keywords) {
        Collections.sort(keywords, new IntStringBean());
        List<RowBean> items = new ArrayList<>();
        RowBean bean = null;
        float rowWidth = 0;

        for (int i = 0; i < keywords.size(); i++) {
            // A running width of zero marks the start of a new row, both at the first keyword and
            // right after a row was closed on overflow.
            if (rowWidth == 0) {
                bean = new RowBean();
                bean.list = new ArrayList<CellBean>();
                bean.screenWidth = screenWidth;
                items.add(bean);
            }

            IntStringBean keyword = keywords.get(i);
            float itemWidth = measureKeyword(keyword.Keyword);
            rowWidth += itemWidth;

            // On overflow a non-empty row is closed and i steps back, so the same keyword goes onto a new
            // row. With a 1080 px screen and widths 400, 400 and 400, the third keyword brings the
            // total to 1200, so the rows hold two keywords and one.
            if (rowWidth >= screenWidth && !bean.list.isEmpty()) {
                // A row's layout weights are set when it is closed, either here on overflow or
                // below for the last keyword.
                bean.initLayoutWeight();
                rowWidth = 0;
                i = i - 1;
                continue;
            }

            CellBean cell = new CellBean(context, keyword, itemWidth, R.layout.item_health_status);
            bean.list.add(cell);

            // The last row never overflows, so nothing else would call initLayoutWeight on it;
            // this covers that case.
            if (i == keywords.size() - 1) {
                bean.initLayoutWeight();
            }
        }
        return items;
    }

    /**
     * 提交健康状况反馈
     *
     * @param conditions 状况集合
     * @param comment    评论内容
     */
    public void submit(List<String> conditions, String comment) {
        BDLocation location = LocationHelper.getInstanceAndLocate(false).getLocationOrDefault();
        FitnessRecord record = new FitnessRecord();
        // Start and end share one timestamp, so the record marks a single moment rather than a
        // span.
        record.Start_time = record.End_time = CCXUtil.getFormatDate("yyyy-MM-dd HH:mm:ss");
        record.ID = UserUtil.getCurrentUserID();
        record.Type = "E";
        record.Latitude = location.getLatitude();
        record.Longitude = location.getLongitude();
        record.Details = new ArrayList<>();
        // With no conditions, a single detail carries just the comment, so the record is never
        // sent without details. Otherwise each condition gets its own detail repeating the same
        // comment: two conditions give two details.
        if (conditions == null || conditions.isEmpty()) {
            FitNessDetail detail = new FitNessDetail();
            detail.Comment = comment;
            record.Details.add(detail);
        } else {
            for (String condition : conditions) {
                FitNessDetail detail = new FitNessDetail();
                detail.Level1 = condition;
                detail.Comment = comment;
                record.Details.add(detail);
            }
        }
        // Submission goes through a manager built on the application context rather than on this
        // bean's context.
        FitnessRecordManager_.getInstance_(CCXApplication.getInstance()).submit(record);
    }

    /**
     * Rows are appended after any views already in the container, so calling this twice adds a
     * second set of rows.
     */
    public void initItems(LinearLayout container, List<IntStringBean> conditions) {
        List<RowBean> rows = buildRows(conditions);
        if (rows == null || rows.isEmpty()) {
            return;
        }
        for (RowBean row : rows) {
            Row item = new Row(row, context);
            container.addView(item.getConditionRow());
        }
    }
}
