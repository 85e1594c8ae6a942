/*
 * Shows a pie chart of exercise data for the current user, with a legend and two summary texts.
 * resetConfiguration sizes the chart to the full screen width and half its height, shows the
 * progress bar and calls requestPieChart. requestPieChart points the REST client at the pie chart
 * URL and passes the reply to onPieChartLoaded. Only a non-null reply with Code 0 fills the chart,
 * legend and texts; the progress bar is cancelled either way. The client, error handler and views
 * must be assigned before resetConfiguration runs.
 */
package com.prinomex.old.ui;

import android.text.Html;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.bean.PieChartResponse;
import com.prinomex.old.bean.Response;
import com.prinomex.old.manager.UrlManager;
import com.prinomex.old.rest.CCXRestErrorHandler;
import com.prinomex.old.rest.UserMethod;
import com.prinomex.old.util.UserUtil;
import com.prinomex.old.widget.FButton;
import com.prinomex.old.widget.piechart.PieChart;
import com.prinomex.old.widget.piechart.TitleValueColorEntity;

import java.util.List;

import org.androidannotations.annotations.UiThread;

public class SportPieChartActivity
    extends BaseActivity
{

    UserMethod userMethod;

    CCXRestErrorHandler restErrorHandler;

    PieChart pieChart;

    PieChartResponse pieChartResponse;

    TextView tipsView;
    TextView historyView;

    FButton detailButton;

    void resetConfiguration() {
        // Attaching the handler here sends REST errors from requestPieChart to restErrorHandler.
        userMethod.setRestErrorHandler(restErrorHandler);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("数据统计");
        pieChart.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
        pieChart.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels / 2;

        progressBar.show();
        requestPieChart();
    }

    void requestPieChart() {
        userMethod.setRootUrl(UrlManager.getUrl("Get_fitness_piechart"));
        Response<PieChartResponse> response = userMethod.getPieChat(UserUtil.getUserId());
        onPieChartLoaded(response);
    }

    @UiThread
    void onPieChartLoaded(Response<PieChartResponse> response) {
        progressBar.cancel();
        if (response != null && response.Code == 0) {
            pieChartResponse = response.Data;
            pieChartResponse.init(this);
            List<TitleValueColorEntity> pieData = pieChartResponse.pieData;
            pieChart.setData(pieData);
            pieChart.postInvalidate();
            showLegend();
            showTips();
        }
    }

    private void showTips() {
        // Replaces the literal placeholders count, starttime and days in the string resources with
        // the reply's values; the first text is rendered as HTML.
        tipsView.setText(Html.fromHtml(getString(R.string.tips_sport_time).replace("count", pieChartResponse.Times + "")));
        historyView.setText(getString(R.string.tips_sport_total_days)
            .replace("starttime", pieChartResponse.Start_date)
            .replace("days", pieChartResponse.Amount_days + ""));
    }

    private void showLegend() {
        if (pieChartResponse == null || pieChartResponse.pieData == null) {
            return;
        }
        List<TitleValueColorEntity> pieData = pieChartResponse.pieData;
        ViewGroup legendLayout = (ViewGroup) findViewById(R.id.legendLayout);
        ViewGroup childAt;
        TextView title;
        TitleValueColorEntity entity;
        // Each legend row at index i is a ViewGroup whose children are swatch (0), title (1) and
        // value (2), so legendLayout needs at least as many rows as entries. A trailing .0 is
        // stripped from the value: 12.0 shows as 12, while 12.5 stays.
        for (int i = 0; i < pieData.size(); i++) {
            childAt = (ViewGroup) legendLayout.getChildAt(i);
            title = (TextView) childAt.getChildAt(1);
            entity = pieData.get(i);
            title.setText(entity.getTitle());
            childAt.getChildAt(0).setBackgroundColor(entity.getColor());
            ((TextView) childAt.getChildAt(2)).setText(String.valueOf(entity.getValue()).replaceAll("\\.0$", ""));
        }
    }

    public void openDetail() {
        SportDetailChartActivity_.intentBuilder(this).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Home closes the screen, and the item is still passed on to the parent.
        return super.onOptionsItemSelected(item);
    }

}
