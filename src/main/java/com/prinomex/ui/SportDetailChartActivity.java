/*
 * Lists the user's fitness report in pages with pull-to-refresh. A header pull clears the adapter
 * and loads again; a footer pull loads the next 15 entries from the adapter's last date. Each
 * response is appended on the main thread and decides whether the footer stays available.
 */
package com.prinomex.ui;

import android.widget.ListView;
import android.widget.Toast;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.FitnessReport;
import com.prinomex.bean.Response;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.FitnessReportAdapter;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.PullToRefreshView;
import com.prinomex.widget.ToastMaster;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * 体育详情图表
 */
@EActivity(R.layout.activity_sport_detail_chart)
public class SportDetailChartActivity extends BaseActivity
        implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {

    @ViewById
    PullToRefreshView pullToRefreshView;

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @ViewById
    ListView listView;

    @Bean
    FitnessReportAdapter adapter;

    @AfterViews
    void afterViews() {
        userMethod.setRestErrorHandler(restErrorHandler);
        this.setupActionBar("统计详情", true, -1, -1, -1, false);
        listView.setAdapter(adapter);
        pullToRefreshView.isAllowDisplayHeader(true);
        pullToRefreshView.isAllowDisplayFooter(false);
        pullToRefreshView.setOnFooterRefreshListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        // No load is called here; loading starts only through the refresh callbacks below.
        pullToRefreshView.openRefreshView();
    }

    @Background
    void loadFitnessReport() {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_fitness_report"));
        // Requests 15 entries after the adapter's current last date, blocking this background
        // thread.
        handleFitnessReport(userMethod.getFitnessReport(UserUtil.getCurrentUserID(),
                adapter.getLastDate(), 15));
    }

    @UiThread
    void handleFitnessReport(Response<FitnessReport> response) {
        // Both completions are called because the response may answer either pull.
        pullToRefreshView.onHeaderRefreshComplete();
        pullToRefreshView.onFooterRefreshComplete();
        if (response != null && response.Code == 0) {
            FitnessReport report = response.getData();
            report.init();
            // Captured before appending so the new last entry can be compared with the old one.
            String lastDate = adapter.getLastDate();
            adapter.appendReport(report);
            if (report.Detail == null || report.Detail.isEmpty()) {
                pullToRefreshView.isAllowDisplayFooter(false);
            } else {
                // The footer hides when the last date did not move or fewer than 15 entries came;
                // e.g. 15 entries ending on a new date keep it.
                if (report.Detail.get(report.Detail.size() - 1).Date.equals(lastDate) || report.Detail.size() < 15) {
                    pullToRefreshView.isAllowDisplayFooter(false);
                } else {
                    pullToRefreshView.isAllowDisplayFooter(true);
                }
            }
        } else {
            // A null response shows a generic warning; other failures go to the shared error-code
            // handler.
            if (response == null) {
                ToastMaster.makeText(this, R.string.tips_unknown_error, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
            } else {
                ExceptionUtil.handleExceptionCode(response);
            }
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Clearing first means the request's start date comes from the emptied adapter.
        adapter.setReport(null);
        this.loadFitnessReport();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        this.loadFitnessReport();
    }
}
