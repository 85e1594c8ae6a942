/*
 * Paged list of fitness reports with pull-to-refresh. Pulling the header clears the adapter and
 * requests from its reset last date, while pulling the footer requests the page after
 * adapter.getLastDate(). onFitnessReportLoaded stops both indicators, appends the report, and
 * turns the footer on only when a full page of 15 arrived whose last entry differs from the
 * previous last date.
 */
package com.prinomex.old.ui;

import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.FitnessReport;
import com.prinomex.old.bean.Response;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.ui.adapter.SportDetailAdapter;
import com.prinomex.old.util.AppLogger;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.PullToRefreshView;
import com.prinomex.old.widget.ToastUtil;

import org.androidannotations.annotations.UiThread;

public class SportDetailChartActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    PullToRefreshView refreshView;

    UserMethod userMethod;

    CCXRestErrorHandler restErrorHandler;

    ListView listView;

    SportDetailAdapter adapter;

    void resetConfiguration() {
        userMethod.setRestErrorHandler(restErrorHandler);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("统计详情");

        // The adapter is supplied before this runs; the list shows whatever it holds, empty until
        // the first load.
        listView.setAdapter(adapter);

        refreshView.setHeaderEnabled(true);
        // Footer loading stays off until a loaded page shows that more entries may exist.
        refreshView.setFooterEnabled(false);
        refreshView.setOnFooterRefreshListener(this);
        refreshView.setOnHeaderRefreshListener(this);

        refreshView.initView();
    }

    void loadFitnessReport() {
        // The root URL is looked up by key on every load, so the latest value from UrlManager is
        // used.
        userMethod.setRootUrl(UrlManager.getUrl("Get_fitness_report"));
        // The page size of 15 must match the threshold in onFitnessReportLoaded, and getLastDate
        // serves as the paging cursor.
        Response<FitnessReport> response = userMethod.getFitnessReport(UserUtil.getUserId(), adapter.getLastDate(), 15);
        onFitnessReportLoaded(response);
    }

    @UiThread
    void onFitnessReportLoaded(Response<FitnessReport> response) {
        // Both indicators stop whatever the outcome, so a failed load never leaves a spinner
        // running.
        refreshView.stopHeaderRefresh();
        refreshView.stopFooterRefresh();
        if (response == null) {
            ToastUtil.show(this, R.string.tips_unknown_error, Toast.LENGTH_LONG);
        } else if (response.Code != 0) {
            AppLogger.error("" + response.Code);
        } else {
            FitnessReport report = response.Data;
            report.init();
            // Captured before addReport changes the cursor, so the comparison below uses the
            // previous page's last date.
            String lastDate = adapter.getLastDate();
            adapter.addReport(report);
            if (report.Detail == null || report.Detail.isEmpty()) {
                refreshView.setFooterEnabled(false);
            } else {
                // Example: 15 entries whose last differs from lastDate turn the footer on, while
                // 14 entries, or a last entry equal to lastDate, turn it off.
                if (!report.Detail.get(report.Detail.size() - 1).equals(lastDate) && report.Detail.size() >= 15) {
                    refreshView.setFooterEnabled(true);
                } else {
                    refreshView.setFooterEnabled(false);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Clearing the report first makes getLastDate start over, so the list reloads from the
        // beginning.
        adapter.setReport(null);
        loadFitnessReport();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        loadFitnessReport();
    }
}
